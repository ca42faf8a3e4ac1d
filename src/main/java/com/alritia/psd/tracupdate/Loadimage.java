/*
 * Shows a single image full screen. Picasso loads it from the URL passed in the "url" intent extra
 * and resizes it to the icon width and height dimensions. On failure the placeholder drawable is
 * shown. The progress bar is hidden once the load ends either way.
 */
package com.alritia.psd.tracupdate;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.banglatrac.jamkoi.R;
import com.squareup.picasso.Callback.EmptyCallback;
import com.squareup.picasso.Picasso;

public class Loadimage extends ActionBarActivity  {
ProgressBar progressBar;
ImageView imageView;
/**
 * Stay at -1 until onCreate reads the real sizes from resources, before the image is loaded.
 */
private int iconWidth = -1;
private int iconHeight = -1;
String currentUrl = "http://203.0.113.10/tracupdatedata/picture/gallery_1_20140916_164858_0.jpg";
private Context ctxt=this;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_infowindowimage);
	
	android.support.v7.app.ActionBar actionBar = getSupportActionBar();
	 actionBar.setDisplayHomeAsUpEnabled(true);
	 String url=getIntent().getStringExtra("url");
	 Log.i("iage url",url);
	imageView = (ImageView) findViewById(R.id.image);
    iconWidth = ctxt.getResources().getDimensionPixelSize(R.dimen.icon_width);
    iconHeight = ctxt.getResources().getDimensionPixelSize(R.dimen.icon_height);
    progressBar = (ProgressBar) findViewById(R.id.loading);
    Log.e("imagenaem",url );
	// Picasso loads the image on a background thread and then sets it into imageView on the main
	// thread.
	Picasso.with(this)
    .load(url)
    .resize(iconWidth,iconHeight)
    .error(R.drawable.placeholder)
    .into(imageView,new EmptyCallback() {

    	@Override
    	public void onSuccess() {
    		// Both callbacks hide the spinner, so it disappears whether the load succeeds or
    		// fails.
    		progressBar.setVisibility(View.GONE);
    	}

    	@Override
    	public void onError() {
    		progressBar.setVisibility(View.GONE);
    	}


    });
}

}
