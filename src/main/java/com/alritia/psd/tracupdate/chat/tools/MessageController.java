/*
 * Keeps one process-wide message array in a static field, which setMessagesInfo replaces whole and
 * the getters read back, so every caller shares the same state.
 */
package com.alritia.psd.tracupdate.chat.tools;

import com.alritia.psd.tracupdate.chat.types.MessageInfo;

public class MessageController {
	
	private static MessageInfo[] messagesInfo = null;
	
	public static void setMessagesInfo(MessageInfo[] newMessagesInfo) {
		messagesInfo = newMessagesInfo;
	}
	
	public static MessageInfo checkMessage(String correspondingBuddyUsername) {
		/* returns the first stored message, or null if there is none;
		 * the username is not used
		 * */
		MessageInfo lastMessageInfo = null;
		if(messagesInfo!=null) {
			int i = 0;
			if (i<messagesInfo.length) {
				lastMessageInfo = messagesInfo[i];
			}
		}
		return lastMessageInfo;
	}
	
	/**
	 * Works like checkMessage: returns element 0, or null when no array is set or it is empty, and
	 * ignores the username.
	 */
	public static MessageInfo getMessageInfo(String correspondingBuddyUsername) {
		MessageInfo lastMessageInfo = null;
		if(messagesInfo!=null) {
			int i = 0;
			if (i<messagesInfo.length) {
				lastMessageInfo = messagesInfo[i];
			}
		}
		return lastMessageInfo;
	}
	
	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public static MessageInfo[] getMessagesInfo() {
		return messagesInfo;
	}
	
	
}
