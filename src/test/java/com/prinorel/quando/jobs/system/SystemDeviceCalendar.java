/*
 * Serves calendars and events tables from an in-memory SQLite database through CalendarContract's
 * content URIs. The table is the URI's first path segment. A URI with an id segment limits
 * queries, updates and deletes to that _id in place of the given selection. Inserts return the URI
 * with the new row id appended.
 */
package com.prinorel.quando.jobs.system;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's calendar (the host's part): calendars and events in a database, reached through
 * CalendarContract's content URIs as the system calendar provider serves them (ids never reused).
 */
public class SystemDeviceCalendar extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT, deleted INTEGER DEFAULT 0, visible INTEGER DEFAULT 1)");
        // AUTOINCREMENT keeps a deleted event's id from being given to a later insert.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, dtstart INTEGER, dtend INTEGER,"
                + " description TEXT, eventLocation TEXT, customAppUri TEXT, eventTimezone TEXT, availability INTEGER,"
                + " deleted INTEGER DEFAULT 0, visible INTEGER DEFAULT 1, allDay INTEGER DEFAULT 0)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        // For .../events/5 this yields "_id=5"; for .../events the caller's selection is used
        // unchanged.
        return uri.getPathSegments().size() > 1 ? "_id=" + ContentUris.parseId(uri) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns -1 when the insert fails, and that value is appended as the id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
