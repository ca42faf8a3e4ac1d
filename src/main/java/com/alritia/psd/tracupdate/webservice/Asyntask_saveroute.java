/*
 * Sends a route to the registration URL as a form POST on a background thread, then reports the
 * result. onPreExecute shows a blocking dialog. doInBackground sends the request, reads the reply,
 * and fills the routes list and the succeeded flag. onPostExecute dismisses the dialog, shows a
 * toast and passes the list to the listener. AsyncTask runs these steps in that order, so the
 * fields set in the background are complete before they are read.
 */
package com.alritia.psd.tracupdate.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Route_object;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Asyntask_saveroute extends AsyncTask<String, String, String>
{
	Context context;
	Route_object route;
	ProgressDialog pDialog;
	/**
	 * Filled from the reply's "data" array and handed to the listener whether or not the save
	 * succeeded.
	 */
	private List<HashMap<String, String>> routes = new ArrayList<HashMap<String, String>>();

	// Each task keeps its own reply, so a reply that fails to read is not taken from an earlier task.
	InputStream is = null;
	JSONObject jObj = null;
	String json = "";
	String success = "";
	boolean succeeded = false;
	/**
	 * When this is null, onPostExecute skips the callback, so it must be set before the task
	 * finishes.
	 */
	private GetRouteSetListener listener;

	public static interface GetRouteSetListener {
		public abstract void GetRouteSetListener(
				List<HashMap<String, String>> routes);
	}

	public void setOnPathSetListener(GetRouteSetListener listener) {
		this.listener = listener;
	}

	public Asyntask_saveroute(Route_object route,Context context)
	{
		this.route=route;
		this.context= context;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		super.onPreExecute();
		Log.e("check", "6");
		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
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
	protected String doInBackground(String... params) 
	{
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		param.add(new BasicNameValuePair("tag", route.getTag()));
		param.add(new BasicNameValuePair("srcname", route.getSrcName()));
		param.add(new BasicNameValuePair("dstname", route.getDstName()));
		param.add(new BasicNameValuePair("srclatitude", String
				.valueOf(route.getSrclatitude())));
		param.add(new BasicNameValuePair("srclongitude", String
				.valueOf(route.getSrclongitude())));
		param.add(new BasicNameValuePair("dstlatitude", String
				.valueOf(route.getDstlatitude())));
		param.add(new BasicNameValuePair("dstlongitude", String
				.valueOf(route.getDstlongitude())));    
		param.add(new BasicNameValuePair("userid", String
				.valueOf(route.getUserid())));
		param.add(new BasicNameValuePair("isactive", String
				.valueOf(route.getIsactive())));

		param.add(new BasicNameValuePair("routename", String
				.valueOf(route.getRouteName())));

		// Only a delete request carries the route id. getTag runs outside the try, so it must not
		// return null here.
		if (route.getTag().equals("deleteroute")){
			param.add(new BasicNameValuePair("routeid", String
					.valueOf(route.getRouteid())));
		}
		;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Global.url_registration);
			httpPost.setEntity(new UrlEncodedFormEntity(param));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			Log.e("problem", is.toString());
			// For parsing the data which will be coming from the web
			try {
				// The reply is decoded as ISO-8859-1 and rebuilt line by line with a newline after
				// each line. If reading fails, json stays empty and the JSON step below logs the
				// error.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
				Log.i("bug", sb.toString());
			} catch (Exception e) {
				Log.e("Buffer Error",
						"Error converting result " + e.toString());
			}
			// Try to parse the string to a JSON object

			try {
				jObj = new JSONObject(json);
				// A reply with no "data" array throws here, before "success" is read, so
				// succeeded stays false even if the server reported success.
				JSONArray jarray=jObj.getJSONArray("data");
				// Routes are added before success is checked, so a reply whose success is not "1"
				// can still deliver routes to the listener.
				parrsejarray(jarray);

				success = jObj.getString("success");
					if (success.equals("1")) {
						succeeded = true;
					}

			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}

		} catch (Exception e) {
			Log.i("regexcep", e.toString());
		}
		// The result is never used; the outcome travels through succeeded and routes.
		return null;
	}
	
	@Override
	protected void onPostExecute(String s)
	{
		pDialog.dismiss();
		// Network, read and parse failures all arrive here as succeeded false and show the same
		// message.
		if(succeeded==true)
		{
			Toast.makeText(context,"Your route adress saved successfully",Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(context,"server not found",Toast.LENGTH_LONG).show();
		}
		if (listener != null) {
			listener.GetRouteSetListener(routes);
		}
	}

	/**
	 * Turns each array element into a two-entry map: the route id keyed to its name, and the
	 * element index keyed to the id. For example, element 0 with routeName "Home" and routeid "7"
	 * gives {"7"="Home", "0"="7"}.
	 */
	private void parrsejarray(JSONArray jarray)
	{

		for (int i = 0; i < jarray.length(); i++) {
			try {
				// An element that is not an object, or that lacks either key, throws and is
				// skipped, so the list can be shorter than the array.
				JSONObject jroute = jarray.getJSONObject(i);
				String name = jroute.getString("routeName");
				String id = jroute.getString("routeid");
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put(id, name);
				hm.put(String.valueOf(i), id);
				routes.add(hm);
				Log.e(name, id);
			}catch (Exception e){

			}
		}
	}
}
