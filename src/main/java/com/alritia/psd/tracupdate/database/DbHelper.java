/*
 * Creates the app's five tables the first time the tracupdate.db file is opened, and exposes the
 * writable database through mDataBase.
 */
package com.alritia.psd.tracupdate.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database behind DbAdapter. DbAdapter reads rows by column position, so each table
 * keeps its columns in the order DbAdapter reads them.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tracupdate.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until openDataBase is called, so callers that use it must open first.
     */
    public SQLiteDatabase mDataBase;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not exist yet, so all five tables appear together
        // on the first open.
        db.execSQL("CREATE TABLE savedestination (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lat TEXT, lng TEXT, extra TEXT)");
        db.execSQL("CREATE TABLE contacttable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, stat TEXT)");
        db.execSQL("CREATE TABLE friendlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, userid TEXT)");
        // favourite and invite have no _id column, so their rows carry only SQLite's implicit
        // rowid.
        db.execSQL("CREATE TABLE favourite (name TEXT, number TEXT, image_url TEXT, userid INTEGER)");
        db.execSQL("CREATE TABLE invite (userid TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        mDataBase = getWritableDatabase();
    }
}
