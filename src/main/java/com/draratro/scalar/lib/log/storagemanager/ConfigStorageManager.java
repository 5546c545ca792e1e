package com.draratro.scalar.lib.log.storagemanager;

import static com.draratro.scalar.lib.log.logcollector.LogCollector.SL_NG_INVALIDPARAMETER;
import static com.draratro.scalar.lib.log.logcollector.LogCollector.SL_NG_STOREFAILED;
import static com.draratro.scalar.lib.log.logcollector.LogCollector.SL_NG_UNKNOWN;
import static com.draratro.scalar.lib.log.logcollector.LogCollector.SL_OK;

import com.draratro.scalar.lib.log.logcollector.Validate;
import com.draratro.scalar.lib.log.util.ShowDebugLog;

/**<b>Storage manager for action log configuration</b>*/
public class ConfigStorageManager {
    
    /** name of the config column */
    private static final String TABLE_CONFIG = "Config";
    /** Identifies the column of the configuration parameter */
    private static final String COLUMN_KEY = "Key";
    /** Identifies the column of the configuration parameter's value */
    private static final String COLUMN_VALUE = "Value";
    /**
     * Default constant for all user implementation classes of this interface.<br>
     * String length is limited to 300. 
     * */
    private static final int KEY_STRINGLENGTHLIMIT = 300;
    /**
     * Default constant for all user implementation classes of this interface.<br>
     * String length is limited to 300. 
     * */
    private static final int VALUE_STRINGLENGTHLIMIT = 300;
    /** structure of the config column */
    private static final String STRUCTURE_TABLE_CONFIG = 
        COLUMN_KEY + " TEXT"
        + ", " + COLUMN_VALUE + " TEXT, UNIQUE (Key)"; 
    
    /**Variable to hold the Log Database interface*/
    private LogDatabase database;
    
    /**Variable that holds the table name*/
    private String configTable;
    
    /**Variable that represents whether is initialized or not*/
    private boolean isInitialized;
    
    /**
     * constructor
     * @param AppID is the application ID 
     * @param db Contains the Database information
     * */
    public ConfigStorageManager(int AppID, LogDatabase db) {
        Validate.notNull(db, "Database cannot be null");
        Validate.positive(AppID, "AppID cannot be zero or negative");
        database = db;
        // The table is per application, for example AppID 5 gives "Config_5", so applications
        // sharing a database do not mix settings.
        configTable = TABLE_CONFIG + '_' + AppID;
        //assuming false, as it is uninitialized
        isInitialized = false;
    }
    
    /**Creates Table for an instance of Config manager if needed*/
    public void initialize() {
        try {
            // Every connect, use and close sequence holds the database lock so that threads
            // sharing one database do not interleave connections.
            synchronized (database) {
                database.connectToDatabase();
                database.createTableIfNotExists(configTable, 
                    STRUCTURE_TABLE_CONFIG);
                database.closeConnection();
                // This is set only after the table call returns; if it throws, the next public
                // call retries initialization.
                isInitialized = true;
            }
        } catch (LogDatabaseException e) {
            ShowDebugLog.logStackTrace(e);
        }
    }
    
    /**
     * Escapes double quotes so the key can be placed in a double-quoted SQL literal.
     *
     * @param key key string
     * @return escaped key string
     */
    private static String escape(String key) {
        // Doubling each quote keeps a key containing " inside the double-quoted literal; for
        // example a"b becomes a""b.
        return key.replace("\"", "\"\"");
    }
    
    /** 
     * Stores the string for the configuration parameter.
     *
     * @param key key string for config information
     * @param value value string for config information
     * @return SL_OK , SL_NG_INVALIDPARAMETER or  SL_NG_STOREFAILED
     */
    public int store(String key, String value) {
        int code = SL_NG_STOREFAILED;
        // Every public method initializes lazily and gives up with its failure value if the table
        // still cannot be created.
        if (!isInitialized) {
            initialize();
            if (!isInitialized) {
                return code;
            }
        }
        // The 300-character limits match LogContent, which would otherwise drop the field
        // silently.
        if ((key == null) || (value == null) 
            || (key.length() > KEY_STRINGLENGTHLIMIT) 
            || (value.length() > VALUE_STRINGLENGTHLIMIT)) {
            code = SL_NG_INVALIDPARAMETER;
        } else {
            try {
                LogContent con = new LogContent();
                con.addField(COLUMN_KEY, key);
                con.addField(COLUMN_VALUE, value);
                
                synchronized (database) {
                    database.connectToDatabase(); 
                    long result = database.insert(configTable, con);
                    database.closeConnection();
                    // This plain insert relies on the UNIQUE key constraint. A repeated key is
                    // expected to give a negative result (SL_NG_UNKNOWN), which is why
                    // storeOrUpdate checks for the key first.
                    code = (result >= 0) ? SL_OK : SL_NG_UNKNOWN;
                }
            } catch (LogDatabaseException e) {
                // On a database exception the result stays SL_NG_STOREFAILED.
                ShowDebugLog.logStackTrace(e);
            }
        }
        return code;
    }
    
