/* Stand-in for Google Play Services' maps BitmapDescriptor: the picture of a marker (a bitmap or a drawable id). */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The picture itself, for the map's view to draw; a drawable is decoded once. */
    public Bitmap toBitmap(Resources res) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, resourceId);
        }
        return bitmap;
    }
}
