package com.draratro.scalar.lib.log.storagemanager;

/**<b>Result of a log database query</b>*/
public interface LogDatabaseResultSet {
    /**
     * <b>Gets the content of the current row</b>
     * @return LogContent
     */
    public LogContent getContent();
    
    /**
     *<b>Gets the count of rows in the data set</b>
     * @return Integer
     */
    public int getCount();
    
    /**<b>Gets a double parameter</b>
     * @param columnName String
     * @return double
     * */
    public double getDouble(String columnName);
    
    /**<b>Gets a float parameter</b>
     * @param columnName String
     * @return float
     * */
    public float getFloat(String columnName);
    
    /**<b>Gets an Integer parameter</b>
     * @param columnName String
     * @return Integer
     * */
    public int getInt(String columnName);
    
    /**<b>Gets a long parameter</b>
     * @param columnName String
     * @return long
     * */
    public long getLong(String columnName);
    
    /**<b>Gets a short parameter</b>
     * @param columnName String
     * @return short
     * */
    public short getShort(String columnName);
    
    /**<b>Gets a string parameter</b>
     * @param columnName name of the column
     * @return string
     * */
    public String getString(String columnName);
    
    /**<b>Checks if the cursor is after the last row</b>
     * @return boolean
     * */
    public boolean isAfterLast();
    
    /**<b>Checks if the cursor is before the first row</b>
     * @return boolean
     * */
    public boolean isBeforeFirst();
    
    /**<b>Moves the cursor to the first row</b>*/
    public boolean moveToFirst();
    
    /**<b>Moves the cursor to the last row</b>*/
    public boolean moveToLast();
    
    /**<b>Moves the cursor to the next row</b>*/
    public boolean next();
    
    /**<b>Moves the cursor to the previous row</b>*/
    public boolean previous();
    
    /**<b>Closes the result set</b>*/
    public void close();
}
