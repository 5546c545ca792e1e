/*
 * Holds string constants for device generations, remote types, model-name fragments and zones,
 * plus static checks that classify a remote type or a model name. Most remote-type checks are
 * null-safe substring tests, so one check covers every generation whose string extends a base
 * string. The exact-match checks compare against specific values instead. Several remote-type
 * constants share one value, so no check can tell those apart.
 */
package com.draratro.seconddisplay.common.unr;

public class DeviceConfig {

    /** Generation definition. */
    public static final String GENERATION_2012              = "2012";
    public static final String GENERATION_1_1               = "1.1";
    public static final String GENERATION_1_0_2             = "1.0.2";
    public static final String GENERATION_1_0_1             = "1.0.1";

    /** Remote type. */
    public static final String REMOTE_TYPE_BDV              = "BDTheatreSystem";
    /**
     * REMOTE_TYPE_BDV and REMOTE_TYPE_BDV4G hold the same string, as do the BDP and BDP6G_BC1
     * pair, the BTV and BTV_TV pair, the CORETV and 2011 pair, and the STR and N102 pair.
     */
    public static final String REMOTE_TYPE_BDV3G            = "BDTheatreSystem2010";
    public static final String REMOTE_TYPE_BDV4G            = "BDTheatreSystem";
    public static final String REMOTE_TYPE_BDV5G            = "BDTheatreSystem2012";

    public static final String REMOTE_TYPE_BDP              = "BDPlayer";
    public static final String REMOTE_TYPE_BDP5G            = "BDPlayer2010";
    public static final String REMOTE_TYPE_BDP6G_BC1        = "BDPlayer";
    public static final String REMOTE_TYPE_BDP6G_A          = "BDPlayer2011";
    public static final String REMOTE_TYPE_BDP7G            = "BDPlayer2012";

    public static final String REMOTE_TYPE_NETBOX_2G        = "NetBox";
    public static final String REMOTE_TYPE_NETBOX           = "MediaPlayer";
    public static final String REMOTE_TYPE_NETBOX2010       = "MediaPlayer2010";
    public static final String REMOTE_TYPE_BTV              = "Internet TV";
    public static final String REMOTE_TYPE_BTV_BOX          = "Internet TV Box";
    public static final String REMOTE_TYPE_BTV_TV           = "Internet TV";
    public static final String REMOTE_TYPE_CORETV           = "BRAVIA";
    public static final String REMOTE_TYPE_BRAVIA2011       = "BRAVIA";
    public static final String REMOTE_TYPE_BRAVIA2012       = "BRAVIA2012";
    public static final String REMOTE_TYPE_STR              = "STR";
    public static final String REMOTE_TYPE_N102             = "STR";
    public static final String REMOTE_TYPE_VAIO_TV          = "VAIO(TV)";
    public static final String REMOTE_TYPE_VAIO_TV_WITH_TUNER    = "VAIO(TV) with tuner";
    public static final String REMOTE_TYPE_VAIO_TV_WITHOUT_TUNER = "VAIO(TV) without tuner";

    /** ddModelName. */
    private static final String DD_MODEL_NAME_BTV            = "Internet TV";
    private static final String DD_MODEL_NAME_BTV_BOX        = "Internet TV Box";
    private static final String DD_MODEL_NAME_CORETV         = "KDL-";
    private static final String DD_MODEL_NAME_BDP            = "Blu-ray Disc Player";
    private static final String DD_MODEL_NAME_NETBOX         = "Media Player";
    private static final String DD_MODEL_NAME_BDV            = "BDV";

    /** STR zone. */
    public static final String STR_ZONE_MAINZONE            = "Main Zone";
    public static final String STR_ZONE_ZONE2               = "Zone2";


