package com.draratro.scalar.lib.log.uploadmanager;

import com.draratro.scalar.lib.log.format.logdata.LogData;

/**
 * Sender interface.
 *<p/>
 * Any sender class must implement this interface.
 */
public interface Sender {

    /**
     * Sending processing is failed.
     */
    public static final int STATUS_FAIL = 0;
    /**
     * Sending processing becomes compleated and has been uploaded successfully.
     */
    public static final int STATUS_UPLOADED = 1;
    /**
     * Sending processing is compleated, but we still don't know it has been uploaded.
     * 
     * (e.g. The Sender has just uploaded a notice mail of the log.
     *       And the log is probably uploaded by the downloader but it is not checked.)
     *       
     */
    public static final int STATUS_NOTED = 2;
    /**
     * Sender doesn't accept a passed logData
     */
    public static final int STATUS_INVALID = 3;

    /**
     * Send a LogData to out of device.
     *
     * @param logData Log data to send.
     *
     * @return The result status of sending.
     */
    public int send(LogData logData);

}
