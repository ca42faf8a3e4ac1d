/*
 * Hosts the main map screen: after a Play services check it centres the camera on the stored
 * source position, drops a profile-image marker, and wires panels for searching a place, picking a
 * destination, saving a named route, and listing or deleting saved routes. A destination comes
 * from a map tap or a two-step place search, and is accepted only while enableMapTouch is armed;
 * it then asks Navigator for directions and fills the route list when the path arrives. Shared
 * state lives in Global (source coordinates, addresses, end point, path count, distance and
 * duration arrays) and in the fields layout, draw and routes, which the handlers reassign as
 * panels open and close. Server calls run as async tasks whose listeners redraw the
 * saved-destination list from each reply.
 */
package com.alritia.psd.tracupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.adapter.DestinationListAdapter;
import com.alritia.psd.tracupdate.adapter.RoutelisAdapter;
import com.alritia.psd.tracupdate.adapter.SearchListAdapter;
import com.alritia.psd.tracupdate.chat.interfaces.IAppManager;
import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.googlemap.BMarker;
import com.alritia.psd.tracupdate.googlemap.Directions;
import com.alritia.psd.tracupdate.googlemap.Navigator;
import com.alritia.psd.tracupdate.googlemap.ProfileMarker;
import com.alritia.psd.tracupdate.googlemap.Searchapi;
import com.alritia.psd.tracupdate.objects.Destination;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.MarkerItem;
import com.alritia.psd.tracupdate.objects.Route_object;
import com.alritia.psd.tracupdate.objects.Searchbox;
import com.alritia.psd.tracupdate.objects.TrafficStatus;
import com.alritia.psd.tracupdate.objects.TrafficStatusadapter;
import com.alritia.psd.tracupdate.utils.GPSTracker;
import com.alritia.psd.tracupdate.utils.Maputils;
import com.alritia.psd.tracupdate.utils.PointAnalysis;
import com.alritia.psd.tracupdate.utils.URLs;
import com.alritia.psd.tracupdate.webservice.Asyntask_getmarkeras;
import com.alritia.psd.tracupdate.webservice.Asyntask_profileimagepaath;
import com.alritia.psd.tracupdate.webservice.Asyntask_getroute;
import com.alritia.psd.tracupdate.webservice.Asyntask_saveroute;
import com.alritia.psd.tracupdate.webservice.ParserTask;
import com.alritia.psd.tracupdate.webservice.PlacesTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter and task listener interfaces so list rows and map info windows call back
 * into this activity; each adapter is handed Map.this as its listener.
 */
