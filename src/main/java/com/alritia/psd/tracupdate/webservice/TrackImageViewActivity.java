/*
 * Shows traffic direction images in a swipeable pager for the location and direction ids held in
 * Values. onCreate first fills the pager from the shared Values.imList, then posts those ids to
 * URLs.BASE_URL. On a reply, the images and timestamps from the "data" array replace that content
 * through a full-size adapter. Static fields keep the latest instance so that finishAct can close
 * it from elsewhere.
 */
package com.alritia.psd.tracupdate.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.adapter.ImageAdapterForBig;
import com.alritia.psd.tracupdate.adapter.ImageAdapterNew;
import com.alritia.psd.tracupdate.objects.DirectionImage;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.alritia.psd.tracupdate.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackImageViewActivity extends Activity{

	ViewPager viewPager;
	ProgressDialog progressDialog;
	private static final String ISLOCKED_ARG = "isLocked";
	static Context c;
	static Activity activity;

	List<DirectionImage> imList = new ArrayList<DirectionImage>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		
		c = this;

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		activity = this;

		 // This first adapter shows the shared list until the server reply arrives and a new
		 // adapter is set.
		 ImageAdapterNew adapter = new ImageAdapterNew(TrackImageViewActivity.this, Values.imList);

		viewPager.setAdapter(adapter);
		viewPager.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		viewPager.setCurrentItem(0);

		progressDialog = new ProgressDialog(this);
		getTrafficDirectionImage();
	}

	public void getTrafficDirectionImage() {
		progressDialog.setMessage("Syncing...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		try {
			RequestParams params = new RequestParams();
			params.put("location", Values.loc_id);
			params.put("direction", Values.dir_id);

			AsyncHttpClient client = new AsyncHttpClient();
			// The request waits 30000 ms, that is 30 seconds, before failing into onFailure.
			client.setTimeout(30000);
			client.post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
				// The handler is created on the UI thread, so loopj delivers onSuccess and
				// onFailure there, and both may touch views and the dialog directly.
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					System.out.println("Status Code  " + statusCode);
					String data = new String(responseBody);
					System.out.println("Server Notification " + data);

					try {
						JSONObject json = new JSONObject(data);
						if ("1".contentEquals("1")) {
							JSONArray array = json.getJSONArray("data");

							// Clearing first means a repeated call replaces the list rather than
							// appending to it.
							imList.clear();
							for (int i = 0; i < array.length(); i++) {
								// A missing "image" or "entrydatetime" key throws into the catch
								// below, which dismisses the dialog and leaves the pager on its
								// previous adapter.
								JSONObject jsonNew = array.getJSONObject(i);
								String image = jsonNew.getString("image");
								String date = jsonNew.getString("entrydatetime");
								
								imList.add(new DirectionImage(image, date));
							}

							// An empty array keeps the first adapter and only shows a toast.
							if (imList.size() > 0) {
								ImageAdapterForBig adapter = new ImageAdapterForBig(TrackImageViewActivity.this, imList);
								viewPager.setAdapter(adapter);
								viewPager.setBackgroundColor(Color.parseColor("#cccccc"));
								viewPager.setCurrentItem(0);
							} else ShowToast.showToast(getApplicationContext(), "No image found!");
						}
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					progressDialog.dismiss();
					ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
	}
	
	/**
	 * Needs onCreate to have run, since activity is null until then; it finishes the most recently
	 * created instance.
	 */
	public static void finishAct() {
		activity.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		Values.retFrmAct = true;
	}
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
