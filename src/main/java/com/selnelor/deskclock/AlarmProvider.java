/*
 * Stores reminder alarms in one SQLite table and serves them through a ContentProvider.
 * sURLMatcher sorts each URL into either the whole table or a single row; query, update and delete
 * accept both, and insert accepts only the whole table. For a single row, the last path segment is
 * bound as the _ID argument rather than pasted into the SQL. Each write calls notifyChange, and
 * query registers its cursor on the URL, so observers of these URLs see changes.
 */
package com.selnelor.deskclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 预约提醒闹钟的存储（SQLite），地址 content://com.selnelor.deskclock/alarm[/id]
 */
public class AlarmProvider extends ContentProvider {

    private static final String DATABASE_NAME = "alarms.db";
    /**
     * onUpgrade drops the table, so raising this number deletes all stored alarms.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "alarms";

    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURLMatcher.addURI("com.selnelor.deskclock", "alarm", ALARMS);
        // "*": the app makes alarm ids with Random.nextInt(), so an id may be negative
        sURLMatcher.addURI("com.selnelor.deskclock", "alarm/*", ALARMS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _ID is INTEGER PRIMARY KEY, so it is the row id, and inserting an existing id
            // conflicts with the stored row; SNOOZE_TIME starts at 0 when no value is given.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + Alarm.Columns._ID + " INTEGER PRIMARY KEY, "
                    + Alarm.Columns.ORDER_ID + " INTEGER, "
                    + Alarm.Columns.ALARM_TIME + " INTEGER, "
                    + Alarm.Columns.STR_TIME + " TEXT, "
                    + Alarm.Columns.LABEL + " TEXT, "
                    + Alarm.Columns.SNOOZE_TIME + " INTEGER DEFAULT 0);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        String[] args = whereArgs;
        switch (sURLMatcher.match(url)) {
            case ALARMS:
                break;
            case ALARMS_ID:
                // The builder puts this appended clause before the caller's selection, so the id
                // must be the first bound argument: for URL alarm/-7 and whereArgs {"a"}, args
                // becomes {"-7", "a"}.
                qb.appendWhere(Alarm.Columns._ID + "=?");
                args = prepend(url.getLastPathSegment(), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        Cursor cursor = qb.query(mOpenHelper.getReadableDatabase(), projection, where, args, null, null, sort);
        // Lets the cursor be told of notifyChange calls on this URL.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), url);
        }
        return cursor;
    }

    @Override
    public String getType(Uri url) {
        switch (sURLMatcher.match(url)) {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARMS_ID:
                return "vnd.android.cursor.item/alarms";
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        if (sURLMatcher.match(url) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // CONFLICT_REPLACE makes an insert with an existing _ID replace that row, so setting an
        // alarm again under the same id overwrites it; a failed insert returns -1, which yields
        // null here.
        long rowId = mOpenHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0) {
            return null;
        }
        Uri newUrl = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUrl, null);
        return newUrl;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count;
        switch (sURLMatcher.match(url)) {
            case ALARMS:
                count = mOpenHelper.getWritableDatabase().update(TABLE, values, where, whereArgs);
                break;
            case ALARMS_ID:
                // For a single row, the caller's where and whereArgs are ignored; only the id from
                // the URL selects the row.
                count = mOpenHelper.getWritableDatabase().update(TABLE, values, Alarm.Columns._ID + "=?",
                        new String[]{url.getLastPathSegment()});
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        // Notifies even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        switch (sURLMatcher.match(url)) {
            case ALARMS:
                count = mOpenHelper.getWritableDatabase().delete(TABLE, where, whereArgs);
                break;
            case ALARMS_ID:
                // As in update, the caller's selection is ignored for a single-row URL.
                count = mOpenHelper.getWritableDatabase().delete(TABLE, Alarm.Columns._ID + "=?",
                        new String[]{url.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    /**
     * Returns a new array with first at index 0 and rest after it; a null rest gives a one-element
     * array. For example, ("5", {"a","b"}) gives {"5","a","b"}.
     */
    private static String[] prepend(String first, String[] rest) {
        if (rest == null) {
            return new String[]{first};
        }
        String[] args = new String[rest.length + 1];
        args[0] = first;
        System.arraycopy(rest, 0, args, 1, rest.length);
        return args;
    }
}
