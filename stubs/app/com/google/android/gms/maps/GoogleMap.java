/*
 * Stand-in for Google Play Services' GoogleMap (play-services-maps is not served): keeps the markers,
 * polylines, camera and listeners the app sets; MapFragment's view draws them as plain shapes and
 * reports taps on it to the listeners.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    OnMapClickListener onMapClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    View view;
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarker;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    };

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarker++, options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines, redraw);
        polylines.add(line);
        redraw.run();
        return line;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        redraw.run();
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** The markers on the map now (for a host to see what is shown). */
    public List<Marker> markers() {
        // Google's GoogleMap has no such method.
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The lines on the map now (for a host to see what is shown). */
    public List<Polyline> polylines() {
        // Google's GoogleMap has no such method.
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }
}
