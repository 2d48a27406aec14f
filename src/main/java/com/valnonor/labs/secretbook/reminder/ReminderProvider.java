/*
 * Stores reminders in one SQLite table and serves them through a content provider whose URIs cover
 * every row or only one type, optionally narrowed to one row id. Query, update and delete all pass
 * the URI and the caller's selection through where(), which turns the URI into SQL conditions and
 * collects their arguments into one list in placeholder order. Writes notify observers of the URI
 * used, while each returned cursor watches the authority root, so a change under any of the three
 * paths reaches cursors loaded from the others.
 */
package com.valnonor.labs.secretbook.reminder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder table behind ReminderContract. "alerts" and "notes" filter on the stored type column.
 */
public class ReminderProvider extends ContentProvider {

    private static final String TABLE = "reminders";
    private static final Uri ROOT = Uri.parse("content://" + ReminderContract.AUTHORITY);

    /**
     * Odd codes match a whole path and even codes one row of it by numeric id.
     */
    private static final int ALL = 1, ALL_ID = 2, ALERTS = 3, ALERTS_ID = 4, NOTES = 5, NOTES_ID = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ReminderContract.AUTHORITY, "all", ALL);
        MATCHER.addURI(ReminderContract.AUTHORITY, "all/#", ALL_ID);
        MATCHER.addURI(ReminderContract.AUTHORITY, "alerts", ALERTS);
        MATCHER.addURI(ReminderContract.AUTHORITY, "alerts/#", ALERTS_ID);
        MATCHER.addURI(ReminderContract.AUTHORITY, "notes", NOTES);
        // The # wildcard matches only digits, so alerts/12 matches ALERTS_ID while alerts/abc
        // matches nothing and is rejected.
        MATCHER.addURI(ReminderContract.AUTHORITY, "notes/#", NOTES_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the database lazily on the first get...Database call,
        // not here.
        helper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
        // Watching the root rather than the query URI means a write notified on all, alerts or
        // notes reloads this cursor too.
        cursor.setNotificationUri(getContext().getContentResolver(), ROOT);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // Only collection URIs accept inserts, so a row URI such as all/5 is rejected; the type
        // column is not set from the URI, so the values must hold it for the row to appear under
        // alerts or notes.
        if (match != ALL && match != ALERTS && match != NOTES)
            throw new IllegalArgumentException("Unknown uri " + uri);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which is passed on as a null URI without
        // notifying observers.
        if (id < 0)
            return null;
        getContext().getContentResolver().notifyChange(uri, null);
        // The new URI keeps the caller's path: inserting at alerts with id 7 returns .../alerts/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int count = helper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
        // Observers are notified even when nothing matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int count = helper.getWritableDatabase().update(TABLE, values, where, args.toArray(new String[0]));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Builds the WHERE clause for the uri plus the caller's selection, filling args. */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH)
            throw new IllegalArgumentException("Unknown uri " + uri);
        // The leading "1" is always true, so each later condition is joined with " AND " without
        // checking whether it is the first.
        StringBuilder where = new StringBuilder("1");
        if (match == ALERTS || match == ALERTS_ID) {
            where.append(" AND type = ?");
            args.add(ReminderType.ALERT.getName());
        } else if (match == NOTES || match == NOTES_ID) {
            where.append(" AND type = ?");
            args.add(ReminderType.NOTE.getName());
        }
        // The id comes from the URI's last segment, already checked by the matcher to be digits,
        // and is bound as an argument rather than spliced into SQL.
        if (match == ALL_ID || match == ALERTS_ID || match == NOTES_ID) {
            where.append(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        // The caller's selection is wrapped in parentheses so an OR inside it cannot bypass the
        // type and id conditions, and its arguments follow the URI's own in ? order. Example:
        // notes/3 with "time > ?" and "100" gives "1 AND type = ? AND _id = ? AND (time > ?)" with
        // args note, 3, 100.
        if (selection != null) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) {
                for (String arg : selectionArgs)
                    args.add(arg);
            }
        }
        return where.toString();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Version 1 of reminders.db; onCreate below runs only when the database file does not
            // exist yet.
            super(context, "reminders.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, "
                    + "title TEXT, content TEXT, time INTEGER, frequency INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
