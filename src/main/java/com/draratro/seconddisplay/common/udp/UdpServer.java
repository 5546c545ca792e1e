/*
 * Receives UDP datagrams on a fixed port, either unicast or as a member of a multicast group, and
 * passes each sender address and payload text to a UdpServerHandler. Both start methods block the
 * calling thread in a receive loop until another thread calls stop(), which sets the shared
 * mIsCanceled flag. The socket timeout makes receive return regularly, so the loop can see that
 * flag.
 */
package com.draratro.seconddisplay.common.udp;

import android.net.wifi.WifiManager;

import com.draratro.seconddisplay.common.log.DevLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;

public class UdpServer {

    private static final String TAG = UdpServer.class.getSimpleName();
    private final int mPort;
    /**
     * Starts true; each start method clears it just before its loop begins.
     */
    private boolean mIsCanceled = true;
    /**
     * Datagrams longer than this are truncated to their first 1024 bytes.
     */
    final static int PACKET_BUFF_SIZE = 1024;
    /**
     * Milliseconds; also the longest delay before a stop() request is noticed.
     */
    final static int SOCKET_TIMEOUT = 500;

    public UdpServer(int port) {
        mPort = port;
    }

    public void startUdpServer(UdpServerHandler handler) {
        try {
            // A SocketException here or from setSoTimeout skips the loop entirely and is only
            // logged.
            DatagramSocket serverSocket = new DatagramSocket(mPort);
            serverSocket.setSoTimeout(SOCKET_TIMEOUT);
            DatagramPacket receiveData = null;
            byte[] receiveBuffer = new byte[PACKET_BUFF_SIZE];
            receiveData = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            mIsCanceled = false;

            while (!mIsCanceled) {
                try {
                    // The packet and buffer are reused, and getLength limits the text to the bytes
                    // of the current datagram; timeouts and other I/O errors fall into the empty
                    // catch and the loop checks the flag again.
                    serverSocket.receive(receiveData);
                    // Bytes are decoded with the platform default charset.
                    String info = new String(receiveData.getData(), 0, receiveData.getLength());
                    String address = receiveData.getAddress().getHostAddress();
                    DevLog.d(TAG, info);
                    // The handler runs on this receiving thread, so a slow handler delays the next
                    // receive.
                    handler.onNotify(address, info);
                } catch (final IOException e1) {
                }
            }
            serverSocket.close();
            mIsCanceled = false;
        } catch (final SocketException e) {
            DevLog.stackTrace(e);
        }
    }

    public void startMulticastServer(String ip, WifiManager wifiMgr, UdpServerHandler handler) {

        WifiManager.MulticastLock multicastLock = null;
        MulticastSocket socket = null;
        try {
            // The lock lets the app receive multicast over Wi-Fi; because it is reference counted,
            // each acquire needs a matching release, which happens on both exit paths below.
            multicastLock = wifiMgr.createMulticastLock("fliing_lock");
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();

            InetAddress addr = InetAddress.getByName(ip);
            socket = new MulticastSocket(mPort);
            socket.setSoTimeout(SOCKET_TIMEOUT);

            InetSocketAddress sockAddr = new InetSocketAddress(ip, mPort);
            NetworkInterface ni = NetworkInterface.getByInetAddress(addr);

            socket.joinGroup(sockAddr, ni);

            DatagramPacket packet = null;

            byte[] buf = new byte[PACKET_BUFF_SIZE];
            packet = new DatagramPacket(buf, buf.length);
            mIsCanceled = false;

            while (!mIsCanceled) {

                try {
                    socket.receive(packet);
                    String info = new String(packet.getData(), 0, packet.getLength());
                    String address = packet.getAddress().getHostAddress();
                    DevLog.d(TAG, info);
                    handler.onNotify(address, info);
                } catch (final IOException e1) {
                }
            }

            // Reached only through stop(); after an IOException the catch below closes the socket
            // and releases the lock.
            socket.leaveGroup(sockAddr, ni);
            socket.close();
            multicastLock.release();

            mIsCanceled = false;
        } catch (final IOException e1) {
            DevLog.stackTrace(e1);
            if (socket != null) {
                socket.close();
            }
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
        }
    }

    public void stop() {
        mIsCanceled = true;
    }
}
