/*
 * Reads and writes local SQLite tables through a DbHelper: saved destinations, contacts, friend
 * list, favourites, invitations, user info and notifications. Each public method calls
 * openDataBase, runs one insert, update, delete or query on mDbHelper.mDataBase, and closes any
 * cursor and the helper before returning, so no connection stays open between calls. Most read
 * methods take a full SQL string from the caller and map the result by column position or column
 * name. The caller's SELECT must therefore return columns in the layout the method expects.
 */
package com.alritia.psd.tracupdate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.objects.SaveDestination;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DbAdapter 
{
    protected static final String TAG    = "DbAdapter";
    
    private final Context mContext;
    /**
     * Created once in the constructor and shared by every method; each method opens and closes it
     * around its own work.
     */
    private DbHelper      mDbHelper;
    private static final String TABLE_NAME_FAVOURITE = "favourite";

    /**
     * Column names used by insertFavourite for the favourite table.
     */
    public static final String NAME="name";
    public static final String NUMBER="number";
    public static final String IMAGEURL="image_url";
    public static final String USERID = "userid";
    

    public DbAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DbHelper(mContext);
    }
    
 
    /**
     * Inserts one savedestination row with name, lat, lng and extra, then prints the value
     * returned by insert.
     */
    public void addSaveDestination(SaveDestination des)
    {
      mDbHelper.openDataBase();
      ContentValues cv=new ContentValues();
      cv.put("name", des.getName());
 
      cv.put("lat", des.getLatitude());
      cv.put("lng", des.getLongitude());
      cv.put("extra", des.getExtra());
      System.out.print("Corvin");
			Log.v("Tag","Corvin");
      System.out.print("Group"+mDbHelper.mDataBase.insert("savedestination", null, cv)+"\n");
      mDbHelper.close();
    }
    
/**
 * Inserts one contacttable row; the stat column takes the contact's flag.
 */
public void addContacts(Contacts cnt)
    {
      mDbHelper.openDataBase();
      ContentValues cv=new ContentValues();
      cv.put("name", cnt.getName());
 
      cv.put("number", cnt.getNumber());
      cv.put("stat", cnt.getFlag());
      System.out.print("Corvin");
			Log.v("Tag","Corvin");
      System.out.print("Group"+mDbHelper.mDataBase.insert("contacttable", null, cv)+"\n");
      mDbHelper.close();
    }
/**
 * Inserts one friendlist row; the userid column takes the contact's id.
 */