    /**
     * Is BTV device.
     *
     * @param remoteType remote type
     * @return boolean
     */
    public static boolean isBtvRemoteType(String remoteType) {
        // This is a substring test, so the box type string also matches because it begins with the
        // BTV string; null gives false.
        if (remoteType != null && remoteType.contains(REMOTE_TYPE_BTV)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires a non-null name, since contains is called on it directly. A name holding the core
     * TV fragment anywhere is a TV. Otherwise a name holding the BTV fragment counts only if it
     * lacks the box fragment, so the box model name gives false.
     */
    public static boolean isTvDdModelName(String ddModelName) {
        if (ddModelName.contains(DD_MODEL_NAME_CORETV)){
            return true;
        }
        else if (ddModelName.contains(DD_MODEL_NAME_BTV) 
                && !ddModelName.contains(DD_MODEL_NAME_BTV_BOX)){
            return true;
        }
        else {
            return false;
        }
    }
    
    public static boolean canConnectTvDdModelName(String ddModelName) {
        // True when the name contains any of the player, media player or BDV fragments; each test
        // is a plain substring test, and a null name throws.
        if (ddModelName.contains(DD_MODEL_NAME_BDP)) {
            return true;
        }
        if (ddModelName.contains(DD_MODEL_NAME_NETBOX)) {
            return true;
        }
        if (ddModelName.contains(DD_MODEL_NAME_BDV)) {
            return true;
        }
        return false;
    }

    public static boolean isBdRemoteDevice(String remoteType) {
        // Exact matches only, so the base player and theatre-system strings without the 2010
        // suffix give false. A null type also gives false, because equals is called on the
        // constant.
        if (REMOTE_TYPE_BDP5G.equals(remoteType)
                || REMOTE_TYPE_BDV3G.equals(remoteType)
                ||  REMOTE_TYPE_NETBOX2010.equals(remoteType)) {
            return true;
        }
        return false;
    }

    public static boolean isBdpRemoteDevice(String remoteType) {
        // Every player generation string begins with the base player string, so 2010, 2011 and
        // 2012 players all match.
        if (remoteType != null && remoteType.contains(REMOTE_TYPE_BDP)) {
            return true;
        }
        return false;
    }

    public static boolean isBdvRemoteDevice(String remoteType) {
        // Matches the base theatre-system string and its 2010 and 2012 variants alike.
        if (remoteType != null && remoteType.contains(REMOTE_TYPE_BDV)) {
            return true;
        }
        return false;
    }

    public static boolean isNetBoxRemoteDevice(String remoteType) {
        // Exact matches only: REMOTE_TYPE_NETBOX, whose string lacks the 2010 suffix, does not
        // count, and neither does null.
        if (REMOTE_TYPE_NETBOX2010.equals(remoteType) || REMOTE_TYPE_NETBOX_2G.equals(remoteType)) {
            return true;
        }
        return false;
    }

    public static boolean isCoreTvRemoteDevice(String remoteType) {
        // Substring match, so the 2012 core TV string also counts.
        if (remoteType != null && remoteType.contains(REMOTE_TYPE_CORETV)) {
            return true;
        }
        return false;
    }

    public static boolean isStrRemoteDevice(String remoteType) {
        // Any type containing the STR string matches, wherever in the type that string appears.
        if (remoteType != null && remoteType.contains(REMOTE_TYPE_STR)) {
            return true;
        }
        return false;
    }

    public static boolean isVaioTvRemoteDevice(String remoteType) {
        // Both tuner variants begin with this base string, so the with-tuner and without-tuner
        // types both match.
        if (remoteType != null && remoteType.contains(REMOTE_TYPE_VAIO_TV)) {
            return true;
        }
        return false;
    }

    public static boolean isVaioWithTuner(String remoteType) {
        // Exact match, unlike the base check above, so the without-tuner string gives false.
        if (remoteType != null && remoteType.equals(REMOTE_TYPE_VAIO_TV_WITH_TUNER)) {
            return true;
        }
        return false;
    }

    public static boolean isRdisRemoteType(String remoteType) {
        // Gives the same result as isBtvRemoteType for every input.
        return isBtvRemoteType(remoteType);
    }

}
