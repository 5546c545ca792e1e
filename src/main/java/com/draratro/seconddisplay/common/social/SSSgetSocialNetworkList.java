package com.draratro.seconddisplay.common.social;

import com.draratro.seconddisplay.common.log.DevLog;

import java.util.ArrayList;

/**
 * SSSgetSocialNetworkList.java SSS getSocialNetworkList command
 */
public class SSSgetSocialNetworkList extends SSSSocialNetworkAction {
    private static final String TAG = SSSgetSocialNetworkList.class.getSimpleName();

    /**
     * Name of the action.
     */
    private static final String METHOD = "SSSgetSocialNetworkList";

    /**
     * Limit in seconds to finish http commands.
     */
    private static final int TIMEOUT_SEC = 30 * 1000;

    /**
     * Retrieved SocialNetwork lists
     */
    private ArrayList<SNItem> mList;

    /**
     * Constructor.
     */
    public SSSgetSocialNetworkList() {
    }

    /**
     * Get name of the action.
     *
     * @return the command name
     */
    @Override
    protected String getActionName() {
        return METHOD;
    }

    public ArrayList<SNItem> getList() {
        return mList;
    }

    /**
     * Returns URL to execute HTTP GET.
     *
     * @return url
     */
    @Override
    protected String createUrl() {
        // The base URL is used as given, with no "?" added, so it must already end where the first
        // query pair can follow directly.
        String url = new String(getBaseUrl());
        ArrayList<String> list = getQueryStringList();
        // A null or empty query list leaves the base URL unchanged.
        if ((list != null) && (list.size() != 0)) {
            url += CommonFunction.join(list, "&");
        }
        return url;
    }

    /**
     * Return list parser.
     *
     * @return the parser
     */
    @Override
    protected SNParser getParser(String xml) {
        return new SNListParser(xml);
    }

    /**
     * Extract and keep SNItem array from the parser.
     *
     * @param parser
     *            the response parser
     */
    @Override
    protected void extractInfo(SNParser parser) {
        // The cast relies on getParser always returning an SNListParser for this action.
        mList = ((SNListParser)parser).getSocialList();
        // A null list is kept as is, so getList can return null after a response without items.
        if (mList != null) {
            for (SNItem info : mList) {
                DevLog.i(TAG, info.getLabel());
            }
        }
    }

    /**
     * Get timeout time in seconds.
     *
     * @return timeout time in seconds
     */
    @Override
    protected int getTimeoutSec() {
        // The value is 30 * 1000 = 30000, a millisecond count, though the name and comment say
        // seconds.
        return TIMEOUT_SEC;
    }
}