public void addFriendList(Contacts contact)
    {
      mDbHelper.openDataBase();
      ContentValues cv=new ContentValues();
      cv.put("name", contact.getName());
      cv.put("number", contact.getNumber());
      cv.put("userid", contact.getId());
      System.out.print("Corvin");
			Log.v("Tag","Corvin");
      System.out.print("Group"+mDbHelper.mDataBase.insert("friendlist", null, cv)+"\n");
      mDbHelper.close();
    }
    
    /**
     * Column 0 is skipped; columns 1 and 4 become name and extra, and columns 2 and 3 are parsed
     * as latitude and longitude. A null or non-numeric value in column 2 or 3 makes Double.valueOf
     * throw.
     */
    public List<SaveDestination> getSavedDestinations(String query)
    {
    	
    	List<SaveDestination> destList = new ArrayList<SaveDestination>();
    	mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		 // moveToFirst returns false on an empty result, so no rows gives an empty list.
		 if (cursor.moveToFirst()) {
		        do {
		        	SaveDestination des = new SaveDestination(cursor.getString(1),cursor.getString(4),Double.valueOf(cursor.getString(2)),Double.valueOf(cursor.getString(3)));
		            // Adding destination to list
		        	destList.add(des);
		        } while (cursor.moveToNext());
		    }
		 cursor.close();
    	 mDbHelper.close();
		return destList;
    }
    /**
     * Builds each Contacts from columns 1 to 3, with the constant 1 as the third constructor
     * argument.
     */
    public List<Contacts> getFriendList(String query)
    {
    	
    	List<Contacts> contactList = new ArrayList<Contacts>();
    	mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		 if (cursor.moveToFirst()) {
		        do {
		        	Contacts contact = new Contacts(cursor.getString(1),cursor.getString(2),1,cursor.getString(3));
		            // Adding contact to list
		        	contactList.add(contact);
		        } while (cursor.moveToNext());
		    }
		 cursor.close();
    	 mDbHelper.close();
		return contactList;
    }
    
    /**
     * Uses the three-string Contacts constructor on columns 1 to 3, so no flag is passed.
     */
    public List<Contacts> getContactList(String query)
    {
    	
    	List<Contacts> contactList = new ArrayList<Contacts>();
    	mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		 if (cursor.moveToFirst()) {
		        do {
		        	Contacts contact = new Contacts(cursor.getString(1),cursor.getString(2),cursor.getString(3));
		            // Adding contact to list
		        	contactList.add(contact);
		        } while (cursor.moveToNext());
		    }
		 cursor.close();
    	 mDbHelper.close();
		return contactList;
    }
    
    /**
     * Returns null when the query yields no rows. With rows (1.0, 2.0) then (3.0, 4.0) in columns
     * 2 and 3, the result is (3.0, 4.0).
     */
    public LatLng getFavourites(String query)
    {
    	
    	LatLng latlng = null;
    	mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		 if (cursor.moveToFirst()) {
		        do {
		        	// Keeps the position of the last row
		        	latlng = new LatLng(Double.valueOf(cursor.getString(2)),Double.valueOf(cursor.getString(3)));
		        } while (cursor.moveToNext());
		    }
		 cursor.close();
    	 mDbHelper.close();
		return latlng;
    }
    
  
    /**
     * Finds currentfrequency by name and returns the value from the last row, or 0 when there are
     * no rows. A non-integer value makes parseInt throw.
     */
    public int getUserInsulineDose(String query)
    {
    	 int noDose = 0;
    	mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		int on_dose = cursor.getColumnIndex("currentfrequency");
		// On an empty cursor isAfterLast is already true, so the loop is skipped and the default
		// stays.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			noDose = Integer.parseInt(cursor.getString(on_dose));
			cursor.moveToNext();
		}
		cursor.close();
		mDbHelper.close();
		return noDose;
    }
    
    
    /**
     * True when the query returns at least one row; only the row count is checked, not row
     * contents.
     */
    public boolean isRegisterToLocal(String query) {
		mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		boolean found;
		if (cursor.getCount() > 0) {
			found = true;
			} else
			found = false;
		cursor.close();
		mDbHelper.close();
		return found;
	}
    
    
	/**
	 * Same row-count test as isRegisterToLocal.
	 */
	public boolean isAlreadyAdded(String query) {
		mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		boolean found;
		if (cursor.getCount() > 0) {
			found = true;
			} else
			found = false;
		cursor.close();
		mDbHelper.close();
		return found;
	}
	
    
    
    /**
     * Returns currentcaregivermobileno from the last row, or an empty string when there are no
     * rows.
     */
    public String getCareGiverMobileNo(String query)
    {
    	String response = "";
    	mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		int mobile = cursor.getColumnIndex("currentcaregivermobileno");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			response = cursor.getString(mobile);
			cursor.moveToNext();
		}
		cursor.close();
		mDbHelper.close();
		return response;
    }
    
    
    /**
     * Parses currentcaregiverid from the last row and returns 0 when there are no rows.
     */
    public int getCareGiverId(String query)
    {
    	int response = 0;
    	mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery(query, null);
		int idColumn = cursor.getColumnIndex("currentcaregiverid");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			response = Integer.parseInt(cursor.getString(idColumn));
			cursor.moveToNext();
		}
		cursor.close();
		mDbHelper.close();
		return response;
    }
    
    
     
    public void deleteFavDestination(String name)
    {
    	mDbHelper.openDataBase();
    	// The name is bound as a parameter, and every row with that name is removed. A null name
    	// becomes the text "null" through String.valueOf.
    	System.out.println("Freq "+mDbHelper.mDataBase.delete("savedestination", "name =?", new String[]{String.valueOf(name)}));
    	mDbHelper.close();
    }
    
    
    public void updateUserInsulinDose(int userid,int data)
    {
    	mDbHelper.openDataBase();
		ContentValues cv = new ContentValues();
		cv.put("currentfrequency", data);
		// The int userid is joined into the where clause; the printed number is the count of
		// updated rows.
		System.out.println("Freq "+mDbHelper.mDataBase.update("userinfo", cv, "userid="+userid, null));
		mDbHelper.close();
    }
    /**
     * Only insulintime rows that match both userid and alarmid get the new dose and time.
     */
    public void updateInsulinReminder(int userid,double dose,String insulintime,int alarmid)
    {
    	mDbHelper.openDataBase();
		ContentValues cv = new ContentValues();
		cv.put("dose", dose);
		cv.put("timeofinsulin", insulintime);
		mDbHelper.mDataBase.update("insulintime", cv,"userid='" + userid + "' and alarmid='" + alarmid + "'", null);
		mDbHelper.close();
    }
    public void updateUserInsulin(int inid,int data)
    {
    	mDbHelper.openDataBase();
		ContentValues cv = new ContentValues();
		cv.put("indose", data);
		// The filter column is spelled patinetid, and the update writes the indose column.
		mDbHelper.mDataBase.update("userinfo", cv,"patinetid='" + inid + "'", null);
		mDbHelper.close();
    }
    
    
    /**
     * Sets ntreadstatus on the notification row with this ntid; updateNotificationRequestStatus
     * below sets cgrequestntstatus instead.
     */
    public void updateNotificationReadStatus(int ntid,int status)
    {
    	mDbHelper.openDataBase();
		ContentValues cv = new ContentValues();
		cv.put("ntreadstatus", status);
		mDbHelper.mDataBase.update("notification", cv,"ntid='" + ntid + "'", null);
		mDbHelper.close();
    }
    
    public void updateNotificationRequestStatus(int ntid,int status)
    {
    	mDbHelper.openDataBase();
		ContentValues cv = new ContentValues();
		cv.put("cgrequestntstatus", status);
		mDbHelper.mDataBase.update("notification", cv,"ntid='"+ntid+"'", null);
		mDbHelper.close();
    }
    
    /**
     * Writes the mobile number and caregiver id in one update, so getCareGiverMobileNo and
     * getCareGiverId read values stored together.
     */
    public void updateCareGiverMobileNo(int userid,String mobileno,int caregiverid)
    {
    	mDbHelper.openDataBase();
		ContentValues cv = new ContentValues();
		cv.put("currentcaregivermobileno",mobileno);
		cv.put("currentcaregiverid", caregiverid);
		System.out.println("Update "+mDbHelper.mDataBase.update("userinfo", cv,"userid='" + userid + "'", null));
		mDbHelper.close();
    }

	/**
	 * The id must parse as an int because it is stored as userid; image_url is always the fixed
	 * text "url".
	 */
	public void insertFavourite(String name,String number,String id)
    {
    	mDbHelper.openDataBase();
    	ContentValues cv=new ContentValues();
    	cv.put(USERID, Integer.parseInt(id));
    	cv.put(NAME, name);
    	cv.put(NUMBER, number);
    	cv.put(IMAGEURL, "url");
    	System.out.print("Corvin");
		Log.e("Tag","Corvin");
    	System.out.print("Group"+mDbHelper.mDataBase.insert(TABLE_NAME_FAVOURITE, null, cv)+"\n");
    	mDbHelper.close();

    }

	/**
	 * Stores userid and status as given, with no parsing; isAlreadyInvited can then test for the
	 * row with a caller-built query.
	 */
	public void insertInvitation(String userid,String status)
    {
    	mDbHelper.openDataBase();
    	ContentValues cv=new ContentValues();
    	cv.put("userid", userid);
    	cv.put("status", status);
    	Log.e("Tag","Corvin");
    	System.out.print("Group"+mDbHelper.mDataBase.insert("invite", null, cv)+"\n");
    	mDbHelper.close();


    }
	
	

	public boolean isAlreadyAddedFav(String query)
	{
		 mDbHelper.openDataBase();
		Cursor countCursor = mDbHelper.mDataBase.rawQuery(query,null);
		 boolean found;
		 if(countCursor.getCount() > 0){
		 found = true;
		 }else
		 found= false;
		 countCursor.close();
		 mDbHelper.close();
		return found;
	}
	
	public boolean isAlreadyInvited(String query)
	{
		 mDbHelper.openDataBase();
		Cursor countCursor = mDbHelper.mDataBase.rawQuery(query,null);
		 boolean found;
		 if(countCursor.getCount() > 0){
		 found = true;
		 }else
		 found= false;
		 countCursor.close();
		 mDbHelper.close();
		return found;
	}
	
	
	/**
	 * Reads every favourite row into Contacts from columns 0, 1 and 3, with the constant 1 as the
	 * third argument, and logs column 0 of each row.
	 */
	public List<Contacts> getFavouriteId()
	{
		List<Contacts> allcontact=new ArrayList<Contacts>();
		mDbHelper.openDataBase();
		Cursor cursor = mDbHelper.mDataBase.rawQuery("SELECT * FROM favourite", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			Contacts friend=new Contacts(cursor.getString(0),cursor.getString(1),1,cursor.getString(3));
			Log.e("databasedata",cursor.getString(0));
			allcontact.add(friend);
			
			cursor.moveToNext();
    	}
		
		cursor.close();
		mDbHelper.close();
		return allcontact;
	}
	public void deleteFavFrined(String id)
	{
		mDbHelper.openDataBase();
		
		// Parses the id to int, matching how insertFavourite stored it, and deletes every
		// favourite row with that userid.
		System.out.println("Freq "+mDbHelper.mDataBase.delete(TABLE_NAME_FAVOURITE, "userid"+" ='"+Integer.parseInt(id)+"'", null));
		
		mDbHelper.close();
	}

  public void deleteFriendList()
  	{
  		mDbHelper.openDataBase();

		// A null where clause deletes every row in friendlist.
		System.out.println("Freq "+mDbHelper.mDataBase.delete("friendlist",null, null));

		mDbHelper.close();
	}

  public void deleteContactList()
  	{
  		mDbHelper.openDataBase();

		// A null where clause deletes every row in contacttable.
		System.out.println("Freq "+mDbHelper.mDataBase.delete("contacttable",null, null));

		mDbHelper.close();
	}
	
	
}
