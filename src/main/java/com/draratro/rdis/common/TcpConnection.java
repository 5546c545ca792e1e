/*
 * Connects a TCP socket with Nagle's algorithm turned off and a 10-second connect timeout, then
 * serves blocking reads of an exact length and whole writes on it. The socket sits in a volatile
 * field, so disconnect on another thread sees it and can close it under a blocked read. Reads and
 * writes before any successful connect throw an IOException ("not connected").
 */
package com.draratro.rdis.common;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP connection to the RDIS server.
 */
public class TcpConnection implements SocketConnection {
    private static final String TAG = "TcpConnection";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private volatile Socket mSocket;

    /** Creates an unconnected connection. */
    public TcpConnection() {
    }

    @Override
    public boolean connect(String host, int port) {
        try {
            Socket socket = new Socket();
            // Small writes go out at once instead of being held back to be merged.
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            // Set only after connect succeeds, so a failed attempt leaves the field as it was.
            mSocket = socket;
            return true;
        } catch (IOException e) {
            Dbg.e(TAG, "connect failed: " + e);
            return false;
        }
    }

    @Override
    public void disconnect() {
        // A local copy keeps the null check and the close on the same socket.
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Dbg.printStackTrace(e);
            }
        }
    }

    @Override
    public byte[] read(int len) throws IOException {
        byte[] data = new byte[len];
        // readFully blocks until len bytes have arrived and throws EOFException if the stream ends
        // first.
        new DataInputStream(socket().getInputStream()).readFully(data);
        return data;
    }

    @Override
    public void write(byte[] data) throws IOException {
        socket().getOutputStream().write(data);
    }

    private Socket socket() throws IOException {
        if (mSocket == null) {
            throw new IOException("not connected");
        }
        return mSocket;
    }
}
