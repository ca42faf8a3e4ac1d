/*
 * Stores favourite contacts (user id, username, mobile) in one SQLite table through
 * SQLiteOpenHelper. The helper calls onCreate when the database file is first made and onUpgrade
 * when DATABASE_VERSION rises. insert adds one row and logs its id, and get returns a cursor over
 * all rows.
 */
package com.alritia.psd.tracupdate.chat.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class favouriteStorageHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "AndroidIM.db";
	
	private static final int DATABASE_VERSION = 1;
	
    private static final String TABLE_NAME_FAVOURITES = "tracupdate";
    
    private static final String _ID = "_id";
    
    public static final String USERNAME = "username";
    
    public static final String USERID = "userid";
    
    private static final String MOBILE = "mobile";
    
	
	private static final String TABLE_FAVOURITES_CREATE = "CREATE TABLE " + TABLE_NAME_FAVOURITES + " (" +
	        _ID			     + " INTEGER PRIMARY KEY AUTOINCREMENT, " +     
	        USERID                   + " VARCHAR(25), " +
	        USERNAME           + " VARCHAR(25), " +
	        MOBILE         + " VARCHAR(255)" +
	        ");";
	private static final String TABLE_FAVOURITES_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME_FAVOURITES;
	
    /**
     * The tag comes from LocalStorageHandler's class name, so this class logs under that name.
     */
    private static final String TAG = LocalStorageHandler.class.getSimpleName();

	public favouriteStorageHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_FAVOURITES_CREATE);
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrade der DB von V: " + oldVersion + " zu V:" + newVersion
			      + "; Alle Daten werden gelöscht!");
		// Dropping and recreating the table on upgrade discards every stored favourite.
		db.execSQL(TABLE_FAVOURITES_DROP);
		onCreate(db);	
	}
	
	
    public void insert(String userid, String username, String mobile) {
        // Stays -1 if opening the database or inserting throws, and SQLiteDatabase.insert also
        // returns -1 on failure, so the finally log shows -1 for a failed insert.
        long rowId = -1;

        try {
            SQLiteDatabase db = this.getWritableDatabase(); // kann schreiben und lesen

            ContentValues values = new ContentValues();
            values.put(USERID, userid);
            values.put(USERNAME, username);
            values.put(MOBILE, mobile);
            rowId = db.insert(TABLE_NAME_FAVOURITES, null, values);
        } catch (SQLiteException e) {
            Log.e(TAG, "insert()", e);
        } finally {
            Log.d(TAG, "insert(): rowId=" + rowId);
        }
    }
	
	
	/**
	 * Get all saved favourites; the parameters are not used
	 * @param myUsername
	 * @param buddyUsername
	 * @return
	 */
	public Cursor get(String myUsername, String buddyUsername) {
	  SQLiteDatabase db = this.getWritableDatabase(); // kann schreiben und lesen
	  String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME_FAVOURITES;
	  // The caller must close the returned cursor, and row order is not guaranteed because the
	  // query has no ORDER BY.
	  return db.rawQuery(SELECT_QUERY,null);
	}

}
