package com.draratro.rdis.common;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * UDP connection to the RDIS server: each write is one datagram. Nothing is read over UDP.
 */
public class UdpConnection implements SocketConnection {
    private static final String TAG = "UdpConnection";

    private volatile DatagramSocket mSocket;

    /** Creates an unconnected connection. */
    public UdpConnection() {
    }

    /** Aims a datagram socket at the server; nothing is sent. */
    @Override
    public boolean connect(String host, int port) {
        try {
            DatagramSocket socket = new DatagramSocket();
            // Only fixes the destination, so write can send packets without an address. No packet
            // is exchanged here.
            socket.connect(new InetSocketAddress(host, port));
            mSocket = socket;
            return true;
        } catch (IOException e) {
            Dbg.e(TAG, "connect failed: " + e);
            return false;
        }
    }

    @Override
    public void disconnect() {
        if (mSocket != null) {
            mSocket.close();
        }
    }

    /** Reading is not done over UDP. */
    @Override
    public byte[] read(int len) throws IOException {
        throw new IOException("UDP is write-only");
    }

    @Override
    public void write(byte[] data) throws IOException {
        if (mSocket == null) {
            throw new IOException("not connected");
        }
        // Each call sends the whole array as one datagram, unsplit.
        mSocket.send(new DatagramPacket(data, data.length));
    }
}
