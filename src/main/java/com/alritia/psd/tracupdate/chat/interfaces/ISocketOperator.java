/*
 * Declares socket-level networking for the chat: listening on a port, sending messages to users,
 * HTTP requests and shutdown.
 */
package com.alritia.psd.tracupdate.chat.interfaces;

public interface ISocketOperator {
	public int startListening(int portNo);
	public void stopListening();
	public boolean sendMessage(String message, String receverUsername, int serverPortNum);
	public String sendHttpRequest(String url);
	public void exit();
	public int getListeningPort();
}