    /**
     * Stores or updates the string for the configuration parameter.
     *
     * @param key key string for config information
     * @param value value string for config information
     * @return SL_OK, SL_NG_INVALIDPARAMETER or  SL_NG_STOREFAILED
     */
    public int storeOrUpdate(String key, String value) {
        int code = SL_NG_STOREFAILED;
        if (!isInitialized) {
            initialize();
            if (!isInitialized) {
                return code;
            }
        }
        // Lengths are not checked here; store or update enforce them and report
        // SL_NG_INVALIDPARAMETER.
        if ((key == null) || (value == null)) {
            code = SL_NG_INVALIDPARAMETER;
        } else {
            try {
                LogContent con = new LogContent();
                con.addField(COLUMN_KEY, key);
                con.addField(COLUMN_VALUE, value);
                
                synchronized (database) {
                    database.connectToDatabase();
                    LogDatabaseResultSet rs = database.query("SELECT * FROM " 
                        + configTable + " WHERE " + COLUMN_KEY + "=" + "\"" 
                        + escape(key) + "\""); 
                    
                    rs.moveToFirst();
                    // No row means the key is new. The connection is closed before calling store,
                    // which reconnects; this relies on the lock being re-entrant for the same
                    // thread.
                    if (rs.isAfterLast()) {
                        rs.close();
                        database.closeConnection();
                        return store(key, value);
                    }
                    rs.close();
                    database.closeConnection();
                }
                // This runs outside the lock, so another thread could change the row between the
                // check and the update.
                code = update(key, value);
            } catch (LogDatabaseException e) {
                ShowDebugLog.logStackTrace(e);
            }            
        }
        return code;
    }
    
    /**
     * Updates the config string in the storage.
     *
     * @param key string for configuration information
     * @param value string for config information
     * @return SL_OK, SL_NG_INVALIDPARAMETER, SL_NG_STOREFAILED
     */
    public int update(String key, String value) {
        int code = SL_NG_STOREFAILED;
        if (!isInitialized) {
            initialize();
            if (!isInitialized) {
                return code;
            }
        }
        if ((key == null) || (value == null)
            || (key.length() > KEY_STRINGLENGTHLIMIT) 
            || (value.length() > VALUE_STRINGLENGTHLIMIT)) {
            code = SL_NG_INVALIDPARAMETER;
        } else {
            try {
                LogContent con = new LogContent();
                // Only the value column is set; the key identifies the row through the condition.
                con.addField(COLUMN_VALUE, value);
                String condition = COLUMN_KEY + "=" + "\"" + escape(key) + "\"";
                
                synchronized (database) {
                    database.connectToDatabase();
                    int result = database.update(configTable, con, condition);                                
                    database.closeConnection();
                    // A result of 0 rows still counts as SL_OK, so updating a missing key reports
                    // success.
                    code = (result >= 0) ? SL_OK : SL_NG_UNKNOWN;
                }
            } catch (LogDatabaseException e) {
                ShowDebugLog.logStackTrace(e);
            }
        }
        return code;
    }

    /**
     * Gets config parameter string from the storage.
     *
     * @param key string for configuration information
     * @return null or the strings for given config key
     */
    public String getValue(String key) {
        String value = null;
        if (!isInitialized) {
            initialize();
            if (!isInitialized) {
                return value;
            }
        }
        if (key == null) {
            value = null;
        } else {        
            try {
                String queryString = "SELECT * FROM " + configTable
                                                + " WHERE " + COLUMN_KEY 
                                                + "=" + "\"" + escape(key) + "\"";
                synchronized (database) {
                    database.connectToDatabase();                            
                    LogDatabaseResultSet rs = database.query(queryString);
                    rs.moveToFirst();
                    
                    // After moveToFirst, an empty result leaves the cursor after the last row, so
                    // the value stays null.
                    if (!rs.isAfterLast()) {
                        value = rs.getString(COLUMN_VALUE);
                    }
                    
                    rs.close();
                    database.closeConnection();
                }
            } catch (LogDatabaseException e) {
                ShowDebugLog.logStackTrace(e);
                // Null is returned both for a missing key and for a database error, so the two
                // cannot be told apart.
                value = null;
            }
        }
        return value;
    }
}
