/*
 * Shows the chat dashboard: a list of past conversation partners built from local message storage,
 * plus a background sync of the phone's contacts against the server's friend list. On creation a
 * background task copies device contacts into the local database and contactsList, then
 * sendContactsToServer posts them as JSON and stores the matched friends through setAdapter,
 * falling back to the stored friend table when the server does not report success or the request
 * is skipped. Each resume binds the chat service, registers the friend-list broadcast receiver and
 * rebuilds the history list, and each pause undoes the binding and registration. Shared preference
 * flags make the progress dialog dismissal and the help screen one-time steps.
 */
package com.alritia.psd.tracupdate;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.adapter.MessageHistoryAdapter;
import com.alritia.psd.tracupdate.chat.interfaces.IAppManager;
import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.chat.tools.FriendController;
import com.alritia.psd.tracupdate.chat.tools.LocalStorageHandler;
import com.alritia.psd.tracupdate.chat.types.FriendInfo;
import com.alritia.psd.tracupdate.chat.types.STATUS;
import com.alritia.psd.tracupdate.database.DbAdapter;
import com.alritia.psd.tracupdate.database.DbHelper;
import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.MessageHistory;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.DetectConnection;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.alritia.psd.tracupdate.utils.URLs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setListAdapter in updateData and listView.setAdapter in onResume are separate calls with
 * separate adapters, one for FriendInfo rows and one for message history rows.
 */
public class FriendListChat extends ListActivity {
	EditText edSearch;
	DbHelper db;
	/**
	 * Device contacts collected by GetContactsFromDevice on its background thread, with normalised
	 * numbers but unchanged display names; makeJsonobject reads it, so it must be complete before
	 * sendContactsToServer runs, which onPostExecute ensures.
	 */
	List<Contacts> contactsList = new ArrayList<Contacts>();
	List<Contacts> contactsTempList = new ArrayList<Contacts>();
	/**
	 * Friends matched by the server, or read back from the local friendlist table as a fallback;
	 * each sync path replaces it and then setAdapter persists it.
	 */
	List<Contacts> server;
	ProgressDialog pDialog;
	LinearLayout backLayout;
	DbAdapter adpt;
	SharedPreferences prefs;
	List<Contacts> scontact = new ArrayList<Contacts>();
	/**
	 * Maps a whitespace-free phone number to the contact's name; when two contacts share a number
	 * the later one's name wins because put overwrites.
	 */
	HashMap<String, String> namesByNumber = new HashMap<String, String>();
	boolean loginVerify = false;
	int checkTab = 2;
    /**
     * Replaced with a fresh instance on each onResume; the search watcher reads this field at
     * every keystroke, so it filters the adapter most recently built from history.
     */
    MessageHistoryAdapter adapter;
    private LocalStorageHandler localstoragehandler;
	ListView listView;

	private static final int ADD_NEW_FRIEND_ID = 1;
	private static final int EXIT_APP_ID = 2;

	/**
	 * Cursor over stored messages from LocalStorageHandler; if the query throws, the value from
	 * the previous resume is kept and read again.
	 */
	private Cursor dbCursor;


	private FriendListAdapter friendAdapter;
	private IAppManager imService = null;

