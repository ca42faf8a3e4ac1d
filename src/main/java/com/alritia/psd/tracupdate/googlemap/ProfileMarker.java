/*
 * Adds a marker for the user to the given map: the picture framed in white, at the start point and
 * with the name held in Global. Each call adds one more marker.
 */
package com.alritia.psd.tracupdate.googlemap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.alritia.psd.tracupdate.objects.Global;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The user's marker: the profile picture, framed, at the user's start point, titled with the
 * user's name.
 */
public class ProfileMarker {
    private GoogleMap map;

    public ProfileMarker(GoogleMap map) {
        this.map = map;
    }

    public Marker makeProfileImage(Bitmap picture) {
        // Sizes are in dp: at density 2 the icon is 96 px square with a 6 px frame, so the picture
        // is stretched into the 84 px square inside.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int size = (int) (48 * density), frame = (int) (3 * density);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, null, new Rect(frame, frame, size - frame, size - frame), null);
        // Global is read at call time, so set it first.
        return map.addMarker(new MarkerOptions()
                .position(new LatLng(Global.srclattitude, Global.srclongitude))
                .title(Global.profileName)
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
    }
}
