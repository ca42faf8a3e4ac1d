package com.alritia.psd.tracupdate.googlemap;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.utils.URLs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;

/**
 * Asks the directions service (URLs.DIRECTIONS_URL) for the routes from start to end on a background
 * thread, draws each route on the map and fills Global for the route list: countpath routes, route i's
 * distance and duration texts at Distance[i+1] and Duration[i+1], and the first route's start and end
 * addresses. The listener is called on the UI thread once the routes are drawn; with no route it is
 * not called.
 */
public class Navigator {
    /**
     * Route i takes color i modulo 3, so a fourth route would repeat the first route's color.
     */
    private static final int[] PATH_COLORS = {Color.rgb(66, 133, 244), Color.rgb(120, 120, 120), Color.rgb(156, 39, 176)};

    private GoogleMap map;
    private LatLng startPosition, endPosition;
    private OnPathSetListener listener;
    private ArrayList<Polyline> lines = new ArrayList<Polyline>();
    private ArrayList<LatLng> pathvai_points = new ArrayList<LatLng>();

    public interface OnPathSetListener {
        public void onPathSetListener(Directions directions);
    }

    /**
     * The context is not kept.
     */
    public Navigator(GoogleMap map, LatLng startLocation, LatLng endLocation, Context context) {
        this.map = map;
        this.startPosition = startLocation;
        this.endPosition = endLocation;
    }

    public void setOnPathSetListener(OnPathSetListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the request; with findAlternatives the service may answer several routes.
     */
    public void findDirections(boolean findAlternatives) {
        // Coordinates go in as Java prints doubles, and findAlternatives is written as "true" or
        // "false".
        String url = URLs.DIRECTIONS_URL + "?origin=" + startPosition.latitude + "," + startPosition.longitude
                + "&destination=" + endPosition.latitude + "," + endPosition.longitude
                + "&sensor=false&units=metric&mode=driving&alternatives=" + findAlternatives;
        new PathCreator().execute(url);
    }

    /** The drawn lines, one per route in the answer's order. */
    public ArrayList<Polyline> getPathLines() {
        return lines;
    }

    /** The point each alternative route (route 1 on) passes through: the middle of its path. */
    public ArrayList<LatLng> getPathvai_points() {
        return pathvai_points;
    }

    /** Takes the route at position off the map. */
    public void removeRoute(int position) {
        // An out-of-range position is ignored. A removed line stays in lines, so the other routes
        // keep their positions.
        if (position >= 0 && position < lines.size()) {
            lines.get(position).remove();
            // isPathEnabled uses the same index as lines.
            Global.isPathEnabled[position] = false;
        }
    }

    private class PathCreator extends AsyncTask<String, Void, Directions> {

        @Override
        protected Directions doInBackground(String... url) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String json = EntityUtils.toString(httpClient.execute(new HttpGet(url[0])).getEntity());
                return new Directions(json);
            } catch (Exception e) {
                Log.e("Navigator", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Directions directions) {
            // A failed request or an answer with no routes draws nothing, leaves Global as it was
            // and skips the listener.
            if (directions == null || directions.getRoutes().isEmpty()) {
                return;
            }
            ArrayList<Route> routes = directions.getRoutes();
            // Slot 0 of Global.Distance is never written, so at most Distance.length - 1 routes
            // are drawn. A length of 4 draws three.
            int count = Math.min(routes.size(), Global.Distance.length - 1);
            for (int i = 0; i < count; i++) {
                Route route = routes.get(i);
                lines.add(map.addPolyline(new PolylineOptions().addAll(route.getPath())
                        .color(PATH_COLORS[i % PATH_COLORS.length]).width(8)));
                if (i > 0) {
                    // Index size / 2: a path of 7 points gives point 3. Entry i - 1 belongs to
                    // route i.
                    pathvai_points.add(route.getPath().get(route.getPath().size() / 2));
                }
                Global.Distance[i + 1] = route.getDistance();
                Global.Duration[i + 1] = route.getDuration();
                Global.isPathEnabled[i] = true;
            }
            Global.countpath = count;
            Global.starting_address = routes.get(0).getStartAddress();
            Global.ending_address = routes.get(0).getEndAddress();
            // The listener gets the whole answer, including any routes beyond count.
            if (listener != null) {
                listener.onPathSetListener(directions);
            }
        }
    }
}
