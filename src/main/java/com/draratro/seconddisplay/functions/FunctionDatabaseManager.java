/*
 * Stores, per device UUID, the display order of function ids in a SQLite table and reads it back
 * sorted. addFunctionOrder and getOrderedFunctions run their queries on an AsyncTask, and the read
 * result is delivered to the listener on the UI thread. clearAllOrder and close run on the
 * caller's thread. DatabaseHelper creates the single table on first open, and drops and recreates
 * it when DATABASE_VERSION rises.
 */
package com.draratro.seconddisplay.functions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.draratro.seconddisplay.common.log.DevLog;

import java.util.ArrayList;

/**
 * Functionの情報を管理する.
 */
public class FunctionDatabaseManager {

    public interface FunctionDatabaseListener {

        void onLoadOrderedFunctions(ArrayList<String> list);
    }

    private static final String LOG_TAG = FunctionDatabaseManager.class.getSimpleName();
    private static final String DATABASE_NAME = "functions.db";
    /**
     * Raising this number triggers onUpgrade, which discards all stored orders.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FUNCTION = "function";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_UUID = "uuid";
    private static final String COLUMN_FUNCTION_ID = "function_id";
    private static final String COLUMN_ORDER = "function_order";

    /**
     * Column projection used by both queries: only the function id column is read.
     */
    private static final String[] SELECTION_FUNCTION_ID =
            new String[] {COLUMN_FUNCTION_ID};

    private final DatabaseHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // There is no uniqueness constraint on uuid plus function_id; the write path avoids
            // duplicates by querying before it inserts.
            db.execSQL("CREATE TABLE function (" + COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + COLUMN_UUID + " TEXT, " + COLUMN_FUNCTION_ID + " TEXT, "
                    + COLUMN_ORDER + " INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DevLog.w(LOG_TAG, "Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS function");
            onCreate(db);
        }
    }

    /**
     * コンストラクタ.
     *
     * @param context Context
     */
    public FunctionDatabaseManager(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
    }

    /**
     * Functionの順序を追加(非同期実行).
     *
     * @param uuid UUID
     * @param functionId FunctionのID
     * @param order 順序(order<0の場合、削除)
     */
    void addFunctionOrder(final String uuid, final String functionId, final int order) {
        // The row count or row id from the write is discarded, so callers get no completion
        // signal.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                addFunctionOrderInternal(uuid, functionId, order);
                return null;
            }
        }.execute();
    }

    /**
     * DBにFunctionの順序を追加.
     *
     * @param uuid UUID
     * @param functionId FunctionのID
     * @param order 順序(order<0の場合、削除)
     */
    private long addFunctionOrderInternal(String uuid, String functionId, int order) {
        // Stays -1 when no row matches and order is negative, since there is then nothing to
        // delete or insert.
        long result = -1;

        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER, order);

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Rows are identified by the uuid and function id pair; update and delete act on every row
        // matching it.
        String select = COLUMN_UUID + " = ? AND " + COLUMN_FUNCTION_ID + " = ?";
        String[] selectArgs = new String[] {String.valueOf(uuid), String.valueOf(functionId)};
        Cursor cursor = db.query(
                TABLE_FUNCTION, SELECTION_FUNCTION_ID, select, selectArgs, null, null, null);
        // An existing row with order >= 0 is updated, an existing row with a negative order is
        // deleted, and a missing row with order >= 0 is inserted. For example, order 3 for a new
        // pair inserts it, and a later order -1 for that pair deletes it.
        if (cursor.moveToFirst()) {
            if (order >= 0) {
                DevLog.d(LOG_TAG, "update : uuid = " + uuid + ", ID = " + functionId);
                result = db.update(TABLE_FUNCTION, values, select, selectArgs);
            } else {
                DevLog.d(LOG_TAG, "delete : uuid = " + uuid + ", ID = " + functionId);
                result = db.delete(TABLE_FUNCTION, select, selectArgs);
            }
        } else if (order >= 0) {
            DevLog.d(LOG_TAG, "insert : uuid = " + uuid + ", ID = " + functionId);
            values.put(COLUMN_UUID, uuid);
            values.put(COLUMN_FUNCTION_ID, functionId);
            // Only the insert needs the key columns; for an update, the values hold just the
            // order.
            result = db.insert(TABLE_FUNCTION, null, values);
        }
        cursor.close();

        return result;
    }

    /**
     * UUIDから順序付きのFunctionリストを取得.
     * (非同期実行で、取得成功時にlistener.onLoadOrderedFunctions()を呼ぶ)
     *
     * @param uuid UUID
     * @param listener FunctionDatabaseListener
     */
    public void getOrderedFunctions(final String uuid, final FunctionDatabaseListener listener) {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                return getOrderedFunctionsInternal(uuid);
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                // Called on the UI thread, with an empty list when the device has no stored order.
                listener.onLoadOrderedFunctions(result);
            }
        }.execute();
    }

    /**
     * DBから順序付きのFunctionリストを取得.
     *
     * @param uuid UUID
     */
    private ArrayList<String> getOrderedFunctionsInternal(String uuid) {
        ArrayList<String> list = new ArrayList<String>();

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String select = COLUMN_UUID + " = ?";
        Cursor cursor = db.query(
                TABLE_FUNCTION, SELECTION_FUNCTION_ID,
                select, new String[] {String.valueOf(uuid)}, null, null, COLUMN_ORDER);
        if (cursor.moveToFirst()) {
            // Looked up once before the loop, since the index is the same for every row.
            int columnFunctionId = cursor.getColumnIndex(COLUMN_FUNCTION_ID);
            do {
                String id = cursor.getString(columnFunctionId);
                DevLog.d(LOG_TAG, "getOrderedFunctions: ID = " + id);
                list.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * 登録されている全ての機能名の順序をクリア.
     * 指定UUIDのものを全て削除する
     */
    public void clearAllOrder(String uuid) {
        DevLog.d(LOG_TAG, "clearAllOrder: uuid = " + uuid);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String select = COLUMN_UUID + " = ?";
        // Runs on the calling thread, unlike the add and read operations here.
        db.delete(TABLE_FUNCTION, select, new String[] {String.valueOf(uuid)});
    }

    /**
     * DBHelper.close
     */
    public void close() {
        // Closes any database the helper has opened.
        mDatabaseHelper.close();
    }
}
