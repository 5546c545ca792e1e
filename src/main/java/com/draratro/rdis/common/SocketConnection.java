package com.draratro.rdis.common;

import java.io.IOException;

/**
 * A connection to the RDIS server over one socket.
 */
public interface SocketConnection {

    /**
     * Opens the connection.
     *
     * @return true when it is open
     */
    boolean connect(String host, int port);

    /** Closes the connection; a read in progress ends with an IOException. */
    void disconnect();

    /**
     * Reads exactly len bytes; read(0) gives an empty array.
     *
     * @throws IOException on a read error or the end of the stream
     */
    byte[] read(int len) throws IOException;

    /** Writes all the bytes. */
    void write(byte[] data) throws IOException;
}
