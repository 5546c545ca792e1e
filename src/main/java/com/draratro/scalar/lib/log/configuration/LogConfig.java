package com.draratro.scalar.lib.log.configuration;

import com.draratro.scalar.lib.log.logcollector.Validate;
import com.draratro.scalar.lib.log.storagemanager.ConfigStorageManager;
import com.draratro.scalar.lib.log.util.ShowDebugLog;

public class LogConfig {
    private int logMode;
    private static final String KEY_LOGMODE = "LOG_MODE";
    public static final int    CONFIG_LOGMODEOFF = 0;
    public static final int    CONFIG_LOGMODEON = 1;

    /* Default value (0: Never Log) */
    private static final int    VALUE_LOGMODE    = 0;

    private int logUploadBlockSize;
    private static final String KEY_LOGUPLOADBLOCKSIZE = "LOG_BLOCKSIZE";
    private static final int    VALUE_LOGUPLOADBLOCKSIZE = 20;

    private ConfigStorageManager configStore;

    private UploadOption uploadOption;
    private static final String KEY_UPLOADMODE = "UPLOAD_MODE";
    /* Default value (2: upload by size) */
    private static final int    VALUE_UPLOADMODE    = 2;

    private static final String KEY_SIZEVALUE = "UPLOAD_SIZEVALUE";
    /* Default value (10) */
    private static final int    VALUE_SIZEVALUE    = 10;

    private static final String KEY_TIMEVALUE = "UPLOAD_TIMEVALUE";
    /* Default value (5) */
    private static final int    VALUE_TIMEVALUE    = 5;

    /**
     * Loads stored settings, or writes and applies the defaults when none are stored yet.
     */
    public LogConfig(ConfigStorageManager csm) {
        /* Helper function to check for NULL pointers */
        Validate.notNull(csm, "ConfigStorageManager cannot be null");
        configStore = csm;
        this.initialize();
    }

    private void initialize() {
        configStore.initialize();
        /*
         * Check if Config entry is already present If it is setDefaults() was
         * already executed once before Otherwise we need to prepare the entries
         * in the table
         */

        // Use the key which is set at last like Upload Mode and Log BLOCKSIZE for checking
        String value = configStore.getValue(KEY_LOGUPLOADBLOCKSIZE);
        ShowDebugLog.d("LOG", "LogConfig::initialize Check for Config entries");
        uploadOption = new UploadOption();

        if (value == null) {
            ShowDebugLog.d("LOG", "LogConfig::initialize Initializing Config Table");
            /* pupulate entries in table with default values */
            setDefaults();
        } else {
            // Get value from stored parameter instead of memory parameter
            logMode = Integer.parseInt(configStore.getValue(KEY_LOGMODE));
            uploadOption.setMode(Integer.parseInt(configStore.getValue(KEY_UPLOADMODE)));
            // Only the value that matches the stored mode is loaded. In direct mode the value
            // stays 0.
            if(uploadOption.getMode() == UploadOption.MODE_UPLOADBYSIZE) {
                uploadOption.setValue(Integer.parseInt(configStore.getValue(KEY_SIZEVALUE)));
            } else if(uploadOption.getMode() == UploadOption.MODE_UPLOADTIMEINTERVAL) {
                uploadOption.setValue(Integer.parseInt(configStore.getValue(KEY_TIMEVALUE)));
            }
            logUploadBlockSize = Integer.parseInt(configStore.getValue(KEY_LOGUPLOADBLOCKSIZE));
        }
    }


