package com.draratro.scalar.lib.log.storagemanager;

/**
 * <b>Interface for Log Database</b>
 * <p>
 * Stores or Retrieves a log from the database
 * </p>
 *
 */
public interface LogDatabase {
    
    /**
     * <b>Connects the database to the application</b>
     * @return SL_OK or SL_NG_UNKNOWN
     * @throws LogDatabaseException
     */
    public int connectToDatabase()
        throws LogDatabaseException;
    
    /**
     * <b>Closes connection with the database</b>
     * @return SL_OK or SL_NG_UNKNOWN
     * @throws LogDatabaseException
     */
    public int closeConnection()
        throws LogDatabaseException;
    
    /**
     * <b>Creates the table if it does not exist</b>
     * @param tableName String
     * @param structure String
     * @return SL_OK or SL_NG_UNKNOWN
     * @throws LogDatabaseException
     */
    public int createTableIfNotExists(String tableName, String structure)
        throws LogDatabaseException;
    
    /**
     * <b>initalizes the database table</b>
     * @param tableName String
     * @param structure String
     * @return SL_OK or SL_NG_UNKNOWN
     * @throws LogDatabaseException
     */
    public int initializeTable(String tableName, String structure)
        throws LogDatabaseException;
    
    /**
     * <b>Inserts the log data into the database</b>
     * @param tableName String
     * @param logData LogContent
     * @return SL_OK or SL_NG_UNKNOWN
     * @throws LogDatabaseException
     */
    public long insert(String tableName, LogContent logData)
        throws LogDatabaseException;
    
    /**
     * <b>Deletes log data from the database</b>
     * @param tableName String
     * @param condition String
     * @return SL_OK or SL_NG_UNKNOWN
     * @throws LogDatabaseException
     */
    public int delete(String tableName, String condition)
        throws LogDatabaseException;
    
    /**
     * <b>Updates log data in the database</b>
     * @param tableName String
     * @param logData LogContent
     * @param condition String
     * @return SL_OK or SL_NG_UNKNOWN
     * @throws LogDatabaseException
     */
    public int update(String tableName, LogContent logData, String condition)
        throws LogDatabaseException;
    
    /**
     * <b>Queries log data from the database</b>
     * @param queryString String
     * @return LogDatabaseResultSet
     * @throws LogDatabaseException
     */
    public LogDatabaseResultSet query(String queryString)
        throws LogDatabaseException;
}
