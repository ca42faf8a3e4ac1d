/*
 * Process-wide static state: strings, flags, counters and lists that any class can read and
 * replace. Each list is created empty when the class loads.
 */
package com.alritia.psd.tracupdate.objects;

import com.alritia.psd.tracupdate.googlemap.Directions;
import com.alritia.psd.tracupdate.googlemap.StorePath;

import java.util.ArrayList;
import java.util.List;

public class Values {
    public static int position;
    public static String userId, userName, lat_lng;
    public static double lng;
    public static List<Contacts> contactsList = new ArrayList<Contacts>();
    public static List<Traffic> trfList = new ArrayList<Traffic>();
    public static Directions directions;
    public static boolean isFromReceiver = false;
    public static String smsPin = "", helpPath, loc_id = "", dir_id = "",
            dir_name = "";
    public static boolean retFrmAct = false;
    public static List<DirectionImage> imList = new ArrayList<DirectionImage>();
    public static List<StorePath> pathList = new ArrayList<StorePath>();
    /**
     * Unlike the other fields, this list is an instance field, so each new Values object gets its
     * own empty list and static code cannot reach it.
     */
    List<SaveDestination> desList = new ArrayList<SaveDestination>();
    public static List<Traffic> listTraffic=new ArrayList<Traffic>();
    public static List<Traffic> listTrafficTemp=new ArrayList<Traffic>();
    /**
     * Starts at 10, while position starts at 0.
     */
    public static int grid_position=10;
    public static boolean isShareToAll = false;
    public static List<MessageHistory> historyArrayList = new ArrayList<MessageHistory>();
    public static boolean isFromMap = false;
    public static List<String> helpList = new ArrayList<String>();

}
