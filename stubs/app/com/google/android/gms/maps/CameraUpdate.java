/* Stand-in for Google Play Services' maps CameraUpdate: a new target and/or zoom for the camera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    /** A null target keeps the camera's target; a NaN zoom keeps its zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
