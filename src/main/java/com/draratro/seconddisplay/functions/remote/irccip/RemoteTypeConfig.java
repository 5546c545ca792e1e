/*
 * Names remote types and devices as string constants, and builds the list of remote types offered
 * for a demo player. getDemoRemoteTypeList keeps a single static list: each call clears it and
 * refills it for the given device, then returns it. Every caller therefore receives the same
 * instance, and a list returned earlier changes when the method is called again. Only the ten
 * entries added for DEMO_PLAYER are used by the code here.
 */
package com.draratro.seconddisplay.functions.remote.irccip;

import java.util.ArrayList;

/**
 * Configuration parameters for un-supported functions/behaviours based on each remote type
 *
 */
public class RemoteTypeConfig {

    // return the device array list for demo player
    private static ArrayList<String> sRemoteTypeList = null;
    
    /**
     * The only device value that getDemoRemoteTypeList fills a list for.
     */
    public final static String DEMO_PLAYER = "DemoPlayer";

    /**
     * Of this group, getDemoRemoteTypeList uses only the ten values from RMT_B119A through
     * RMT_B123C. The rest are exposed as public constants for other code.
     */
    public final static String RMT_B119A = "RMT-B119A";
    public final static String RMT_B119C = "RMT-B119C";
    public final static String RMT_B119J = "RMT-B119J";
    public final static String RMT_B119P = "RMT-B119P";
    public final static String RMT_B120A = "RMT-B120A";
    public final static String RMT_B121P = "RMT-B121P";
    public final static String RMT_B122A = "RMT-B122A";
    public final static String RMT_B122P = "RMT-B122P";
    public final static String RMT_B122C = "RMT-B122C";
    public final static String RMT_B123C = "RMT-B123C";
    public final static String RM_ADP057 = "RM-ADP057";
    public final static String RM_ADP058C = "RM-ADP058C";
    public final static String RM_ADP058 = "RM-ADP058";
    public final static String RM_ADP059 = "RM-ADP059";
    public final static String RM_ADP060 = "RM-ADP060";
    public final static String RM_ADP071 = "RM-ADP071";
    public final static String RM_ADP072 = "RM-ADP072";
    public final static String RM_ADP073 = "RM-ADP073";
    public final static String RM_ADP074 = "RM-ADP074";
    public final static String RM_ADP074C = "RM-ADP074C";
    public final static String RM_ADP075 = "RM-ADP075";
    public final static String RM_ADP076 = "RM-ADP076";
    public final static String RM_ADP077 = "RM-ADP077";
    public final static String DTV_JP = "DTV_JP";
    public final static String BDV3G = "BDV3G";
    public final static String NetBox1G = "NetBox1G";
    public final static String DTV_CH = "DTV_CH";
    public final static String DTV_LA = "DTV_LA";
    public final static String DTV_AEP = "DTV_AEP";
    public final static String DTV_TW = "DTV_TW";
    public final static String DTV_KR = "DTV_KR";
    public final static String DTV_GAHK = "DTV_GAHK";
    public final static String DTV_UCM = "DTV_UCM";
    public final static String STR_Zone1 = "STR_Zone1";
    public final static String STR_Zone2 = "STR_Zone2";
    public final static String FULLREMOTE_BTV = "FULLREMOTE_BTV";
    public final static String DTV_BAARCO= "DTV_BAARCo";
    public final static String RMT_D302 = "RMT-D302";

    /**
     * None of this group is added by getDemoRemoteTypeList.
     */
    public final static String RMT_B107A = "RMT-B107A";
    public final static String RMT_B107C = "RMT-B107C";
    public final static String RMT_B107J = "RMT-B107J";
    public final static String RMT_B107P = "RMT-B107P";
    public final static String RMT_B108A = "RMT-B108A";
    public final static String RMT_B108P = "RMT-B108P";
    public final static String RMT_B109A = "RMT-B109A";
    public final static String RMT_B109C = "RMT-B109C";
    public final static String RMT_B109J = "RMT-B109J";
    public final static String RMT_B109P = "RMT-B109P";
    public final static String RMT_B110A = "RMT-B110A";
    public final static String RMT_B110P = "RMT-B110P";
    public final static String RMT_B111C = "RMT-B111C";
    public final static String RMT_B111P = "RMT-B111P";
    public final static String RMT_B112A = "RMT-B112A";
    public final static String RMT_B112C = "RMT-B112C";
    public final static String RMT_B112J = "RMT-B112J";
    public final static String RMT_B112P = "RMT-B112P";
    public final static String RMT_B115A = "RMT-B115A";
    public final static String RMT_B116A = "RMT-B116A";
    public final static String RMT_B117A = "RMT-B117A";
    
    /**
     * Returns the demo remote types for a device. For DEMO_PLAYER that is ten names, from
     * RMT-B119A to RMT-B123C, in the order they are added. Any other device, null included, gets
     * an empty list, since DEMO_PLAYER.equals(null) is false.
     */
    public static ArrayList<String> getDemoRemoteTypeList(String device) {
        // The list is created on the first call and cleared on later ones, so entries from a
        // previous call never carry over.
        if (sRemoteTypeList != null) {
            sRemoteTypeList.clear();
        } else {
            sRemoteTypeList = new ArrayList<String>();
        }
        
        if (DEMO_PLAYER.equals(device)) {
            sRemoteTypeList.add(RMT_B119A);
            sRemoteTypeList.add(RMT_B119C);
            sRemoteTypeList.add(RMT_B119J);
            sRemoteTypeList.add(RMT_B119P);
            sRemoteTypeList.add(RMT_B120A);
            sRemoteTypeList.add(RMT_B121P);
            sRemoteTypeList.add(RMT_B122A);
            sRemoteTypeList.add(RMT_B122P);
            sRemoteTypeList.add(RMT_B122C);
            sRemoteTypeList.add(RMT_B123C);
        }
        
        // The same static instance is returned every time, so callers that need to keep the
        // contents across calls must copy them.
        return sRemoteTypeList;
    }

}
