/*
 * Presence values that a FriendInfo entry's status field can take.
 */
package com.alritia.psd.tracupdate.chat.types;

public enum STATUS {
    ONLINE,
	OFFLINE,
	BUSY,
	INVISIBLE,
	AWAY,
	UNAPPROVED
}
