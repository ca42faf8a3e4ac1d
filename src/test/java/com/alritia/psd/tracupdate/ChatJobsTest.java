/*
 * Robolectric tests that drive the chat features end to end: phone contacts sync, favourites,
 * blocking, SMS invites, the IMService's sign-in and polling, sending and receiving messages, and
 * location sharing, all against the local stub server in Host. setUp starts Host, registers three
 * users on it, installs PhoneContacts as the address book, resets static app state and then calls
 * phone(me), which builds an IMService and registers its binder so every bindService from the app
 * reaches it. The helpers post, says and fetch act as other users' phones by talking HTTP to the
 * server directly. contacts, signIn and chatWith drive the app's own screens, and texts, rows, row
 * and bubbles flatten views into strings for the assertions. Static fields such as Global.userid,
 * Values, URLs.BASE_URL and the FriendController's active friend outlive a test, so setUp, phone
 * and tearDown set or clear them.
 */
package com.alritia.psd.tracupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritia.psd.tracupdate.adapter.Messagingadapter;
import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.menudrawer.MenuDrawerActivity;
import com.alritia.psd.tracupdate.chat.tools.FriendController;
import com.alritia.psd.tracupdate.chat.tools.LocalStorageHandler;
import com.alritia.psd.tracupdate.chat.types.FriendInfo;
import com.alritia.psd.tracupdate.database.DbAdapter;
import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Message;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.URLs;
import com.banglatrac.jamkoi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stub.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RobolectricTestRunner gives each test a fresh Application and shadowed framework classes, but
 * plain static fields keep their values across tests in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** The phone's address book: two people registered with the server, one who is not. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each entry is a name and a number. The numbers are written in three different raw
         * formats, yet the assertions expect them on screen as 01811000002, 01711000001 and
         * 01722000003. The first two people match users registered in setUp and the third does
         * not.
         */
        static final String[][] PEOPLE = {{"Karim Ali", "01811 000002"}, {"Rahim Uddin", "+880 1711-000001"},
                {"Salma Begum", "(017) 2200-0003"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor is built with whatever projection the caller asks for, and selection,
            // args and sort are ignored, so every query returns all three people in this order.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < PEOPLE.length; i++) {
                List<Object> row = new ArrayList<>();
                for (String col : projection) {
                    // "_id" gets the row index and "display_name" gets the name. Every other
                    // requested column gets the raw number, so whichever number column the app
                    // reads sees it.
                    row.add(col.equals("_id") ? (Object) i : col.equals("display_name") ? PEOPLE[i][0] : PEOPLE[i][1]);
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Returning true marks the provider as loaded. The write methods below change nothing,
         * which leaves the address book fixed for every test.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The server has a single endpoint that post appends to Host.server.base(); the "tag" field
     * picks the action.
     */
    static final String JSON_INDEX = "/tracupdate/Json_index.php";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server ids as returned by user(), used both as request fields and as Messaging's "username"
     * extra.
     */
    String me, rahim, karim;
    /**
     * Controller of the IMService standing for the phone currently in use. phone() replaces it and
     * tearDown destroys it.
     */
    ServiceController<IMService> service;

    @Before
    public void setUp() throws Exception {
        // The server must be running before user() adds accounts to it.
        Host.start();
        me = user("Anwar Hossain", "01911000009");
        rahim = user("Rahim Uddin", "01711000001");
        karim = user("Karim Ali", "01811000002");
        // Registers PhoneContacts under the contacts authority, so the app's reads of the address
        // book reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Reports a ready SIM, the state a phone that can send SMS is in.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        // the first-run help screens are already seen
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isChatFst", false).putBoolean("isMsgFst", false).commit();
        // With false, unbindService does not call the connection's onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        // These statics survive from earlier tests, so they are set back to the values of a first
        // launch.
        Global.issnapshotReady = false; // a fresh start of the app
        Values.isShareToAll = false;
        Values.userId = null;
        // Runs last because it parses me into Global.userid, and me is only known after user() has
        // run.
        phone(me);
    }

    @After
    public void tearDown() {
        // Only the current phone's service is still alive, because phone() destroys the one before
        // it.
        service.destroy();
        // servicePollsIntoTheStoreAndBroadcasts sets an active friend, and that static would
        // otherwise leak into the next test.
        FriendController.setActiveFriend(null);
    }

    /**
     * Adds an account on the stub server, stores the digits-only mobile the contacts sync is
     * expected to match, and returns the id the server assigned.
     */
    String user(String name, String mobile) {
        java.util.Map<String, String> u = Host.server.addUser();
        u.put("name", name);
        u.put("mobile", mobile);
        return u.get("id");
    }

    /** The phone of this user: its own message store and its running IMService. */
    void phone(String id) {
        if (service != null) {
            service.destroy();
        }
        // Deleting the message store gives each simulated phone an empty local history, even
        // within one test.
        app.deleteDatabase("AndroidIMMessages.db");
        // The id must be numeric, or parseInt throws.
        Global.userid = Integer.parseInt(id);
        service = Robolectric.buildService(IMService.class).create();
        // Maps the IMService component to this service's binder, so activities built after this
        // call bind to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.get().onBind(null));
    }

    /** Another user's phone talking to the server. */
    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server.base() + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes the whole response one token, which is then parsed as a JSON
        // object. An empty body makes next() throw, and an error status makes getInputStream throw
        // IOException.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Logs the sender in with chatlogin before each send, as that user's phone would. islocation
     * "1" marks the text as a "lat+lng" location.
     */
    static void says(String from, String to, String text, String islocation) throws Exception {
        post(JSON_INDEX, "tag", "chatlogin", "userid", from, "password", "qwerty");
        post(JSON_INDEX, "tag", "sendmessage", "from", from, "to", to, "message", text, "islocation", islocation);
    }

    /**
     * Logs the user in and returns the "messages" array of the getmessages reply.
     */
    static JSONArray fetch(String id) throws Exception {
        post(JSON_INDEX, "tag", "chatlogin", "userid", id, "password", "qwerty");
        return post(JSON_INDEX, "tag", "getmessages", "userid", id).getJSONArray("messages");
    }

    /**
     * setup() takes Chatcheck through create, start and resume. The wait ends once the list shows
     * one row for each of the three PhoneContacts people. The controller is returned so callers
     * can drive the lifecycle.
     */
    ActivityController<Chatcheck> contacts() {
        ActivityController<Chatcheck> c = Robolectric.buildActivity(Chatcheck.class).setup();
        ListView l = c.get().findViewById(R.id.listShow);
        assertTrue(Host.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 3, 10000));
        return c;
    }

    /** Signs in to chat the way the user does: Start chat on the contacts screen. */
    void signIn() {
        contacts().get().findViewById(R.id.chat_start).performClick();
        assertTrue(Host.idleUntil(() -> service.get().isUserAuthenticated(), 10000));
    }

    /**
     * Depth-first walk that collects the text of visible TextViews, which includes buttons and
     * edit fields. Children of a ViewGroup that is not visible are skipped. It returns into so
     * callers can chain.
     */
    static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            into.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (v.getVisibility() == View.VISIBLE) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The rows of a list as their visible texts. */
    static String rows(ListView l) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", texts(l.getAdapter().getView(i, null, l), new ArrayList<>())));
        }
        return String.join(" | ", rows);
    }

    /**
     * Returns the first row that has a TextView whose whole text equals text. The view is a new
     * inflation that is not attached to the list, so clicking it runs only the listeners the
     * adapter set on it. When no row matches, the error lists the rows.
     */
    static View row(ListView l, String text) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (texts(v, new ArrayList<>()).contains(text)) {
                return v;
            }
        }
        throw new AssertionError(text + " is not in " + rows(l));
    }

    /**
     * Reads the Message items behind the conversation list. For example, a received location gives
     * "them: location 23.7808+90.4152".
     */
    static String bubbles(Messaging m) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < m.getListAdapter().getCount(); i++) {
            Message b = (Message) m.getListAdapter().getItem(i);
            out.add((b.isMine() ? "me: " : "them: ") + (b.getFlag() == 1 ? "location " : "") + b.getMessage());
        }
        return String.join(" | ", out);
    }

    /**
     * "username" carries the friend's server id and "userKey" the name shown. port and IP are left
     * empty.
     */
    static Intent chatWith(String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), Messaging.class).putExtra("username", id)
                .putExtra("userKey", name).putExtra("port", "").putExtra("IP", "");
    }

    /**
     * The last known fix is set even while the provider is off, so only the enabled flag decides
     * whether sharing is allowed. These coordinates come back in message text as 23.7808+90.4152.
     */
    void gps(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.7808);
        here.setLongitude(90.4152);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Counts the rows of the store's getfreindlistwithmessage cursor, using a handler and cursor
     * it opens and closes itself.
     */
    int stored() {
        LocalStorageHandler s = new LocalStorageHandler(app);
        Cursor c = s.getfreindlistwithmessage();
        int n = c.getCount();
        c.close();
        s.close();
        return n;
    }

    /**
     * Runs the main-looper tasks that are already due, such as a dialog button's click handling.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of the most recent Toast, or null if none has been shown.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void contactsSyncIntoThreeTabsAndSearchFilters() {
        // The home screen's chat button only records an intent in the shadow, so contacts() builds
        // the Chatcheck screen separately.
        com.alritia.psd.tracupdate.Map home = Robolectric.buildActivity(com.alritia.psd.tracupdate.Map.class).setup().get();
        home.findViewById(R.id.chat).performClick();
        assertEquals(Chatcheck.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Chatcheck c = contacts().get();
        ListView l = c.findViewById(R.id.listShow);
        // The all tab shows both registered people and Salma with an Invite label. Every number is
        // shown as digits only.
        assertEquals("Karim Ali 01811000002 | Rahim Uddin 01711000001 | Salma Begum 01722000003 Invite", rows(l));
        c.findViewById(R.id.jamContacts).performClick();
        // The jamContacts tab keeps only the contacts registered on the server, and the favourites
        // tab starts empty.
        assertEquals("Karim Ali 01811000002 | Rahim Uddin 01711000001", rows(l));
        c.findViewById(R.id.favourite).performClick();
        assertEquals("", rows(l));
        // Going back to the all tab first means the search filters the full list.
        c.findViewById(R.id.all).performClick();
        ((EditText) c.findViewById(R.id.etSearch)).setText("RAH");
        // The uppercase "RAH" matches "Rahim", so the name filter ignores case. "0172" occurs only
        // in Salma's number, 01722000003.
        assertEquals("Rahim Uddin 01711000001", rows(l));
        ((EditText) c.findViewById(R.id.etSearch)).setText("0172");
        assertEquals("Salma Begum 01722000003 Invite", rows(l));
    }

    @Test
    public void favouriteIsAddedOnceAndRemoved() {
        Chatcheck c = contacts().get();
        ListView l = c.findViewById(R.id.listShow);
        // Tapping a row opens the popup whose buttons act on that contact.
        row(l, "Rahim Uddin").performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.allPopUpLayout).getVisibility());
        c.findViewById(R.id.allAddToFav).performClick();
        assertEquals("Added", toast());
        row(l, "Rahim Uddin").performClick();
        c.findViewById(R.id.allAddToFav).performClick();
        // A second add of the same contact is refused with its own toast, so the favourites list
        // holds Rahim once.
        assertEquals("Already Added!", toast());
        c.findViewById(R.id.favourite).performClick();
        assertEquals("Rahim Uddin 01711000001", rows(l));
        row(l, "Rahim Uddin").performClick();
        c.findViewById(R.id.rmvFav).performClick();
        assertEquals("Removed!", toast());
        assertEquals("", rows(l));
    }

    @Test
    public void blockedFriendNoLongerComesBackFromSync() {
        Chatcheck c = contacts().get();
        row(c.findViewById(R.id.listShow), "Karim Ali").performClick();
        c.findViewById(R.id.blockFriend).performClick();
        // Blocking reports back asynchronously, so the test waits for its toast.
        assertTrue(Host.idleUntil(() -> "Blocked!".equals(toast()), 10000));
        // the chat dashboard syncs the phone's contacts again
        Robolectric.buildActivity(FriendListChat.class).setup();
        assertTrue(Host.idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstChat", true), 10000));
        Chatcheck again = contacts().get();
        again.findViewById(R.id.jamContacts).performClick();
        // After that sync the blocked Karim is missing from the registered tab and only Rahim is
        // left.
        assertEquals("Rahim Uddin 01711000001", rows(again.findViewById(R.id.listShow)));
    }

    @Test
    public void inviteSendsTheAppsSmsAndMarksTheRow() {
        Chatcheck c = contacts().get();
        ListView l = c.findViewById(R.id.listShow);
        View salma = row(l, "Salma Begum");
        salma.findViewById(R.id.tvInvite).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to send sms?", shadowOf(d).getMessage());
        // idle() then runs what the click queued before the SMS is checked.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the button labelled "Yes"
        idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The SMS goes to Salma's digits-only number with the app's store link, and the toast text
        // has two spaces.
        assertEquals("01722000003", sms.getDestinationAddress());
        assertEquals("Please download the app from https://play.google.com/store/apps/details?id=com.banglatrac.jamkoi", sms.getText());
        assertEquals("Sms  sent!", toast());
        // The same row view that was clicked shows tvInvited, and rows rebuilt from the adapter
        // also read "Invited", so the mark is kept outside that view.
        assertEquals(View.VISIBLE, salma.findViewById(R.id.tvInvited).getVisibility());
        assertTrue(rows(l).endsWith("Salma Begum 01722000003 Invited"));
    }

    @Test
    public void dashboardShowsConversationsAndOpensThem() throws Exception {
        signIn();
        says(rahim, me, "Hi", "0");
        says(rahim, me, "Are you coming?", "0");
        says(karim, me, "23.75+90.39", "1");
        // Waits until all three server messages have reached the local store before the dashboard
        // is opened.
        assertTrue(Host.idleUntil(() -> stored() == 3, 10000));
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        ListView items = menu.findViewById(R.id.menu_list);
        // Item 2 of the drawer is "Chat"; its started intent is then used to build FriendListChat.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2); // "Chat"
        FriendListChat d = Robolectric.buildActivity(FriendListChat.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView l = d.findViewById(R.id.listShow);
        // There is one row per conversation with its latest text. Karim's location, sent last,
        // comes first and reads "Shared a location".
        assertEquals("Karim Ali Shared a location | Rahim Uddin Are you coming?", rows(l));
        // the friends the service lists, with who is online
        assertTrue(Host.idleUntil(() -> d.getListAdapter() != null, 10000));
        // The ListActivity's own list shows the friends the service reports, and it fills in
        // asynchronously.
        assertEquals("Karim Ali | Rahim Uddin", rows(d.getListView()));
        // Position 1 is Rahim's row, the second one.
        l.performItemClick(row(l, "Rahim Uddin"), 1, 0);
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(Messaging.class.getName(), chat.getComponent().getClassName());
        assertEquals(rahim, chat.getStringExtra("username"));
        assertEquals("Rahim Uddin", chat.getStringExtra("userKey"));
        // The add-friend button leads back to the contacts screen.
        d.findViewById(R.id.idAddFriendToChat).performClick();
        assertEquals(Chatcheck.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageCrossesFromOneUserToAnother() throws Exception {
        Chatcheck c = contacts().get();
        row(c.findViewById(R.id.listShow), "Rahim Uddin").performClick();
        // Starting a chat from the popup also signs in, and the Messaging intent is recorded for
        // the next step.
        c.findViewById(R.id.allAChat).performClick();
        assertTrue(Host.idleUntil(() -> service.get().isUserAuthenticated(), 10000));
        ActivityController<Messaging> a = Robolectric.buildActivity(Messaging.class, shadowOf(c).getNextStartedActivity()).setup();
        ((EditText) a.get().findViewById(R.id.text_main_message)).setText("See you at six");
        a.get().findViewById(R.id.sendMessagemain).performClick();
        // A sent message shows as a bubble at once. Reopening the conversation shows it again,
        // read back from the store.
        assertEquals("me: See you at six", bubbles(a.get()));
        a.pause().stop().destroy();
        assertEquals("me: See you at six", bubbles(Robolectric.buildActivity(Messaging.class, chatWith(rahim, "Rahim Uddin")).setup().get()));

        // Rahim's phone, his conversation with Anwar open
        phone(rahim);
        signIn();
        Messaging b = Robolectric.buildActivity(Messaging.class, chatWith(me, "Anwar")).setup().get();
        assertTrue(Host.idleUntil(() -> bubbles(b).equals("them: See you at six"), 10000));
        says(karim, rahim, "Where are you right now?", "0");
        // A message from a friend whose chat is not open becomes a toast with the sender's name
        // and the first 15 characters of the text: "Where are you right now?" gives "Where are you
        // r".
        assertTrue(Host.idleUntil(() -> "Karim Ali says 'Where are you r'".equals(toast()), 10000));
        assertEquals("them: See you at six", bubbles(b));
        // no network: the code's message, nothing stored
        int before = stored();
        // Clearing the active network makes the next send fail with the app's dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) b.findViewById(R.id.text_main_message)).setText("On my way");
        b.findViewById(R.id.sendMessagemain).performClick();
        assertEquals(app.getString(R.string.message_cannot_be_sent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(before, stored());
    }

    @Test
    public void startedServiceSignsInAndAFriendsRowOpensTheNamedConversation() throws Exception {
        // Starting the service is enough to sign in, without the contacts screen.
        service.startCommand(0, 0); // as start-up starts it for the signed-in user
        assertTrue(Host.idleUntil(() -> service.get().isUserAuthenticated(), 10000));
        FriendListChat d = Robolectric.buildActivity(FriendListChat.class).setup().get();
        assertTrue(Host.idleUntil(() -> d.getListAdapter() != null && d.getListAdapter().getCount() == 2, 10000));
        // Position 1 of the two friends is Rahim; the view passed is null.
        d.getListView().performItemClick(null, 1, 1); // Rahim Uddin
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(rahim + " Rahim Uddin", chat.getStringExtra("username") + " " + chat.getStringExtra("userKey"));
        ActivityController<Messaging> a = Robolectric.buildActivity(Messaging.class, chat).setup();
        ((EditText) a.get().findViewById(R.id.text_main_message)).setText("Don't forget");
        a.get().findViewById(R.id.sendMessagemain).performClick();
        JSONArray got = new JSONArray();
        // The send finishes asynchronously, so Rahim's inbox is polled every 50 ms for up to 10 s,
        // logging him in on each try.
        for (long end = System.currentTimeMillis() + 10000; got.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            got = fetch(rahim);
        }
        assertEquals(me + " Don't forget", got.getJSONObject(0).getString("from") + " " + got.getJSONObject(0).getString("text"));
        says(rahim, me, "On my way", "0");
        // Rahim's reply reaches the open conversation while it is showing.
        assertTrue(Host.idleUntil(() -> bubbles(a.get()).equals("me: Don't forget | them: On my way"), 10000));
        a.pause().stop().destroy();
        Messaging again = Robolectric.buildActivity(Messaging.class, chat).setup().get();
        // Reopening with the same intent takes the title from "userKey" and the history from the
        // store, oldest first.
        assertEquals("Rahim Uddin", ((TextView) again.findViewById(R.id.tvFrndName)).getText().toString());
        assertEquals("me: Don't forget | them: On my way", bubbles(again));
    }

    @Test
    public void refusedSharesLeaveNothingForTheNext() {
        // With GPS off, sharing with Rahim from the contacts screen is refused.
        gps(false);
        Chatcheck c = contacts().get();
        row(c.findViewById(R.id.listShow), "Rahim Uddin").performClick();
        c.findViewById(R.id.allShareLoc).performClick(); // refused: GPS is off
        // GPS is on again and the share starts from Karim's conversation, so a refused share for
        // Rahim must not be sent along with it.
        gps(true);
        Messaging m = Robolectric.buildActivity(Messaging.class, chatWith(karim, "Karim Ali")).setup().get();
        m.findViewById(R.id.sendlocation).performClick();
        // only read for the conversation, which sends it: nothing goes to Rahim
        assertTrue(Robolectric.buildActivity(SendSharedLocation.class, shadowOf(m).getNextStartedActivity()).setup().get().isFinishing());
        // location off: Cancel returns to the conversation
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        m.findViewById(R.id.sendlocation).performClick();
        SendSharedLocation s = Robolectric.buildActivity(SendSharedLocation.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // The negative button of the location dialog is Cancel. idle() runs its click, which
        // finishes SendSharedLocation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(s.isFinishing());
    }

    @Test
    public void locationSharedWithOneFriendOpensOnTheMap() throws Exception {
        gps(true);
        signIn();
        // from the contacts screen
        ActivityController<Chatcheck> c = contacts();
        row(c.get().findViewById(R.id.listShow), "Rahim Uddin").performClick();
        c.get().findViewById(R.id.allShareLoc).performClick();
        // Pausing the contacts screen before building SendSharedLocation matches the new screen
        // covering it.
        c.pause();
        SendSharedLocation s = Robolectric.buildActivity(SendSharedLocation.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // When shared from the contacts screen, the share is sent by SendSharedLocation itself,
        // which toasts and then finishes.
        assertTrue(Host.idleUntil(() -> "Shared!".equals(toast()) && s.isFinishing(), 10000));
        c.resume().pause().stop();
        // from the conversation
        ActivityController<Messaging> m = Robolectric.buildActivity(Messaging.class, chatWith(rahim, "Rahim Uddin")).setup();
        m.get().findViewById(R.id.sendlocation).performClick();
        m.pause();
        SendSharedLocation s2 = Robolectric.buildActivity(SendSharedLocation.class, shadowOf(m.get()).getNextStartedActivity()).setup().get();
        assertTrue(s2.isFinishing());
        m.resume();
        // The conversation shows two location bubbles: the share made earlier from the contacts
        // screen and the one just made here.
        assertTrue(Host.idleUntil(() -> bubbles(m.get()).equals("me: location 23.7808+90.4152 | me: location 23.7808+90.4152"), 10000));
        assertTrue(Host.idleUntil(() -> !Global.issnapshotReady, 10000));
        m.pause().stop().destroy();

        // Rahim's phone receives both shares as location messages.
        phone(rahim);
        signIn();
        Messaging b = Robolectric.buildActivity(Messaging.class, chatWith(me, "Anwar")).setup().get();
        assertTrue(Host.idleUntil(() -> bubbles(b).equals("them: location 23.7808+90.4152 | them: location 23.7808+90.4152"), 10000));
        View row = b.getListAdapter().getView(0, null, b.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.locationimageLayout).getVisibility());
        // Tapping the map image opens ShowSharedLocation with the text split at "+": 23.7808 and
        // 90.4152.
        row.findViewById(R.id.locationimage).performClick();
        Intent map = shadowOf(b).getNextStartedActivity();
        assertEquals(ShowSharedLocation.class.getName(), map.getComponent().getClassName());
        assertEquals("23.7808", map.getStringExtra("lattitude"));
        assertEquals("90.4152", map.getStringExtra("longitude"));

        // location off: the code's GPS dialog
        gps(false);
        Chatcheck off = contacts().get();
        row(off.findViewById(R.id.listShow), "Rahim Uddin").performClick();
        off.findViewById(R.id.allShareLoc).performClick();
        assertEquals("GPS is disabled in your device. Would you like to enable it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void locationSharedWithAllFavourites() throws Exception {
        gps(true);
        ActivityController<Chatcheck> cc = contacts();
        Chatcheck c = cc.get();
        ListView l = c.findViewById(R.id.listShow);
        // Both registered people are made favourites, so the favourites tab can share with all of
        // them.
        for (String name : new String[]{"Rahim Uddin", "Karim Ali"}) {
            row(l, name).performClick();
            c.findViewById(R.id.allAddToFav).performClick();
        }
        c.findViewById(R.id.favourite).performClick();
        c.findViewById(R.id.shareAllFavouriteLayout).performClick();
        cc.pause();
        SendSharedLocation s = Robolectric.buildActivity(SendSharedLocation.class, shadowOf(c).getNextStartedActivity()).setup().get();
        assertTrue(s.isFinishing());
        cc.resume();
        assertTrue(Host.idleUntil(() -> "Shared!".equals(toast()), 10000));
        // Each friend's first waiting message is the share, sent as Anwar Hossain with islocation
        // 1.
        for (String friend : new String[]{rahim, karim}) {
            JSONObject got = fetch(friend).getJSONObject(0);
            assertEquals(me + " Anwar Hossain 23.7808+90.4152 1", got.getString("from") + " " + got.getString("fromname") + " "
                    + got.getString("text") + " " + got.getString("islocation"));
        }
        // the server refuses: not shown as shared, nothing kept as sent
        URLs.BASE_URL = Host.answering("{\"success\":0,\"message\":\"Refused\"}");
        c.findViewById(R.id.shareAllFavouriteLayout).performClick();
        cc.pause();
        assertTrue(Robolectric.buildActivity(SendSharedLocation.class, shadowOf(c).getNextStartedActivity()).setup().get().isFinishing());
        cc.resume();
        // The refused share toasts "Shared Failed!". The conversation with Rahim still holds only
        // the first share.
        assertTrue(Host.idleUntil(() -> "Shared Failed!".equals(toast()), 10000));
        Cursor sent = new LocalStorageHandler(app).get(rahim, me);
        assertEquals(1, sent.getCount());
        sent.close();
    }

    // Until the chat service is bound, signing in and sending fail with their dialogs.
    @Test
    public void unboundServiceFailsSignInAndSendWithTheirDialogs() {
        // bindService for IMService now fails, so the app never gets the service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, IMService.class));
        Chatcheck c = contacts().get();
        // Clears earlier dialogs so dialog() only sees the ones this test's clicks cause.
        ShadowAlertDialog.reset();
        c.findViewById(R.id.chat_start).performClick();
        assertTrue(Host.idleUntil(() -> app.getString(R.string.make_sure_username_and_password_correct).equals(dialog()), 10000));
        Messaging m = Robolectric.buildActivity(Messaging.class, chatWith(rahim, "Rahim Uddin")).setup().get();
        ((EditText) m.findViewById(R.id.text_main_message)).setText("Hello");
        m.findViewById(R.id.sendMessagemain).performClick();
        assertTrue(Host.idleUntil(() -> app.getString(R.string.message_cannot_be_sent).equals(dialog()), 10000));
    }

    /**
     * Returns null when no dialog exists, otherwise its message as a string.
     */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    // Leaving the chat dashboard while the phone's contacts are read still syncs them with the server.
    @Test
    public void leavingTheDashboardDuringTheContactSyncStillSyncs() {
        List<Runnable> reading = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the contact reading is still pending when
        // the dashboard is left.
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        ActivityController<FriendListChat> d = Robolectric.buildActivity(FriendListChat.class).setup();
        // This is the dialog shown while contacts sync; the test waits for it to close.
        Dialog syncing = ShadowDialog.getLatestDialog();
        d.pause().stop();
        // The real executor is restored, and the captured tasks then run on the thread pool after
        // the activity has stopped.
        ShadowPausedAsyncTask.overrideExecutor(null);
        reading.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        assertTrue(Host.idleUntil(() -> !syncing.isShowing(), 10000));
        // The friend table ends up with the two contacts registered on the server.
        assertEquals(2, new DbAdapter(app).getFriendList("Select * from friendlist").size());
    }

    @Test
    public void finallistMarksRegisteredContactsWithTheirServerId() {
        // Phone contacts are merged with the server's matches. "017 11" matches "01711", keeps its
        // own name and number, gets flag 1 and, of the two matching entries, the id "8". "019" has
        // no match and keeps flag 0 and a null id.
        List<Contacts> merged = new Chatcheck().finallist(
                Arrays.asList(new Contacts("A", "017 11", 0), new Contacts("B", "019", 0)),
                Arrays.asList(new Contacts("x", "01711", 1, "7"), new Contacts("y", "01711", 1, "8")));
        assertEquals("A 017 11 1 8", merged.get(0).getName() + " " + merged.get(0).getNumber() + " " + merged.get(0).getFlag() + " " + merged.get(0).getId());
        assertEquals("B 019 0 null", merged.get(1).getName() + " " + merged.get(1).getNumber() + " " + merged.get(1).getFlag() + " " + merged.get(1).getId());
    }

    @Test
    public void storeGivesConversationsOldestFirstAndTheDashboardNewestFirst() {
        LocalStorageHandler s = new LocalStorageHandler(app);
        // Three messages are stored: a between users 1 and 2 at 10:00, b between 3 and 1 at 10:01,
        // and c between 2 and 1 at 10:02.
        s.insert("1", "2", "a", "1", "me", "0", "2024-01-01 10:00:00", "Two", "1");
        s.insert("3", "1", "b", "0", "Three", "1", "2024-01-01 10:01:00", "Three", "0");
        s.insert("2", "1", "c", "0", "Two", "0", "2024-01-01 10:02:00", "Two", "0");
        // get returns both directions of the 1–2 conversation oldest first, a then c, and leaves
        // out b.
        Cursor two = s.get("2", "1");
        assertEquals(2, two.getCount());
        two.moveToFirst();
        assertEquals("a 1 2", two.getString(3) + " " + two.getString(2) + " " + two.getString(1));
        two.moveToNext();
        assertEquals("c 2 1 Two 0", two.getString(3) + " " + two.getString(2) + " " + two.getString(1) + " " + two.getString(8) + " " + two.getString(9));
        // Updating c's row by its id turns its column 9 from "0" to "1".
        s.updateRow(two.getString(0));
        // The dashboard cursor lists the latest message of each conversation newest first: c at
        // 10:02, then b at 10:01.
        Cursor all = s.getfreindlistwithmessage();
        all.moveToFirst();
        assertEquals("c 1", all.getString(3) + " " + all.getString(9));
        all.moveToNext();
        assertEquals("b 1 0", all.getString(3) + " " + all.getString(6) + " " + all.getString(9));
    }

    @Test
    public void servicePollsIntoTheStoreAndBroadcasts() throws Exception {
        contacts();
        IMService im = service.get();
        // authenticateUser answers "0" for a wrong password and "1" for the right one.
        assertEquals("0", im.authenticateUser(me, "wrong"));
        assertEquals("1", im.authenticateUser(me, "qwerty"));
        fetch(rahim); // Rahim's phone is online
        FriendController.setActiveFriend(karim); // Karim's conversation is open: Messaging stores his
        List<Intent> heard = new ArrayList<>(); // received on the main looper, as the app's receivers are
        // One receiver listens for both the message and the friend-list broadcasts.
        IntentFilter filter = new IntentFilter("Take_Message");
        filter.addAction("Take Friend List");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        says(rahim, me, "Hello", "0");
        says(karim, me, "Hey", "0");
        // Both messages are broadcast, and at least one friend list as well.
        assertTrue(Host.idleUntil(() -> heard.stream().filter(i -> i.getAction().equals("Take_Message")).count() == 2
                && heard.stream().anyMatch(i -> i.getAction().equals("Take Friend List")), 10000));
        Intent got = heard.stream().filter(i -> i.getAction().equals("Take_Message")).findFirst().get();
        assertEquals(rahim + " Rahim Uddin Hello 0", got.getStringExtra("from") + " " + got.getStringExtra("fromname") + " "
                + got.getStringExtra("text") + " " + got.getStringExtra("islocation"));
        // The time sent has the form yyyy-MM-dd HH:mm:ss.
        assertTrue(got.getStringExtra("sendt").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Cursor stored = new LocalStorageHandler(app).getfreindlistwithmessage();
        // Only Rahim's message is stored, because the open conversation with Karim is left to
        // store his.
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        assertEquals("Hello " + rahim + " 0", stored.getString(3) + " " + stored.getString(2) + " " + stored.getString(9));
        FriendInfo[] friends = FriendController.getFriendsInfo();
        // The friend list gives Karim as offline and Rahim, whose phone fetched, as online.
        assertEquals("Karim Ali OFFLINE Rahim Uddin ONLINE", friends[0].userKey + " " + friends[0].status + " " + friends[1].userKey + " " + friends[1].status);
    }

    @Test
    public void locationRowOpensTheMapAtThePointOfItsText() {
        // The adapter is built directly on three location messages, so no server is involved.
        Messaging m = Robolectric.buildActivity(Messaging.class, chatWith(rahim, "Rahim Uddin")).setup().get();
        ArrayList<Message> list = new ArrayList<>(Arrays.asList(new Message("Loc:23.7+90.4", false, 1, "x"),
                new Message("23.8+90.5", true, 1, "x"), new Message("somewhere", false, 1, "x")));
        Messagingadapter a = new Messagingadapter(m, list);
        // An optional "Loc:" prefix is dropped and the text is split at "+". A text without "+"
        // still opens the map, with both extras null.
        String[][] want = {{"23.7", "90.4"}, {"23.8", "90.5"}, {null, null}};
        for (int i = 0; i < want.length; i++) {
            a.getView(i, null, m.getListView()).findViewById(R.id.locationimage).performClick();
            Intent map = shadowOf(m).getNextStartedActivity();
            assertEquals(ShowSharedLocation.class.getName(), map.getComponent().getClassName());
            assertEquals(want[i][0], map.getStringExtra("lattitude"));
            assertEquals(want[i][1], map.getStringExtra("longitude"));
        }
        // Each click started exactly one map and nothing more was started.
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
