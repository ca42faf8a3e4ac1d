/*
 * Holds the data for one friend entry in public fields, with a presence value from STATUS,
 * alongside string key constants for a friend list and its entries.
 */
package com.alritia.psd.tracupdate.chat.types;

public class FriendInfo
{
    /**
     * Key for the whole list, distinct from the per-entry keys below.
     */
    public static final String FRIEND_LIST = "friendList";

    public static final String USERNAME = "username";
    public static final String USER_KEY = "userKey";
    public static final String STATUS = "status";
	public static final String IP = "IP";
	public static final String PORT = "port";
    public static final String MESSAGE = "message";

    public String userName;
    public String userKey;
    public STATUS status;
    public String ip;
	public String port;
    public String userulr;
    public String expire;
}
