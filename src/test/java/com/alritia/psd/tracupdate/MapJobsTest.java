/*
 * Drives the home map, route search, saved routes, exit dialog, shared location, location sharing
 * and camera image screens under Robolectric with native graphics, so bitmaps hold real pixels.
 * Before each test Host is started and a new server user is added, and that user's id and name are
 * copied into Global. openHome keeps the activity, its GoogleMap and the map's view in fields that
 * the tap, list and save helpers read, so it must run before them. Taps reach the map as raw touch
 * events at pixel offsets from the view's centre, and results that come from the server are
 * awaited through Host.idleUntil.
 */
package com.alritia.psd.tracupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.TrafficStatus;
import com.alritia.psd.tracupdate.objects.TrafficStatusadapter;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.URLs;
import com.alritia.psd.tracupdate.webservice.TrackImageViewActivity;
import com.banglatrac.jamkoi.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stub.Host;
import stub.ShadowGooglePlayServicesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map jobs, run through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

    /**
     * The expected camera target of the home map and the first point of every route drawn from it.
     */
    private static final LatLng START = new LatLng(23.790147, 90.408818);
    /**
     * Given to the added user; the title, the profile marker and its info window are expected to
     * show it.
     */
    private static final String NAME = "Rahim Uddin";
    /**
     * These three fields are set by openHome and stay null until it runs.
     */
    private Map home;
    private GoogleMap map;
    private View mapView;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The returned map holds the user's fields as strings, so the id is parsed into
        // Global.userid below.
        java.util.Map<String, String> user = Host.server.addUser();
        user.put("name", NAME);
        // as Login leaves them for the signed-in user
        Global.userid = Integer.parseInt(user.get("id"));
        Global.profileName = NAME;
    }

    private void openHome() {
        home = Robolectric.buildActivity(Map.class).setup().get();
        MapFragment fragment = (MapFragment) home.getFragmentManager().findFragmentById(R.id.map);
        map = fragment.getMap();
        mapView = fragment.getView();
        // Waits for the map view to be laid out, because taps are aimed at fractions of its width
        // and height.
        assertTrue(Host.idleUntil(() -> mapView.getWidth() > 0, 5000));
    }

    private void tap(View v, float x, float y) {
        // DOWN and UP share down time t, with UP 50 ms later, forming one short tap at (x, y).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private ListView list(int id) {
        return (ListView) home.findViewById(id);
    }

    /** Opens the search row and taps the map away from the profile marker; returns the route list. */
    private ListView routeByTap(float dx, float dy) {
        // The tap lands dx and dy pixels from the centre, clear of the profile marker there; the
        // wait then expects three route rows.
        home.findViewById(R.id.searchloc).performClick();
        tap(mapView, mapView.getWidth() / 2f + dx, mapView.getHeight() / 2f + dy);
        ListView routes = list(R.id.Route_list_ad);
        // The list must be visible and hold three attached rows, one per route.
        assertTrue(Host.idleUntil(() -> routes.getVisibility() == View.VISIBLE && routes.getChildCount() == 3, 10000));
        return routes;
    }

    /**
     * Opens the name field, types the name and confirms; an empty name leaves an error on
     * routename.
     */
    private void save(String name) {
        home.findViewById(R.id.saveRoute).performClick();
        ((EditText) home.findViewById(R.id.routename)).setText(name);
        home.findViewById(R.id.savedestinationfinal).performClick();
    }

    private List<String> savedRoutes() {
        // Only the attached child rows are read, so the names are the ones the list has laid out.
        ListView saved = list(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < saved.getChildCount(); i++) {
            names.add(((TextView) saved.getChildAt(i).findViewById(R.id.destination)).getText().toString());
        }
        return names;
    }

    private boolean waitForSaved(String... names) {
        // Compares the whole list, so both the count and the order must match.
        return Host.idleUntil(() -> savedRoutes().equals(List.of(names)), 10000);
    }

    private static boolean showsText(View v, String text) {
        // isShown also checks the view's ancestors, so text inside a hidden panel does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int middlePixel(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void homeMapIsCentredOnTheStartWithTheUsersNameAndPictureMarker() {
        openHome();
        // The camera must sit on START at zoom 14, within 1e-9 degrees.
        assertEquals(START.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(START.longitude, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        assertEquals(NAME, title.getText().toString());
        // The profile marker appears only later, so the test waits until there is exactly one
        // marker.
        assertTrue(Host.idleUntil(() -> map.markers().size() == 1, 10000));
        Marker me = map.markers().get(0);
        assertEquals(NAME, me.getTitle());
        assertEquals(START.latitude, me.getPosition().latitude, 1e-9);
    }

    // The info window opens Loadimage, which shows the server's picture.
    @Test
    public void profileMarkersInfoWindowShowsThePicture() throws Exception {
        openHome();
        assertTrue(Host.idleUntil(() -> map.markers().size() == 1, 10000));
        // Taps 10 px above the centre, where the marker drawn at START sits, to open its info
        // window.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 10);
        assertTrue(showsText(mapView, NAME));
        // Clicking the info window's name starts Loadimage with the picture's URL.
        findText(mapView, NAME).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Loadimage.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("url");
        // The URL is PICTURE_URL + "profile_" + the user id + ".png", so user 7 gives a path
        // ending in profile_7.png.
        assertEquals(URLs.PICTURE_URL + "profile_" + Global.userid + ".png", url);

        Loadimage shown = Robolectric.buildActivity(Loadimage.class, open).setup().get();
        // The loading view is set to GONE once the picture is in place.
        assertTrue(Host.idleUntil(() -> shown.findViewById(R.id.loading).getVisibility() == View.GONE, 10000));
        Bitmap seen = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.image)).getDrawable()).getBitmap();
        // Fetches the same URL directly and compares the middle pixel of that image with the one
        // on screen.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(middlePixel(BitmapFactory.decodeStream(in)), middlePixel(seen));
        }
    }

    private static View findText(View v, String text) {
        // Depth-first search that returns the first TextView with exactly this text, shown or not,
        // or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Navigator fills Global's arrays and countpath from the answer, each route is the decoded
    // polyline from the start to the tapped point, a row's button removes that row's route.
    @Test
    public void tappedPointGetsRoutesListedAndARowRemovesItsRoute() {
        openHome();
        // 120 px right and 80 px up from the centre puts the end north-east of START, which is
        // checked below.
        ListView routes = routeByTap(120, -80);
        assertEquals(3, Global.countpath);
        assertEquals(3, map.polylines().size());
        for (Polyline line : map.polylines()) {
            List<LatLng> points = line.getPoints();
            // A tolerance of 1e-5 matches the five-decimal precision of encoded polylines.
            assertEquals(START.latitude, points.get(0).latitude, 1e-5);
            assertEquals(START.longitude, points.get(0).longitude, 1e-5);
            assertEquals(Global.end.latitude, points.get(points.size() - 1).latitude, 1e-5);
            assertEquals(Global.end.longitude, points.get(points.size() - 1).longitude, 1e-5);
        }
        assertTrue(Global.end.latitude > START.latitude && Global.end.longitude > START.longitude);
        assertEquals("Banani, Dhaka 1213, Bangladesh", Global.starting_address);
        Adapter rows = routes.getAdapter();
        for (int i = 0; i < 3; i++) {
            TrafficStatus row = ((TrafficStatusadapter) rows.getItem(i)).getStatus();
            // Row i reads Global.Distance and Global.Duration at index i + 1, and its distance has
            // a trailing comma.
            assertEquals(Global.Distance[i + 1] + ",", row.getDistanc());
            assertEquals(Global.Duration[i + 1], row.getDuration());
            assertTrue(row.getDuration().endsWith("min") || row.getDuration().endsWith("mins"));
        }
        // The first distance is whole metres or kilometres with one decimal, such as "850 m" or
        // "2.3 km".
        assertTrue(Global.Distance[1].matches("\\d+ m|\\d+\\.\\d km"));
        assertTrue(showsText(routes.getChildAt(0), Global.starting_address));
        // Keeps the second route's colour; after its row is clicked, no remaining line may have
        // that colour, so routes are told apart by colour.
        int removed = map.polylines().get(1).getColor();
        routes.getChildAt(1).findViewById(R.id.rlstatus).performClick();
        assertEquals(2, map.polylines().size());
        for (Polyline line : map.polylines()) {
            assertTrue(line.getColor() != removed);
        }
        // Removing a route through its row also hides the route list.
        assertEquals(View.GONE, routes.getVisibility());
    }

    // A place the gazetteer lacks gives no route; a known place gives its routes.
    @Test
    public void searchedPlaceGetsRoutesAndAnUnknownPlaceNone() {
        openHome();
        home.findViewById(R.id.searchloc).performClick();
        ListView search = list(R.id.lis_search);
        // The search list holds a single row with the text field and its search button.
        assertTrue(Host.idleUntil(() -> search.getChildCount() == 1, 5000));
        EditText place = search.getChildAt(0).findViewById(R.id.search);
        place.setText("Atlantis");
        search.getChildAt(0).findViewById(R.id.adress).performClick();
        // An unknown place draws nothing; a log under the tag Searchapi shows that the lookup has
        // ended.
        assertTrue(Host.idleUntil(() -> !ShadowLog.getLogsForTag("Searchapi").isEmpty(), 10000));
        assertTrue(map.polylines().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.Route_list_ad).getVisibility());

        place.setText("Gulshan 1");
        search.getChildAt(0).findViewById(R.id.adress).performClick();
        ListView routes = list(R.id.Route_list_ad);
        assertTrue(Host.idleUntil(() -> routes.getVisibility() == View.VISIBLE && routes.getChildCount() == 3, 10000));
        // The known place resolves to exactly these coordinates and this ending address.
        assertEquals(23.7808, Global.end.latitude, 1e-9);
        assertEquals(90.4167, Global.end.longitude, 1e-9);
        assertEquals("Gulshan 1, Dhaka 1212, Bangladesh", Global.ending_address);
        assertEquals(3, map.polylines().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.saveRoute).getVisibility());
    }

    // Also the empty-name rule and the saved-routes list shape.
    @Test
    public void savedRouteIsListedAndAnEmptyNameIsRefused() throws Exception {
        openHome();
        routeByTap(-100, 60);
        save("");
        assertEquals("Can Not be empty", ((EditText) home.findViewById(R.id.routename)).getError().toString());
        // The refused save keeps all three routes drawn.
        assertEquals(3, map.polylines().size());
        save("Office");
        assertTrue(waitForSaved("Office"));
        assertEquals("Your route adress saved successfully", ShadowToast.getTextOfLatestToast());
        // A successful save shows the saved list, clears the drawn routes and hides the save
        // button.
        assertEquals(View.VISIBLE, home.findViewById(R.id.destinationlist).getVisibility());
        assertTrue(map.polylines().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.saveRoute).getVisibility());
        // a second route of the same user joins the list, in the order saved
        routeByTap(90, 90);
        save("Home");
        assertTrue(waitForSaved("Office", "Home"));
        // after a restart the Saved icon lists them from the server, and they can be deleted
        Global.end = null;
        openHome();
        home.findViewById(R.id.savedestination).performClick();
        assertTrue(waitForSaved("Office", "Home"));
        delete(1);
        assertTrue(waitForSaved("Office"));
        // a reply cut off on the way is a failure, not the list of the earlier reply again
        Global.url_registration = Host.answering("{\"success\":", 100);
        home.findViewById(R.id.savedestination).performClick();
        assertTrue(Host.idleUntil(() -> "server not found".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(savedRoutes().isEmpty());
    }

    // Each delete removes the route tapped, the second one included.
    @Test
    public void deletingSavedRoutesRemovesTheOnesTapped() {
        openHome();
        String[] names = {"Office", "School", "Market"};
        for (int i = 0; i < names.length; i++) {
            // Each route taps 70 px further right, at dx -100, -30 and 40, all 60 px below the
            // centre.
            routeByTap(-100 + 70 * i, 60);
            save(names[i]);
            // copyOf(names, i + 1) is the names saved so far; at i = 1 it expects Office then
            // School.
            assertTrue(waitForSaved(java.util.Arrays.copyOf(names, i + 1)));
        }
        // Deleting row 1 twice removes School first, then Market, which has moved up into row 1.
        delete(1);
        assertTrue(waitForSaved("Office", "Market"));
        delete(1);
        assertTrue(waitForSaved("Office"));
    }

    private void delete(int row) {
        // Clicking a saved name opens the delete panel, and yes confirms the deletion.
        list(R.id.list).getChildAt(row).findViewById(R.id.destination).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.delete_route_layout).getVisibility());
        home.findViewById(R.id.delete_yes).performClick();
    }

    // Back closes an open panel first; with none open, back or menu exit asks, yes closes.
    @Test
    public void backOrExitAsksAndYesCloses() {
        openHome();
        home.findViewById(R.id.savedestination).performClick();
        // The dialog closes once the saved routes arrive; reset then drops it, so the null check
        // after back sees only a new dialog.
        assertTrue(Host.idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000)); // the saved routes came
        ShadowAlertDialog.reset();
        // With the saved list open, back closes the list and raises no exit dialog.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.destinationlist).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(home).clickMenuItem(R.id.exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The negative button leaves the activity running.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> home.isFinishing(), 2000));
        // without Play services the map says so, and back still asks
        ShadowGooglePlayServicesUtil.status = com.google.android.gms.common.ConnectionResult.SERVICE_MISSING;
        Map bare = Robolectric.buildActivity(Map.class).setup().get();
        assertEquals("google play service missing", ShadowToast.getTextOfLatestToast());
        bare.onBackPressed();
        assertEquals("Do you want to exit the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sharedLocationShowsOneMarkerAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowSharedLocation.class);
        // The extra key is spelled "lattitude", and both coordinates are passed as strings.
        intent.putExtra("lattitude", "23.7461");
        intent.putExtra("longitude", "90.3742");
        ShowSharedLocation shown = Robolectric.buildActivity(ShowSharedLocation.class, intent).setup().get();
        GoogleMap shared = ((MapFragment) shown.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, shared.markers().size());
        assertEquals(23.7461, shared.markers().get(0).getPosition().latitude, 1e-9);
        assertEquals(90.3742, shared.markers().get(0).getPosition().longitude, 1e-9);
        // The shared point is shown at zoom 13 with exactly one marker.
        assertEquals(13f, shared.getCameraPosition().zoom, 0f);
        shown.findViewById(R.id.backHomeLayout).performClick();
        assertTrue(shown.isFinishing());
    }

    // With a position the share text; with location off the settings alert.
    @Test
    public void shareMyLocationSendsTheMapLinkOrAsksForLocation() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on and a last known fix, the share button starts a chooser that wraps an
        // ACTION_SEND.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.7808);
        here.setLongitude(90.4167);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ShareLocationInSocial share = Robolectric.buildActivity(ShareLocationInSocial.class).setup().get();
        share.findViewById(R.id.Button01).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is a static-map URL centred on the fix at zoom 13, 600x300 in size, with a red
        // marker on the same point.
        assertEquals("https://maps.googleapis.com/maps/api/staticmap?center=23.7808,90.4167&zoom=13&size=600x300&maptype=roadmap"
                + "&markers=color:red|23.7808,90.4167", send.getStringExtra(Intent.EXTRA_TEXT));

        // With both providers off, nothing is started and an alert titled "Location is off" is
        // shown.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ShareLocationInSocial off = Robolectric.buildActivity(ShareLocationInSocial.class).setup().get();
        off.findViewById(R.id.Button01).performClick();
        assertNull(shadowOf(off).getNextStartedActivity());
        assertEquals("Location is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void cameraImagesOfAPlaceArePagedWithTheirDatesOrNoneFound() {
        // loc_id and dir_id pick the place whose camera images are loaded; place 1 has two pages,
        // each showing its date.
        Values.loc_id = "1";
        Values.dir_id = "1";
        TrackImageViewActivity images = Robolectric.buildActivity(TrackImageViewActivity.class).setup().get();
        ViewPager pager = images.findViewById(R.id.view_pager);
        assertTrue(Host.idleUntil(() -> pager.getAdapter().getCount() == 2, 10000));
        assertTrue(Host.idleUntil(() -> showsText(pager, "2015-05-12 08:30:00"), 5000));
        // The progress dialog has closed by the time the pages are filled.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

        // Place 9 has no images, so the screen shows the "No image found!" toast.
        Values.loc_id = "9";
        Robolectric.buildActivity(TrackImageViewActivity.class).setup();
        assertTrue(Host.idleUntil(() -> "No image found!".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
