/*
 * Adapter that exposes an Android Cursor through the LogDatabaseResultSet interface, forwarding
 * each navigation, count and close call directly to the cursor. The typed getters look up the
 * column index by name on every call. getContent copies every column of the current row, read as
 * strings, into a LogContent. Positioning the cursor on a row is the caller's job before any
 * getter is used.
 */
package com.draratro.seconddisplay.common.activitylog;

import android.database.Cursor;

import com.draratro.scalar.lib.log.storagemanager.LogContent;
import com.draratro.scalar.lib.log.storagemanager.LogDatabaseResultSet;

/**
 * ActivityLogClientにおけるLogDatabaseResultSetの処理を担う
 */
public class AndroidDatabaseResult implements LogDatabaseResultSet {

    /**
     * Wrapped cursor; it is closed only through close().
     */
    private Cursor cur;

    AndroidDatabaseResult(Cursor cursor) {
        cur = cursor;
    }

    @Override
    public boolean isAfterLast() {
        return cur.isAfterLast();
    }

    @Override
    public boolean next() {
        return cur.moveToNext();
    }

    @Override
    public boolean previous() {
        return cur.moveToPrevious();
    }

    @Override
    public LogContent getContent() {
        // Reads each column of the current row as a string in column order, so the cursor must sit
        // on a valid row rather than before the first or after the last.
        String columnNames[] = cur.getColumnNames();
        LogContent con = new LogContent();
        for (int i = 0; i < columnNames.length; i++) {
            String name = columnNames[i];
            String value = cur.getString(cur.getColumnIndex(name));
            con.addField(name, value);
        }
        return con;
    }

    @Override
    public int getCount() {
        return cur.getCount();
    }

    @Override
    public void close() {
        cur.close();
    }

    @Override
    public boolean isBeforeFirst() {
        return cur.isBeforeFirst();
    }

    @Override
    public boolean moveToFirst() {
        return cur.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return cur.moveToLast();
    }

    /**
     * getColumnIndex returns -1 for a name not in the result, so callers must pass a column that
     * the query actually returned.
     */
    @Override
    public double getDouble(String columnName) {
        return cur.getDouble(cur.getColumnIndex(columnName));
    }

    @Override
    public float getFloat(String columnName) {
        return cur.getFloat(cur.getColumnIndex(columnName));
    }

    @Override
    public int getInt(String columnName) {
        return cur.getInt(cur.getColumnIndex(columnName));
    }

    @Override
    public long getLong(String columnName) {
        return cur.getLong(cur.getColumnIndex(columnName));
    }

    @Override
    public short getShort(String columnName) {
        return cur.getShort(cur.getColumnIndex(columnName));
    }

    @Override
    public String getString(String columnName) {
        return cur.getString(cur.getColumnIndex(columnName));
    }
}
