/*
 * Shows help pages in a ViewPager backed by a HelpAdapter built from seven image file names, and
 * reports the screen name to the app's analytics tracker. The skip view closes the screen. The
 * lifecycle methods call System.gc, report start and stop to Google Analytics, and set
 * Values.retFrmAct on pause.
 */
package com.alritia.psd.tracupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.adapter.HelpAdapter;
import com.alritia.psd.tracupdate.objects.Values;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity{
	ViewPager viewPager;
	List<String> imList=new ArrayList<String>();
	static Context c;
	private static final String ISLOCKED_ARG = "isLocked";
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// Stores this activity in a static field, so the reference outlives the instance until the
		// next onCreate replaces it.
		c=this;
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// File names in page order; the pager begins at the first one.
		imList.add("help1.png");
		imList.add("help2.png");
		imList.add("help3.png");
		imList.add("help4.png");
		imList.add("help5.png");
		imList.add("help6.png");
		imList.add("help7.png");

		// Tags the tracker with this screen's name.
		Tracker t = ((MyApplication) this.getApplication()).getTracker(
				MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Help Activity");

		HelpAdapter adapter = new HelpAdapter(this, imList);
		viewPager.setAdapter(adapter);
		viewPager.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		viewPager.setCurrentItem(0);
		
		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		// Sets the shared flag on every pause, including when the screen is only covered by
		// another screen.
		Values.retFrmAct=true;
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
 public static void finishActivity(){
 }
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics counts only the visible span.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	

}
