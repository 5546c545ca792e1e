/*
 * Stores log records in a private SQLite database opened through the Context. connectToDatabase()
 * must run first, because every other method uses the db field it sets; closeConnection() releases
 * it. Each record's LogSet key/value pairs become ContentValues columns. Any SQLException is
 * rethrown as a LogDatabaseException carrying only its message.
 */
package com.draratro.seconddisplay.common.activitylog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.draratro.scalar.lib.log.format.logdata.LogSet;
import com.draratro.scalar.lib.log.storagemanager.LogContent;
import com.draratro.scalar.lib.log.storagemanager.LogDatabase;
import com.draratro.scalar.lib.log.storagemanager.LogDatabaseException;
import com.draratro.scalar.lib.log.storagemanager.LogDatabaseResultSet;
import com.draratro.scalar.lib.log.util.ShowDebugLog;

import java.util.ArrayList;
import java.util.Iterator;

public class Dbase implements LogDatabase {

	private SQLiteDatabase db;
	private Context context;
	private String databaseName;
	private Cursor cur;

	Dbase(String filename, Context con) {
		databaseName = filename;
		context = con;
	}

	/**
	 * Pairs are copied in list order. ContentValues is keyed by column name, so a repeated key
	 * keeps its last value.
	 */
	private ContentValues contentToContentValues(LogContent con) {
		ContentValues cvalues = new ContentValues();
		ArrayList<LogSet> list = con.getFieldList();
		Iterator<LogSet> iterator = list.iterator();
		while (iterator.hasNext()) {
			LogSet tempLog = ((LogSet) iterator.next());
			cvalues.put(tempLog.key, tempLog.value);
		}
		return cvalues;

	}

	@Override
	public LogDatabaseResultSet query(String sql) {
		try {
			// The cursor is also kept in cur, and each query replaces the previous reference.
			cur = db.rawQuery(sql, null);

			LogDatabaseResultSet rs = new AndroidDatabaseResult(cur);
			return rs;
		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}
	}

	@Override
	public long insert(String tablename, LogContent record) {
		try {
			ShowDebugLog.d("LOG","DBase::insert Database insert " + Thread.currentThread().getName());
			ContentValues values = contentToContentValues(record);

			// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
			// inserted.
			long val = db.insert(tablename, null, values);
			return val;

		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}

	}

	@Override
	public int delete(String tablename, String condition) {
		try {
			// The condition is a raw WHERE clause with no arguments. A null condition deletes
			// every row, and the return value is the number of rows removed.
			int val = db.delete(tablename, condition, null);
			return val;
		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}

	}

	@Override
	public int update(String tablename, LogContent changes, String condition) {
		try {
			ContentValues values = contentToContentValues(changes);
			// As with delete, a null condition applies the changes to every row, and the return
			// value is the number of rows changed.
			int val = db.update(tablename, values, condition, null);
			return val;
		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}

	}

	@Override
	public int connectToDatabase() {
		try {
			db = (SQLiteDatabase) context.openOrCreateDatabase(databaseName,
					Context.MODE_PRIVATE, null);
			ShowDebugLog.d("LOG","DBase::connectToDatabase Database open " + Thread.currentThread().getName());
			return 1;
		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}

	}

	@Override
	public int createTableIfNotExists(String tableName, String structure) {
		try {
			// The table name and column structure go into the SQL unchanged. For example, ("logs",
			// "id INTEGER") gives CREATE TABLE IF NOT EXISTS logs (id INTEGER);.
			String sqlQuery = "CREATE TABLE IF NOT EXISTS " + tableName + " ("+ structure + ");";
			db.execSQL(sqlQuery);
			return 1;
		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}
	}

	@Override
	public int initializeTable(String tableName, String structure) {
		try {
			// Dropping first discards every existing row, so this resets the table to an empty one
			// with the given structure.
			String sqlQuery = "DROP TABLE IF EXISTS " +tableName;
			db.execSQL(sqlQuery);
			createTableIfNotExists(tableName, structure);
			return 1;
		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}

	}

	@Override
	public int closeConnection() {
		try {
			db.close();
			ShowDebugLog.d("LOG","DBase::closeConnection Database close " + Thread.currentThread().getName());
			return 1;
		} catch (SQLException e) {
			throw new LogDatabaseException(e.getMessage());
		}

	}

}
