package com.draratro.seconddisplay.common.ircc;

import org.apache.commons.codec.binary.Base64;

/**
 * IRCC parameter
 *
 */
public class Ircc {
    /**
     * Data value that marks an all-stop entry. Any code whose data is 0xFFFFFFFF also reads as all
     * stop in isAllStop().
     */
    protected static final int ALL_STOP_CODE = -1;

    protected int mData; //!< code data.
    protected int mCategory; //!< category code.
    protected int mFormat; //!< format code.
    protected IrccClient.Control mControl; //!< IRCC type.
    protected int mFrame; //!< frame.
    protected IrccResponse mIrccResponse; //!< response object.

    /**
     * Set IRCC parameter.
     * @param format format code.
     * @param category category code.
     * @param data code data.
     * @param control IRCC type.
     * @param frame frame.
     * @param irccResponse response object.
     */
    public void setIrcc(int format, int category, int data, IrccClient.Control control, int frame,
                IrccResponse irccResponse) {
        mData = data;
        mCategory = category;
        mFormat = format;
        mControl = control;
        mFrame = frame;
        mIrccResponse = irccResponse;
    }

    /**
     * Set IRCC parameter.
     * @param ircc_str IRCC command.
     */
    public void setIrcc(String ircc_str) {
        // Reads the 13-byte layout written by createIrccCode. Byte 0 (control) and byte 1 are
        // ignored and mControl is left unchanged, so call getCode() only after a control has been
        // set. Input that decodes to fewer than 13 bytes throws ArrayIndexOutOfBoundsException.
        byte[] ircc = Base64.decodeBase64(ircc_str.getBytes());
        // Big-endian; each byte is masked to stop sign extension. For example, bytes 0x01, 0x02
        // give 258.
        mFormat = ((ircc[2] & 0xff) << 8) + ((ircc[3] & 0xff) << 0);
        mCategory = ((ircc[4] & 0xff) << 24) + ((ircc[5] & 0xff) << 16) + ((ircc[6] & 0xff) << 8)
                + ((ircc[7] & 0xff) << 0);
        mData = ((ircc[8] & 0xff) << 24) + ((ircc[9] & 0xff) << 16) + ((ircc[10] & 0xff) << 8)
                + ((ircc[11] & 0xff) << 0);
        // Frame is one unsigned byte, from 0 to 255.
        mFrame = ircc[12] & 0xff;
    }

    /**
     * Set All Stop parameter.
     */
    public void setIrccAllStop() {
        mData = ALL_STOP_CODE;
        mCategory = 0;
        mFormat = 0;
        mControl = IrccClient.Control.STOP;
        mFrame = 0;
    }

    /**
     * Check All Stop.
     */
    public boolean isAllStop() {
        return (mData == ALL_STOP_CODE);
    }

    /**
     * Obtain format code.
     */
    public int getFormat() {
        return mFormat;
    }

    /**
     * Obtain category code.
     */
    public int getCategory() {
        return mCategory;
    }

    /**
     * Obtain code data.
     */
    public  int getData() {
        return mData;
    }

    /**
     * Obtain frame.
     */
    public int getFrame() {
        return mFrame;
    }

    /**
     * Obtain IRCC Code.
     */
    public String getCode() {
        // A null mControl throws NullPointerException here.
        return createIrccCode(mControl, mFormat, mCategory, mData, mFrame);
    }

    /**
     * Obtain Repeat Code.
     */
    public String getRepeatCode() {
        return createIrccCode(IrccClient.Control.REPEAT, mFormat, mCategory, mData, mFrame);
    }

    /**
     * Obtain Response Code.
     */
    public String getResponseCode() {
        // Null when no response object was given.
        return mIrccResponse == null ? null : mIrccResponse.getResponseCode();
    }

    /**
     * Obtain IRCC Response Object.
     */
    public IrccResponse getIrccResponse() {
        return mIrccResponse;
    }

    /**
     * Layout: control, 0x00, format (2 bytes), category (4), data (4), frame (1), all big-endian,
     * then Base64. Only the low 16 bits of format and the low 8 bits of frame are kept.
     */
    protected String createIrccCode(IrccClient.Control control, int format, int category,
                int data,int frame) {
        byte[] ircc = {
                (byte) control.getCode(), 0x00,
// format
                (byte) ((format >>> 8) & 0xFF),
                (byte) ((format >>> 0) & 0xFF),
// category
                (byte) ((category >>> 24) & 0xFF),
                (byte) ((category >>> 16) & 0xFF),
                (byte) ((category >>> 8) & 0xFF),
                (byte) ((category >>> 0) & 0xFF),
// data
                (byte) ((data >>> 24) & 0xFF),
                (byte) ((data >>> 16) & 0xFF),
                (byte) ((data >>> 8) & 0xFF),
                (byte) ((data >>> 0) & 0xFF),
// frame
                (byte) frame
        };

        byte[] irccBase64 = Base64.encodeBase64(ircc);

        return new String(irccBase64);
    }

}
