/*
 * An AsyncTask that keeps a context, URL and route and, before running, shows a "Processing..."
 * dialog the user cannot cancel. Its background step does no work and returns null, and its
 * post-execute step only calls the base method.
 */
package com.alritia.psd.tracupdate.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alritia.psd.tracupdate.objects.Route_object;

public class Destination_saving extends AsyncTask<String, String, String> {

	String url;
	Context context;
	Route_object route;
	ProgressDialog pDialog;

	public Destination_saving(Context context, String url, Route_object route) {
		this.context = context;
		this.url = url;
		this.route = route;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		Log.e("check", "7");
		pDialog.setMessage("Processing...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		Log.e("check", "8");
		pDialog.show();
		Log.e("check", "9");

	}

	@Override
	protected String doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
	}
}
