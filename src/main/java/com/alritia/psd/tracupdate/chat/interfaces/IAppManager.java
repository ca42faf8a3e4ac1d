/*
 * Declares the operations a chat client exposes: network checks, sending and receiving messages,
 * friend requests and their responses, sign-up, login and shutdown. Most operations return a
 * String whose format is left to implementations.
 */
package com.alritia.psd.tracupdate.chat.interfaces;

public interface IAppManager {
    public boolean isNetworkConnected(); // Checks for network connectivity

    public String sendMessage(String from, String to,
			String message, String messageType);

	public void messageReceived(String sender, String message, 
			String timeStamp, String messageType, String messageStatus);

	public String addNewFriendRequest(String username);

	public String sendFriendsReqsResponse(String username, String response);

	public String getUsername();

	public String getLastRawFriendList();

	public void exit();

	public String signUpUser(String username, String password, String email);

	public String authenticateUser(String username, String password);

	public boolean isUserAuthenticated();
	public boolean sendMessa(String s, String from);
}
