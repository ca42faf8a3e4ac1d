/*
 * Lists the phone's contacts in three tabs (favourites, all contacts, and friends known to the
 * server) and lets the user chat with, share a location with, favourite or block the selected one.
 * On the first run, GetContactsFromDevice reads phone numbers from the contacts provider and
 * copies them into the local database. sendContactsToServer then posts the numbers and stores the
 * friend list that comes back. On later runs, GetContactsFromDatabase reloads both lists from the
 * database. Every load path ends in setAdapter, which uses finallist to merge device contacts with
 * server friends by number. The activity binds to IMService while resumed, and signInToChat
 * authenticates against it off the UI thread.
 */
package com.alritia.psd.tracupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.adapter.GetContactFromDeviceAdapter;
import com.alritia.psd.tracupdate.chat.interfaces.IAppManager;
import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.chat.tools.LocalStorageHandler;
import com.alritia.psd.tracupdate.database.DbAdapter;
import com.alritia.psd.tracupdate.database.DbHelper;
import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.alritia.psd.tracupdate.utils.URLs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup actions in onClick read the selected contact from Values.contactsList at
 * Values.position, except rmvFav, which indexes allFav.
 */
public class Chatcheck extends AppCompatActivity implements View.OnClickListener {
    ListView listShowContacts;
    RelativeLayout startchat;
    TextView favouriteTab, allTab, jamKoiTab;
    public final static int SIGN_UP_ID = Menu.FIRST;
    /**
     * The result string that signInToChat treats as a failed sign-in, alongside a null result.
     */
    public final static String AUTHENTICATION_FAILED = "0";
    public final static int EXIT_APP_ID = Menu.FIRST + 1;
    /**
     * Set when the service connects and cleared when it disconnects; signInToChat reads it from a
     * background thread, so it may see null.
     */
    private IAppManager imService;
    /**
     * Bound in onResume and unbound in onPause, so the service reference exists only while the
     * activity is in the foreground.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            imService = ((IMService.IMBinder) service).getService();

            if (imService.isUserAuthenticated()) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes a later signInToChat take the failure path instead of
            // calling into a dead binder.
            imService = null;
            Toast.makeText(Chatcheck.this,
                    R.string.local_service_stopped,
                    Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Static so that the static hideKeyboard can reach the activity; onCreate sets it.
     */
    static Context context;
    /**
     * Tab clicks set and reset these flags; nothing in this class reads them to make a decision.
     */
    Boolean isOnePressed = false, isSecondPlace = false;
    static EditText edSearch;
    /**
     * Device contacts: GetContactsFromDevice appends to it, while GetContactsFromDatabase replaces
     * it with the stored table.
     */
    List<Contacts> contactsList = new ArrayList<Contacts>();
    /**
     * Each setAdapter call appends the whole merged list here, so it grows with every reload.
     */
    List<Contacts> contactsTempList = new ArrayList<Contacts>();
    /**
     * Maps each number sent to the server to its device name; makeJsonobject fills it and
     * parseejson uses it to keep only numbers the phone knows and to restore their names.
     */
    HashMap<String, String> namesByNumber = new HashMap<String, String>();
    boolean loginVerify = false;
    protected static final int NOT_CONNECTED_TO_SERVICE = 0;
    protected static final int FILL_BOTH_USERNAME_AND_PASSWORD = 1;
    protected static final int MAKE_SURE_USERNAME_AND_PASSWORD_CORRECT = 2;
    protected static final int NOT_CONNECTED_TO_NETWORK = 3;
    /**
     * Selected tab: 0 for the friend list, 1 for favourites, 2 for all contacts (the default). The
     * expand listeners read it to choose between favPopUpLayout and allPopUpLayout.
     */
    int checkTab = 2;
    private EditText usernameText;
    private EditText passwordText;
    /**
     * Popup and action views; onClick routes clicks on the actions by view id.
     */
    LinearLayout allCrossLayout, allPopUpLayout, favCrossLayout, favPopUpLayout, backHomeLayout, allAddFav, rmbFav,
            allChat, allShareLoc, favShare, favChat, shareLocToAllFav, favShareAllLayout, blockfrnd, blockFav;
    GetContactFromDeviceAdapter adapter;
    ImageView eventClick;
    private Button cancelButton;
    DbHelper db;
    DbAdapter adpt;
    private static final String TABLE_NAME_FAVOURITE = "favourite";
    private LocalStorageHandler localstoragehandler;
    SharedPreferences prefs;
    ProgressDialog pDialog;
    LinearLayout layoutTabMain;
    /**
     * NUMBER is the JSON key for a phone number, both in the request from makeJsonobject and in
     * the reply read by parseejson.
     */
    public static final String FRIEND_LIST = "FRIEND_LIST",
            NAME = "name",
            NUMBER = "number", IMAGEURL = "image_url", USERID = "userid";
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    static String success = "";
    /**
     * Friend list from the server or the friendlist table; it stays null until a load or sync
     * assigns it.
     */
    List<Contacts> server;
    /**
     * Asset folder that the first-time help screen loads its images from.
     */
    String path = "file:///android_asset/help/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initComponents must run before initListener and the tab handlers, because it finds the
        // views and creates adpt and prefs, which those steps use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_first_page);
        pDialog = new ProgressDialog(this);
        initComponents();
        initListener();
        db = new DbHelper(this);
        context = this;
        localstoragehandler = new LocalStorageHandler(this);
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getTracker(
                MyApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        mTracker.setScreenName("Contacts Activity");

        startchat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signInToChat();
            }
        });
        // Placeholder adapter, so the search watcher has a target before setAdapter installs the
        // merged list.
        adapter = new GetContactFromDeviceAdapter(Chatcheck.this, contactsList);
        edSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The lowercased text goes to whichever adapter is current, so the search filters
                // the visible tab only.
                String str = s.toString().toLowerCase();
                adapter.filter(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Favourites tab: reloads favourites from the database each time, so the list reflects
        // adds and removals made in other tabs.
        favouriteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnePressed = true;
                favouriteTab.setBackgroundResource(R.drawable.blue_fav);
                allTab.setBackgroundResource(R.drawable.white_all);
                jamKoiTab.setBackgroundResource(R.drawable.white_jam);
                checkTab = 1;
                favShareAllLayout.setVisibility(View.VISIBLE);
                allPopUpLayout.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // filter on the old adapter before a new one replaces it.
                edSearch.setText("");
                edSearch.setHint("Search");
                if (isSecondPlace) {
                    isSecondPlace = false;
                }

                try {
                    // allFav is also the recipient list for shareLocationToAll and the list that
                    // rmvFav indexes, so this reload keeps them in step with the screen.
                    allFav = adpt.getFavouriteId();
                    adapter = new GetContactFromDeviceAdapter(Chatcheck.this, allFav);
                    // When a row's expand action finishes, the popup that matches the current tab
                    // is shown.
                    adapter.setFinishExpandListener(new GetContactFromDeviceAdapter.FinishExpandButtonClickLister() {
                        @Override
                        public void onFinishListener() {
                            if (checkTab == 1) {
                                favPopUpLayout.setVisibility(View.VISIBLE);
                            } else {
                                allPopUpLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    listShowContacts.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // All tab: rebuilds the merged device/server list from the in-memory lists rather than
        // from the database.
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favShareAllLayout.setVisibility(View.GONE);
                favouriteTab.setBackgroundResource(R.drawable.white_fav);
                allTab.setBackgroundResource(R.drawable.blue_all);
                jamKoiTab.setBackgroundResource(R.drawable.white_jam);
                isSecondPlace = true;
                favPopUpLayout.setVisibility(View.GONE);
                checkTab = 2;
                edSearch.setText("");
                edSearch.setHint("Search");
                if (isOnePressed) {
                    isOnePressed = false;
                }
                adapter = new GetContactFromDeviceAdapter(Chatcheck.this, finallist(contactsList, server));
                adapter.setFinishExpandListener(new GetContactFromDeviceAdapter.FinishExpandButtonClickLister() {
                    @Override
                    public void onFinishListener() {
                        if (checkTab == 1) {
                            // Hides the soft keyboard tied to the search field before showing the
                            // popup.
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                            favPopUpLayout.setVisibility(View.VISIBLE);
                        } else {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                            allPopUpLayout.setVisibility(View.VISIBLE);

                        }
                    }
                });
                // With no device contacts, the new adapter is not attached and the list keeps
                // showing the previous tab's adapter.
                if (contactsList.size() > 0) {
                    listShowContacts.setAdapter(adapter);
                }
            }
        });

        // Friend tab: shows only the server-matched contacts stored in the friendlist table.
        jamKoiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnePressed = true;
                jamKoiTab.setBackgroundResource(R.drawable.blue_jam);
                favouriteTab.setBackgroundResource(R.drawable.white_fav);
                allTab.setBackgroundResource(R.drawable.white_all);
                checkTab = 0;
                favShareAllLayout.setVisibility(View.GONE);
                allPopUpLayout.setVisibility(View.GONE);
                edSearch.setText("");
                edSearch.setHint("Search");

                if (isSecondPlace) {
                    isSecondPlace = false;
                }

                try {

                    // Failures here are only logged; the list then keeps its previous adapter.
                    allJamKoiContacts = adpt.getFriendList("Select * from friendlist");
                    adapter = new GetContactFromDeviceAdapter(Chatcheck.this, allJamKoiContacts);
                    adapter.setFinishExpandListener(new GetContactFromDeviceAdapter.FinishExpandButtonClickLister() {
                        @Override
                        public void onFinishListener() {
                            if (checkTab == 1) {
                                favPopUpLayout.setVisibility(View.VISIBLE);
                            } else {
                                allPopUpLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    listShowContacts.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The flag defaults to true, so only the first run scans the device;
        // GetContactsFromDevice.onPostExecute sets it to false, and later runs read the database.
        boolean isCntFirst = prefs.getBoolean("isCntFirst", true);
        if (isCntFirst) {
            new GetContactsFromDevice().execute();
        } else {
            new GetContactsFromDatabase().execute();
            System.out.println("Database ");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // -1 marks an unknown dialog id; returning null then means no dialog is shown.
        int message = -1;

        switch (id) {
            case NOT_CONNECTED_TO_SERVICE:
                message = R.string.not_connected_to_service;
                break;

            case FILL_BOTH_USERNAME_AND_PASSWORD:
                message = R.string.fill_both_username_and_password;
                break;

            case MAKE_SURE_USERNAME_AND_PASSWORD_CORRECT:
                message = R.string.make_sure_username_and_password_correct;
                break;

            case NOT_CONNECTED_TO_NETWORK:
                message = R.string.not_connected_to_network;
                break;

        }

        if (message == -1) {
            return null;
        } else {
            return new AlertDialog.Builder(Chatcheck.this)
                    .setMessage(message)
                    .setPositiveButton(R.string.OK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();
        }
    }

    @Override
    protected void onPause() {
        // Pairs with bindService in onResume, so each resume binds once and each pause unbinds
        // once.
        unbindService(mConnection);
        super.onPause();
    }

    /**
     * Loads stored contacts and friends in the background. The progress dialog shown here is
     * dismissed by setAdapter in onPostExecute.
     */
    public class GetContactsFromDatabase extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setTitle("Please Wait!!!");
            pDialog.setMessage("Syncing...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both queries run inside one try, so if the first throws, server keeps its old
                // value.
                contactsList = adpt.getContactList("Select * from contacttable");
                server = adpt.getFriendList("Select * from friendlist");
                System.out.println("Contacts List " + contactsList.size());
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setAdapter();
            pDialog.dismiss();
        }
    }

    /**
     * Reads phone numbers from the contacts provider, normalises them and saves them both in
     * memory and in the database; onPostExecute then starts the server sync.
     */
    public class GetContactsFromDevice extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setTitle("Please Wait!!!");
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                // Rows come from the Phone table sorted by display name, so a person with two
                // numbers yields two rows and two Contacts entries.
                Cursor people = getContentResolver().query(uri, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

                int indexName = people.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                while (people.moveToNext()) {
                    String num = people.getString(indexNumber);
                    // The "+880" prefix is replaced before bare "+" signs are stripped; otherwise
                    // it would lose the prefix without gaining the 0. Example: "+880 12-34 5"
                    // becomes "0 12-34 5", then "012345".
                    num = num.replace("+880", "0").replace("-", "").replace(" ", "").replace("+", "").replace("(", "").replace(")", "").replace(".", "").replace("'", "");
                    String name = people.getString(indexName);
                    // Names and numbers are stored with no single quotes.
                    name = name.replace("'", "");
                    // Flag 0 marks a contact that is not yet matched to a server friend; finallist
                    // sets 1 for matches.
                    contactsList.add(new Contacts(name, num, 0));
                    try {
                        // A failed insert is logged and skipped, so the in-memory list can hold
                        // rows that the table lacks.
                        adpt.addContacts(new Contacts(name, num, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                people.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flag is cleared even if the scan threw partway, so later runs read whatever
            // reached the database.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("isCntFirst", false);
            ed.commit();
            // The progress dialog stays up through the sync until setAdapter dismisses it.
            sendContactsToServer();
        }
    }

    /**
     * Empty until the favourites tab or a favourite removal loads it from the database.
     */
    List<Contacts> allFav = new ArrayList<Contacts>();
    List<Contacts> allJamKoiContacts = new ArrayList<Contacts>();

    @Override
    protected void onResume() {
        // Binding with BIND_AUTO_CREATE starts IMService if needed; onServiceConnected sets
        // imService asynchronously.
        bindService(new Intent(Chatcheck.this,
                        IMService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        super.onResume();
        // The shareAllFavouriteLayout click sets isShareToAll before opening SendSharedLocation.
        // On return, the flag is consumed here and Values.lat_lng is sent to every favourite.
        if (Values.isShareToAll) {
            Values.isShareToAll = false;
            shareLocationToAll(createSharedJson(allFav, Values.lat_lng));
            // Both branches clear the snapshot flag that the single-contact share actions set
            // before leaving.
            Global.issnapshotReady = false;
        } else {
            Global.issnapshotReady = false;
        }

    }

    /**
     * Posts one location message addressed to every favourite. On success, it writes a local
     * message row for each favourite, stamped with getDateTime.
     */
    public void shareLocationToAll(final String location) {
        // Replaces the shared pDialog with a cancelable one, so the loading tasks' dialog is no
        // longer the one held in the field.
        pDialog = new ProgressDialog(Chatcheck.this);
        pDialog.setMessage("Sharing...");
        pDialog.setCancelable(true);
        pDialog.show();
        try {
            RequestParams params = new RequestParams();
            params.put("tag", "msendlocation");
            params.put("locationmsg", location);
            AsyncHttpClient client = new AsyncHttpClient();
            // 30000 ms gives a 30-second timeout.
            client.setTimeout(30000);
            client.post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("Status Code  " + statusCode);
                    String data = new String(responseBody);
                    System.out.println("Server Notification " + data);

                    try {
                        JSONObject json = new JSONObject(data);
                        // Only a "success" value of "1" counts as sent; any other value,
                        // unparsable JSON or a missing key ends in the failure toast.
                        if (json.getString("success").contentEquals("1")) {
                            for (int j = 0; j < allFav.size(); j++) {
                                localstoragehandler.insert(String.valueOf(Global.userid),
                                        allFav.get(j).getId(),
                                        Values.lat_lng, "1", "me",
                                        "1", getDateTime(), allFav.get(j).getName(), "1");
                            }
                            ShowToast.showToast(getApplicationContext(), "Shared!");
                            pDialog.dismiss();
                        } else {
                            pDialog.dismiss();
                            ShowToast.showToast(getApplicationContext(), "Shared Failed!");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                        ShowToast.showToast(getApplicationContext(), "Shared Failed!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pDialog.dismiss();
                    ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
            ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
        }
    }

    /**
     * Signs in to the chat service without blocking the UI thread; only failure gives visible
     * feedback.
     */
    public void signInToChat() {

        Thread loginThread = new Thread() {
            // A field initializer runs in the Thread's constructor on the calling thread, so when
            // this is called from a click handler, the Handler posts back to the UI thread.
            private Handler handler = new Handler();

            public void run() {


                // Until the service is bound there is no sign-in, and the failure dialog says so.
                String result = imService == null ? null : imService.authenticateUser(
                        String.valueOf(Global.userid), "qwerty");

                // A null result also covers the service not being bound yet.
                if (result == null || result.equals(AUTHENTICATION_FAILED)) {
                    handler.post(new Runnable() {
                        public void run() {
                            showDialog(MAKE_SURE_USERNAME_AND_PASSWORD_CORRECT);
                        }
                    });

                }



            }
        };

        loginThread.start();


    }

    /**
     * Looks up views, creates adpt and prefs, and must run before any database or preference
     * access.
     */
    public void initComponents() {

        listShowContacts = (ListView) findViewById(R.id.listShow);
        edSearch = (EditText) findViewById(R.id.etSearch);
        startchat = (RelativeLayout) findViewById(R.id.chat_start);
        favouriteTab = (TextView) findViewById(R.id.favourite);
        allTab = (TextView) findViewById(R.id.all);
        jamKoiTab = (TextView) findViewById(R.id.jamContacts);
        allCrossLayout = (LinearLayout) findViewById(R.id.allCrossLayout);
        allPopUpLayout = (LinearLayout) findViewById(R.id.allPopUpLayout);
        favCrossLayout = (LinearLayout) findViewById(R.id.favCrossLayout);
        favPopUpLayout = (LinearLayout) findViewById(R.id.favPopUpLayout);
        // shareLocToAllFav below resolves the same view id, so both fields point at one view.
        favShareAllLayout = (LinearLayout) findViewById(R.id.shareAllFavouriteLayout);
        backHomeLayout = (LinearLayout) findViewById(R.id.backHomeLayout);
        allAddFav = (LinearLayout) findViewById(R.id.allAddToFav);
        allChat = (LinearLayout) findViewById(R.id.allAChat);
        allShareLoc = (LinearLayout) findViewById(R.id.allShareLoc);
        adpt = new DbAdapter(this);
        rmbFav = (LinearLayout) findViewById(R.id.rmvFav);
        favChat = (LinearLayout) findViewById(R.id.favChat);
        favShare = (LinearLayout) findViewById(R.id.favShare);
        shareLocToAllFav = (LinearLayout) findViewById(R.id.shareAllFavouriteLayout);
        blockFav = (LinearLayout) findViewById(R.id.blockFavFriend);
        blockfrnd = (LinearLayout) findViewById(R.id.blockFriend);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        layoutTabMain = (LinearLayout) findViewById(R.id.layoutTabMain);

    }

    /**
     * Routes the action views to this activity's onClick(View), which dispatches on view id.
     */
    public void initListener() {
        allCrossLayout.setOnClickListener(this);
        favCrossLayout.setOnClickListener(this);
        backHomeLayout.setOnClickListener(this);
        allAddFav.setOnClickListener(this);
        rmbFav.setOnClickListener(this);
        allChat.setOnClickListener(this);
        favChat.setOnClickListener(this);
        allShareLoc.setOnClickListener(this);
        favShare.setOnClickListener(this);
        shareLocToAllFav.setOnClickListener(this);
        blockfrnd.setOnClickListener(this);
        blockFav.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes this activity.
            case R.id.backHomeLayout:
                finish();
                break;
            case R.id.shareAllFavouriteLayout:
                // Requires at least one favourite and an enabled GPS provider; otherwise it shows
                // a toast or the GPS prompt instead.
                if (allFav.size() > 0) {
                    final LocationManager servlocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (servlocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Values.isShareToAll = true;
                        Intent i2 = new Intent(Chatcheck.this, SendSharedLocation.class);
                        startActivity(i2);
                    } else {
                        showGPSDisabledAlertToUser();
                    }
                } else {
                    ShowToast.showToast(Chatcheck.this, "Please add your favourites first!");
                }

                break;
            case R.id.allCrossLayout:
                allPopUpLayout.setVisibility(View.GONE);
                break;
            case R.id.allAddToFav:
                // The selected id is parsed as an integer and placed in the query; for example, id
                // "42" gives userid ='42'.
                String qry = "Select * from favourite where userid ='" + (Integer.parseInt(Values.contactsList.get(Values.position).getId())) + "'";
                boolean chk = adpt.isAlreadyAddedFav(qry);
                if (chk) {
                    ShowToast.showToast(Chatcheck.this, "Already Added!");
                } else {
                    try {
                        adpt.insertFavourite(Values.contactsList.get(Values.position).getName(), Values.contactsList.get(Values.position).getNumber(), Values.contactsList.get(Values.position).getId());

                        ShowToast.showToast(Chatcheck.this, "Added");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The popup closes whether or not the add succeeded.
                allPopUpLayout.setVisibility(View.GONE);
                break;
            case R.id.allAChat:
                // Sign-in runs asynchronously, so Messaging starts without waiting for it; a
                // failure dialog may appear afterwards.
                signInToChat();
                allPopUpLayout.setVisibility(View.GONE);
                Intent i = new Intent(Chatcheck.this, Messaging.class);
                // The contact id travels as "username" and the name as "userKey"; port and IP are
                // sent empty.
                i.putExtra("username", Values.contactsList.get(Values.position).getId());
                i.putExtra("userKey", Values.contactsList.get(Values.position).getName());
                i.putExtra("port", "");
                i.putExtra("IP", "");
                startActivity(i);
                break;
            case R.id.allShareLoc:
                final LocationManager servlocationManager1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (servlocationManager1.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // The selected contact is passed through Values, and issnapshotReady is set
                    // for SendSharedLocation; onResume clears it on return.
                    Values.userId = Values.contactsList.get(Values.position).getId();
                    Values.userName = Values.contactsList.get(Values.position).getName();
                    Global.issnapshotReady = true;
                    Intent i2 = new Intent(Chatcheck.this, SendSharedLocation.class);
                    startActivity(i2);
                } else {
                    showGPSDisabledAlertToUser();
                }
                break;
            case R.id.blockFriend:
                blockFriend(Global.userid + "", Values.contactsList.get(Values.position).getId());
                allPopUpLayout.setVisibility(View.GONE);
                break;
            case R.id.favCrossLayout:
                favPopUpLayout.setVisibility(View.GONE);
                break;
            case R.id.rmvFav:
                try {
                    // Deletes the favourite at Values.position in allFav, then reloads allFav and
                    // rebuilds the list so positions match the table again.
                    adpt.deleteFavFrined(allFav.get(Values.position).getId());
                    ShowToast.showToast(Chatcheck.this, "Removed!");
                    try {
                        allFav = adpt.getFavouriteId();
                        adapter = new GetContactFromDeviceAdapter(Chatcheck.this, allFav);
                        adapter.setFinishExpandListener(new GetContactFromDeviceAdapter.FinishExpandButtonClickLister() {
                            @Override
                            public void onFinishListener() {
                                if (checkTab == 1) {
                                    favPopUpLayout.setVisibility(View.VISIBLE);
                                } else {
                                    allPopUpLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        listShowContacts.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    favPopUpLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.showToast(Chatcheck.this, "Not Removed!");
                }

                break;
            case R.id.favChat:
                signInToChat();
                favPopUpLayout.setVisibility(View.GONE);
                Intent i1 = new Intent(Chatcheck.this, Messaging.class);
                i1.putExtra("username", Values.contactsList.get(Values.position).getId());
                i1.putExtra("userKey", Values.contactsList.get(Values.position).getName());
                i1.putExtra("port", "");
                i1.putExtra("IP", "");
                startActivity(i1);
                break;
            case R.id.favShare:
                final LocationManager servlocationManager2 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (servlocationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Values.userId = Values.contactsList.get(Values.position).getId();
                    Values.userName = Values.contactsList.get(Values.position).getName();
                    Global.issnapshotReady = true;
                    Intent i2 = new Intent(Chatcheck.this, SendSharedLocation.class);
                    startActivity(i2);
                } else {
                    showGPSDisabledAlertToUser();
                }
                break;
            case R.id.blockFavFriend:
                // Blocks the contact selected through Values.contactsList, the same source the
                // other favourite actions use.
                blockFriend(Global.userid + "", Values.contactsList.get(Values.position).getId());
                favPopUpLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Offers to open the system location settings; the dialog can't be dismissed by tapping
     * outside or pressing back.
     */
    private void showGPSDisabledAlertToUser() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                this);
        alertDialogBuilder
                .setMessage(
                        "GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false).setTitle("Alert!!!")
                .setPositiveButton("GPS Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Ignore",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    /**
     * Builds {"uid": Global.userid, "contact": [{"number": ...}, ...]} for the sync request. As a
     * side effect it fills namesByNumber, where a repeated number keeps the last name seen.
     */
    public JSONObject makeJsonobject(List<Contacts> contact) {

        JSONObject jsonobj = new JSONObject();
        Iterator<Contacts> iterator = contact.iterator();
        Contacts tempcontact = new Contacts();
        JSONArray jarray = new JSONArray();

        while (iterator.hasNext()) {
            JSONObject tmp = new JSONObject();
            tempcontact = iterator.next();

            try {
                tmp.put(NUMBER, tempcontact.getNumber());
                // Without this map, parseejson would drop every server entry, since it keeps only
                // numbers found here.
                namesByNumber.put(tempcontact.getNumber(), tempcontact.getName());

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
            // If the top-level puts fail, the object is returned with whatever fields were added.
            Log.e("Exepion:makejson", e.toString());
        }
        Log.e("check", jsonobj.toString());
        return jsonobj;
    }

    /**
     * Syncs device numbers with the server and loads the matching friend list. Every path,
     * including failures, ends by falling back to the friendlist table and calling setAdapter,
     * which also dismisses the progress dialog.
     */
    public void sendContactsToServer() {
        try {
            // Reset to an empty list, so finallist has a non-null list even before the reply
            // arrives.
            server = new ArrayList<>();
            // Defaults to true. When false, the request is skipped and the stored friend list is
            // used instead.
            boolean isFirstContactLoad = prefs.getBoolean("isFirstContactLoad", true);
            System.out.println("Send to server");
            // The JSON is built before the branch, so namesByNumber is filled even when no request
            // is sent.
            String contactJson = makeJsonobject(contactsList).toString();
            System.out.println("Send Data " + contactJson);
            if (isFirstContactLoad) {
                RequestParams params = new RequestParams();
                params.put("tag", "friendlistsync");
                params.put("contact", contactJson);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(30000);
                client.post(URLs.BASE_FRND_URL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("Status Code  " + statusCode);
                        String data = new String(responseBody);
                        System.out.println("Server Notification " + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // A "1" reply replaces the friendlist table through parseejson; any
                            // other reply keeps the stored list.
                            if (json.getString("success").contentEquals("1")) {
                                Log.e("insisde", "success");
                                System.out.println("Output " + json.toString());
                                scontact = parseejson(json);
                                server = scontact;
                                setAdapter();
                            } else {
                                try {
                                    server = adpt.getFriendList("Select * from friendlist");
                                    setAdapter();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                server = adpt.getFriendList("Select * from friendlist");
                                setAdapter();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            server = adpt.getFriendList("Select * from friendlist");
                            setAdapter();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // The stored list is shown before the toast, so the screen still fills
                        // when offline.
                        ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
                    }
                });
            } else {
                try {
                    server = adpt.getFriendList("Select * from friendlist");
                    setAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                server = adpt.getFriendList("Select * from friendlist");
                setAdapter();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Merges device contacts with server friends, shows the result, closes the progress dialog,
     * and schedules the one-time help screen.
     */
    public void setAdapter() {
        adapter = new GetContactFromDeviceAdapter(Chatcheck.this, finallist(contactsList, server));
        contactsTempList.addAll(finallist(contactsList, server));
        adapter.setFinishExpandListener(new GetContactFromDeviceAdapter.FinishExpandButtonClickLister() {
            @Override
            public void onFinishListener() {
                if (checkTab == 1) {
                    favPopUpLayout.setVisibility(View.VISIBLE);
                } else {
                    allPopUpLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // With no device contacts the adapter is not attached, but the dialog is still dismissed
        // below.
        if (contactsList.size() > 0) {
            listShowContacts.setAdapter(adapter);
        }
        pDialog.dismiss();

        // After a 1000 ms delay, the help screen opens only while "isChatFst" is true, and the
        // flag is then set to false, so it shows once per install.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (prefs.getBoolean("isChatFst", true)) {
                    Values.helpList.clear();
                    Values.helpList.add(path + "help5.jpg");
                    Values.helpList.add(path + "help6.jpg");
                    Values.isFromMap = true;
                    startActivity(new Intent(Chatcheck.this, HelpNewActivity.class));
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("isChatFst", false);
                    ed.commit();
                }
            }
        }, 1000);

    }

    List<Contacts> scontact = new ArrayList<Contacts>();

    /**
     * Turns the sync reply into friend contacts, keeping only numbers present in namesByNumber. It
     * rewrites the friendlist table to match.
     */
    public List<Contacts> parseejson(JSONObject jsonobj) {
        List<Contacts> contaclist = new ArrayList<Contacts>();
        JSONArray jsonarray;
        try {
            jsonarray = jsonobj.getJSONArray("contact");

            try {
                // The table is cleared before any entry is read, so a reply that fails partway
                // leaves only the entries stored before the failure.
                adpt.deleteFriendList();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < jsonarray.length(); i++) {

                if (namesByNumber.containsKey(jsonarray.getJSONObject(i).getString(NUMBER))) {
                    String id = jsonarray.getJSONObject(i).getString("frndid");
                    // The name comes from the device, not the reply; flag 1 marks a server match,
                    // and "frndid" becomes the contact id.
                    Contacts contac = new Contacts(namesByNumber.get(jsonarray.getJSONObject(i).getString(NUMBER)), jsonarray.getJSONObject(i).getString(NUMBER), 1, id);
                    contaclist.add(contac);
                    try {
                        adpt.addFriendList(contac);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("name:" + contac.getName(), "number:" + contac.getNumber() + String.valueOf(contac.getFlag()) + "id:" + id);
                }
            }

        } catch (Exception ex) {
            // On a missing "contact" array or a bad entry, the contacts collected so far are
            // returned.
            Log.e("ex", ex.toString());
            ex.printStackTrace();
        }
        return contaclist;
    }

    /**
     * Builds the location message for shareLocationToAll: {"uid": ..., "ids": [{"id": ...}],
     * "message": message, "islocation": "1"}. An empty list gives an empty "ids" array.
     */
    public static String createSharedJson(List<Contacts> contact, String message) {

        JSONObject jsonobj = new JSONObject();
        Iterator<Contacts> iterator = contact.iterator();
        Contacts tempcontact = new Contacts();
        JSONArray jarray = new JSONArray();

        while (iterator.hasNext()) {
            JSONObject tmp = new JSONObject();
            tempcontact = iterator.next();

            try {
                tmp.put("id", tempcontact.getId());
                System.out.println("In App Purchase " + tempcontact.getId());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("exception: ", e.toString());
            }
            jarray.put(tmp);

        }

        try {

            jsonobj.put("uid", Global.userid);
            jsonobj.put("ids", jarray);
            jsonobj.put("message", message);
            jsonobj.put("islocation", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonobj.toString();
    }

    /**
     * For each local contact, every server entry is scanned. Server numbers are compared with the
     * local number after removing its whitespace. For example, local "012 34" matches server
     * "01234" at index 3, giving flag 1 and that entry's id; no match gives flag 0 with no id.
     */
    public List<Contacts> finallist(List<Contacts> local, List<Contacts> server) {
        List<Contacts> finallist = new ArrayList<Contacts>();
        int id = 0;
        boolean flag = false;
        for (int i = 0; i < local.size(); i++) {
            id = 0;
            flag = false;
            for (int j = 0; j < server.size(); j++) {
                System.out.println("Number " + server.get(j).getNumber());
                // When several server entries match, the later index overwrites id, so the last
                // match wins.
                if (server.get(j).getNumber().contentEquals(local.get(i).getNumber().replaceAll("\\s+", ""))) {
                    id = j;
                    flag = true;
                }
            }
            if (flag == true) {
                // The local number is kept as stored, whitespace included; only the comparison
                // uses the stripped form.
                finallist.add(new Contacts(local.get(i).getName(), local.get(i).getNumber(), 1, server.get(id).getId()));
                Contacts contac = new Contacts(local.get(i).getName(), local.get(i).getNumber(), 1, server.get(id).getId());
                Log.e("name compare:" + contac.getName(), "number:" + contac.getNumber() + contac.getId());
            } else {
                finallist.add(new Contacts(local.get(i).getName(), local.get(i).getNumber(), 0));
            }
        }
        return finallist;
    }

    /**
     * Formats the current local time as "yyyy-MM-dd HH:mm:ss" in 24-hour time, creating a new
     * formatter on each call.
     */
    public static String getDateTime() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        return dateFormatter.format(today);
    }

    /**
     * Asks the server to block frnd_id for user_id; only a "success" of "1" shows "Blocked!", and
     * any other outcome shows the connection-error toast.
     */
    public void blockFriend(final String user_id, final String frnd_id) {

        try {
            RequestParams params = new RequestParams();
            System.out.println("VV  " + user_id + " " + frnd_id);
            params.put("tag", "blockfriend");
            params.put("userid", user_id);
            params.put("frndid", frnd_id);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30000);
            client.post(URLs.BASE_FRND_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("Status Code  " + statusCode);
                    String data = new String(responseBody);
                    System.out.println("Server Notification " + data);

                    try {
                        JSONObject json = new JSONObject(data);
                        if (json.getString("success").contentEquals("1")) {
                            ShowToast.showToast(getApplicationContext(), "Blocked!");
                        } else {
                            ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Google Analytics can time the visible
        // session.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Needs onCreate to have run, since it reads the static context and edSearch set there.
     */
    public static void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }

}
