package com.draratro.scalar.lib.log.configuration;

/**
 * Holds the upload mode together with its parameter. The value means minutes or kbytes depending
 * on the mode and is unused in direct mode.
 */
public class UploadOption {
    public static final int MODE_DIRECTUPLOAD            = 0;
    public static final int MODE_UPLOADTIMEINTERVAL      = 1;
    public static final int MODE_UPLOADBYSIZE            = 2;

    // UploadMode sets the time or size depending on this data
    private int mode;

    private long value;

    public UploadOption() {
    }

    /**
     * Copies the fields directly, bypassing the range checks in the setters.
     */
    public void copy(UploadOption uo) {
        this.mode = uo.mode;
        this.value = uo.value;
    }

    /**
     * @param md [IN]
     * 0:Directly Upload
     * 1:Upload by time-basis. The time interval is specified by setValue[IN]
     * 2:Upload by size-basis. The size is specified by setValue[IN]
     * @return int
     * 0:Success
     * 1:Parameter is not within the correct range
     */
    public int setMode(int md) {
        int result;

        // Valid modes are 0 through 2 inclusive; an invalid mode leaves the current one unchanged.
        if(md < MODE_DIRECTUPLOAD || md > MODE_UPLOADBYSIZE) {
            result = 1;
        } else {
            mode = md;
            result = 0;
        }

        return result;
    }

    /**
     * @param l [IN]
     * The value won't be used in case of #0.(MODE_DIRECTUPLOAD)
     * The value indicates the time interval in which logs must be uploaded in case of #1.(MODE_UPLOADTIMEINTERVAL)
     * The value indicates the size when logs must be uploaded in unit of kbyte in case of #2.(MODE_UPLOADBYSIZE)
     * @return int
     * 0:Success
     * 1:Parameter is not within the correct range
     */
    public int setValue(long l) {
        int result;

        // Only positive values are accepted. A rejected value leaves the previous one in place, so
        // a fresh option keeps 0.
        if(l <= 0) {
            result = 1;
        } else {
            value = l;
            result = 0;
        }

        return result;
    }

    /**
     * @return int
     * 0:Directly Upload
     * 1:Upload in the specified time interval.
     * 2:Upload when the size of the log file reaches particular file-size(in unit of kByte).
     */
    public int getMode() {
        return mode;
    }

    /**
     * @return long
     *
     * The value won't be used in case of #0.(MODE_DIRECTUPLOAD)
     * The value indicates the time interval in which logs must be uploaded in case of #1.(MODE_UPLOADTIMEINTERVAL)
     * The value indicates the size in unit of kbyte when logs must be uploaded in case of #2.(MODE_UPLOADBYSIZE)
     */
    public long getValue() {
        return value;
    }
}
