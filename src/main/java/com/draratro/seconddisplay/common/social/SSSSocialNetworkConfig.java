/*
 * Shared constants for the social-network gateway: the base URL, query parameter names, server
 * type names and fixed values. BASE_URL is read from the "mediaremote.social.url" system property,
 * with a default, once when the class loads. Setting the property after that has no effect on it.
 */
package com.draratro.seconddisplay.common.social;

/**
 *  Common parameters
 */
public class SSSSocialNetworkConfig {
    public static final String BASE_URL = System.getProperty("mediaremote.social.url", "https://sn-gateway.example/snapi/");
    public static final String SERVER_TYPE_PIM = "pim";
    public static final String SERVER_TYPE_API = "api";
    public static final String PIM_VERSION = "pim_version";
    public static final String WIRELESS_MAC = "wireless_mac";
    /**
     * SSSSocialNetworkAction uses this constant for the model parameter, but spells the other
     * common parameter names as literals. Renaming a constant therefore changes only the code that
     * references it.
     */
    public static final String MODEL_NAME = "model_name";
    public static final String MANUFACTURER = "manufacturer";
    public static final String SW_VER = "sw_ver";
    public static final String API = "api";
    public static final String LANGUAGE = "language";
    public static final String DEVICE_TYPE = "device_type";
    public static final String TS = "ts";

    public static final String API_LEVEL = "1";

    public static final String TITLE = "title";
    public static final String STATUS = "status";
    public static final String ASSET_ID = "asset_id";
    public static final String SNCODE = "sncode";
    /**
     * The credentials and info actions both build their network_id parameter from this name.
     */
    public static final String NETWORK_ID = "network_id";
    public static final String PROVIDER = "provider";
    public static final String USER_ID = "user_id";
    public static final String ACCESS_TOKEN = "access_token";

    public static final int STATUS_MAX_LENGTH = 2048;

    public static final String MEDIA_REMOTE_MODEL_NAME = "MediaRemote";

    public SSSSocialNetworkConfig() {
    }
}
