/*
 * Runs in the background as a service that can be both started and bound. Each start signs the
 * user in on its own thread. From creation, a timer polls every two seconds, but a poll does any
 * work only after a sign-in has succeeded. A poll stores and broadcasts new messages, rebuilds
 * FriendController's list from the local friendlist table with each friend marked online or
 * offline, and broadcasts that list too. Bound clients reach the same instance through IMBinder to
 * send messages or sign in.
 */
package com.alritia.psd.tracupdate.chat.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.alritia.psd.tracupdate.chat.interfaces.IAppManager;
import com.alritia.psd.tracupdate.chat.tools.FriendController;
import com.alritia.psd.tracupdate.chat.tools.LocalStorageHandler;
import com.alritia.psd.tracupdate.chat.types.FriendInfo;
import com.alritia.psd.tracupdate.chat.types.MessageInfo;
import com.alritia.psd.tracupdate.chat.types.STATUS;
import com.alritia.psd.tracupdate.database.DbAdapter;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.utils.DetectConnection;
import com.alritia.psd.tracupdate.utils.URLs;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The chat service: signs the user in with the server, sends messages, and while it runs polls the
 * server for the messages waiting for the user, stores them and broadcasts them.
 */
public class IMService extends Service implements IAppManager {

	public static final String TAKE_MESSAGE = "Take_Message";
	public static final String FRIEND_LIST_UPDATED = "Take Friend List";
	/**
	 * In milliseconds; used both for the first delay and for the gap between polls.
	 */
	private static final long UPDATE_TIME_PERIOD = 2000;

	private final IBinder mBinder = new IMBinder();
	private String username;
	private boolean authenticatedUser = false;
	/**
	 * The server's online array as JSON text; empty until the first successful poll.
	 */
	private String rawFriendList = "";
	private LocalStorageHandler localstoragehandler;
	private Timer timer;

	public class IMBinder extends Binder {
		public IAppManager getService() {
			return IMService.this;
		}
	}

