/*
 * Holds the app's Google Analytics trackers, creating each kind the first time it is asked for and
 * returning that same instance afterwards.
 */
package com.alritia.psd.tracupdate;

import android.app.Application;

import com.banglatrac.jamkoi.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one Google Analytics tracker per kind, made on first use.
 */
public class MyApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so two threads asking at once can't both create and store a tracker; every kind
     * is built from the ga_trackingId string.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
