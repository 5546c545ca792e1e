package com.draratro.scalar.lib.log.logcollector;

/**<b>Collection of Methods to write the string into a debug log.</b>
 *<p>
 * This is the interface provided for logging the debug messages.
 * It also provides the functions to set or view the debug level.
 * </p>
 */
public interface DebugLog {
    /** 
     * Default constant for all user implementation classes of this DebugLog interface.<br>
     * Logging is disabled.
     */
    public static final int MODE_OFF = 0;
    
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Lowest level of logging. Logging mode for level 1.
     */
    public static final int MODE_LEVEL1 = 1;
    
    /** 
     * Default constant for all user implementation classes of this interface.<br>
     * Highest level of logging. Logging mode for level 2.
     */
    public static final int MODE_LEVEL2 = 2;

    /**
     * Default constant for all user implementation classes of this interface.<br>
     * Returned if the debug mode setting is successful.
     */
    public static final int SL_OK = 1;
    
    /**
     * Default constant for all user implementation classes of this interface.<br>
     * Returned when debug mode setting fails.
     */
    public static final int SL_NG = 0;
    
    /** 
     * Constant tag used for logging for all user implementation classes of this DebugLog interface.
     * Indicates that this logging message string is for debugging.
     */
    static final String TAG = "LOG";
    /**
     * Method to log debug messages.
     * @param tag Use this tag to identify each log data.
     * @param message Message to output to debug log.
     */
    public void d(String tag, String message);
    
    /**
     * Method to log error messages. 
     * @param tag Use this tag to identify each log data.
     * @param message Message to output to debug log.
     */
    public void e(String tag, String message);
    
    /**
     * Method to show stack trace as a warning.
     * @param e Exception used for stack trace information.
     */
    public void logStackTrace(Exception e);
    
    /**
     * Returns the level at which debugging is set.
     * @return Returns the current level of debug, MODE_LEVEL1 (1), MODE_LEVEL2 (2), or MODE_OFF (0).
     */
    public int getDebugLevel();
    
    /**
     * Method to set the level at which the DebugLog is displayed. 
     * This method is called from the aplication to decide whether or not to display the DebugLog. 
     *
     * @param level MODE_LEVEL1 or MODE_LEVEL2 to display the DebugLog, MODE_OFF to turn it OFF.
     * @return SL_OK or SL_NG
     */
    public int setDebugLevel(int level);
    
    
    /**
     * Method to log info messages. 
     * @param tag Use this tag to identify each log data.
     * @param message Message to output to debug log.
     */
    public void i(String tag, String message);
    
    /**
     * Method to log warning messages. 
     * @param tag Use this tag to identify each log data.
     * @param message Message to output to debug log.
     */
    public void w(String tag, String message);
}
