/*
 * Callback contract through which a caller receives new messages, accepted friends and pending
 * friend requests for a username.
 */
package com.alritia.psd.tracupdate.chat.interfaces;

import com.alritia.psd.tracupdate.chat.types.FriendInfo;
import com.alritia.psd.tracupdate.chat.types.MessageInfo;

public interface IUpdateData {

	void updateData(MessageInfo[] messagesInfo,
			FriendInfo[] friendsAccepted, FriendInfo[] friendsReqsInfo, String username);
	

}
