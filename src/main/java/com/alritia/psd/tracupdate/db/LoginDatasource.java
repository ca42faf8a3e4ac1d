/*
 * Opens login.db through an inline SQLiteOpenHelper that creates the userinfo table on first use,
 * and lists one Userinfo per stored row. open must be called before getAllUserInfo, and close
 * releases the database.
 */
package com.alritia.psd.tracupdate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alritia.psd.tracupdate.objects.Userinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users stored on the device, one row each in the userinfo table.
 */
public class LoginDatasource {
    private final SQLiteOpenHelper dbHelper;
    /**
     * Null until open is called; getAllUserInfo dereferences it.
     */
    private SQLiteDatabase database;

    public LoginDatasource(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "login.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER, username TEXT, mobileno TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public List<Userinfo> getAllUserInfo() {
        List<Userinfo> users = new ArrayList<Userinfo>();
        Cursor cursor = database.query("userinfo", null, null, null, null, null, null);
        // Adds one entry per row, so an empty table gives an empty list.
        while (cursor.moveToNext()) {
            users.add(new Userinfo());
        }
        // Closed here, so callers get a plain list with no cursor to release.
        cursor.close();
        return users;
    }
}
