/*
 * Shows, on a Google map, a location received as string extras. onCreate parses lattitude and
 * longitude from the starting intent and builds location only when both values were read. It then
 * centres the map at zoom 13 and adds one marker. With no extras, the user gets a toast and the
 * map keeps its default view.
 */
package com.alritia.psd.tracupdate;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.utils.GPSTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShowSharedLocation extends AppCompatActivity {

    GoogleMap mapg;
    LatLng location;
    GPSTracker gpsTracker;
    Context context;
    /**
     * Exposed through getBitmap and setBitmap; onCreate neither reads nor sets it.
     */
    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Double lattitude = null;
        Double longitude = null;
        if (extras == null) {
            Toast.makeText(this, "sorry empty location", Toast.LENGTH_LONG).show();
        } else {
            // The extras hold decimal text such as "23.81"; Double.valueOf throws if a key is
            // missing or the text is not a number.
            lattitude = Double.valueOf(extras.getString("lattitude"));
            longitude = Double.valueOf(extras.getString("longitude"));
        }

        if (lattitude!=null && longitude!=null) {
            this.location = new LatLng(lattitude, longitude);
        }

        setContentView(R.layout.activity_showlocation);
        // The map fragment is declared in activity_showlocation, so this lookup has to come after
        // setContentView.
        final MapFragment mapFragment=(MapFragment)getFragmentManager().findFragmentById(R.id.map);
        this.mapg=mapFragment.getMap();
        this.mapg.getUiSettings().setZoomControlsEnabled(false);
        this.mapg.getUiSettings().setMyLocationButtonEnabled(false);
        // location is still null on the empty-extras path, which skips both the camera move and
        // the marker.
        if(this.location!=null)
        {
            this.mapg.moveCamera(CameraUpdateFactory.newLatLngZoom(this.location, 13));
            this.mapg.addMarker(new MarkerOptions()
                    .position(location));
        }

        findViewById(R.id.backHomeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

    }

}
