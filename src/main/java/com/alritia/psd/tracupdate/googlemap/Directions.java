package com.alritia.psd.tracupdate.googlemap;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The routes of a directions answer (Google's directions JSON). Each route's path is its overview
 * polyline, decoded; its distance, duration and addresses are those of its first leg.
 */
public class Directions {
    private ArrayList<Route> routes = new ArrayList<Route>();

    public Directions(String json) throws JSONException {
        // A missing "routes" key throws JSONException; an empty array gives no routes.
        JSONArray jroutes = new JSONObject(json).getJSONArray("routes");
        for (int i = 0; i < jroutes.length(); i++) {
            JSONObject jroute = jroutes.getJSONObject(i);
            // Only leg 0 is read; a route with no legs throws, and the whole answer fails.
            JSONObject leg = jroute.getJSONArray("legs").getJSONObject(0);
            routes.add(new Route(decodePoly(jroute.getJSONObject("overview_polyline").getString("points")),
                    leg.getJSONObject("distance").getString("text"),
                    leg.getJSONObject("duration").getString("text"),
                    leg.getString("start_address"), leg.getString("end_address")));
        }
    }

    public ArrayList<Route> getRoutes() {
        return routes;
    }

    /**
     * Google's encoded polyline: each latitude and longitude is the difference from the point before,
     * in 1e-5 degrees, zigzag-signed and written in 5-bit chunks offset by 63. For example "_p~iF~ps|U"
     * is the point (38.5, -120.2).
     */
    public static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // A string cut inside a value runs past its end and throws
                    // StringIndexOutOfBoundsException.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign: an odd result is negative, so result 3 gives ~1 = -2 and result 4
                // gives 2.
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // The values are differences, so lat and lng carry over from point to point within one
            // call.
            lat += value[0];
            lng += value[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
