/*
 * Opens SQLite databases through two lazily created singletons, one for the event file and one for
 * the crash file, both with the same two-table schema. Each event is stored as one text row.
 * getAllEvents and deleteOldEvent both take rows in ascending id order. Deleting the number of
 * rows just read therefore removes the same rows, as long as nothing else deleted rows in between.
 * Inserts and deletes are synchronized on the helper instance; reads are not.
 */
package com.sohu.compass.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.compass.AppUtil;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.RecordItemElem;

import java.util.ArrayList;
import java.util.Collection;

public class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbHelper";
    /**
     * Caps the number of rows a single getAllEvents call returns.
     */
    private static final long MAX_UPLOAD_COUNT = 1000;

    private static DbHelper instance;
    private static DbHelper crashInstance;

    private DbHelper(Context context) {
        super(context, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION);
    }

    private DbHelper(Context context, String dataName, int version) {
        super(context, dataName, null, version);
    }

    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    // Relies on AppUtil already holding the application context when this is first
                    // called.
                    instance = new DbHelper(AppUtil.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static DbHelper getCrashInstance() {
        if (crashInstance == null) {
            synchronized (DbHelper.class) {
                if (crashInstance == null) {
                    // A separate file and version, but the same onCreate and onUpgrade as the main
                    // helper.
                    crashInstance = new DbHelper(AppUtil.getApplicationContext(),
                            DbConstants.DATABASE_CRASH_NAME, DbConstants.DATABASE_CRASH_VERSION);
                }
            }
        }
        return crashInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install creates both tables at once, so onUpgrade is only reached by older
        // files.
        db.execSQL(DbConstants.CREATE_EVENT_TABLE_SQL);
        db.execSQL(DbConstants.CREATE_TEMP_EVENT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 only adds temp_event and keeps existing event rows. Other old
        // versions fall to default and change nothing.
        switch(oldVersion){

            case 1:
                 db.execSQL(DbConstants.CREATE_TEMP_EVENT_TABLE_SQL);
                 break;
            default:
                break;
        }
    }

    public synchronized  long insertEvent(String tableName,String eventInfo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DbConstants.EVENT_COLUMN_EVENT_INFO, eventInfo);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert(tableName, null, cv);
    }

    public synchronized boolean insertEvents(String tableName, Collection<RecordItemElem> eventInfos) {
        SQLiteDatabase db = getWritableDatabase();
        // One ContentValues is reused; each put replaces the single event_info value before the
        // next insert.
        ContentValues cv = new ContentValues();
        // All rows commit together. If any toJSON or insert throws, nothing is committed and false
        // is returned. An empty collection commits nothing and returns true.
        db.beginTransaction();
        try {
            for (RecordItemElem eventInfo : eventInfos) {
                cv.put(DbConstants.EVENT_COLUMN_EVENT_INFO, eventInfo.toJSON(false));
                db.insert(tableName, null, cv);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogPrint.Error_Print("insertEvents","Exception : " + e);
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; otherwise it
            // rolls the batch back.
            db.endTransaction();
        }
        return false;
    }

    public ArrayList<String> getAllEvents(String tableName) {
        ArrayList<String> list = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append(tableName);
        sql.append(" order by ");
        sql.append(DbConstants.EVENT_COLUMN_ID);
        sql.append(" LIMIT ");
        sql.append(MAX_UPLOAD_COUNT);
        sql.append(" ;");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), null);
            // An empty table yields an empty list. On an exception, the rows collected before it
            // are still returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String eventInfo = cursor.getString(cursor.getColumnIndex(DbConstants.EVENT_COLUMN_EVENT_INFO));
                    list.add(eventInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogPrint.Error_Print("getAllEvents","Exception : " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public synchronized void deleteOldEvent(String tableName, long limit) {

        StringBuilder sql = new StringBuilder();
        sql.append("delete");
        sql.append(" from ");
        sql.append(tableName);
        sql.append(" where ");
        sql.append(DbConstants.EVENT_COLUMN_ID);
        sql.append(" in ");
        sql.append("(");
        sql.append("select ");
        sql.append(DbConstants.EVENT_COLUMN_ID);
        sql.append(" from ");
        sql.append(tableName);
        sql.append(" order by ");
        sql.append(DbConstants.EVENT_COLUMN_ID);
        sql.append(" LIMIT ");
        // Deletes the limit rows with the lowest ids. For example, ids 5 to 9 with limit 3 deletes
        // 5, 6 and 7. A limit above the row count deletes every row.
        sql.append(limit);
        sql.append(");");

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            LogPrint.Error_Print("deleteOldEvent","Exception : " + e);
            e.printStackTrace();
        }
    }

    public long getCountNum(String tableName) {
        long count = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("select");
        sql.append(" ");
        sql.append("count(*)");
        sql.append(" from ");
        sql.append(tableName);
        sql.append(" ; ");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), null);
            // count(*) returns exactly one row, so the loop reads it once. Any query error leaves
            // the result at 0.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    count = cursor.getLong(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogPrint.Error_Print("getCountNum","Exception : " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
