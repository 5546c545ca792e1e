package com.draratro.seconddisplay.common.wol;

import android.text.TextUtils;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.Response;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds and broadcasts a Wake-on-LAN magic packet: six 0xFF bytes followed by the six MAC bytes
 * repeated sixteen times.
 */
public class WakeOnLan {
    private static final String TAG = WakeOnLan.class.getSimpleName();

    /** 'FF' OCTET COUNT */
    static final int OCTET_COUNT_LIMIT = 6;
    /** MAC Address Duplicate count */
    static final int MAC_ADDR_COUNT_LIMIT = 16;

    /** Socket port number of portable wifi communication */
    static final int PORTABLE_WIFI_WOL_PORT1 = 50152;
    /** Sub socket port number of portable wifi communication */
    static final int PORTABLE_WIFI_WOL_PORT2 = 50252;
    /** UDP port number the magic packet is sent to */
    static final Integer DEFAULT_PORT = Integer.getInteger("mediaremote.wol.port", 2304);
    /** Broadcast address default */
    static final String BROADCAST_ADDR = System.getProperty("mediaremote.wol.address", "255.255.255.255");

    /* MacAddress regular expression pattern */
    private static final String MAC_OCTET_PATTERN = "[a-fA-F0-9][a-fA-F0-9]";

    /**
     * @param portableWifiAddress if not empty, the packet is sent from a socket bound to this address
     */
    public boolean sendMagicPacket(String macAddress, Response response, String portableWifiAddress) {
        DevLog.d(TAG, "MacAddress is " + macAddress);

        // A null packet means the MAC string was rejected, so no socket is opened and the response
        // error code is left untouched.
        byte[] packet = createMagicPacket(macAddress);

        if (packet == null) {
            DevLog.d(TAG, "Incorrect MagicPacket");
            return false;
        }
        DatagramSocket socket = null;

        try {
            if (!TextUtils.isEmpty(portableWifiAddress)) {
                DevLog.d(TAG, "create socket for portable wifi");
                // Binding to the portable wifi address makes the broadcast leave through that
                // interface; the second port is tried only when binding the first one fails.
                socket = createPortableWifiSocket(portableWifiAddress, PORTABLE_WIFI_WOL_PORT1);
                if (socket == null) {
                    socket = createPortableWifiSocket(portableWifiAddress, PORTABLE_WIFI_WOL_PORT2);
                }
            } else {
                DevLog.d(TAG, "create socket for wifi");
                socket = new DatagramSocket();
            }
            // Broadcast requires setBroadcast(true) below, otherwise send can throw on the limited
            // broadcast address.
            InetSocketAddress address = new InetSocketAddress(BROADCAST_ADDR, DEFAULT_PORT);
            DatagramPacket datagram = new DatagramPacket(packet, packet.length, address);

            // Both portable wifi ports may fail to bind, leaving socket null.
            if (socket != null) {
                socket.setBroadcast(true);
                socket.send(datagram);
            } else {
                DevLog.d(TAG, "could not create socket");
                response.setErrorCode(Response.ResultCode.NetworkError);
                return false;
            }
        } catch (SocketException e) {
            DevLog.d(TAG, "SocketException");
            response.setErrorCode(Response.ResultCode.NetworkError);
            return false;
        } catch (IOException e) {
            DevLog.d(TAG, "IOException");
            response.setErrorCode(Response.ResultCode.NetworkError);
            return false;
        } finally {
            DevLog.i(TAG, "finally");
            // The socket is closed on every path, including the early returns inside the try
            // block.
            if (socket != null) {
                DevLog.i(TAG, "close socket");
                socket.close();
            }
        }
        // OK is set only after send returned without an exception.
        response.setErrorCode(Response.ResultCode.OK);
        return true;
    }

    /**
     * @param portableWifiAddress : If it is empty, no socket is created.
     * @return Wifi DatagramSocket, or null if it could not be created
     */
    private DatagramSocket createPortableWifiSocket(String portableWifiAddress, int portNumber) {
        DatagramSocket portableWifiDgramSock = null;
        if (TextUtils.isEmpty(portableWifiAddress)) {
            // do nothing
        } else {
            InetSocketAddress sendSocketAddress = new InetSocketAddress(portableWifiAddress, portNumber);
            try {
                portableWifiDgramSock = new DatagramSocket(sendSocketAddress);
            } catch (SocketException s_e) {
                DevLog.d(TAG, "could not create socket, port:" + String.valueOf(portNumber));
            }
        }
        return portableWifiDgramSock;
    }

    /**
     * Create Magic Packet data from a MAC address.
     *
     * @param macAddress system-dependent MacAddress.
     * @return create Magic Packet data.
     */
    private byte[] createMagicPacket(String macAddress) {
        byte[] bytes = parseMacAddress(macAddress);

        if (bytes == null || bytes.length < OCTET_COUNT_LIMIT) {
            return null;
        } else {
            // 17 * 6 = 102 bytes: one 6-byte 0xFF header plus 16 copies of the 6-byte MAC.
            byte[] packet = new byte[17 * OCTET_COUNT_LIMIT];

            Arrays.fill(packet, (byte) 0xff);

            // Copies start at i = 1 so the first 6 bytes stay 0xFF; the last copy covers bytes 96
            // to 101.
            for (int i = 1; i <= MAC_ADDR_COUNT_LIMIT; i++) {
                for (int j = 0; j < OCTET_COUNT_LIMIT; j++) {
                    // A parsed MAC with fewer than six octets was rejected above, so six octets
                    // are always available here.
                    packet[i * OCTET_COUNT_LIMIT + j] = bytes[j];
                }
            }
            return packet;
        }
    }

    /**
     * @param octet A string derived from the input string of MAC-Address.
     * @return If the input string matches regex, returns true ; If not returns false.
     */
    private boolean isOctet(String octet) {
        // Each octet must be exactly two hex digits, so "0a" passes while "a" or "0a0" are
        // rejected.
        Pattern octetPattern = Pattern.compile(MAC_OCTET_PATTERN);
        Matcher octetMatcher = octetPattern.matcher(octet);
        return octetMatcher.matches();
    }

    /**
     * @param macAddress system-dependent MacAddress.
     * @return If the string of MAC-Address matches regex, returns binary ; If not returns null.
     */
    private byte[] parseMacAddress(String macAddress) {
        // The delimiter is taken from the third character, e.g. ':' in "00:1A:2B:3C:4D:5E"; a
        // string shorter than three characters throws StringIndexOutOfBoundsException.
        String delimite = macAddress.substring(2, 3);
        if (":".equals(delimite) || "-".equals(delimite)) {
            // The octet count is not checked here, so the result holds as many bytes as there are
            // delimited parts.
            String[] oct = macAddress.split(delimite, 0);
            byte[] bytes = new byte[oct.length];
            for (int i = 0; i < oct.length; i++) {
                if (isOctet(oct[i])) {
                    // Parsing as base 16 and casting keeps values above 0x7F as negative bytes
                    // with the same bit pattern.
                    bytes[i] = (byte)Integer.parseInt(oct[i], 16);
                } else {
                    DevLog.e(TAG, "Incorrect MacAddress");
                    return null;
                }
            }
            return bytes;
        } else {
            DevLog.e(TAG, "Incorrect MacAddress delimiter");
            return null;
        }
    }
}
