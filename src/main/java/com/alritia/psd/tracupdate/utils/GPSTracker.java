/*
 * Tracks the device position: on creation it registers for updates from each enabled provider, GPS
 * then network, and takes the first non-null last known fix; each later update replaces the stored
 * fix. Updates keep coming until stopUsingGPS is called. The getters read the stored fix, with 0
 * when there is none.
 */
package com.alritia.psd.tracupdate.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

/**
 * The device's position from the LocationManager: the GPS or network provider's last known
 * location, kept up to date while either provider is on. canGetLocation is false when both are off.
 */
public class GPSTracker implements LocationListener {
    /**
     * At most one update a minute, and only after 10 m of movement.
     */
    private static final long MIN_TIME = 1000 * 60;
    private static final float MIN_DISTANCE = 10;

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    public boolean canGetLocation = false;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is asked first, so its last known fix wins when it has one; the network's is
            // used only if GPS gave null.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // Updates are delivered on the main looper, so the tracker can be built on a
                    // thread without one.
                    locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without location permission the request throws; the error is only logged and the
            // stored fix may stay null.
            Log.e("GPSTracker", e.toString());
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // 0 with no fix, so 0,0 cannot be told apart from no position.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Asks the user to turn location on, offering the location settings; gives the dialog shown. */
    public AlertDialog showSettingsAlert() {
        return new AlertDialog.Builder(context)
                .setTitle("Location is off")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            // Ends the updates of both providers, since this one listener was registered for each.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any provider's update replaces the fix, so the last one to arrive wins.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
