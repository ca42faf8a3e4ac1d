/*
 * Holds one route of a directions answer as Directions builds it: the decoded path and its first
 * leg's distance, duration and address texts, all set once and only read afterwards.
 */
package com.alritia.psd.tracupdate.googlemap;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One route of a directions answer: its path and the texts of its first leg.
 */
public class Route {
    private ArrayList<LatLng> path;
    private String distance, duration, startAddress, endAddress;

    public Route(ArrayList<LatLng> path, String distance, String duration, String startAddress, String endAddress) {
        // The list is kept, not copied, so getPath returns the caller's own list.
        this.path = path;
        this.distance = distance;
        this.duration = duration;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public ArrayList<LatLng> getPath() {
        return path;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }
}