	/**
	 * Static, so shared by every instance of this activity; sendToServer and sendDataToServer
	 * overwrite them with the last response stream, body, parsed object and success value.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	static String success = "";
	/**
	 * One entry per conversation partner, rebuilt in onResume; the item click listener indexes
	 * into it by list position.
	 */
	List<MessageHistory> history = new ArrayList<MessageHistory>();
	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts between
	 * those two calls.
	 */
	public MessageReceiver messageReceiver = new MessageReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_screen);

		friendAdapter = new FriendListAdapter(this);

		listView = (ListView) findViewById(R.id.listShow);
		backLayout = (LinearLayout) findViewById(R.id.backHomeLayout);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pDialog = new ProgressDialog(this);
		db = new DbHelper(this);
		adpt = new DbAdapter(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Starts the contact sync; the task's onPreExecute shows pDialog and its later steps use
		// adpt and prefs, so all three must be created above this call. The handle lets onDestroy
		// cancel it.
		contactsTask = new GetContactsFromDevice()
				.execute();
		localstoragehandler = new LocalStorageHandler(
				FriendListChat.this);
		edSearch = (EditText) findViewById(R.id.etSearch);
        // Bound to the still-empty history list; onResume replaces it once history is filled.
        adapter = new MessageHistoryAdapter(FriendListChat.this,
                history);

		MyApplication application = (MyApplication) getApplication();
		Tracker mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
		// Only sets the screen name on the tracker; no hit is sent in this method.
		mTracker.setScreenName("Chat Dashboard Activity");

		edSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Lower-cases the query before passing it on, so the adapter receives "Ra" as
				// "ra".
				String str = s.toString().toLowerCase();
				adapter.filter(str);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.layoutAskToJamKoi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FriendListChat.this,
						Messaging.class);
				// Opens Messaging with a fixed "-1" username and empty port and IP, unlike the
				// per-friend launches below.
				i.putExtra("username", "-1");
				i.putExtra("userKey", "JamKoi Admin");
				i.putExtra("port", "");
				i.putExtra("IP", "");
				startActivity(i);
			}
		});

		findViewById(R.id.idAddFriendToChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FriendListChat.this,
						Chatcheck.class);
				startActivity(i);
			}
		});



		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent i = new Intent(FriendListChat.this,
						Messaging.class);
				// position is used directly as an index into history, so the rows shown must stay
				// in history's order.
				i.putExtra("username", history.get(position).getId());
				i.putExtra("userKey", history.get(position).getName());
				i.putExtra("port", "");
				i.putExtra("IP", "");
				startActivity(i);
			}
		});

	}

	/**
	 * Update the activity UI with new data retrieved with friend list req.
	 *
	 * @param friends
	 *            Friends Info
	 */
	public void updateData(FriendInfo[] friends, FriendInfo[] unApprovedFriends) {

		// A null friends array leaves the current list adapter untouched.
		if (friends != null) {
			// Update friend list data
			friendAdapter.setFriendList(friends);
			this.setListAdapter(friendAdapter);
		}

		if (unApprovedFriends != null) {
			// Update unapproved friends exist notification.
			NotificationManager NM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// For two pending users a and b the loop yields "a,b,"; with none pending, the
			// notification keyed by the new_friend_request_exist string id is cancelled.
			if (unApprovedFriends.length > 0) {

				String tmp = new String();

				for (int j = 0; j < unApprovedFriends.length; ++j) {
					tmp = tmp.concat(unApprovedFriends[j].userName).concat(
							",");
				}

			} else {

				// The notification id is the string resource id itself, so cancel must use that
				// same id.
				NM.cancel(R.string.new_friend_request_exist);
			}
		}
	}

	/**
	 * When a friend list item selected, jump into chat activity
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// Launches Messaging for the tapped FriendListAdapter row, passing the name, key, port and
		// IP held in its FriendInfo.
		Intent i = new Intent(this, Messaging.class);

		// Pass friend info
		FriendInfo friend;
		friend = friendAdapter.getItem(position);
		i.putExtra("username", friend.userName);
		i.putExtra("userKey", friend.userKey);
		i.putExtra("port", friend.port);
		i.putExtra("IP", friend.ip);

		startActivity(i);
	}

	@Override
	protected void onPause() {

		// Pairs with registerReceiver and bindService in onResume; unregistering or unbinding
		// without a matching earlier call throws, so the two methods must stay balanced.
		unregisterReceiver(messageReceiver);
		unbindService(mConnection);
		super.onPause();
		// Clears the search box so the next resume starts unfiltered; the text change also fires
		// the watcher with an empty query.
		edSearch.setText("");
		edSearch.setHint("Search");
	}

	/**
	 * Connection to IMService, bound in onResume and released in onPause.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {

			imService = ((IMService.IMBinder) service).getService();
			// The returned friend info is discarded here; MessageReceiver fetches both lists again
			// when its broadcast arrives.
			FriendController.getFriendsInfo();
			setTitle(imService.getUsername() + "'s friend list");
		}

		public void onServiceDisconnected(ComponentName className) {
			// Cleared so later code can tell the service is gone.
			imService = null;
			Toast.makeText(FriendListChat.this,
					R.string.local_service_stopped, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Refresh friends info
	 */
	@Override
	protected void onResume() {

		super.onResume();
		// BIND_AUTO_CREATE starts IMService if it is not already running.
		bindService(new Intent(this, IMService.class), mConnection,
				Context.BIND_AUTO_CREATE);

		IntentFilter i = new IntentFilter();
		// Only broadcasts with this exact action string reach MessageReceiver.
		i.addAction("Take Friend List");
		registerReceiver(messageReceiver, i);

		try {
			dbCursor = localstoragehandler.getfreindlistwithmessage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Cleared before reading so repeated resumes do not append duplicate rows.
		history.clear();

		// An empty or missing cursor leaves history empty, and the list view keeps whatever
		// adapter it had.
		if (dbCursor != null && dbCursor.getCount() > 0) {
			// rowsRead caps the loop at getCount rows as a second stop besides isAfterLast.
			int rowsRead = 0;

			dbCursor.moveToFirst();

			// Records partners already added, so only the first row seen for each partner becomes
			// an entry; rows for A, A, then B give history [A, B]. Which row counts as first
			// depends on the cursor's order.
			HashMap<String, Integer> listedPartners = new HashMap<String, Integer>();

			loop: while (!dbCursor.isAfterLast()) {
				if (rowsRead < dbCursor.getCount()) {

					rowsRead++;
					Log.i("isread merssage", dbCursor.getString(9));
					// Column 4 equal to "1" selects column 1 as the partner key and passes "1" as
					// the last argument; any other value uses column 2 and takes the last argument
					// from column 9.
					if (dbCursor.getString(4).equals("1")) {
						if (!listedPartners.containsKey(dbCursor.getString(1))) {

							listedPartners.put(dbCursor.getString(1), 0);

							// Column 6 equal to "1" replaces the message text with "Shared a
							// location"; otherwise column 3's text is used, and column 8 supplies
							// the second field in both cases.
							if (dbCursor.getString(6).equals("1")) {
								history.add(new MessageHistory(dbCursor
										.getString(1), dbCursor.getString(8),
										"Shared a location", "1"));
							} else {
								history.add(new MessageHistory(dbCursor
										.getString(1), dbCursor.getString(8),
										dbCursor.getString(3), "1"));
							}
						}
					} else {
						if (!listedPartners.containsKey(dbCursor.getString(2))) {
							listedPartners.put(dbCursor.getString(2), 0);
							if (dbCursor.getString(6).equals("1")) {
								history.add(new MessageHistory(dbCursor
										.getString(2), dbCursor.getString(8),
										"Shared a location", dbCursor
										.getString(9)));
							} else {
								history.add(new MessageHistory(dbCursor
										.getString(2), dbCursor.getString(8),
										dbCursor.getString(3), dbCursor
										.getString(9)));
							}
						}
					}
					// Advancing only inside the counted branch keeps rowsRead and the cursor
					// position in step.
					dbCursor.moveToNext();
				} else {
					break loop;
				}
			}

		}

		// A new adapter is built even when history is empty, but only attached when there is at
		// least one entry.
		adapter = new MessageHistoryAdapter(FriendListChat.this, history);
		if(history.size()>0) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for this activity.
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}


	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
									Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * MessageReceiver can receive notificaiton from Service
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("Broadcast receiver ", "received a message");
			Bundle extra = intent.getExtras();
			// Broadcasts without extras are ignored even when the action matches; both lists are
			// re-read from FriendController rather than taken from the intent.
			if (extra != null && intent.getAction().equals("Take Friend List")) {
				updateData(FriendController.getFriendsInfo(),
						FriendController.getUnapprovedFriendsInfo());
			}
		}
	}


	/**
	 * Friend list adapter
	 */
	private class FriendListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Null until setFriendList is called; updateData sets it before attaching the adapter.
		 */
		private FriendInfo[] friends = null;
		private Bitmap mOnlineIcon;
		private Bitmap mOfflineIcon;

		public FriendListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mOnlineIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.online);
			mOfflineIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.offline);
		}

		public void setFriendList(FriendInfo[] friends) {
			this.friends = friends;
		}

		public int getCount() {
			// Reads friends directly, so the array must be set before the list queries the
			// adapter.
			return friends.length;
		}

		public FriendInfo getItem(int position) {
			return friends[position];
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to onListItemClick carries no information;
			// position identifies the friend.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a row only when no recycled view is offered, caching its two child views in
			// a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.freindlist_onoff, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.chat_freidn_name);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon_onoff);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows userKey as the label; any status other than ONLINE gets the offline icon.
			holder.text.setText(friends[position].userKey);
			holder.icon
					.setImageBitmap((friends[position].status == STATUS.ONLINE) ? mOnlineIcon
							: mOfflineIcon);

			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}


	/**
	 * Called on the main thread from onPostExecute; AsyncHttpClient does the network work in the
	 * background and reports through the handler below.
	 */
	public void sendContactsToServer() {
		try {
			// Reset before each attempt; every branch below either replaces it or leaves it empty,
			// and setAdapter skips the database write for an empty list.
			server = new ArrayList<Contacts>();
			boolean isFirstContactLoad;
			// Defaults to true when unset, so a fresh install takes the network path; no code in
			// this class writes this flag.
			isFirstContactLoad = prefs.getBoolean("isFirstContactLoad", true);
			System.out.println("Send to server");

			// Must run before the post, because the response handler's parseejson looks numbers up
			// in the map this call fills.
			String contactJson = makeJsonobject(contactsList).toString();
			System.out.println("Send Data "+ contactJson);
			if (isFirstContactLoad) {

				RequestParams params = new RequestParams();
				params.put("tag", "friendlistsync");
				params.put("contact", contactJson);

				AsyncHttpClient client = new AsyncHttpClient();
				// 30000 ms gives the request thirty seconds before onFailure is reached.
				client.setTimeout(30000);
				client.post(URLs.BASE_FRND_URL, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
												  byte[] responseBody) {
								System.out.println("Status Code  " + statusCode);
								String data = new String(responseBody);
								System.out.println("Server Notification " + data);

								try {
									JSONObject json = new JSONObject(data);
									// Only a "success" value of exactly "1" takes the server list;
									// any other value, a missing key or a parse error falls back
									// to the stored friendlist table.
									if (json.getString("success").contentEquals("1")) {
										Log.e("insisde", "success");
										System.out.println("Output " + json.toString());
										// scontact and server end up referring to the same list.
										scontact = parseejson(json);
										server = scontact;
										setAdapter();
									} else {

										try {
											server = adpt.getFriendList("Select * from friendlist");
											setAdapter();
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									try {
										server = adpt.getFriendList("Select * from friendlist");
										setAdapter();
									} catch (Exception ex1) {
										ex1.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
												  byte[] responseBody, Throwable error) {
								// On a failed request the stored friend list is used, and the
								// toast is shown even if that fallback also fails.
								try {
									server = adpt.getFriendList("Select * from friendlist");
									setAdapter();
								} catch (Exception ex) {
									ex.printStackTrace();
								}

								ShowToast.showToast(getApplicationContext(),
										"Cannot connect to server!");
							}
						});
			} else {
				// With the flag false no request is sent and the stored friend list is used as is.
				try {
					server = adpt.getFriendList("Select * from friendlist");
					setAdapter();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception while building or sending the request also falls back to the stored
			// list.
			try {
				server = adpt.getFriendList("Select * from friendlist");
				setAdapter();
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}
	}

	/**
	 * Held so onDestroy can cancel it.
	 */
	AsyncTask contactsTask;
	/**
	 * Reads phone contacts on a background thread, rewrites the local contact table, then hands
	 * off to sendContactsToServer; the nested request helpers and sendDataToServer follow the same
	 * request and parsing steps.
	 */
	public class GetContactsFromDevice extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user waits until the sync reaches a dismiss call in
			// onPostExecute or setAdapter.
			pDialog.setMessage("Syncing...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Queries phone-number rows, so a contact with several numbers yields one entry
				// per number, sorted by display name.
				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String[] projection = new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER, };

				Cursor people = getContentResolver().query(uri, projection,
						null, null,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
								+ " ASC");

				int indexName = people
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				int indexNumber = people
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

				try {
					// The contact table is cleared before the loop so each run rebuilds it instead
					// of appending; a failure here is logged and the inserts still proceed.
					adpt.deleteContactList();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				while (people.moveToNext()) {

					// Apostrophes are stripped only from the name stored in the database;
					// contactsList keeps the unmodified name.
					String nm = people.getString(indexName).replace("'", "");

					// Replaces the +880 prefix with 0 and removes dashes and spaces, so "+880
					// 17-1234" becomes "0 17-1234", then "0 171234", then "0171234".
					String num = people.getString(indexNumber).replace("+880",
							"0").replace("-", "").replace(" ", "");

					contactsList.add(new Contacts(people.getString(indexName),
							num, 0));

					try {
						// Each insert failure is logged and skipped, so one bad row does not stop
						// the rest.
						adpt.addContacts(new Contacts(nm, num, 0));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				people.close();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On later visits, with isFirstChat false, the dialog is dismissed here; on the first
			// visit it stays up until setAdapter dismisses it and clears the flag.
			if(!(prefs.getBoolean("isFirstChat",true))) {
				pDialog.dismiss();
			}
			// Runs on the main thread once contactsList is complete.
			sendContactsToServer();
		}

		/**
		 * Nested copy of the outer makeJsonobject producing
		 * {"uid":...,"contact":[{"number":...},...]}; it writes into the activity's namesByNumber
		 * map.
		 */
		public JSONObject makeJsonobject(List<Contacts> contact) {

			JSONObject jsonobj = new JSONObject();
			Iterator it = contact.iterator();
			Contacts tempcontact = new Contacts();
			JSONArray jarray = new JSONArray();

			while (it.hasNext()) {
				JSONObject tmp = new JSONObject();
				tempcontact = (Contacts) it.next();
				try {
					tmp.put("number", tempcontact.getNumber().replaceAll("\\s+",
							""));
					// Fills namesByNumber with the whitespace-free number as key; parseejson looks numbers up
					// in namesByNumber, so this must run before the response is parsed.
					namesByNumber.put(tempcontact.getNumber().replaceAll("\\s+", ""),
							tempcontact.getName());
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("exception: ", e.toString());
				}
				jarray.put(tmp);
			}
			try {
				jsonobj.put("uid", Global.userid);
				jsonobj.put("contact", jarray);
			} catch (Exception e) {
				Log.e("Exepion:makejson", e.toString());
			}
			Log.e("check", jsonobj.toString());
			return jsonobj;
		}

		/**
		 * Returns an empty list when "contact" is missing; an error partway through keeps the
		 * entries already collected.
		 */
		public List<Contacts> parseejson(JSONObject jsonobj) {
			List<Contacts> contaclist = new ArrayList<Contacts>();
			try {
				JSONArray jsonarray = jsonobj.getJSONArray("contact");
				for (int i = 0; i < jsonarray.length(); i++) {
					// Server entries whose number does not exactly match a key in namesByNumber are dropped.
					if (namesByNumber.containsKey(jsonarray.getJSONObject(i).getString(
							"number"))) {
						String id = jsonarray.getJSONObject(i).getString(
								"frndid");
						Contacts contac = new Contacts(namesByNumber
								.get(jsonarray.getJSONObject(i).getString(
										"number")), jsonarray.getJSONObject(i)
								.getString("number"), 0, id);
						contaclist.add(contac);
						Log.e("name:" + contac.getName(), "number:"
								+ contac.getNumber() + String.valueOf(contac.getFlag())
								+ "id:" + id);
					}

				}
			} catch (Exception e) {
				Log.e("ex", e.toString());
			}
			return contaclist;
		}

		/**
		 * Synchronous POST of the same request sendContactsToServer sends, so it must run off the
		 * main thread; it parses the body whatever the success value is.
		 */
		public List<Contacts> sendToServer() {
			System.out.println("SendServer");
			List<Contacts> scontact = new ArrayList<Contacts>();

			try {
				List<NameValuePair> parameter = new ArrayList<NameValuePair>();
				parameter.add(new BasicNameValuePair("tag", "friendlistsync"));
				String contactJson = makeJsonobject(contactsList).toString();
				parameter.add(new BasicNameValuePair("contact", contactJson));
				Log.e("check another", contactJson);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(URLs.BASE_FRND_URL);
				// The form body carries the tag and the contact JSON as two URL-encoded fields.
				httpPost.setEntity(new UrlEncodedFormEntity(parameter));
				HttpResponse httpResponse = httpClient.execute(httpPost);

				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				// Reads the body as ISO-8859-1 with an 8-character buffer, appending a newline
				// after each line before parsing.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
				Log.e("bug", sb.toString());
				jObj = new JSONObject(json);
				success = jObj.getString("success");
				if (success.equals("1")) {

				}
				Log.e("insisde", "success");
				// A body without a "contact" array yields an empty list here.
				scontact = parseejson(jObj);
			} catch (Exception e) {
				System.out.println("error:" + e);
			}
			return scontact;
		}

		/**
		 * Background variant of the sync that checks connectivity first, then on the main thread
		 * persists server and shows the first-run dialog dismissal and help screen like
		 * setAdapter, but through Values.helpPath.
		 */
		public class sendDataToServer extends AsyncTask<Void, String, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Void doInBackground(Void... params) {
				Log.e("check", "called server method");
				// Reset so the size check in onPostExecute sees only this run's result.
				server = new ArrayList<Contacts>();
				// Without a connection no request is made and the stored friend list is read
				// instead.
				if (DetectConnection.checkInternetConnection(FriendListChat.this)) {
					System.out.println("Send to server");
					String contactJson = makeJsonobject(contactsList).toString();
					System.out.println("Send Data "+ contactJson);

					try {
						List<NameValuePair> parameter = new ArrayList<NameValuePair>();
						parameter.add(new BasicNameValuePair("tag", "friendlistsync"));
						parameter.add(new BasicNameValuePair("contact", contactJson));
						Log.e("check another", contactJson);

						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(URLs.BASE_FRND_URL);
						httpPost.setEntity(new UrlEncodedFormEntity(parameter));
						HttpResponse httpResponse = httpClient.execute(httpPost);

						HttpEntity httpEntity = httpResponse.getEntity();
						is = httpEntity.getContent();

						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();

						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						json = sb.toString();
						Log.e("bug", sb.toString());
						jObj = new JSONObject(json);
						success = jObj.getString("success");
						if (success.equals("1")) {

						}
						Log.e("insisde", "success");
						System.out.println("Output " + jObj.toString());
						// The result is assigned to the activity's scontact field and then to
						// server.
						scontact = parseejson(jObj);
						server = scontact;

					} catch (Exception e) {
						System.out.println("error:" + e);
						e.printStackTrace();
					}
				} else {
					try {
						server = adpt.getFriendList("Select * from friendlist");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// An empty result leaves the stored friend table untouched rather than clearing
				// it.
				if (server.size() > 0) {
					try {
						adpt.deleteFriendList();
						for (int i = 0; i < server.size(); i++) {
							adpt.addFriendList(new Contacts(server.get(i)
									.getName(), server.get(i).getNumber(),
									server.get(i).getId()));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// The first completed sync dismisses the dialog left open by GetContactsFromDevice
				// and records that the first chat visit is done.
				if (prefs.getBoolean("isFirstChat", true)) {
					pDialog.dismiss();
					SharedPreferences.Editor ed = prefs.edit();
					ed.putBoolean("isFirstChat", false);
					ed.commit();
				}
				// Posted one second later on the main thread; the isMsgFst flag makes the help
				// screen open only once.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (prefs.getBoolean("isMsgFst", true)) {
							Values.helpPath = "help6.png";

							startActivity(new Intent(FriendListChat.this, HelpNewActivity.class));
							SharedPreferences.Editor ed = prefs.edit();
							ed.putBoolean("isMsgFst", false);
							ed.commit();
						}
					}
				}, 1000);
			}
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels the contact loading task so it does not keep running after the activity is gone.
		contactsTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * Builds the sync body, so contacts numbered "0171 234" and "0181" give
	 * {"uid":...,"contact":[{"number":"0171234"},{"number":"0181"}]}, and records each
	 * number-to-name pair in namesByNumber for parseejson.
	 */
	public JSONObject makeJsonobject(List<Contacts> contact) {

		JSONObject jsonobj = new JSONObject();
		Iterator it = contact.iterator();
		Contacts tempcontact = new Contacts();
		JSONArray jarray = new JSONArray();

		while (it.hasNext()) {
			JSONObject tmp = new JSONObject();
			tempcontact = (Contacts) it.next();
			try {
				// \s+ removes all whitespace, so the number sent and the key stored in
				// namesByNumber are identical.
				tmp.put("number", tempcontact.getNumber().replaceAll("\\s+", ""));
				namesByNumber.put(tempcontact.getNumber().replaceAll("\\s+", ""),
						tempcontact.getName());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("exception: ", e.toString());
			}
			jarray.put(tmp);
		}
		try {
			jsonobj.put("uid", Global.userid);
			jsonobj.put("contact", jarray);
		} catch (Exception e) {
			Log.e("Exepion:makejson", e.toString());
		}
		Log.e("check", jsonobj.toString());
		return jsonobj;
	}

	public List<Contacts> parseejson(JSONObject jsonobj) {
		List<Contacts> contaclist = new ArrayList<Contacts>();
		// Any exception, such as a missing "frndid", ends the loop; entries already collected are
		// still returned.
		try {
			JSONArray jsonarray = jsonobj.getJSONArray("contact");
			for (int i = 0; i < jsonarray.length(); i++) {
				// Only server entries whose "number" exactly equals a key put into namesByNumber by
				// makeJsonobject are kept, with the local name taken from namesByNumber.
				if (namesByNumber.containsKey(jsonarray.getJSONObject(i).getString("number"))) {
					String id = jsonarray.getJSONObject(i).getString("frndid");
					Contacts contac = new Contacts(namesByNumber.get(jsonarray.getJSONObject(i)
							.getString("number")), jsonarray.getJSONObject(i)
							.getString("number"), 0, id);
					contaclist.add(contac);
					Log.e("name:" + contac.getName(), "number:" + contac.getNumber()
							+ String.valueOf(contac.getFlag()) + "id:" + id);
				}
			}
		} catch (Exception e) {
			Log.e("ex", e.toString());
		}
		return contaclist;
	}

	/**
	 * Builds a message payload addressed to each contact's id, such as
	 * {"uid":...,"ids":[{"id":"7"}],"message":msg,"islocation":"1"}; islocation is always "1"
	 * here.
	 */
	public String createSharedJson(List<Contacts> contact,String msg) {

		JSONObject jsonobj = new JSONObject();
		Iterator it = contact.iterator();
		Contacts tempcontact = new Contacts();
		JSONArray jarray = new JSONArray();

		while (it.hasNext()) {
			JSONObject tmp = new JSONObject();
			tempcontact = (Contacts) it.next();
			try {
				tmp.put("id", tempcontact.getId());
				System.out.println("In App Purchase "+tempcontact.getId());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("exception: ", e.toString());
			}
			jarray.put(tmp);
		}
		try {
			jsonobj.put("uid", Global.userid);
			jsonobj.put("ids", jarray);
			jsonobj.put("message", msg);
			jsonobj.put("islocation", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobj.toString();
	}

	/**
	 * Marks each local contact with flag 1 and the server id when its whitespace-free number
	 * equals a server number, else flag 0 with no id; the output keeps the local order and size.
	 */
	public List<Contacts> finallist(List<Contacts> local,
									List<Contacts> server) {

		List<Contacts> finallist = new ArrayList<Contacts>();
		for (int i = 0; i < local.size(); i++) {
			int id = 0;
			boolean flag = false;
			// The inner scan does not stop at the first match, so with duplicate server numbers
			// the last match supplies the id: server numbers [A, B, A] and local A take the id at
			// index 2.
			for (int j = 0; j < server.size(); j++) {
				System.out.println("Number " + server.get(j).getNumber());
				if (server.get(j).getNumber()
						.contentEquals(local.get(i).getNumber().replaceAll("\\s+", ""))) {
					id = j;
					flag = true;
				}
			}
			if (flag) {
				finallist.add(new Contacts(local.get(i).getName(), local.get(i)
						.getNumber(), 1, server.get(id).getId()));
				// This second, identical object is only used for the log line.
				Contacts contac = new Contacts(local.get(i).getName(), local.get(i)
						.getNumber(), 1, server.get(id).getId());
				Log.e("name compare:" + contac.getName(), "number:"
						+ contac.getNumber() + contac.getId());
			} else {
				finallist.add(new Contacts(local.get(i).getName(), local.get(i)
						.getNumber(), 0));
			}
		}
		return finallist;

	}
	/**
	 * Persists server into the friendlist table, ends the first-run progress dialog and schedules
	 * the one-time help screen; reached from the success and fallback paths of
	 * sendContactsToServer.
	 */
	public void setAdapter() {
		// An empty server list keeps the stored table as it is; a non-empty one replaces all rows.
		if (server.size() > 0) {
			try {
				adpt.deleteFriendList();
				for (int i = 0; i < server.size(); i++) {
					adpt.addFriendList(new Contacts(
							server.get(i).getName(), server
							.get(i).getNumber(),
							server.get(i).getId()));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The default of true means the first sync after install dismisses the dialog here; the
		// flag then turns false so onPostExecute dismisses it on later runs.
		if (prefs.getBoolean("isFirstChat", true)) {
			pDialog.dismiss();
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("isFirstChat", false);
			ed.commit();
		}
		// Runs one second later on the main thread; isMsgFst is set false after the first launch
		// so HelpNewActivity opens only once.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (prefs.getBoolean("isMsgFst", true)) {
					Values.helpList.clear();
					Values.helpList.add(path+"help7"+".jpg");
					Values.isFromMap = true;
					startActivity(new Intent(FriendListChat.this, HelpNewActivity.class));
					SharedPreferences.Editor ed = prefs.edit();
					ed.putBoolean("isMsgFst", false);
					ed.commit();
				}
			}
		}, 1000);
	}

	/**
	 * Asset folder prefix for help images, read by setAdapter's delayed help launch.
	 */
	String path = "file:///android_asset/help/";


}
