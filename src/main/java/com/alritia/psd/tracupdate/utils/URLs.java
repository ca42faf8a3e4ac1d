/*
 * Holds the app's server endpoints and the Google Maps Directions and Places web service addresses
 * as public static strings. The fields are not final, so any code can reassign them at run time.
 */
package com.alritia.psd.tracupdate.utils;

import android.content.Context;

/**
 * 
 * For storing all URLs
 * 
 */
public class URLs {

    /**
     * A static slot for an Android Context, shared by whatever code sets and reads it.
     */
    public  static Context CONTEXT;
	public static String BASE_URL = "http://203.0.113.10/tracupdate/Json_index.php";
    public static String BASE_FRND_URL = "http://203.0.113.10/tracupdate/friend_json.php";
    public static String PICTURE_URL = "http://203.0.113.10/tracupdatedata/picture/";
    public static String EVENTS_URL = "http://www.mocky.io/v2/5552eef1ab16d6e00327e5e9";
    public static String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";
    public static String PLACES_URL = "https://maps.googleapis.com/maps/api/place/";

}
