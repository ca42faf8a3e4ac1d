/*
 * Shares the device's current position as a static-map link. The button reads latitude and
 * longitude from GPSTracker and opens the system share chooser with a text/plain intent. When
 * canGetLocation is false, it asks GPSTracker to show its settings prompt instead.
 */
package com.alritia.psd.tracupdate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.utils.GPSTracker;

public class ShareLocationInSocial extends AppCompatActivity {
	GPSTracker gps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_in_social);
		Button shareButton = (Button) findViewById(R.id.Button01);
		// The tracker is created once in onCreate and reused by every click.
		gps= new GPSTracker(this);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(gps.canGetLocation)
				{
					double latty=gps.getLatitude();
					double longy=gps.getLongitude();

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET keeps the chosen sharing app from
					// staying in this task after the task is reset.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
					intent.putExtra(Intent.EXTRA_TEXT,"https://maps.googleapis.com/maps/api/staticmap?" +
							"center="+latty+","+longy+"&zoom=11&size=400x400");
					// The map is centred on the current position, which the red marker shows.
					intent.putExtra(Intent.EXTRA_TEXT, "https://maps.googleapis.com/maps/api/staticmap?" +
									"center="+latty+","+longy +
									"&zoom=13" +
									"&size=600x300" +
									"&maptype=roadmap" +
									"&markers=color:red|" +latty+","+longy);
					startActivity(Intent.createChooser(intent, "Share link!"));
				}else
				{
					gps.showSettingsAlert();
				}

					}
		});
	}

}
