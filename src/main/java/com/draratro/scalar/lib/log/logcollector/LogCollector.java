package com.draratro.scalar.lib.log.logcollector;

import com.draratro.scalar.lib.log.configuration.UploadOption;
import com.draratro.scalar.lib.log.format.logdata.LogData;

/**
 * <b>Represents the methods to store the log</b>
 *
 * <p>
 * Provides the methods to check Mode, modify upload Mode and 
 * save the log (action Log Result)
 * </p>
 * <p>
 * This class is the entry point of the Log Collector framework.<br>
 * All collected Log Data go through this class.
 * </p>
 */
public class LogCollector {
    
    /**
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the added log data is successful. 
     * */
    public static final int SL_OK = 0;
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the parameter is not valid. 
     * */
    public static final int SL_NG_INVALIDPARAMETER = 1;
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the event queue is full. 
     * */
    public static final int SL_NG_QUEUEFULL = 2;
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the operation is failed. 
     * */
    public static final int SL_NG_STOREFAILED = 3;
    /** 
     * Default constant for all user implementation classes of 
     * this interface.<br>
     * Returned if the processing of event is not allowed. For example, 
     * the LogCollector or Log Collector Mode is closed. 
     * */
    public static final int SL_NG_EVENTCLOSING = 4;
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the database is full. 
     * */
    public static final int SL_NG_DATABASEFULL = 5;
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the Log mode is OFF. 
     * */
    public static final int SL_NG_LOGMODEOFF = 6;
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the reason is unknown. 
     * */
    public static final int SL_NG_UNKNOWN = 7;
    
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Debug level 2.
     * */
    public static final int DEBUGMODE_LEVEL2 = 2;

    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Debug level 1.
     * */
    public static final int DEBUGMODE_LEVEL1 = 1;

    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Logging is disabled.
     */
    public static final int DEBUGMODE_OFF = 0;
    
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Logging is off.
     * */
    public static final int LOGMODE_OFF = 0;
    
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Logging is on.
     * */
    public static final int LOGMODE_ON = 1;
    
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Logging with upload size specified.
     * */
    public static final int UPLOADMODE_SIZE = 2;
  
    /** 
     * Core Part of all constants and Functions of the class.
     * All calls of this class are delegated to it.
     */
    private LogCollectorCore core;
     
    /**
     * Constructs a LogCollector object without a notification callback.
     * 
     * @param appID First parameter is the application ID.
     * @param deviceimplements Second parameter is the device implements.
     * @param applicationimplements Third parameter is the application implements.
     * 
     */
    public LogCollector(int appID, DeviceImplements deviceimplements, ApplicationImplements applicationimplements) {
        // A null notification means the core gets no status callback.
        this(appID, deviceimplements, applicationimplements, null);
    }
    
    /**
     * Constructs a LogCollector object.
     * 
     * @param appID First parameter is the application ID.
     * @param deviceimplements Second parameter is device implements.
     * @param applicationimplements Third parameter is application implements.
     * @param notification This is the notification callback method object, may be null.
     *
     */
    public LogCollector(int appID, DeviceImplements deviceimplements, ApplicationImplements applicationimplements, LogStatusNotification notification) {
        Validate.notNull(deviceimplements, "DeviceImplements cannot be null");
        Validate.notNull(applicationimplements, "ApplicationImplements cannot be null");
        // The application ID must be at least 1 because it is used to name per-application tables.
        Validate.positive(appID, "appID cannot be negative or zero");
        
        core = new LogCollectorCore(appID, deviceimplements, applicationimplements, notification);
    }
    
    /**
     * Constructs a LogCollector around an existing core.
     *
     * @param core core to delegate to
     */
    LogCollector(LogCollectorCore core) {
        this.core = core;
    }
    
    /**
     * Sets the condition for executing upload.
     *
     * @param mode upload mode
     * @param uploadModeValue value of the upload mode
     * @return SL_OK, SL_NG_INVALIDPARAMETER or SL_NG_UNKNOWN 
     */ 
    public int setUploadOption(int mode, int uploadModeValue) {
        int result;
        
        // Only UPLOADMODE_SIZE with a strictly positive value is accepted; every other mode is
        // rejected before the core is touched.
        if ((mode != UPLOADMODE_SIZE) 
                || (uploadModeValue <= 0)) {
            result = SL_NG_INVALIDPARAMETER;
        } else {
            UploadOption uo = new UploadOption();            
            uo.setMode(mode);
            uo.setValue(uploadModeValue);
            result = core.setUploadOption(uo);
        }
 
        return result;
    }
    
