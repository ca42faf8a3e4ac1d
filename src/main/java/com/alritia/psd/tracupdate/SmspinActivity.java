/*
 * Handles the SMS PIN step of registration. A receiver registered at runtime watches incoming
 * texts and copies any PIN found after "Code is " into etsmspin; onResume can also fill the field
 * from Values. The next button posts a pincheck request with the user id stored in preferences. On
 * any success value but "0", it marks the user logged in and opens Map in a new task. A resend
 * link, shown after a delay, posts resendpin, and onStart and onStop report the screen to Google
 * Analytics.
 */
package com.alritia.psd.tracupdate;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.alritia.psd.tracupdate.utils.URLs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SmspinActivity extends AppCompatActivity {
	TextView clickhere, didyouget;
	Button nextButton;
	/**
	 * Default shared preferences: every request reads "userId" from here, and "isLoggedIn" is
	 * written here after a verified PIN.
	 */
	SharedPreferences prefs;
	ProgressDialog mpDialog;
	EditText etsmspin;
	IncomingSms smsreceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smspin);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mpDialog = new ProgressDialog(this);
		smsreceiver = new IncomingSms();
		// Registered on every create and unregistered when this activity is destroyed.
		registerReceiver(smsreceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mCustomView = mInflater.inflate(R.layout.actionbar_check, null);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(230, 245, 252)));
		actionBar.setCustomView(mCustomView);
		TextView title = (TextView) mCustomView.findViewById(R.id.title_text);
		title.setText("Register");
		((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER).setScreenName("Sms Pin Activity");
		ImageView btnBack = (ImageView) mCustomView.findViewById(R.id.imageView1);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent replaceactivity = new Intent(getApplicationContext(), Registration.class);
				replaceactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(replaceactivity);

			}
		});
		nextButton = (Button) findViewById(R.id.btnabcSend);
		etsmspin = (EditText) findViewById(R.id.etSmsPin);
		clickhere = (TextView) findViewById(R.id.sms_clickhere);
		didyouget = (TextView) findViewById(R.id.sms_didyou);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected locally; length and format are left to the
				// server.
				if (etsmspin.getText().toString().isEmpty())
					ShowToast.showToast(SmspinActivity.this, "Invalid sms pin!");
				else
					pinVerifyToServer();

			}
		});
		// The resend link stays hidden until Test.resendDelay milliseconds have passed.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						clickhere.setVisibility(View.VISIBLE);
					}
				}, Test.resendDelay);
		clickhere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reSendPin();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Values.isFromReceiver and Values.smsPin are static state; while the flag is set, the
		// stored PIN replaces the field's text each time the screen resumes.
		if (Values.isFromReceiver) {
			etsmspin.setText(Values.smsPin);
		}
	}

	/**
	 * A non-static inner receiver, so onReceive can write straight into this activity's etsmspin
	 * field.
	 */
	public class IncomingSms extends BroadcastReceiver {

		// Get the object of SmsManager
		final SmsManager sms = SmsManager.getDefault();
		Intent in;

		public void onReceive(Context context, Intent intent) {

			// Retrieves a map of extended data from the intent.
			final Bundle bundle = intent.getExtras();

			try {
				if (bundle != null) {
					// Each element of "pdus" is the raw bytes of one SMS part; a long message
					// arrives as several entries, each parsed and checked on its own.
					final Object[] pdusObj = (Object[]) bundle.get("pdus");
					for (int i = 0; i < pdusObj.length; i++) {
						SmsMessage currentMessage = SmsMessage
								.createFromPdu((byte[]) pdusObj[i]);
						String senderNum = currentMessage
								.getDisplayOriginatingAddress();
						final String message = currentMessage
								.getDisplayMessageBody();
						Log.i("SmsReceiver", "senderNum: " + senderNum);
						// Only bodies starting with "Code is" are used: "Code is 4821" gives
						// "4821", and "Code is 4821 thanks" gives "4821 thanks". "Code isX" has no
						// "Code is " separator, so index 1 does not exist and the catch below logs
						// the exception.
						if (message.startsWith("Code is")) {
							String pin = message.split("Code is ")[1];
							System.out.println("Pin received");
							etsmspin.setText(pin);
						}
					}
				}

			} catch (Exception e) {
				Log.e("SmsReceiver", "Exception smsReceiver" + e);

			}
		}
	}

	private void pinVerifyToServer() {
		try {
			mpDialog = ProgressDialog.show(this, "Please wait!!!", "Verifying...");
			RequestParams param = new RequestParams();
			param.add("tag", "pincheck");
			// Falls back to 0 when no "userId" has been saved, and that value is sent as the uid
			// text.
			param.add("uid", "" + prefs.getInt("userId", 0));
			param.add("pin", etsmspin.getText().toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(30000);

			client.post(URLs.BASE_URL, param, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String data = new String(responseBody);
					JSONObject json = null;

					try {

						json = new JSONObject(data);
						String success = "" + json.getString("success");
						System.out.println("Output " + data);
						// Any success value other than exactly "0" counts as a verified PIN.
						if (success.contentEquals("0")) {
							System.out.println("Result Failed");
							ShowToast.showToast(SmspinActivity.this, "Not matching pin, try again!");

						} else {
							SharedPreferences.Editor ed = prefs.edit();
							ed.putBoolean("isLoggedIn", true);
							// commit writes synchronously, so isLoggedIn is stored before Map
							// starts.
							ed.commit();
							// Uses the saved id when there is one and otherwise keeps the current
							// Global.userid.
							Global.userid = prefs.getInt("userId", Global.userid);
							Intent homepage = new Intent(SmspinActivity.this, Map.class);
							homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// setFlags replaces the flag added above; NEW_TASK|CLEAR_TASK makes
							// Map the root, so back does not return to the PIN screen.
							homepage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(homepage);


						}
					} catch (JSONException e) {
						e.printStackTrace();
						ShowToast.showToast(SmspinActivity.this, "Failed!");
					}

					// Dismissed after both branches and after a parse error.
					mpDialog.dismiss();

				}

				@Override
				public void onFailure(int statusCode,
				                      Header[] headers,
				                      byte[] responseBody,
				                      Throwable error) {
					if (error != null) {
						error.printStackTrace();
					}
					ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
					System.out.println("Data Failure");


					mpDialog.dismiss();
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
			System.out.println("Data Failure");


			mpDialog.dismiss();
		}
	}

	private void reSendPin() {
		try {
			mpDialog = ProgressDialog.show(this, "Please wait!!!", "Resending...");
			RequestParams param = new RequestParams();
			param.add("tag", "resendpin");
			param.add("uid", "" + prefs.getInt("userId", 0));
			// The field's text is sent only when it is non-empty; otherwise the request carries
			// just tag and uid.
			if (!etsmspin.getText().toString().isEmpty())
				param.add("pin", etsmspin.getText().toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(30000);

			client.post(URLs.BASE_URL, param, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String data = new String(responseBody);
					// The body is cut at the first '{' and only the first object is kept, so text
					// before the JSON is ignored. For "ok{\"success\":1}" the parsed text is
					// "{\"success\":1}". A body with no '{' leaves "{", which fails to parse.
					String[] ary = data.split("\\{");
					JSONObject json = null;
					// ary[1] is only the text between the first and second '{'. With a single '{',
					// data1 is the whole JSON object; a nested object is cut at its opening brace.
					String data1 = "{" + (ary.length > 1 ? ary[1] : "");
					System.out.println("Output" + data1);

					try {

						json = new JSONObject(data1);
						String success = "" + json.getString("success");
						if (success.contentEquals("0")) {
							System.out.println("Result Failed");
							ShowToast.showToast(SmspinActivity.this, "Not sent !");


						} else {
							ShowToast.showToast(SmspinActivity.this, "Sent !");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ShowToast.showToast(SmspinActivity.this, "Failed!");
					}

					mpDialog.dismiss();

				}

				@Override
				public void onFailure(int statusCode,
				                      Header[] headers,
				                      byte[] responseBody,
				                      Throwable error) {
					if (error != null) {
						error.printStackTrace();
					}
					ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
					System.out.println("Data Failure");


					mpDialog.dismiss();

				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
			System.out.println("Data Failure");


			mpDialog.dismiss();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop are both reported to Google Analytics, so the screen view runs from
		// onStart to onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to pair with the registerReceiver call in onCreate;
		// skipping it would leave the receiver leaked against a destroyed activity.
		unregisterReceiver(smsreceiver);
		super.onDestroy();
	}
}
