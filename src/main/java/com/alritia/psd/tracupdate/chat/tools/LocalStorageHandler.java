/*
 * Keeps one SQLite table of chat messages in its own database file. It offers inserts, two queries
 * that return cursors, and a mark-as-read update. Each call opens the writable database through
 * SQLiteOpenHelper, which creates the table on first use.
 */
package com.alritia.psd.tracupdate.chat.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The chat messages kept on the device. Messaging and FriendListChat read the rows by column
 * position: 0 _id, 1 receiver, 2 sender, 3 message, 4 ismine ("1" sent by this user), 5 fromname,
 * 6 islocation, 7 sendt, 8 name (the friend's name), 9 isread.
 */
public class LocalStorageHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "AndroidIMMessages.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME_MESSAGES = "messages";

	/**
	 * The CREATE statement runs only when the database file is first made; onUpgrade does nothing,
	 * so changes to this statement reach only new installs.
	 */
	private static final String TABLE_MESSAGE_CREATE = "CREATE TABLE " + TABLE_NAME_MESSAGES + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, receiver VARCHAR(25), sender VARCHAR(25), "
			+ "msg TEXT, ismine VARCHAR(2), fromname VARCHAR(255), islocation VARCHAR(2), "
			+ "sendt VARCHAR(25), name VARCHAR(255), isread VARCHAR(2));";

	private static final String TAG = LocalStorageHandler.class.getSimpleName();

	public LocalStorageHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_MESSAGE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(String sender, String receiver, String message, String ismine, String fromname,
					   String islocation, String sendt, String name, String isread) {
		// Stays -1 when an SQLiteException is thrown. db.insert also returns -1 when the row is
		// refused, and in either case only the log shows it.
		long rowId = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The argument order differs from the column order: sender comes first in the call,
			// but receiver comes first in the table.
			values.put("receiver", receiver);
			values.put("sender", sender);
			values.put("msg", message);
			values.put("ismine", ismine);
			values.put("fromname", fromname);
			values.put("islocation", islocation);
			values.put("sendt", sendt);
			values.put("name", name);
			values.put("isread", isread);
			rowId = db.insert(TABLE_NAME_MESSAGES, null, values);
		} catch (SQLiteException e) {
			Log.e(TAG, "insert()", e);
		} finally {
			Log.d(TAG, "insert(): rowId=" + rowId);
		}
	}

	/**
	 * The conversation between the two users, oldest first.
	 */
	public Cursor get(String buddy, String me) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches both directions: the arguments buddy, me, me, buddy select rows sent by the
		// friend to this user and by this user to the friend. The caller closes the cursor.
		return db.rawQuery("SELECT * FROM " + TABLE_NAME_MESSAGES
				+ " WHERE (sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?) ORDER BY _id ASC",
				new String[]{buddy, me, me, buddy});
	}

	/**
	 * Every message, newest first, so a friend's first row is the last message with them.
	 */
	public Cursor getfreindlistwithmessage() {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery("SELECT * FROM " + TABLE_NAME_MESSAGES + " ORDER BY _id DESC", null);
	}

	public void updateRow(String id) {
		ContentValues values = new ContentValues();
		values.put("isread", "1");
		// id is the message's _id as text; an id with no matching row changes nothing.
		this.getWritableDatabase().update(TABLE_NAME_MESSAGES, values, "_id = ?", new String[]{id});
	}
}
