/* Stand-in for Google Play Services' maps UiSettings: the map's control switches (kept, not drawn). */
package com.google.android.gms.maps;

public final class UiSettings {

    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