    /**
     * Writes each default in order and stops at the first failure, leaving the remaining in-memory
     * fields at their previous values. Returns 0 on success, otherwise the store's result.
     */
    public int setDefaults() {
        int result;

        result = configStore.storeOrUpdate(KEY_LOGMODE, Integer.toString(VALUE_LOGMODE));
        if(result == 0) {
            logMode = VALUE_LOGMODE;
            result = configStore.storeOrUpdate(KEY_UPLOADMODE, Integer.toString(VALUE_UPLOADMODE));
            if(result == 0) {
                uploadOption.setMode(VALUE_UPLOADMODE);
                result = configStore.storeOrUpdate(KEY_SIZEVALUE, Integer.toString(VALUE_SIZEVALUE));
                if(result == 0) {
                    // The size and time values are both persisted, but only the one matching the
                    // current mode goes into memory. With the default mode 2, that is size 10.
                    if(uploadOption.getMode() == UploadOption.MODE_UPLOADBYSIZE) {
                        uploadOption.setValue(VALUE_SIZEVALUE);
                    }
                    result = configStore.storeOrUpdate(KEY_TIMEVALUE, Integer.toString(VALUE_TIMEVALUE));
                    if(result == 0) {
                        if(uploadOption.getMode() == UploadOption.MODE_UPLOADTIMEINTERVAL) {
                            uploadOption.setValue(VALUE_TIMEVALUE);
                        }
                        result = configStore.storeOrUpdate(KEY_LOGUPLOADBLOCKSIZE, Integer.toString(VALUE_LOGUPLOADBLOCKSIZE));
                        if (result == 0)
                            logUploadBlockSize = VALUE_LOGUPLOADBLOCKSIZE;
                    }
                }
            }
        }


        if (result == 0)
            ShowDebugLog.d("LOG", "LogConfig::setDefaults Config Set to defaults");
        return result;
    }

    /**
     * @return int
     * 0:Never Log
     * 1:Log to HDD
     */
    public int getMode() {
        return logMode;
    }

    /**
     * @param lm [IN]
     * 0:Never Log
     * 1:Log to HDD
     * @return int
     * 0:Success
     * 1:Failed, specified parameter out of scope
     */
    public int setMode(int lm) {
        int result;

        // Only 0 and 1 are accepted; anything else returns 1 without touching the store.
        if(lm != CONFIG_LOGMODEOFF && lm != CONFIG_LOGMODEON) {
            result = 1;
        } else {
            // Memory is updated only after the store update succeeds, which keeps the two in
            // agreement.
            result = configStore.update(KEY_LOGMODE, Integer.toString(lm));
            if (result == 0) {
                logMode = lm;
            }
        }

        return result;
    }

    /**
     * @param upOption [IN]
     * @return int
     * 0:Success
     * 1:Failed, specified parameter out of scope
     */
    public int setUploadOption(UploadOption upOption) {
        int result;

        // upOption must not be null.
        result = configStore.update(KEY_UPLOADMODE, Integer.toString(upOption.getMode()));
        if (result == 0) {
            uploadOption.setMode(upOption.getMode());
            if (uploadOption.getMode() == UploadOption.MODE_UPLOADBYSIZE) {
                result = configStore.update(KEY_SIZEVALUE, Long.toString(upOption.getValue()));
                if (result == 0) {
                    uploadOption.setValue(upOption.getValue());
                }
            } else if (uploadOption.getMode() == UploadOption.MODE_UPLOADTIMEINTERVAL) {
                result = configStore.update(KEY_TIMEVALUE, Long.toString(upOption.getValue()));
                if (result == 0) {
                    uploadOption.setValue(upOption.getValue());
                }
            } else if (uploadOption.getMode() != 0) {
                result = 1;
            }
        }

        return result;
    }

    /**
     * Returns a copy, so a caller cannot change the internal option. A 0 value is dropped on copy
     * by setValue's check, which leaves the copy's value at 0.
     */
    public UploadOption getUploadOption() {
        UploadOption uo = new UploadOption();
        uo.setMode(uploadOption.getMode());
        uo.setValue(uploadOption.getValue());
        return uo;
    }

    /**
     * @param bsize [IN]
     * block size of log upload (set to camera) in unit of kbyte.
     * @return int
     * 0:Success
     * 1:Failed, specified parameter out of scope
     */
    public int setLogUploadBlockSize(int bsize) {
        int result;

        // Zero or negative sizes are rejected with 1.
        if(bsize <= 0) {
            result = 1;
        } else {
            result = configStore.update(KEY_LOGUPLOADBLOCKSIZE, Integer.toString(bsize));
            if (result == 0) {
                logUploadBlockSize = bsize;
            }
        }
        return result;
    }

    /**
     * @return int
     * block size of log upload (set to camera) in unit of kbyte.
     */
    public int getLogUploadBlockSize() {
        return logUploadBlockSize;
    }
}
