package com.draratro.seconddisplay.functions.settings;

import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;

/**
 * Settings function config class
 */
public class SettingsConfig {

    /**
     * Initialize record
     *
     * @param unrClient
     *            UNR client
     * @param device
     *            Device record
     * @return Initialized result
     */
    public static boolean initialize(UnrClient unrClient, DeviceRecord device) {
        // Returns false without saving when device is null; any non-null device is always saved
        // and reported true.
        boolean result = false;
        if (device != null) {
            // remoteType must be non-null, since every branch below calls equals on it.
            String remoteType = device.getRemoteType();

            device.setWidgetTypeId(WidgetTypeConfig.getDefaultWidgetType(remoteType));
            
            // Shake is reset to off for every type and turned back on only for BRAVIA and
            // BRAVIA2012.
            device.setShakeEnable(false);

            if (remoteType.equals("BDPlayer2010")) {

                // Only the exact value "RMT-B107P/108P" maps to RMT-B107P; every other value,
                // including empty or null, becomes RMT-B107A.
                if ("RMT-B107P/108P".equals(device.getSubRemoteType())) {
                    device.setSubRemoteType("RMT-B107P");
                }
                else {
                    device.setSubRemoteType("RMT-B107A");
                }
                    
            } else if (remoteType.equals("BDPlayer2011")) {

                // A default is filled in only when the sub type is the empty string; null or any
                // existing value is kept.
                if ("".equals(device.getSubRemoteType())) {
                    device.setSubRemoteType("RMT-B109A");
                }
                    
            } else if (remoteType.equals("BDPlayer")
                    || remoteType.equals("BDPlayer2012")) {
            } else if (remoteType.equals("BDTheatreSystem2010")) {

                if ("".equals(device.getSubRemoteType())) {
                    device.setSubRemoteType("BDV3G");
                }
            } else if (remoteType.equals("BDTheatreSystem")
                    || remoteType.equals("BDTheatreSystem2012")) {
            } else if (remoteType.equals("MediaPlayer2010")) {

                if ("".equals(device.getSubRemoteType())) {
                    device.setSubRemoteType("NetBox1G");
                }
            } else if (remoteType.equals("NetBox")) {

                if ("".equals(device.getSubRemoteType())) {
                    device.setSubRemoteType("RMT-D302");
                }
            } else if (remoteType.equals("BRAVIA")) {

                device.setShakeEnable(true);
            } else if (remoteType.equals("BRAVIA2012")) {

                device.setShakeEnable(true);
            } else if (remoteType.equals("STR")) {

                if ("".equals(device.getSubRemoteType())) {
                    device.setSubRemoteType("STR_Zone1");
                }
                // STR also gets a default zone, again only when the stored zone is exactly empty.
                if ("".equals(device.getStrZone())) {
                    device.setStrZone("Main Zone");
                }
            } else if (remoteType.equals("VAIO(TV) with tuner")) {
            } else if (remoteType.equals("VAIO(TV) without tuner")) {
            }

            // Update DB
            unrClient.saveDeviceRecord(device);
            // The record is saved before reporting success, so the caller sees true only after the
            // save call returns.
            result = true;
        }
        return result;
            
    }
        
    /**
     * Whether need to register the remote type
     *
     * @param remoteType
     *            Device type
     * @return need to register the remote type
     */
    public static boolean needRemoteType(String remoteType) {
        // remoteType must be non-null. True for every type not listed, including unknown ones, so
        // a new type needs a registration unless it is added here.
        return !remoteType.equals("BDTheatreSystem2010")
                && !remoteType.equals("MediaPlayer2010")
                && !remoteType.equals("NetBox")
                && !remoteType.equals("STR")
                && !remoteType.equals("BRAVIA")
                && !remoteType.equals("BRAVIA2012")
                && !DeviceConfig.isBtvRemoteType(remoteType)
                && !remoteType.equals("VAIO(TV) with tuner")
                && !remoteType.equals("VAIO(TV) without tuner");
    }

    /**
     * Whether need to register the shake to control
     *
     * @param remoteType
     *            Device type
     * @return need to register the shake
     */
    public static boolean needShakeToControl(String remoteType) {
        // Always false whatever the type, so shake is never offered here even though initialize
        // enables it for BRAVIA types.
        return false;
    }

    /**
     * Whether need to register the flip to control
     * 
     * @param remoteType
     *            Device type
     * @return need to register the flip
     */
    public static boolean needFlipToControl(String remoteType) {
        return false;
    }

    /**
     * Whether support keyboard sync
     * 
     * @param record
     *            Device record
     * @return support keyboard sync
     */
    public static boolean needKeyboardSync(DeviceRecord record) {
        String remoteType = record.getRemoteType();
        // Demo devices always support keyboard sync regardless of their remote type.
        return remoteType.equals("BDPlayer")
                || remoteType.equals("BDPlayer2012")
                || remoteType.equals("BDTheatreSystem")
                || remoteType.equals("BDTheatreSystem2012")
                || remoteType.equals("BRAVIA")
                || remoteType.equals("BRAVIA2012")
                || remoteType.equals("STR")
                || remoteType.equals("NetBox")
                || remoteType.equals("VAIO(TV) with tuner")
                || remoteType.equals("VAIO(TV) without tuner")
                || record.isDemoDevice();
    }
    
    /**
     * Whether need to select the active zone
     * 
     * @param remoteType
     *            Device type
     * @return need to select the active zone
     */
    public static boolean needZoneSelect(String remoteType) {
        return remoteType.equals("STR");
    }
    
    /**
     * Whether support remote sync
     * 
     * @param record
     *            Device record
     * @return support remote sync
     */
    public static boolean needRemoteSync(DeviceRecord record) {
        String remoteType = record.getRemoteType();
        // The 2012 types need a non-empty RDIS port; a null port still counts as present because
        // only "" is rejected.
        return (remoteType.equals("BDPlayer2012") && !"".equals(record.getRdisPort()))
                || (remoteType.equals("BRAVIA2012") && !"".equals(record.getRdisPort()))
                || (remoteType.equals("BDTheatreSystem2012") && !"".equals(record.getRdisPort()))
                || (DeviceConfig.isStrRemoteDevice(remoteType) && record.isNotificationSupport())
                || (record.isDemoDevice());
    }
    
    /**
     * Whether need to select the widget type
     * 
     * @return whether more than one widget type is available
     */
    public static boolean needWidgetTypeSelect() {
        // With zero or one widget type there is nothing to choose, so the selection is hidden.
        return WidgetTypeConfig.getWidgetTypeList().size() > 1;
    }
}
