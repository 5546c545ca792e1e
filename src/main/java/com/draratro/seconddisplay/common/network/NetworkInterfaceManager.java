/*
 * Decides whether networking goes through a Wi-Fi client connection or a portable Wi-Fi access
 * point, then reports the interface name, enabled state and connected state for that choice.
 * select sets the interface type from the current Wi-Fi and access-point states. The type is
 * static, so every instance sees the latest choice. getNetworkInterface reads the type to resolve
 * a name, falling back to Wi-Fi and switching the type when the access point gives no interface.
 */
package com.draratro.seconddisplay.common.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.draratro.seconddisplay.common.log.DevLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

public class NetworkInterfaceManager {
    private static final String TAG = NetworkInterfaceManager.class.getSimpleName();
    /**
     * WifiInfo reports network id -1 when the device is not connected to any network.
     */
    private static final int NO_CONNECTED_NETWORK = -1;

    private PortableWifiAccessPointManager mPortableAPMgr;
    private WifiManager mWifiMgr;
    /**
     * Static, so a change made by select or by the access-point fallback shows in every instance.
     */
    private static InterfaceType mType = InterfaceType.WIFI;

    public enum InterfaceType {
        WIFI,
        PORTABLE_WIFI_AP,
    }

    public NetworkInterfaceManager(Context context) {
        initialize(context);
    }

    private void initialize(Context context) {
        mPortableAPMgr = PortableWifiAccessPointManager.getInstance();

        Object wifiObj = context.getSystemService(Context.WIFI_SERVICE);
        // mWifiMgr stays null if the service is unavailable, and isEnabled and isConnected then
        // report false for the Wi-Fi type.
        if (wifiObj != null && wifiObj instanceof WifiManager) {
            mWifiMgr = (WifiManager) wifiObj;
        }
    }

    public boolean select() {
        boolean result = true;

        DevLog.i(TAG, "select");

        // Wi-Fi is checked first, so it wins when both Wi-Fi and the access point are enabled.
        if (mWifiMgr != null && mWifiMgr.isWifiEnabled()) {
            DevLog.i(TAG, "set WIFI");
            mType = InterfaceType.WIFI;
        } else if (mPortableAPMgr.isEnabled()) {
            DevLog.i(TAG, "set ACCESS POINT");
            mType = InterfaceType.PORTABLE_WIFI_AP;
        } else {
            DevLog.i(TAG, "set WIFI");
            mType = InterfaceType.WIFI;
            // With neither enabled the type still falls back to WIFI, but false tells the caller
            // nothing usable was found.
            result = false;
        }

        return result;
    }

    public InterfaceType getType() {
        return mType;
    }

    private String getWifiInterface() {
        WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        if (ip == 0) {
            return null;
        }

        String ipAddr = ((ip >> 0) & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                ((ip >> 24) & 0xFF);

        try {
            // Finds the local interface that owns the address; null is returned if none does or
            // the lookup fails.
            NetworkInterface netInfo =
                    NetworkInterface.getByInetAddress(InetAddress.getByName(ipAddr));
            if (netInfo != null) {
                return netInfo.getDisplayName();
            }
        } catch (SocketException e) {
            DevLog.stackTrace(e);
        } catch (UnknownHostException e) {
            DevLog.stackTrace(e);
        }

        return null;
    }

    private String getEnableInterface() {
        String enableInterface = PortableWifiAccessPointManager.getInstance().getNetworkInterface();
        // With no access-point interface, the type is switched to WIFI as a side effect, so later
        // calls take the Wi-Fi path.
        if (enableInterface == null) {
            DevLog.i(TAG, "change portable => wifi");
            mType = InterfaceType.WIFI;
            enableInterface = getWifiInterface();
        }

        return enableInterface;
    }

    public String getNetworkInterface() {
        String interfaceName = null;
        // Returns null whenever isEnabled is false, without looking up an interface.
        if (isEnabled()) {
            switch (getType()) {
                case PORTABLE_WIFI_AP:
                    interfaceName = getEnableInterface();
                    break;
                case WIFI:
                    interfaceName = getWifiInterface();
                    break;
                default:
                    break;
            }
        }

        return interfaceName;
    }

    public boolean isEnabled() {
        boolean result = true;

        // The access-point type is always reported as enabled; only the Wi-Fi type checks the
        // manager.
        if (!getType().equals(InterfaceType.PORTABLE_WIFI_AP)) {
            if (mWifiMgr != null) {
                if (mWifiMgr.isWifiEnabled()) {
                    return result;
                }
                DevLog.d(TAG, "WiFi is not enabled");
            }

            DevLog.d(TAG, "WiFi Error");
            result = false;
        }

        return result;
    }

    public boolean isConnected() {
        boolean result = true;

        if (!getType().equals(InterfaceType.PORTABLE_WIFI_AP)) {
            if (mWifiMgr != null) {
                WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
                // Any id other than -1 counts as connected, whether or not the link has an IP
                // address yet.
                if (wifiInfo.getNetworkId() != NO_CONNECTED_NETWORK) {
                    return result;
                }
                DevLog.d(TAG, "WiFi is unconnected");
            }

            DevLog.d(TAG, "Network Error");
            result = false;
        }

        return result;
    }

    public WifiManager getWifiMgr() {
        return mWifiMgr;
    }
}
