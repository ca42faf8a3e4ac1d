/* Stand-in for Google Play Services' maps Marker: a marker kept by the map stand-in (GoogleMap). */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final List<Marker> shownOn;
    private final Runnable changed;

    /** Made by GoogleMap.addMarker: the marker lives in the map's list until removed. */
    public Marker(String id, MarkerOptions options, List<Marker> shownOn, Runnable changed) {
        this.id = id;
        this.options = options;
        this.shownOn = shownOn;
        this.changed = changed;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** The marker's picture, or null for the default pin. */
    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void remove() {
        shownOn.remove(this);
        changed.run();
    }
}
