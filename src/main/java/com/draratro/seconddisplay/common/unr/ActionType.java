package com.draratro.seconddisplay.common.unr;

/**
 * Lists the client actions; each constant carries a camel-case action string that getActionName
 * returns unchanged.
 */
public enum ActionType {

    REGISTER("register"),

    GET_SYSTEM_INFORMATION("getSystemInformation"),

    GET_REMOTE_COMMAND_LIST("getRemoteCommandList"),

    GET_TEXT("getText"),

    SEND_TEXT("sendText"),

    GET_CONTENT_INFORMATION("getContentInformation"),

    GET_STATUS("getStatus"),

    GET_HISTORY_LIST("getHistoryList"),

    GET_WEB_SERVICE_LIST("getWebServiceList"),

    SEND_CONTENT("sendContent"),

    GET_CONTENT_URL("getContentUrl"),

    SEND_CONTENT_URL("sendContentUrl");
    /**
     * Set once by the constructor and differs in case from the constant's name, e.g. GET_TEXT maps
     * to getText.
     */
    private String mActionName;

    private ActionType(String actionName) {
        this.mActionName = actionName;
    }

    public String getActionName() {
        return mActionName;
    }
}
