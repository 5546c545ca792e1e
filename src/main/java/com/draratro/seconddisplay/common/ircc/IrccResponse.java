package com.draratro.seconddisplay.common.ircc;

/**
 * IRCC Response Information.
 *
 */
public interface IrccResponse {
    /** Obtain Response code. */
    String getResponseCode();

    /** Set this response code. */
    void setResponseCode(String code);
}
