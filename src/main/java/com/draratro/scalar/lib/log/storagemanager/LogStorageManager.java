/*
 * Persists log records in one table per app ID, storing each record as one row per key/value pair;
 * the rows of a record share a log time and a per-time sequence number (timeID), and that pair
 * identifies the record. Writes go through store, which splits a record into rows and hex-encodes
 * keys and values. Reads run a SQL query and regroup consecutive rows with the same (time, timeID)
 * back into LogData objects, deleting any group that cannot be decoded. Every database access
 * locks the database object and opens and closes the connection around its work, and each public
 * method retries table creation if it has not yet succeeded, directly or through the overload it
 * calls. The upload column holds each record's upload state from 0 to 2, and record counts are
 * cached in fields where -1 means not yet known.
 */
package com.draratro.scalar.lib.log.storagemanager;

import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.format.logdata.LogSet;
import com.draratro.scalar.lib.log.logcollector.Validate;
import com.draratro.scalar.lib.log.util.ShowDebugLog;

import java.util.ArrayList;
import java.util.Iterator;

public class LogStorageManager
{
    /**
     * Column list passed to createTableIfNotExists and initializeTable; the list declares no key
     * constraint, so distinct (time, timeID) pairs depend on store choosing the next timeID.
     */
    private static final String STRUCTURE_TABLE_LOG;
    private static final String COLUMN_TIMEID,COLUMN_LOGTIME,COLUMN_LOGTYPE,COLUMN_UPLOAD;
    private static final String COLUMN_KEY,COLUMN_VALUE;
    private static final String TABLE_LOG_PARTIAL;
    /**
     * Single-character codes written to the logType column for "action" and "setting" records; any
     * other type is written as '\0'.
     */
    private static final char VALUE_ACTIONLOG, VALUE_SETTINGLOG;
    /**
     * Supplied by the caller and used as the lock for every connect/query/close sequence in this
     * class.
     */
    private LogDatabase database;
    /**
     * False until table creation succeeds; the public methods call initializeDB again while it
     * stays false.
     */
    private boolean isInitialized;
    private String logTable;
    /**
     * dbSize counts stored records (distinct time/timeID pairs, not rows) and toUploadSize counts
     * records with upload 0; -1 means the count must be queried again, and dbMaxSize caps dbSize
     * in store.
     */
    private int dbMaxSize, dbSize, toUploadSize;
    
    static
    {
        COLUMN_TIMEID = "timeID";
        COLUMN_LOGTIME = "time";
        COLUMN_LOGTYPE = "logType";
        COLUMN_KEY = "key";
        COLUMN_VALUE = "value";
        COLUMN_UPLOAD = "upload";
        // One row per key/value pair: timeID and time identify the record, logType holds a code
        // letter, key and value hold hex text, and upload holds the state 0 to 2.
        STRUCTURE_TABLE_LOG = "" + COLUMN_TIMEID + " INTEGER, " + COLUMN_LOGTIME + " INTEGER, " + COLUMN_LOGTYPE + " CHAR, " + COLUMN_KEY + " TEXT, " + COLUMN_VALUE + " TEXT, " + COLUMN_UPLOAD + " INTEGER";
        TABLE_LOG_PARTIAL = "Log";
        VALUE_ACTIONLOG = 'a';
        VALUE_SETTINGLOG = 's';
    }
    
    /**
     * All argument checks run before any field is set; a failed table creation does not throw here
     * but leaves isInitialized false, so the next public call retries it.
     */
    public LogStorageManager(final int appID, final LogDatabase logDatabase, final int maxSize) {
        Validate.notNull(logDatabase, "Database cannot be null");
        Validate.positive(appID, "cannot be negative or zero");
        Validate.positive(maxSize, "maxSize cannot be negative");
        this.database = logDatabase;
        // Example: appID 7 gives the table name Log_7.
        this.logTable = "Log" + "_" + appID;
        this.isInitialized = false;
        this.initializeDB();
        this.dbMaxSize = maxSize;
        // Both counts start unknown and are first queried by store or delete.
        this.dbSize = -1;
        this.toUploadSize = -1;
    }
    
