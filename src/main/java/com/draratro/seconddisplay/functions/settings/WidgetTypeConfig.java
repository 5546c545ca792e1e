/*
 * Maps a device's remote type to the widget types it offers: one default per device family, and a
 * shared static list of selectable types rebuilt for a given DeviceRecord. Both methods test the
 * remote type against DeviceConfig's family checks in the same order and take the first match.
 * getWidgetTypeList returns null until setWidgetTypeList has run, and each later call refills that
 * same list instance.
 */
package com.draratro.seconddisplay.functions.settings;

import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.widget.WidgetType;

import java.util.ArrayList;

public class WidgetTypeConfig {
    /** Default widget type settings */
    public static final WidgetType DEMO_PLAYER_DEFAULT_WIDGET = WidgetType.PLAYER;
    public static final WidgetType BDP_DEFAULT_WIDGET = WidgetType.PLAYER;
    public static final WidgetType BDV_DEFAULT_WIDGET = WidgetType.VOLUME;
    public static final WidgetType NETBOX_DEFAULT_WIDGET = WidgetType.PLAYER;
    public static final WidgetType CORE_TV_DEFAULT_WIDGET = WidgetType.VOLUME;
    public static final WidgetType STR_DEFAULT_WIDGET = WidgetType.VOLUME;
    /*
     * default is Function.
     */
    public static final WidgetType BTV_DEFAULT_WIDGET = WidgetType.FUNCTION;
    public static final WidgetType VAIO_TV_DEFAULT_WIDGET = WidgetType.VOLUME;

    /**
     * Single list shared by all callers; it stays null until the first setWidgetTypeList call.
     */
    private static ArrayList<WidgetType> sWidgetTypeList;

    /**
     * Returns the live list, not a copy, so a caller's reference sees the contents replaced by
     * later setWidgetTypeList calls.
     */
    public static ArrayList<WidgetType> getWidgetTypeList() {
        return sWidgetTypeList;
    }

    /**
     * get default widget setting
     * @param remoteType remote type of the device
     * @return type id of the default widget
     */
    public static int getDefaultWidgetType(String remoteType) {
        // Starting from the BDP default means a remote type that matches no family still gets
        // PLAYER's type id.
        WidgetType widget = WidgetTypeConfig.BDP_DEFAULT_WIDGET;
        if (DeviceConfig.isBdpRemoteDevice(remoteType)) {
            widget = WidgetTypeConfig.BDP_DEFAULT_WIDGET;
        } else if(DeviceConfig.isBdvRemoteDevice(remoteType)){
            widget = WidgetTypeConfig.BDV_DEFAULT_WIDGET;
        } else if(DeviceConfig.isNetBoxRemoteDevice(remoteType)){
            widget = WidgetTypeConfig.NETBOX_DEFAULT_WIDGET;
        } else if(DeviceConfig.isCoreTvRemoteDevice(remoteType)) {
            widget = WidgetTypeConfig.CORE_TV_DEFAULT_WIDGET;
        } else if(DeviceConfig.isStrRemoteDevice(remoteType)) {
            widget = WidgetTypeConfig.STR_DEFAULT_WIDGET;
        } else if(DeviceConfig.isBtvRemoteType(remoteType)) {
            widget = BTV_DEFAULT_WIDGET;
        } else if(DeviceConfig.isVaioTvRemoteDevice(remoteType)) {
            widget = WidgetTypeConfig.VAIO_TV_DEFAULT_WIDGET;
        }
        // For example, a core TV remote type fails the BDP, BDV and net box checks and returns the
        // type id of VOLUME.
        return widget.getTypeId();
    }

    /**
     * set widget selectable on setting view page
     * @param deviceRecord current device whose widget types are listed
     */
    public static void setWidgetTypeList(DeviceRecord deviceRecord) {
        // Clearing and reusing the existing list keeps references handed out by getWidgetTypeList
        // valid; a remote type matching no family leaves it empty.
        if (sWidgetTypeList != null) {
            sWidgetTypeList.clear();
        } else {
        	sWidgetTypeList = new ArrayList<WidgetType>();
        }
        // A null deviceRecord throws NullPointerException here, after the list has already been
        // cleared.
        final String remoteType = deviceRecord.getRemoteType();
        if (DeviceConfig.isBdpRemoteDevice(remoteType)) {
            sWidgetTypeList.add(WidgetType.PLAYER);
        } else if(DeviceConfig.isBdvRemoteDevice(remoteType)) {
            sWidgetTypeList.add(WidgetType.PLAYER);
            sWidgetTypeList.add(WidgetType.VOLUME);
        } else if(DeviceConfig.isNetBoxRemoteDevice(remoteType)) {
            sWidgetTypeList.add(WidgetType.PLAYER);
        } else  if (DeviceConfig.isCoreTvRemoteDevice(remoteType)) {
            sWidgetTypeList.add(WidgetType.VOLUME);
            sWidgetTypeList.add(WidgetType.CHANNEL);
        } else  if (DeviceConfig.isStrRemoteDevice(remoteType)) {
            sWidgetTypeList.add(WidgetType.VOLUME);
        } else  if (DeviceConfig.isBtvRemoteType(remoteType)) {
            sWidgetTypeList.add(WidgetType.FUNCTION);
            sWidgetTypeList.add(WidgetType.VOLUME);
            sWidgetTypeList.add(WidgetType.CHANNEL);
            sWidgetTypeList.add(WidgetType.PLAYER);
        } else  if (DeviceConfig.isVaioTvRemoteDevice(remoteType)) {
            sWidgetTypeList.add(WidgetType.VOLUME);
            // VAIO TVs always offer VOLUME, and offer CHANNEL only when the remote type also
            // reports a tuner.
            if(DeviceConfig.isVaioWithTuner(remoteType)) {
            	sWidgetTypeList.add(WidgetType.CHANNEL);
            }
        }
    }
}
