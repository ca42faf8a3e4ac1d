/*
 * Process-wide static state: string and numeric fields that any class can read and write, plus
 * fixed-size arrays allocated once when the class loads.
 */
package com.alritia.psd.tracupdate.objects;

import com.google.android.gms.maps.model.LatLng;

public class Global {

    public static final String AUTHENTICATION_FAILED = "0";
    public static String starting_address, dateOfBirth;
    public static String ending_address, distance, duration;
    public static LatLng end;
    /**
     * Two arrays of length 3 with valid indices 0 to 2; any larger index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] Starting_address = new String[3];
    public static String[] Ending_address = new String[3];
    /**
     * Distance, Duration and isPathEnabled share length 30, so an index from 0 to 29 is valid in
     * all three.
     */
    public static String[] Distance = new String[30];
    public static String[] Duration = new String[30];
    public static boolean[] isPathEnabled = new boolean[30];
    public static int countpath = 0;
    public static int userid = 5;
    public static double srclattitude = 23.790147;
    public static double srclongitude = 90.408818;
    public static Object_registration register = new Object_registration();
    public static String url_registration = "http://203.0.113.10/tracupdate/Json_index.php";
    public static String url_login = "http://203.0.113.10/tracupdate/Json_index.php";
    public static String profileName = "", mobileno = "";
    public static boolean issnapshotReady = false;


}
