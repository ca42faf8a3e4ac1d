/*
 * Stand-in for Google Play Services' MapFragment (play-services-maps is not served): a plain Fragment
 * whose getMap() gives the GoogleMap stand-in and whose view (MapSurface) draws it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /**
     * Never null here, unlike Google's getMap().
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapSurface(inflater.getContext(), map);
        return map.view;
    }
}