    /**
     * Sets isInitialized only after connect, table creation and close all succeed; a
     * LogDatabaseException is only logged, so callers check isInitialized afterwards to see
     * whether it worked.
     */
    private void initializeDB() {
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                this.database.createTableIfNotExists(this.logTable, LogStorageManager.STRUCTURE_TABLE_LOG);
                this.database.closeConnection();
                this.isInitialized = true;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
        }
    }
    
    // Encodes each character as four hex digits; null if a character does not fit.
    String stringToAscii4byte(final String str) {
        if (str != null) {
            String asc = "";
            for (int i = 0; i < str.length(); ++i) {
                final char c = str.charAt(i);
                // Example: "é" (code 0xe9) becomes "00e9", so a string of n characters yields 4n
                // hex digits.
                final String charAsc = String.format("%04x", (int)c);
                if (charAsc.length() > 4) {
                    return null;
                }
                asc = String.valueOf(asc) + charAsc;
            }
            return asc;
        }
        return null;
    }
    
    /**
     * Inverse of stringToAscii4byte, reading four hex digits per character; a length that is not a
     * multiple of four returns null, and a non-hex digit makes Integer.parseInt throw
     * NumberFormatException, which is not caught here. Example: "00410062" gives "Ab".
     */
    String asciiToString4byte(final String asc) {
        if (asc != null) {
            String str = "";
            for (int i = 0; i < asc.length(); i += 4) {
                // Example: a 6-digit input decodes at i=0, but at i=4 the index i+3=7 lies past
                // the end, so null is returned.
                if (i + 3 >= asc.length()) {
                    return null;
                }
                final char c = (char)Integer.parseInt(String.valueOf(asc.charAt(i)) + asc.charAt(i + 1) + asc.charAt(i + 2) + asc.charAt(i + 3), 16);
                str = String.valueOf(str) + c;
            }
            return str;
        }
        return null;
    }
    
    /**
     * Inverse of stringToAscii2byte, reading two hex digits per character; an odd length returns
     * null. Example: "6964" gives "id".
     */
    String asciiToString2byte(final String asc) {
        if (asc != null) {
            String str = "";
            for (int i = 0; i < asc.length(); i += 2) {
                if (i + 1 >= asc.length()) {
                    return null;
                }
                final char c = (char)Integer.parseInt(String.valueOf(asc.charAt(i)) + asc.charAt(i + 1), 16);
                str = String.valueOf(str) + c;
            }
            return str;
        }
        return null;
    }
    
    // Encodes each character as two hex digits; null if a character does not fit.
    String stringToAscii2byte(final String str) {
        if (str != null) {
            String asc = "";
            for (int i = 0; i < str.length(); ++i) {
                final char c = str.charAt(i);
                // Example: "id" gives "6964"; a character above 0xff, such as 0x4e2d, formats to
                // four digits and makes the whole string unencodable.
                final String charAsc = String.format("%02x", (int)c);
                if (charAsc.length() > 2) {
                    return null;
                }
                asc = String.valueOf(asc) + charAsc;
            }
            return asc;
        }
        return null;
    }
    
    /**
     * Regroups rows into records, so the query must order rows by time and timeID to keep all rows
     * of one record adjacent. A change in (time, timeID) closes the previous group and decodes it,
     * and a group that fails to decode is deleted through the open connection. Returns null when
     * the result set starts past its end, otherwise a list that is empty if every group failed.
     */
    private ArrayList<LogData> get(final LogDatabaseResultSet logDatabaseResultSet) {
        if (!logDatabaseResultSet.isAfterLast()) {
            final ArrayList<LogData> list = new ArrayList<LogData>();
            ArrayList<LogContent> rows = null;
            long prevTime = 0L;
            long prevID = 0L;
            for (logDatabaseResultSet.moveToFirst(); !logDatabaseResultSet.isAfterLast(); logDatabaseResultSet.next()) {
                final long curTime = logDatabaseResultSet.getLong(LogStorageManager.COLUMN_LOGTIME);
                final long curID = logDatabaseResultSet.getInt(LogStorageManager.COLUMN_TIMEID);
                if (curTime != prevTime || curID != prevID) {
                    if (rows != null) {
                        final LogData contentToLog = this.contentToLog(rows);
                        if (contentToLog != null) {
                            list.add(contentToLog);
                        }
                        else {
                            // The caller still holds the lock and the open connection, so the
                            // delete variant without its own connect and close is used.
                            this.deleteFromOpenDB(prevTime, prevID);
                        }
                    }
                    rows = new ArrayList<LogContent>();
                }
                final LogContent content = logDatabaseResultSet.getContent();
                if (rows != null) {
                    rows.add(content);
                }
                prevTime = curTime;
                prevID = curID;
            }
            // The final group has no following row to close it, so it is decoded here after the
            // loop.
            if (rows != null && rows.size() != 0) {
                final LogData lastLog = this.contentToLog(rows);
                if (lastLog != null) {
                    list.add(lastLog);
                    return list;
                }
                this.deleteFromOpenDB(prevTime, prevID);
            }
            return list;
        }
        return null;
    }
    
    /**
     * Splits one LogData into rows, one per LogSet, all sharing logTime, a fresh timeID and upload
     * 0. Returns null when the record has no data or any key or value cannot be hex-encoded, which
     * store reports as 7.
     */
    private ArrayList<LogContent> logToContent(final LogData logData) {
        if (logData.getData() != null) {
            final ArrayList<LogContent> list = new ArrayList<LogContent>();
            final long logTime = logData.logTime;
            int timeCount = 0;
            synchronized (this.database) {
                this.database.connectToDatabase();
                final LogDatabaseResultSet query = this.database.query("SELECT * FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + "=" + logTime + " ORDER BY " + LogStorageManager.COLUMN_TIMEID);
                // The rows are sorted by timeID, so the last row holds the highest timeID stored
                // for this time.
                query.moveToLast();
                if (!query.isAfterLast()) {
                    timeCount = query.getInt(LogStorageManager.COLUMN_TIMEID);
                }
                query.close();
                this.database.closeConnection();
            }
            // Example: records at time 1000 with timeIDs 1 and 2 give the new record timeID 3;
            // with no record at that time, timeCount stays 0 and the timeID is 1.
            final int timeId = timeCount + 1;
            final Iterator<LogSet> iterator = logData.getData().iterator();
            char logType = '\0';
            // A logType other than "action" or "setting" keeps the code '\0'.
            if (logData.logType.equals("action")) {
                logType = 'a';
            }
            else if (logData.logType.equals("setting")) {
                logType = 's';
            }
            while (iterator.hasNext()) {
                final LogSet set = iterator.next();
                final LogContent logContent = new LogContent();
                logContent.addField(LogStorageManager.COLUMN_TIMEID, new StringBuilder(String.valueOf(timeId)).toString());
                logContent.addField(LogStorageManager.COLUMN_LOGTIME, new StringBuilder(String.valueOf(logData.logTime)).toString());
                logContent.addField(LogStorageManager.COLUMN_LOGTYPE, new StringBuilder(String.valueOf(logType)).toString());
                // Keys use two hex digits per character and values four, so keys accept only
                // characters up to 0xff while values accept any char.
                final String stringToAscii2byte = this.stringToAscii2byte(set.key);
                if (stringToAscii2byte == null) {
                    return null;
                }
                logContent.addField(LogStorageManager.COLUMN_KEY, stringToAscii2byte);
                final String stringToAscii4byte = this.stringToAscii4byte(set.value);
                if (stringToAscii4byte == null) {
                    return null;
                }
                logContent.addField(LogStorageManager.COLUMN_VALUE, stringToAscii4byte);
                logContent.addField(LogStorageManager.COLUMN_UPLOAD, "0");
                list.add(logContent);
            }
            return list;
        }
        return null;
    }
    
    /**
     * Rebuilds one LogData from the rows of a single record: type, time and timeID come from the
     * first row, and each row adds one decoded key/value pair in row order. Returns null for an
     * empty list or when any key or value fails to decode, which makes get delete that record.
     */
    private LogData contentToLog(final ArrayList<LogContent> list) {
        if (list.size() != 0) {
            // Codes other than 'a' and 's' yield an empty type string.
            final char logType = list.get(0).getValue(LogStorageManager.COLUMN_LOGTYPE).charAt(0);
            String s = "";
            if (logType == LogStorageManager.VALUE_ACTIONLOG) {
                s = "action";
            }
            else if (logType == LogStorageManager.VALUE_SETTINGLOG) {
                s = "setting";
            }
            final LogData logData = new LogData(s);
            logData.logTime = Long.parseLong(list.get(0).getValue(LogStorageManager.COLUMN_LOGTIME));
            logData.timeId = Integer.parseInt(list.get(0).getValue(LogStorageManager.COLUMN_TIMEID));
            for (final LogContent logContent : list) {
                final String asciiToString2byte = this.asciiToString2byte(logContent.getValue(LogStorageManager.COLUMN_KEY));
                final String asciiToString4byte = this.asciiToString4byte(logContent.getValue(LogStorageManager.COLUMN_VALUE));
                if (asciiToString2byte == null || asciiToString4byte == null) {
                    return null;
                }
                logData.add(asciiToString2byte, asciiToString4byte);
            }
            return logData;
        }
        return null;
    }
    
    /**
     * Counts records, not rows, by grouping on (time, timeID), so a record with three key/value
     * pairs counts once. Returns 0 when the table still cannot be created; database errors are not
     * caught in this method.
     */
    public int getSize() {
        // The lazy retry used by the public methods: if table creation failed earlier, try again
        // and return this method's failure value if it still fails.
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 0;
            }
        }
        final String s = "SELECT * FROM " + this.logTable + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID;
        synchronized (this.database) {
            this.database.connectToDatabase();
            final LogDatabaseResultSet query = this.database.query(s);
            final int count = query.getCount();
            query.close();
            this.database.closeConnection();
            return count;
        }
    }
    
    /**
     * Return codes: 0 stored, 1 null input, 3 table or database failure, 5 store was full, 7 a key
     * or value could not be encoded. A 5 covers two cases: no record was eligible for eviction and
     * nothing was stored, or the oldest eligible record was dropped and the new one inserted.
     */
    public int store(final LogData logData) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 3;
            }
        }
        if (logData == null) {
            return 1;
        }
        // The counts are loaded lazily on the first store so that the full check and the
        // increments below start from queried values.
        if (this.dbSize == -1) {
            this.dbSize = this.getSize();
        }
        if (this.toUploadSize < 0) {
            this.toUploadSize = this.getNotUploadedSize();
        }
        boolean full = false;
        try {
            // When full, drop the oldest entry that is not marked as uploaded
            if (this.dbSize >= this.dbMaxSize) {
                full = true;
                // Ordering by time then timeID puts the oldest eligible record first; only its
                // (time, timeID) is read, and all rows of that record are deleted together.
                // Example: with dbMaxSize 100 and dbSize 100, one record is removed before the
                // insert and dbSize stays 100.
                final String s = "SELECT * from " + this.logTable + " WHERE " + LogStorageManager.COLUMN_UPLOAD + "<=1" + " ORDER BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID;
                synchronized (this.database) {
                    this.database.connectToDatabase();
                    final LogDatabaseResultSet query = this.database.query(s);
                    // No row has upload 0 or 1, so nothing can be evicted and the new record is
                    // rejected.
                    if (query.getCount() <= 0) {
                        query.close();
                        this.database.closeConnection();
                        return 5;
                    }
                    query.moveToFirst();
                    if (!query.isAfterLast()) {
                        final long oldestTime = query.getLong(LogStorageManager.COLUMN_LOGTIME);
                        final int oldestTimeId = query.getInt(LogStorageManager.COLUMN_TIMEID);
                        this.database.delete(this.logTable, String.valueOf(LogStorageManager.COLUMN_LOGTIME) + "=" + oldestTime + " AND " + LogStorageManager.COLUMN_TIMEID + "=" + oldestTimeId);
                    }
                    query.close();
                    this.database.closeConnection();
                }
            }
            // Conversion queries the table for the next timeID, so it sees the table after the
            // eviction above and takes the lock on its own.
            final ArrayList<LogContent> logToContent = this.logToContent(logData);
            if (logToContent == null) {
                return 7;
            }
            final Iterator<LogContent> iterator = logToContent.iterator();
            synchronized (this.database) {
                this.database.connectToDatabase();
                while (iterator.hasNext()) {
                    this.database.insert(this.logTable, iterator.next());
                }
                this.database.closeConnection();
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 3;
        }
        // The counters are updated only in memory. A drop plus an insert keeps the record count,
        // and the not-uploaded count is dropped, since the dropped record's upload state is not
        // known.
        if (full) {
            this.toUploadSize = -1;
        } else {
            ++this.dbSize;
            ++this.toUploadSize;
        }
        return full ? 5 : 0;
    }
    
    /**
     * Returns the records with time in (startTime, endTime], the start being exclusive; with
     * toUpload, only records whose upload is 0. Returns null for invalid bounds, an uninitialized
     * table, a database error or no matching rows, because the row grouper returns null for an
     * empty result.
     */
    public ArrayList<LogData> get(final long startTime, final long endTime, final boolean toUpload) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return null;
            }
        }
        // Example: startTime 100 and endTime 100 pass this check but match nothing, since time
        // must exceed 100.
        if (startTime < 0L || endTime <= 0L || endTime < startTime) {
            return null;
        }
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                LogDatabaseResultSet logDatabaseResultSet = null;
                if (!toUpload) {
                    logDatabaseResultSet = this.database.query("SELECT * FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + ">" + startTime + " AND " + LogStorageManager.COLUMN_LOGTIME + "<=" + endTime + " ORDER BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID);
                }
                else {
                    logDatabaseResultSet = this.database.query("SELECT * FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + ">" + startTime + " AND " + LogStorageManager.COLUMN_LOGTIME + "<=" + endTime + " AND " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " ORDER BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID);
                }
                // Decoding runs while the connection is still open, because a group that fails to
                // decode is deleted through it.
                final ArrayList<LogData> value = this.get(logDatabaseResultSet);
                logDatabaseResultSet.close();
                this.database.closeConnection();
                return value;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return null;
        }
    }
    
    /**
     * Defaults to records not yet uploaded.
     */
    public ArrayList<LogData> get(final long startTime, final long endTime) {
        return this.get(startTime, endTime, true);
    }
    
    /**
     * Two-step read: first fetch only the time of up to count distinct records, then use the last
     * of those times as the new end and return the full records in (startTime, lastTime]. The
     * second step returns every matching record with time up to lastTime, so it can return more
     * than count records; null is returned when the first step finds none.
     */
    public ArrayList<LogData> get(final long startTime, final long endTime, final boolean toUpload, final int count) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return null;
            }
        }
        if (startTime < 0L || endTime <= 0L || endTime < startTime || count <= 0) {
            return null;
        }
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                LogDatabaseResultSet logDatabaseResultSet = null;
                if (!toUpload) {
                    logDatabaseResultSet = this.database.query("SELECT " + LogStorageManager.COLUMN_LOGTIME + " FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + ">" + startTime + " AND " + LogStorageManager.COLUMN_LOGTIME + "<=" + endTime + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID + " LIMIT " + count);
                }
                else {
                    logDatabaseResultSet = this.database.query("SELECT " + LogStorageManager.COLUMN_LOGTIME + " FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + ">" + startTime + " AND " + LogStorageManager.COLUMN_LOGTIME + "<=" + endTime + " AND " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID + " LIMIT " + count);
                }
                if (!logDatabaseResultSet.isAfterLast()) {
                    logDatabaseResultSet.moveToLast();
                    final long lastTime = logDatabaseResultSet.getLong(LogStorageManager.COLUMN_LOGTIME);
                    // The connection is closed before the nested get, which opens its own; Java
                    // monitors are reentrant, so the lock held here can be taken again inside that
                    // call.
                    logDatabaseResultSet.close();
                    this.database.closeConnection();
                    return this.get(startTime, lastTime, toUpload);
                }
                logDatabaseResultSet.close();
                this.database.closeConnection();
                return null;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return null;
        }
    }
    
    /**
     * Like the counted get(), from startTime (exclusive) with no end time.
     */
    public ArrayList<LogData> getAtmost(final long startTime, final int count, final boolean toUpload) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return null;
            }
        }
        // A startTime of 0 is allowed, so the read starts at the first record with a positive
        // time.
        if (startTime < 0L || count <= 0) {
            return null;
        }
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                LogDatabaseResultSet logDatabaseResultSet = null;
                if (!toUpload) {
                    logDatabaseResultSet = this.database.query("SELECT " + LogStorageManager.COLUMN_LOGTIME + " FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + ">" + startTime + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID + " LIMIT " + count);
                }
                else {
                    logDatabaseResultSet = this.database.query("SELECT " + LogStorageManager.COLUMN_LOGTIME + " FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + ">" + startTime + " AND " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID + " LIMIT " + count);
                }
                if (!logDatabaseResultSet.isAfterLast()) {
                    logDatabaseResultSet.moveToLast();
                    // Every matched time exceeds startTime, which is at least 0, so the nested
                    // get's bound checks pass with this end time.
                    final long endTime = logDatabaseResultSet.getLong(LogStorageManager.COLUMN_LOGTIME);
                    logDatabaseResultSet.close();
                    this.database.closeConnection();
                    return this.get(startTime, endTime, toUpload);
                }
                logDatabaseResultSet.close();
                this.database.closeConnection();
                return null;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return null;
        }
    }
    
    /**
     * Defaults to records not yet uploaded.
     */
    public ArrayList<LogData> getAtmost(final long startTime, final int count) {
        return this.getAtmost(startTime, count, true);
    }
    
    /**
     * Picks up to count not-uploaded records to find a cutoff time, then returns every
     * not-uploaded record at or before that time through getForUploadUntil. Returns null when
     * nothing is pending, for a count of 0 or less, or on error.
     */
    public ArrayList<LogData> getForUpload(final int count) {
        ArrayList<LogData> forUploadUntil = null;
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return null;
            }
        }
        if (count <= 0) {
            return null;
        }
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                final LogDatabaseResultSet query = this.database.query("SELECT " + LogStorageManager.COLUMN_LOGTIME + " FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID + " LIMIT " + count);
                if (!query.isAfterLast()) {
                    query.moveToLast();
                    final long endTime = query.getLong(LogStorageManager.COLUMN_LOGTIME);
                    query.close();
                    this.database.closeConnection();
                    // getForUploadUntil takes the same lock again inside this block, which
                    // reentrant monitors allow, and opens its own connection after this one has
                    // been closed.
                    forUploadUntil = this.getForUploadUntil(endTime);
                }
                else {
                    query.close();
                    this.database.closeConnection();
                }
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return null;
        }
        return forUploadUntil;
    }
    
    /**
     * Returns every not-uploaded record in time order, or null when there are none or a database
     * error occurs.
     */
    public ArrayList<LogData> getForUpload() {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return null;
            }
        }
        try {
            final String s = "SELECT * FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " ORDER BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID;
            synchronized (this.database) {
                this.database.connectToDatabase();
                final LogDatabaseResultSet query = this.database.query(s);
                final ArrayList<LogData> value = this.get(query);
                query.close();
                this.database.closeConnection();
                return value;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return null;
        }
    }
    
    /**
     * Returns every not-uploaded record with time at or before timestamp, with an inclusive bound
     * and no lower limit; null when none match or on error.
     */
    public ArrayList<LogData> getForUploadUntil(final long timestamp) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return null;
            }
        }
        if (timestamp < 0L) {
            return null;
        }
        try {
            final String s = "SELECT * FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " AND " + LogStorageManager.COLUMN_LOGTIME + " <= " + timestamp + " ORDER BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID;
            synchronized (this.database) {
                this.database.connectToDatabase();
                final LogDatabaseResultSet query = this.database.query(s);
                final ArrayList<LogData> value = this.get(query);
                query.close();
                this.database.closeConnection();
                return value;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return null;
        }
    }
    
    /**
     * Same two-step cutoff as getForUpload(int), restricted to times at or before timestamp; the
     * cutoff time found is passed on to getForUploadUntil(long).
     */
    public ArrayList<LogData> getForUploadUntil(final long timestamp, final int count) {
        ArrayList<LogData> forUploadUntil = null;
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return null;
            }
        }
        if (timestamp < 0L || count <= 0) {
            return null;
        }
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                final LogDatabaseResultSet query = this.database.query("SELECT " + LogStorageManager.COLUMN_LOGTIME + " FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " AND " + LogStorageManager.COLUMN_LOGTIME + " <= " + timestamp + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID + " LIMIT " + count);
                if (!query.isAfterLast()) {
                    query.moveToLast();
                    final long endTime = query.getLong(LogStorageManager.COLUMN_LOGTIME);
                    query.close();
                    this.database.closeConnection();
                    forUploadUntil = this.getForUploadUntil(endTime);
                }
                else {
                    query.close();
                    this.database.closeConnection();
                }
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return null;
        }
        return forUploadUntil;
    }
    
    /**
     * Counts records with time in [startTime, endTime], both ends inclusive, unlike get, whose
     * start is exclusive. Example: a record at time 100 counts for getSize(100, 200) but is not
     * returned by get(100, 200). Returns 0 for invalid bounds or on error.
     */
    public int getSize(final long startTime, final long endTime) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 0;
            }
        }
        if (startTime < 0L || endTime <= 0L || endTime < startTime) {
            return 0;
        }
        try {
            final String s = "SELECT " + LogStorageManager.COLUMN_LOGTIME + " FROM " + this.logTable + " WHERE " + LogStorageManager.COLUMN_LOGTIME + ">=" + startTime + " AND " + LogStorageManager.COLUMN_LOGTIME + "<=" + endTime + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID;
            synchronized (this.database) {
                this.database.connectToDatabase();
                final LogDatabaseResultSet query = this.database.query(s);
                final int count = query.getCount();
                query.close();
                this.database.closeConnection();
                return count;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 0;
        }
    }
    
    /**
     * Returns the cached count only when it is positive; a cached 0 or -1 triggers a fresh count
     * of records with upload 0, which is then cached.
     */
    public int getNotUploadedSize() {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 0;
            }
        }
        if (this.toUploadSize > 0) {
            return this.toUploadSize;
        }
        try {
            final String s = "SELECT " + LogStorageManager.COLUMN_LOGTIME + " from " + this.logTable + " WHERE " + LogStorageManager.COLUMN_UPLOAD + "=" + 0 + " GROUP BY " + LogStorageManager.COLUMN_LOGTIME + ", " + LogStorageManager.COLUMN_TIMEID;
            synchronized (this.database) {
                this.database.connectToDatabase();
                final LogDatabaseResultSet query = this.database.query(s);
                this.toUploadSize = query.getCount();
                query.close();
                this.database.closeConnection();
                return this.toUploadSize;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 0;
        }
    }
    
    /**
     * Sets the upload state, 0 to 2, on every row of the record (time, timeid). Returns 1 for a
     * negative time or a value outside 0..2, 3 on failure, and 0 even when no row matched, since
     * the update result is not checked.
     */
    public int setUploaded(final long time, final int timeid, final int value) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 3;
            }
        }
        if (time < 0L || value < 0 || value > 2) {
            return 1;
        }
        try {
            final LogContent logContent = new LogContent();
            logContent.addField(LogStorageManager.COLUMN_UPLOAD, "" + value);
            synchronized (this.database) {
                this.database.connectToDatabase();
                this.database.update(this.logTable, logContent, String.valueOf(LogStorageManager.COLUMN_LOGTIME) + "=" + time + " AND " + LogStorageManager.COLUMN_TIMEID + "=" + timeid);
                this.database.closeConnection();
                // The record may have left or joined the not-uploaded ones, so that count is
                // dropped.
                this.toUploadSize = -1;
                return 0;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 3;
        }
    }
    
    /**
     * Deletes every row of the record (time, prevID). dbSize drops by one only when at least one
     * row was removed, because it counts records, not rows; toUploadSize is cleared before the
     * argument check, so even a rejected call makes the next count a fresh query.
     */
    public int delete(final long time, final long prevID) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 3;
            }
        }
        // dbSize is loaded first so that the decrement below applies to a known count.
        if (this.dbSize == -1) {
            this.dbSize = this.getSize();
        }
        this.toUploadSize = -1;
        if (time < 0L) {
            return 1;
        }
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                final int delete = this.database.delete(this.logTable, String.valueOf(LogStorageManager.COLUMN_LOGTIME) + "=" + time + " AND " + LogStorageManager.COLUMN_TIMEID + "=" + prevID);
                this.database.closeConnection();
                if (delete > 0) {
                    --this.dbSize;
                }
                return 0;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 3;
        }
    }
    
    // Same as delete(), for use while the connection is already open.
    private int deleteFromOpenDB(final long time, final long prevID) {
        // Unlike delete, there is no initialization check and no connect or close; callers must
        // hold the database lock with the connection open.
        if (this.dbSize == -1) {
            this.dbSize = this.getSize();
        }
        this.toUploadSize = -1;
        if (time < 0L) {
            return 1;
        }
        try {
            final int delete = this.database.delete(this.logTable, String.valueOf(LogStorageManager.COLUMN_LOGTIME) + "=" + time + " AND " + LogStorageManager.COLUMN_TIMEID + "=" + prevID);
            if (delete > 0) {
                --this.dbSize;
            }
            return 0;
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 3;
        }
    }
    
    /**
     * Reinitializes the table through initializeTable, then sets dbSize to 0 and clears the cached
     * not-uploaded count; returns 0, or 3 on failure.
     */
    public int clear() {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 3;
            }
        }
        try {
            synchronized (this.database) {
                this.database.connectToDatabase();
                this.database.initializeTable(this.logTable, LogStorageManager.STRUCTURE_TABLE_LOG);
                this.database.closeConnection();
            }
            this.dbSize = 0;
            this.toUploadSize = -1;
            return 0;
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 3;
        }
    }
    
    /**
     * Deletes key/value rows whose upload state is 1 or higher and whose hex-encoded key matches,
     * except rows belonging to the record (time, timeId). Returns 1 for a negative time, a null
     * key or a key with a character above 0xff, 3 on failure and 0 otherwise.
     */
    public int deleteUploaded(final long time, final int timeId, final String key) {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 3;
            }
        }
        if (time < 0L || key == null) {
            return 1;
        }
        try {
            // The key is encoded the same way store encodes it, so the match is made on the stored
            // form; example: key "id" is matched as "6964".
            final String stringToAscii2byte = this.stringToAscii2byte(key);
            if (stringToAscii2byte == null) {
                return 1;
            }
            synchronized (this.database) {
                this.database.connectToDatabase();
                this.database.delete(this.logTable, "(" + LogStorageManager.COLUMN_LOGTIME + "<>" + time + " OR " + LogStorageManager.COLUMN_TIMEID + "<>" + timeId + ") AND " + LogStorageManager.COLUMN_KEY + "=" + "'" + stringToAscii2byte + "'" + " AND " + LogStorageManager.COLUMN_UPLOAD + ">=" + 1);
                this.database.closeConnection();
            }
            // Only matching rows are removed, so a record can lose some rows and keep others;
            // dbSize is therefore recounted from the table instead of being adjusted.
            this.dbSize = this.getSize();
            this.toUploadSize = -1;
            return 0;
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 3;
        }
    }
    
    /**
     * Moves every row in upload state 2 back to 0, so those records count as not uploaded again
     * and are picked up by the upload queries; returns 0, or 3 on failure.
     */
    public int resetUploaded() {
        if (!this.isInitialized) {
            this.initializeDB();
            if (!this.isInitialized) {
                return 3;
            }
        }
        try {
            final LogContent logContent = new LogContent();
            logContent.addField(LogStorageManager.COLUMN_UPLOAD, "0");
            synchronized (this.database) {
                this.database.connectToDatabase();
                this.database.update(this.logTable, logContent, String.valueOf(LogStorageManager.COLUMN_UPLOAD) + "=" + 2);
                this.database.closeConnection();
                // The records back in state 0 join the not-uploaded ones, so that count is
                // dropped.
                this.toUploadSize = -1;
                return 0;
            }
        }
        catch (LogDatabaseException ex) {
            ShowDebugLog.logStackTrace(ex);
            return 3;
        }
    }
}
