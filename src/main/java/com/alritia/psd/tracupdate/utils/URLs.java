package com.alritia.psd.tracupdate.utils;

import android.content.Context;

/**
 * 
 * For storing all URLs
 * 
 */
public class URLs {

    public  static Context CONTEXT;
	public static String BASE_URL = "http://203.0.113.10/tracupdate/Json_index.php";
    public static String BASE_FRND_URL = "http://203.0.113.10/tracupdate/friend_json.php";

}
