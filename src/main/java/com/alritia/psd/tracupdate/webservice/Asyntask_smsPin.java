/*
 * Posts a PIN request for the current user to the registration URL on a background thread and
 * reacts to the reply on the UI thread. The tag chooses the request. With "pincheck", a matching
 * PIN opens the Login screen and closes the caller. With "resendpin", a toast reports whether the
 * SMS was sent. doInBackground sets loginVerify only when the reply's success field is "1", and
 * onPostExecute reads it after dismissing the dialog.
 */
package com.alritia.psd.tracupdate.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alritia.psd.tracupdate.Login;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Object_smsPin;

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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Asyntask_smsPin extends AsyncTask<String, String, String>
{
	// Each task keeps its own reply, so a reply that fails to read is not taken from an earlier task.
	InputStream is = null;
	JSONObject jObj = null;
	String json = "";
	String success = "";
	boolean loginVerify = false;
	Context context;
	Object_smsPin object_smsPin;
	ProgressDialog pDialog;
	String tag;
	int check;
	
	/**
	 * The tag is sent as the request's tag and also picks the reaction in onPostExecute; any tag
	 * other than the two handled there only dismisses the dialog.
	 */
	public Asyntask_smsPin(Context context, Object_smsPin object_smsPin,String tag)
	{
		Log.e("check", "3");
		this.context = context;
		this.object_smsPin = object_smsPin;
		this.tag = tag;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		Log.e("check", "6");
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
	protected String doInBackground(String... param)
	{
		Log.e("check1", "called");
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", tag));
		params.add(new BasicNameValuePair("uid", String.valueOf(Global.userid)));
		// A null pin leaves the field out of the form rather than sending it.
		if(object_smsPin.getSmspin() != null)
		{
			params.add(new BasicNameValuePair("pin", (object_smsPin.getSmspin())));
		}
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Global.url_registration);
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			Log.e("problem", is.toString());
			// For parsing the data which will be coming from the web
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
				Log.i("bug", sb.toString());
				// For a resend, the reply is cut to the text between its first and second '{' with
				// the brace put back, so 'ok{"success":"1"}' becomes '{"success":"1"}'. A reply
				// with no '{' throws here, and json keeps the full text because it was set just
				// before.
				if (tag.equals("resendpin")){
					String[] split = json.split("\\{");
					json ="{"+ split[1];
					Log.e("split",json);

				}
			}
			catch (Exception e)
			{
				Log.e("Buffer Error", "Error converting result " + e.toString());
			}
			// Try to parse the string to a JSON object
			try
			{
				jObj = new JSONObject(json);
				// A missing success key throws and leaves loginVerify false.
				success = jObj.getString("success");
				{	
					if (success.equals("1")) 
					{
						loginVerify = true;
					}	
				}         
			}
			catch (JSONException e)
			{
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
		}	
		catch (Exception e)
		{
			Log.i("regexcep", e.toString());
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String file_url)
	{
		Log.i("check2", "called");
		pDialog.dismiss();
		if(tag.equals("pincheck"))
		{
			if(loginVerify)
			{
				// The cast below means the task must be built with an Activity as its context when
				// the tag is "pincheck".
				Intent homepage=new Intent(context, Login.class);
				context.startActivity(homepage);
				((Activity)context).finish();
			}
			else
			{
				Toast.makeText(context,"Not matching pin, try again",Toast.LENGTH_LONG).show();
			}
		}
		if(tag.equals("resendpin")){
			if (loginVerify){
				Toast.makeText(context, "You have been send a sms", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(context, "internal error occured , please try again", Toast.LENGTH_LONG).show();
			}

		}

	}
	
}