	@Override
	public void onCreate() {
		localstoragehandler = new LocalStorageHandler(this);
		timer = new Timer();
		// Timer runs the task on its own thread, so update and its network calls stay off the main
		// thread.
		timer.schedule(new TimerTask() {
			public void run() {
				if (authenticatedUser) {
					update();
				}
			}
		}, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
	}

	/**
	 * Started for the signed-in user (SplashActivity, Map): signs that user in, off the UI thread,
	 * with the credentials Chatcheck.signInToChat uses.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				authenticateUser(String.valueOf(Global.userid), "qwerty");
			}
		}.start();
		// START_STICKY asks the system to recreate the service after it is killed, and each start
		// spawns another sign-in thread.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Stops further polls; a poll that is already running still finishes.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Posts the parameters to the server and gives its JSON answer, or null when it cannot be reached.
	 */
	private JSONObject post(String... nameValues) {
		try {
			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			// Arguments come as name and value pairs in turn. An odd count indexes past the end of
			// the array, and the catch turns that into a null result.
			for (int i = 0; i < nameValues.length; i += 2) {
				parameter.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
			}
			HttpPost httpPost = new HttpPost(URLs.BASE_URL);
			httpPost.setEntity(new UrlEncodedFormEntity(parameter, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			// Any network, encoding or parse failure, including a body that isn't a JSON object,
			// gives null.
			return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Log.e("IMService", e.toString());
			return null;
		}
	}

	/**
	 * Fetches the messages waiting for the user; each is stored (unread unless its conversation is
	 * open, where Messaging stores it) and broadcast. FriendController's friend list is set anew from
	 * the synced friends with who is online, and broadcast.
	 */
	private void update() {
		JSONObject json = post("tag", "getmessages", "userid", username);
		// No answer, or a success value other than "1", leaves storage, FriendController and
		// listeners untouched.
		if (json == null || !json.optString("success").equals("1")) {
			return;
		}
		try {
			JSONArray messages = json.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				MessageInfo msg = new MessageInfo();
				msg.userid = m.getString(MessageInfo.USERID);
				msg.fromname = m.getString(MessageInfo.FROMNAME);
				msg.messagetext = m.getString(MessageInfo.MESSAGETEXT);
				msg.messagetype = m.getString(MessageInfo.MESSAGE_TYPE);
				msg.sendt = m.getString(MessageInfo.SENDT);
				// Example: with the conversation with user 7 open, a message from 7 is only
				// broadcast, while a message from 9 is also stored with isread "0".
				if (!msg.userid.equals(FriendController.getActiveFriend())) {
					// The friend is stored as sender and this user as receiver, with ismine "0",
					// and messagetype goes into islocation.
					localstoragehandler.insert(msg.userid, username, msg.messagetext, "0", msg.fromname,
							msg.messagetype, msg.sendt, msg.fromname, "0");
				}
				Intent i1 = new Intent(TAKE_MESSAGE);
				i1.putExtra(MessageInfo.USERID, msg.userid);
				i1.putExtra(MessageInfo.FROMNAME, msg.fromname);
				i1.putExtra(MessageInfo.MESSAGETEXT, msg.messagetext);
				i1.putExtra(MessageInfo.MESSAGE_TYPE, msg.messagetype);
				i1.putExtra(MessageInfo.SENDT, msg.sendt);
				sendBroadcast(i1);
			}
			// A missing key here throws and ends the poll. Messages already handled stay
			// broadcast, but the friend list is not updated.
			String online = json.getJSONArray("online").toString();
			List<Contacts> friends = new DbAdapter(this).getFriendList("Select * from friendlist");
			FriendInfo[] friendInfo = new FriendInfo[friends.size()];
			rawFriendList = online;
			for (int i = 0; i < friends.size(); i++) {
				friendInfo[i] = new FriendInfo();
				friendInfo[i].userName = friends.get(i).getId();
				friendInfo[i].userKey = friends.get(i).getName();
				// The online list is matched as text: friend id 12 counts as online when the array
				// text contains "12" with its quotes, so ids must appear as quoted strings.
				friendInfo[i].status = online.contains("\"" + friendInfo[i].userName + "\"") ? STATUS.ONLINE : STATUS.OFFLINE;
			}
			FriendController.setFriendsInfo(friendInfo);
			Intent i2 = new Intent(FRIEND_LIST_UPDATED);
			i2.putExtra(FriendInfo.FRIEND_LIST, rawFriendList);
			sendBroadcast(i2);
		} catch (Exception e) {
			Log.e("IMService", e.toString());
		}
	}

	public boolean isNetworkConnected() {
		return DetectConnection.checkInternetConnection(this);
	}

	/**
	 * Sends the text (type "1" is a location); gives the server's answer, or null when it can't send.
	 */
	public String sendMessage(String from, String to, String text, String type) {
		// The request runs on the caller's thread, so callers must not be on the main thread,
		// where Android refuses network calls.
		JSONObject json = post("tag", "sendmessage", "from", from, "to", to, "message", text, "islocation", type);
		return json != null && json.optString("success").equals("1") ? json.toString() : null;
	}

	public void messageReceived(String sender, String message, String timeStamp, String messageType,
								String messageStatus) {
	}

	public String addNewFriendRequest(String username) {
		return null;
	}

	public String sendFriendsReqsResponse(String username, String response) {
		return null;
	}

	public String getUsername() {
		return username;
	}

	public String getLastRawFriendList() {
		return rawFriendList;
	}

	public void exit() {
		stopSelf();
	}

	public String signUpUser(String username, String password, String email) {
		return null;
	}

	/**
	 * Signs in with the server; gives "1" on success, "0" when refused, null when unreachable.
	 */
	public String authenticateUser(String username, String password) {
		JSONObject json = post("tag", "chatlogin", "userid", username, "password", password);
		if (json == null) {
			return null;
		}
		// A refused sign-in also stops polling, because the timer checks this flag; username keeps
		// its earlier value.
		authenticatedUser = json.optString("success").equals("1");
		if (authenticatedUser) {
			this.username = username;
		}
		return authenticatedUser ? "1" : "0";
	}

	public boolean isUserAuthenticated() {
		return authenticatedUser;
	}

	public boolean sendMessa(String s, String from) {
		return false;
	}
}