public class Map extends AppCompatActivity implements Asyntask_getmarkeras.GetMaekerSetListener,
        Asyntask_saveroute.GetRouteSetListener,
        RoutelisAdapter.customButtonListenerforR,
        SearchListAdapter.customButtonListener,
        OnItemClickListener, GoogleMap.OnInfoWindowClickListener,
        DestinationListAdapter.customButtonListenerfordestinaiton, Asyntask_profileimagepaath.GetprofileImagepathSetListener {

    /**
     * Stays null when Play services are missing, because onCreate returns before fetching it from
     * the map fragment; every handler that uses it is wired only after that check.
     */
    private GoogleMap map = null;
    CameraUpdate center;
    GPSTracker gps;
    Marker marker;
    PointAnalysis pointa;
    PlacesTask placesTask;
    ParserTask parserTask;
    SimpleAdapter adapter;
    /**
     * Navigator for the route currently drawn, replaced by each accepted destination; saving a
     * route and removing a route row both do nothing while it is null.
     */
    Navigator draw;
    boolean readyToG = true;
    Context context = this;
    View vMapInfo;
    List<Searchbox> rowItems;
    Searchbox search_menu_item;

    /**
     * Rows of the saved-destination list, rebuilt from each server reply in showdestinatiolist.
     */
    List<Destination> data;
    BMarker addmarker;
    /**
     * Initialize Items
     */
    EditText routename;
    ImageView favourite_destination, savedestinationinitial, uploadImage, addDestination, crossdestinaiton, crossdestinaiton2;
    Button savedestinationfinal;
    AutoCompleteTextView searchedit;
    ImageView searchlocatioin;
    ImageView chat;

    /**
     * Layouts
     */
    LinearLayout my_root, layout, A;

    /**
     * Instance stored by onCreate and returned by getInstance; Picasso uses it as its context when
     * loading the profile image.
     */
    public static Map fcontext;
    ListView routeadlistView, searchlistView, destinationlistView;
    SearchListAdapter search_adapter;
    RoutelisAdapter traffic_adapter;

    /**
     * Last saved-route list received from the server. The map at index i holds the route id under
     * key String.valueOf(i) and the route name under that id, so a row position in the destination
     * list indexes straight into it.
     */
    List<HashMap<String, String>> routes = new ArrayList<HashMap<String, String>>();
    Asyntask_saveroute saveroutedata;
    Searchapi place_location, placeid;
    /**
     * One-shot arm: the add-destination and search buttons set it, and the next map tap or search
     * result that starts directions clears it, so later taps only update Global.end.
     */
    boolean enableMapTouch = false;
    String imgurl;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the bitmap arrives.
     */
    private Target loadtarget;
    /**
     * Marker id to image URI; onInfoWindowClick opens an image only for markers that have an entry
     * here.
     */
    private HashMap<String, Uri> images = new HashMap<String, Uri>();
    /**
     * Set and cleared by the callbacks of mConnection.
     */
    private IAppManager imService;


    @Override
    protected void onCreate(Bundle bundel) {
        super.onCreate(bundel);
        // The chat service is started before the Play services check, so it runs even when this
        // screen returns early.
        startService(new Intent(Map.this, IMService.class));
        fcontext = this;

        // The single row of the search list; the add-destination and search buttons each wrap it
        // in a fresh one-item list.
        search_menu_item = new Searchbox(R.drawable.search_icon, R.id.search, R.id.adress, R.drawable.search_cross, "location", "Search");

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        // Without Play services the method returns before setContentView, so no view, map or
        // listener is set up and only the toast shows.
        if (resultCode != ConnectionResult.SUCCESS) {
            Toast.makeText(context, "google play service missing", Toast.LENGTH_LONG).show();
            return;
        } else {
            setContentView(R.layout.activity_map);
            my_root = (LinearLayout) findViewById(R.id.maproot);
            favourite_destination = (ImageView) findViewById(R.id.savedestination);
            savedestinationinitial = (ImageView) findViewById(R.id.saveRoute);
            uploadImage = (ImageView) findViewById(R.id.uploadimage);
            layout = (LinearLayout) findViewById(R.id.destinationlist);
            addDestination = (ImageView) findViewById(R.id.addDestination);
            crossdestinaiton = (ImageView) findViewById(R.id.cross_destination);
            crossdestinaiton2 = (ImageView) findViewById(R.id.cross_destination2);
            savedestinationfinal = (Button) findViewById(R.id.savedestinationfinal);
            savedestinationfinal.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchlocatioin = (ImageView) findViewById(R.id.searchloc);
            routename = (EditText) findViewById(R.id.routename);
            chat = (ImageView) findViewById(R.id.chat);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.actionbar_register, null);
            Log.e("upload", "imag2e");
            TextView mTitleTextView = (TextView) v.findViewById(R.id.title_text);
            mTitleTextView.setText(Global.profileName);


            ImageButton imageButton = (ImageButton) v.findViewById(R.id.imageButton);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), "Refresh Clicked!",
                            Toast.LENGTH_LONG).show();
                }
            });
            ColorDrawable cd = new ColorDrawable(Color.rgb(230, 245, 252));
            actionBar.setBackgroundDrawable(cd);
            actionBar.setCustomView(v);

            MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            map = mapFrag.getMap();

            // The camera is placed only on a fresh start; when the activity is recreated with a
            // saved bundle this step is skipped. It moves to the source point first, then animates
            // to zoom level 14.
            if (bundel == null) {
                try {

                    center = CameraUpdateFactory.newLatLng(new LatLng(Global.srclattitude, Global.srclongitude));
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(14);
                    map.moveCamera(center);
                    map.animateCamera(zoom);
                } catch (Exception ex) {
                    Log.e("error", ex.toString());
                }
            }
            loadtarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

                    // The profile marker's id is mapped to the loaded URL so tapping its info
                    // window opens that image in Loadimage.
                    ProfileMarker profilemarker = new ProfileMarker(map);
                    marker = profilemarker.makeProfileImage(bitmap);
                    images.put(marker.getId(), Uri.parse(imgurl));

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            BitmapDescriptorFactory.fromResource(R.drawable.logo);

            // Fetches the profile image path; the reply is loaded into loadtarget, and a null path
            // falls back to URLs.BASE_URL.
            final Asyntask_profileimagepaath asyntask = new Asyntask_profileimagepaath();
            asyntask.execute();
            asyntask.setOnPathSetListener(new Asyntask_profileimagepaath.GetprofileImagepathSetListener() {
                @Override
                public void onProfileImagePathSet(String imageurl) {
                    if (imageurl != null) {
                        imgurl = imageurl;
                        Log.e("image: url:map", imageurl);
                        Picasso.with(Map.getInstance()).load(imageurl).into(loadtarget);
                    } else {
                        Picasso.with(Map.getInstance()).load(URLs.BASE_URL).into(loadtarget);
                    }
                }
            });


            Log.e("marker", "checked1");
            // Info window taps go to onInfoWindowClick, which opens the image stored for that
            // marker.
            map.setOnInfoWindowClickListener(this);
            map.getUiSettings().setZoomControlsEnabled(true);
            uploadImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Button click ", Toast.LENGTH_SHORT).show();
                    // Points the shared layout field at the photo panel, so the cross buttons and
                    // Back now close that panel.
                    layout = (LinearLayout) findViewById(R.id.photochossing);
                    layout.setVisibility(View.VISIBLE);
                }
            });
            // Opens the saved-destination panel and asks the server for the user's routes with
            // action getroute; the list fills only when the reply arrives.
            favourite_destination.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    layout = (LinearLayout) findViewById(R.id.destinationlist);
                    layout.setVisibility(View.VISIBLE);
                    Asyntask_getroute getroute = new Asyntask_getroute(new Route_object("getroute", Global.userid), context);
                    getroute.setOnPathSetListener(new Asyntask_getroute.GetRouteSetListener() {

                        @Override
                        public void onPathSetListener(List<HashMap<String, String>> proutes) {
                            // The user's saved routes, shown as the save and delete replies are.
                            routes = proutes;
                            showdestinatiolist(routes);
                        }
                    });
                    getroute.execute();
                }
            });
            // Closes whatever panel layout points at, arms enableMapTouch and shows the one-row
            // search list; the destination then comes from either a map tap or that row's search.
            addDestination.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setVisibility(View.GONE);
                    // search listview setting
                    rowItems = new ArrayList<Searchbox>();
                    rowItems.add(search_menu_item);
                    enableMapTouch = true;
                    searchlistView = (ListView) findViewById(R.id.lis_search);
                    searchlistView.setVisibility(View.VISIBLE);
                    search_adapter = new SearchListAdapter(context, rowItems);
                    search_adapter.setCustomButtonListner(Map.this);
                    searchlistView.setAdapter(search_adapter);

                }
            });
            // Same as the add-destination button except that the current panel is left open.
            searchlocatioin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableMapTouch = true;
                    rowItems = new ArrayList<Searchbox>();
                    rowItems.add(search_menu_item);
                    enableMapTouch = true;
                    searchlistView = (ListView) findViewById(R.id.lis_search);
                    searchlistView.setVisibility(View.VISIBLE);
                    search_adapter = new SearchListAdapter(context, rowItems);
                    search_adapter.setCustomButtonListner(Map.this);
                    searchlistView.setAdapter(search_adapter);
                }
            });
            // Opens the route-name panel and disarms map taps, so a tap while naming does not
            // start new directions.
            savedestinationinitial.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    layout = (LinearLayout) findViewById(R.id.destinationname);
                    enableMapTouch = false;

                    layout.setVisibility(View.VISIBLE);
                }
            });

            savedestinationfinal.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saving needs both a non-empty name and a drawn route in draw; an empty name
                    // only shows the field error, and with no route nothing happens.
                    boolean Status = true;
                    if (TextUtils.isEmpty(routename.getText())) {
                        Status = false;
                        routename.setError("Can Not be empty");
                    }
                    if (draw != null) {
                        if (Status == true) {
                            searchlistView.setVisibility(View.GONE);
                            routeadlistView.setVisibility(View.GONE);
                            // destroy old navigating poly line
                            ArrayList<Polyline> lines = new ArrayList<Polyline>();
                            lines = draw.getPathLines();
                            for (int i = 0; i < lines.size(); i++) {
                                lines.get(i).remove();
                            }
                            // The saved route runs from the stored source coordinates to
                            // Global.end, the last tapped or searched point, and carries the typed
                            // name; the action string route marks the request as a save.
                            Route_object route = new Route_object("route", Global.userid,
                                    Double.valueOf(Global.srclattitude), Double.valueOf(Global.srclongitude),
                                    Global.end.latitude, Global.end.longitude,
                                    Global.starting_address, Global.ending_address,
                                    routename.getText().toString(), 1);
                            saveroutedata = new Asyntask_saveroute(route, context);
                            layout.setVisibility(View.GONE);
                            saveroutedata.execute();
                            saveroutedata.setOnPathSetListener(new Asyntask_saveroute.GetRouteSetListener() {

                                @Override
                                public void GetRouteSetListener(List<HashMap<String, String>> proutes) {
                                    // The reply holds the updated saved routes and replaces the
                                    // routes field, so delete positions match the list drawn from
                                    // it.
                                    routes = proutes;
                                    showdestinatiolist(routes);
                                }
                            });

                        }
                    }

                }
            });
            // Both cross buttons hide whichever panel layout currently points at, not one fixed
            // view.
            crossdestinaiton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    layout.setVisibility(View.GONE);
                }
            });
            crossdestinaiton2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    layout.setVisibility(View.GONE);
                }
            });

            // Every tap stores the point in Global.end, even when directions are not armed; only
            // an armed tap builds a Navigator from the source point and requests directions, then
            // shows the save button and route list once the path is ready.
            map.setOnMapClickListener(new OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    Log.d("DEBUG", "Map clicked [" + point.latitude + " / " + point.longitude + "]");


                        LatLng end, start;
                        start = new LatLng(Global.srclattitude, Global.srclongitude);
                        end = new LatLng(point.latitude, point.longitude);
                        Global.end = end;

                        if (enableMapTouch) {
                            enableMapTouch = false;
                            draw = new Navigator(map, start, end, context);
                            draw.findDirections(true);
                            draw.setOnPathSetListener(new Navigator.OnPathSetListener() {

                                @Override
                                public void onPathSetListener(Directions direction) {
                                    savedestinationinitial.setVisibility(View.VISIBLE);
                                    showRoutelist();
                                }
                            });
                        }
                        // Global.countpath is the row count showRoutelist reads; it is zeroed on
                        // every tap, armed or not.
                        Global.countpath = 0;

                }
            });
            chat.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Map.this, Chatcheck.class);
                    startActivity(intent);
                }
            });

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens ResetPasswordActivity and finishes this screen, so Back will not return here.
        if (id == R.id.adjust_track) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            startActivity(intent);
            finish();
            return true;

        }
        // Exit goes through the same dialog that Back shows when no panel is open.
        if (id == R.id.exit) {
            Maputils model = new Maputils(this);
            model.creteDialog();
            return true;
        }
        if (id == R.id.logout) {
            // Logout wipes every value in the "tracupdate" preferences, and the flags SplashActivity
            // routes on, and stops the chat service before returning to sign-in.
            stopService(new Intent(this, IMService.class));
            SharedPreferences pref = getApplicationContext().getSharedPreferences("tracupdate", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().remove("isLoggedIn").remove("isSmsPin").commit();
            finish();
            Intent intent = new Intent(this, SignupinActivity.class);
            startActivity(intent);
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (routeadlistView != null)
            routeadlistView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onButtonClickListner(int position, String value) {

        searchedit = (AutoCompleteTextView) searchlistView
                .findViewById(R.id.search);
        searchedit.setOnItemClickListener(this);

        searchedit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("setOnTouc", "changed");
                searchedit.showDropDown();
                return false;
            }
        });

        if (value.equals("text")) {
            // replace white spaces with + for the search query
            String place = searchedit.getText().toString().replace(' ', '+');
            // For the query new market the text becomes new+market; the place search returns a
            // reference, and a second PLACE_DETAILS request turns that reference into coordinates.
            placeid = new Searchapi(place);
            placeid.getplaceId(Searchapi.PLACE_SEARCH);
            placeid.setOnCallbackSetListener(new Searchapi.OnCallbackSetListener() {
                @Override
                public void OnCallbackSetListener(String refe) {
                    Log.e("real refe", refe);
                    place_location = new Searchapi(refe, Searchapi.PLACE_DETAILS);
                    place_location.getlocation(Searchapi.PLACE_DETAILS);
                    place_location.setOnFinishTaskSetListener(new Searchapi.OnFinishTaskSetListener() {
                        @Override
                        public void onFinishTaskSetListener(LatLng location) {
                            Log.e("lat", String.valueOf(location.latitude));
                            LatLng start;
                            start = new LatLng(Global.srclattitude, Global.srclongitude);
                            // The found place becomes the destination only while armed; if
                            // unarmed, no Navigator is built and no new directions are requested.
                            if (enableMapTouch) {
                                Global.end = location;
                                draw = new Navigator(map, start, location, context);
                                enableMapTouch = false;
                                draw.findDirections(true);
                            }
                            // When the path arrives the save button and route rows are shown, and
                            // only then is Global.countpath zeroed.
                            draw.setOnPathSetListener(new Navigator.OnPathSetListener() {

                                @Override
                                public void onPathSetListener(Directions direction) {
                                    savedestinationinitial.setVisibility(View.VISIBLE);
                                    showRoutelist();
                                    Global.countpath = 0;
                                }
                            });
                        }
                    });
                }
            });


        }

        if (value.equals("cross")) {
            Log.e("cross1", "worked");
            searchlistView.setVisibility(View.GONE);
            Log.e("cross1", "worked");
        }


    }

    /**
     * Builds one row per leg counted in Global.countpath: row 0 shows the starting address and row
     * i the geocoded address of via point i-1. Distance and duration come from index i+1 of the
     * Global arrays, so with countpath 2 the rows read Distance[1] and Distance[2]. A new adapter
     * is set on each pass, so the last pass shows every row; with countpath 0 the list is neither
     * filled nor shown.
     */
    public void showRoutelist() {
        List<TrafficStatusadapter> data = new ArrayList<TrafficStatusadapter>();
        ArrayList<LatLng> viaPoints = new ArrayList<LatLng>();

        viaPoints = draw.getPathvai_points();
        for (int i = 0; i < Global.countpath; i++) {
            TrafficStatus traffic = new TrafficStatus();
            if (i == 0) {
                traffic.setDestination(Global.starting_address);
            } else {
                traffic.setDestination(
                        getAddress(viaPoints.get(i - 1).latitude, viaPoints.get(i - 1).longitude));
                Log.e("addrss", String.valueOf(i - 1));
            }
            traffic.setDistanc(Global.Distance[i + 1] + ",");
            traffic.setDuration(Global.Duration[i + 1]);
            traffic.setStatus("Show Traffic");
            TrafficStatusadapter des = new TrafficStatusadapter();
            des.setStatus(traffic);
            des.setCarImage(R.drawable.caricon);
            des.setDestinaiton(R.id.rladress);
            des.setDistance(R.id.rldistance);
            des.setDuration(R.id.rlduration);

            data.add(des);
            routeadlistView = (ListView) findViewById(R.id.Route_list_ad);
            routeadlistView.setVisibility(View.VISIBLE);

            traffic_adapter = new RoutelisAdapter(context, data);
            traffic_adapter.setCustomButtonListnerforR(Map.this);
            routeadlistView.setAdapter(traffic_adapter);

        }

    }


    /**
     * Each entry needs two lookups: the value under the index key is the route id, and the value
     * under that id is the name shown. For entry 0 holding 0 to 12 and 12 to Office, the row reads
     * Office. An empty reply still opens the panel, with an empty list.
     */
    public void showdestinatiolist(List<HashMap<String, String>> routes) {
        data = new ArrayList<Destination>();
        for (int i = 0; i < routes.size(); i++) {
            String routeId = routes.get(i).get(String.valueOf(i));
            Destination des = new Destination(R.drawable.destination, routes.get(i).get(routeId), R.drawable.black_cross);
            data.add(des);
        }


        // Hides the panel layout points at, such as the name or delete panel, before repointing it
        // at the destination list and showing that.
        layout.setVisibility(View.GONE);
        layout = (LinearLayout) findViewById(R.id.destinationlist);
        layout.setVisibility(View.VISIBLE);
        destinationlistView = (ListView) findViewById(R.id.list);
        destinationlistView.setVisibility(View.VISIBLE);
        savedestinationinitial.setVisibility(View.GONE);
        DestinationListAdapter deslistadapter = new DestinationListAdapter(context, data);
        deslistadapter.setCustomButtonListnerfordestinaiton(Map.this);
        destinationlistView.setAdapter(deslistadapter);

    }

    /**
     * A suggestion picked in the search field is read as a String and only shown in a toast; it
     * does not start a lookup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int
            position, long id) {
        String str = (String) parent.getItemAtPosition(position);
        Toast.makeText(this, str,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the first address line of the first geocoder match, or an empty string when there is
     * no match or the lookup throws IOException, which also toasts its message.
     */
    public String getAddress(double lt, double lg) {
        String address = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            List<Address> addressList = geocoder.getFromLocation(lt, lg, 1);
            if (addressList != null && addressList.size() > 0) {
                address = addressList.get(0).getAddressLine(0);
                Log.v("IGA", "Address" + address);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return address;
    }

    /**
     * Left empty: the save and delete replies this class uses arrive through the anonymous
     * listeners set on each Asyntask_saveroute.
     */
    @Override
    public void GetRouteSetListener(List<HashMap<String, String>> routes) {

    }

    private void addMarker(GoogleMap map, double lat, double lon,
                           int title, int snippet, String image) {
        marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(getString(title))
                .snippet(getString(snippet)));
        if (image != null)
            images.put(marker.getId(), Uri.parse(URLs.PICTURE_URL));

    }

    //Event InfoWindow Clicked
    @Override
    public void onInfoWindowClick(Marker m) {
        // Open the image attached to the clicked marker
        Intent i = new Intent(this, Loadimage.class);

        // Only markers with a stored URI open Loadimage, passing the URI string as extra url;
        // other markers do nothing.
        if (images.get(m.getId()) != null) {
            i.putExtra("url", images.get(m.getId()).toString());

            startActivity(i);
        }
    }

    /**
     * A destination row's cross swaps the list for the delete confirmation. The three buttons get
     * new listeners on every call, each capturing this row position.
     */
    @Override
    public void onButtonClickListnerfordestinaiton(final int position, String value) {
        System.out.println(value + ":onButtonClickListnerfordestinaiton");
        layout.setVisibility(View.GONE);
        layout = (LinearLayout) findViewById(R.id.delete_route_layout);
        layout.setVisibility(View.VISIBLE);
        ImageView delete_layout_route_cross = (ImageView) findViewById(R.id.delete_cross);
        Button delete_button_yes = (Button) findViewById(R.id.delete_yes);
        Button delete_button_cancel = (Button) findViewById(R.id.delete_cancel);


        delete_layout_route_cross.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }
        });
        delete_button_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("cross clicked:" + routes.get(position).get(String.valueOf(position)));
                // A delete request reuses the save shape with action "deleteroute". The server
                // identifies the route only by the route id set on the next line, so with no tap since
                // a restart (Global.end unset) the destination goes empty.
                Route_object route = new Route_object("deleteroute", Global.userid, Double.valueOf(Global.srclattitude), Double.valueOf(Global.srclongitude), Global.end == null ? null : Global.end.latitude, Global.end == null ? null : Global.end.longitude, Global.starting_address, Global.ending_address, routename.getText().toString(), 1);
                route.setRouteid(Integer.parseInt(routes.get(position).get(String.valueOf(position))));
                // The confirmation panel is hidden before the delete request runs.
                saveroutedata = new Asyntask_saveroute(route, context);
                layout.setVisibility(View.GONE);
                saveroutedata.execute();
                saveroutedata.setOnPathSetListener(new Asyntask_saveroute.GetRouteSetListener() {

                    @Override
                    public void GetRouteSetListener(List<HashMap<String, String>> routes) {
                        // The server answers a delete with the remaining routes, and the list is
                        // redrawn from them. The routes field takes them, so positions refer to
                        // the list shown.
                        Map.this.routes = routes;
                        showdestinatiolist(routes);
                    }
                });

            }
        });
        // Cancel and the cross button only hide the confirmation; no request is sent.
        delete_button_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A route-list row's button removes that path from the Navigator by row position and hides the
     * route list; with no Navigator, only the list is hidden.
     */
    @Override
    public void onRButtonClickListner(int position, String value) {
        System.out.println(position);
        if (draw != null) {
            draw.removeRoute(position);
        }
        routeadlistView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever panel layout points at. Only when that panel is already
        // hidden, or there is none because Play services are missing, does it show the exit dialog.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            Maputils model = new Maputils(this);
            model.creteDialog();
        }


    }
    /**
     * Returns the instance stored by the last onCreate, or null before any onCreate has run.
     */
    public static Map getInstance() {
        return fcontext;
    }

    /**
     * Left empty: the profile image path is handled by the anonymous listener set in onCreate.
     */
    @Override
    public void onProfileImagePathSet(String imageurl) {

    }

    /**
     * Left empty: no marker set is handled on this screen.
     */
    @Override
    public void onPathSetListener(HashMap<Integer, MarkerItem> markerads) {

    }


    /**
     * Once bound, it takes the IMService from the binder, signs in, and on success opens
     * FriendListChat and finishes this screen.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        //Invoked when the connection with the IMService is established
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            imService = ((IMService.IMBinder) service).getService();
            Log.e("imservice", "called");


            //Authenticate the user with the given username and password
            if (imService != null) {
                Log.e("imservice", "here");
                imService.authenticateUser("01700000000", "PASSWORD_PLACEHOLDER");
            }
            if (imService.isUserAuthenticated() == true) {
                //Move to the friend list
                Intent i = new Intent(Map.this, FriendListChat.class);
                startActivity(i);
                finish();
            }

        }

        //Invoked when the connection with the service has been lost
        public void onServiceDisconnected(ComponentName className) {
            // The reference is dropped so nothing calls the lost service, and the toast tells the
            // user the local service stopped.
            imService = null;

            Toast.makeText(Map.this,
                    R.string.local_service_stopped,
                    Toast.LENGTH_SHORT).show();
        }


    };

}