    /**
     * Obtains the Upload mode.
     *
     * @return upload mode
     */ 
    public int getUploadMode() {
        UploadOption uo = core.getUploadOption();
        // This assumes the core always returns an option object; a null from the core would throw
        // here.
        return uo.getMode();
    }
    
    /**
     * Obtains the Upload mode value.
     *
     * @return upload mode value, only when the <code>UPLOADMODE_SIZE</code> mode is valid.
     * It returns -1 when this mode is unregistered.
     * 
     * @see {@link LogCollector#UPLOADMODE_SIZE UPLOADMODE_SIZE}
     */ 
    public long getUploadModeValue() {
        UploadOption uo = core.getUploadOption();
        // -1 marks any mode other than size, so callers must not treat -1 as a size.
        return (uo.getMode() == UPLOADMODE_SIZE) ? uo.getValue() : -1;
    }

    /**
     * Checks if the notified log information is null or not and store it into the database. 
     *
     * @param logData log information to be stored.
     * @return SL_OK or SL_NG_QUEUEFULL or SL_NG_INVALIDPARAMETER
     */
    public int add(LogData logData) {
        // A null is rejected here so the core never receives one; all other checks and result
        // codes come from the core.
        return (logData == null) ? SL_NG_INVALIDPARAMETER : core.add(logData);
    }
    
    /**
     * Retrieves the Log Collector Mode set by the application.
     *
     * @return Returns the Log Collector Mode can be <code>LOGMODE_ON</code> or <code>LOGMODE_OFF</code>.
     * 
     * @see {@link LogCollector#LOGMODE_OFF LOGMODE_OFF}
     * @see {@link LogCollector#LOGMODE_ON LOGMODE_ON}
     */
    public int getMode() {
        
        int mode = core.getMode();

        return mode;
    }
    
    /**
     * Clears the storage for caching the log.
     * 
     *@return Returns the result of clearing the storage, <code>SL_OK</code> or <code>SL_NG_UNKNOWN</code>.
     */
    public int clearStorage() {
        int errCode = core.clearStorage();
        
        return errCode;
    }
    
    /**
     * Sets the Log Collector Mode set by the application.
     *
     * @param mode Needs to set the log collection mode, it can be LOGMODE_ON or LOGMODE_OFF.
     * @return Returns <code>SL_OK</code> if the Log Collecor Mode is set successfully, 
     * otherwise it returns <code>SL_NG_UNKNOWN</code>. If the mode is neither
     * LOGMODE_ON nor LOGMODE_OFF, then it returns <code>SL_NG_INVALIDPARAMETER</code>
     * 
     * @see {@link LogCollector#LOGMODE_OFF LOGMODE_OFF}
     * @see {@link LogCollector#LOGMODE_ON LOGMODE_ON}
     */
    public int setMode(int mode) {
        
        int result;
        
        // The mode is checked against ON and OFF here, so the core only ever sees 0 or 1.
        if (mode == LOGMODE_ON || mode == LOGMODE_OFF) {
            result = core.setMode(mode);
        } else {
            result = SL_NG_INVALIDPARAMETER;
        }
        
        return result;
    }
    
    /**
     * Resets all the fields of Log Collector
     * 
     * @return result of the reset
     */
    public int reset() {
        return core.reset();
    }
    
    /**
     * <b>Set the log collector debugging mode</b>
     *
     * @param mode    logging mode
     * @return logging result
     */
    public int setDebugMode(int mode) {
        // Any debug level other than 0, 1 or 2 is refused without calling the core.
        return (mode == DEBUGMODE_LEVEL1 
                || mode == DEBUGMODE_LEVEL2 
                || mode == DEBUGMODE_OFF) 
                ? core.setDebugMode(mode) : SL_NG_INVALIDPARAMETER;
    }
    
    /**
     *Purge all the resources 
     */
    @SuppressWarnings("javadoc")
    @Override
    protected void finalize() throws Throwable {
        // The core is closed after the superclass finalizer, when the collector is
        // garbage-collected; the timing is not deterministic.
        super.finalize();
        core.close();
    }
    
}
