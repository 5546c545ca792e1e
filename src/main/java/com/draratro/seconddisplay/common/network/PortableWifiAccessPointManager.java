package com.draratro.seconddisplay.common.network;

import com.draratro.seconddisplay.common.log.DevLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The tablet's own Wi-Fi hotspot (portable access point), found as an up network interface
 * with a tethering name ("ap0", "softap0", "swlan0", "wlan1") and an IPv4 address.
 */
public class PortableWifiAccessPointManager {
    private static final String TAG = PortableWifiAccessPointManager.class.getSimpleName();
    /**
     * Matched as name prefixes. "ap" also matches "ap0", and "swlan" matches "swlan0". Since
     * "wlan1" is given whole, "wlan0" does not match, while "wlan1" and "wlan10" do.
     */
    private static final String[] INTERFACE_PREFIXES = {"ap", "softap", "swlan", "wlan1"};

    private static final PortableWifiAccessPointManager sInstance =
            new PortableWifiAccessPointManager();

    /** @return the one instance */
    public static PortableWifiAccessPointManager getInstance() {
        return sInstance;
    }

    /** @return true while the hotspot is on */
    public boolean isEnabled() {
        // Each call scans every interface again. Off means no up interface has a matching name and
        // an IPv4 address.
        return getIpAddress() != null;
    }

    /** @return the hotspot's interface name, or null when there is no hotspot */
    public String getNetworkInterface() {
        NetworkInterface netIf = findInterface();
        return netIf == null ? null : netIf.getName();
    }

    /** @return the hotspot's IPv4 address, or null when there is no hotspot */
    public String getIpAddress() {
        // findAddress takes null, so with no hotspot this returns null without a separate check.
        InetAddress address = findAddress(findInterface());
        return address == null ? null : address.getHostAddress();
    }

    private NetworkInterface findInterface() {
        try {
            // When several interfaces qualify, the first in the system's listing order wins.
            for (NetworkInterface netIf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (String prefix : INTERFACE_PREFIXES) {
                    // An up interface with only IPv6 addresses is skipped, so the hotspot counts
                    // as on only once it has an IPv4 address.
                    if (netIf.getName().startsWith(prefix) && netIf.isUp()
                            && findAddress(netIf) != null) {
                        return netIf;
                    }
                }
            }
        } catch (SocketException e) {
            DevLog.stackTrace(e);
        }
        return null;
    }

    private static InetAddress findAddress(NetworkInterface netIf) {
        if (netIf != null) {
            for (InetAddress address : Collections.list(netIf.getInetAddresses())) {
                // The first IPv4 address in the interface's list is the one returned.
                if (address instanceof Inet4Address) {
                    return address;
                }
            }
        }
        return null;
    }
}
