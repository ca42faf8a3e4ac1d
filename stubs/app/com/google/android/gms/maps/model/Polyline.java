/* Stand-in for Google Play Services' maps Polyline: a line kept by the map stand-in (GoogleMap). */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> shownOn;
    private final Runnable changed;

    /** Made by GoogleMap.addPolyline: the line lives in the map's list until removed. */
    public Polyline(PolylineOptions options, List<Polyline> shownOn, Runnable changed) {
        this.options = options;
        this.shownOn = shownOn;
        this.changed = changed;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.points);
    }

    public int getColor() {
        return options.color;
    }

    public float getWidth() {
        return options.width;
    }

    public void remove() {
        shownOn.remove(this);
        changed.run();
    }
}
