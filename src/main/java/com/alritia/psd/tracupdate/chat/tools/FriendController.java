/*
 * Static holders shared across the process. IMService writes the friend list after each successful
 * poll, and reads the active friend to decide whether to store an incoming message.
 */
package com.alritia.psd.tracupdate.chat.tools;

import com.alritia.psd.tracupdate.chat.types.FriendInfo;

/**
 * The friend lists IMService last fetched, and the friend whose conversation is open.
 */
public class FriendController {

	/**
	 * Null until the first successful poll.
	 */
	private static FriendInfo[] friendsInfo = null;
	private static FriendInfo[] unapprovedFriendsInfo = null;
	private static String activeFriend;

	public static void setFriendsInfo(FriendInfo[] friendInfo) {
		FriendController.friendsInfo = friendInfo;
	}

	public static FriendInfo[] getFriendsInfo() {
		return friendsInfo;
	}

	public static FriendInfo[] getUnapprovedFriendsInfo() {
		return unapprovedFriendsInfo;
	}

	public static void setActiveFriend(String friendName) {
		activeFriend = friendName;
	}

	public static String getActiveFriend() {
		return activeFriend;
	}
}
