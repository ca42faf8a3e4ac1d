/*
 * Lets a signed-in user change their password. checkValidity reads the old, new and repeated
 * password fields and applies local checks. Only when they pass does it call
 * changePasswordOnServer, which posts a changepass request for Global.userid to URLs.BASE_URL. A
 * progress dialog covers the request and is dismissed on success, on server failure, on a parse
 * failure, or when building the request throws. On a success value other than "0", a toast is
 * shown and Login is started in a fresh task.
 */
package com.alritia.psd.tracupdate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Object_registration;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.alritia.psd.tracupdate.utils.URLs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {
	Button login;
	Context mContext = this;
	EditText email, edPassword, edOLdPassword, edRePassword, password;
	SharedPreferences pref;
	private static final String PREF_NAME = "tracupdate";
	int PRIVATE_MODE = 0;
	private static final String IS_LOGIN = "IsLoggedIn";
	private static final String USER_NAME = "username";
	private static final String USERID = "userid";
	Object_registration object_Registration;
	private static final String USER_MOBILE = "mobileno";
	ProgressDialog mpDialog;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Written in onCreate and read by getInstance, so it holds the most recently created instance.
	 */
	public static ResetPasswordActivity fcontext;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fcontext = this;
		setContentView(R.layout.activity_resetpassword);
		login = (Button) findViewById(R.id.btnresetpass);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		// The bar is hidden straight away; the custom view, colour and title set below are applied
		// to it while it is hidden.
		actionBar.hide();
		mpDialog = new ProgressDialog(this);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mCustomView = mInflater.inflate(R.layout.actionbar_check, null);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(230, 245, 252)));
		actionBar.setCustomView(mCustomView);
		TextView title = (TextView) mCustomView.findViewById(R.id.title_text);
		title.setText("Sign In");
		// backHomeLayout is looked up in the activity layout, not in mCustomView; tapping it
		// closes this screen and returns to whatever started it.
		findViewById(R.id.backHomeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the Play services error dialog appears again each time the user
		// comes back while services are unavailable.
		isPlayServicesConfigured();
	}

	/**
	 * Maps the screen's densityDpi bucket to a label; any value that matches none of the seven
	 * listed constants yields "Unknown".
	 */
	private String getDeviceResolution() {
		String stringDensity = "";
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				stringDensity = "LDPI";
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				stringDensity = "MDPI";
				break;

			case DisplayMetrics.DENSITY_HIGH:
				stringDensity = "HDPI";
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				stringDensity = "XHDPI";
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				stringDensity = "XXHDPI";
				break;

			case DisplayMetrics.DENSITY_XXXHIGH:
				stringDensity = "XXXHDPI";
				break;

			case DisplayMetrics.DENSITY_TV:
				stringDensity = "TV";
				break;

			default:
				stringDensity = "Unknown";
				break;
		}

		return stringDensity;
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
	 * is absent, and the method then returns 0 pixels.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * When Play services report anything other than SUCCESS, this shows the library's error
	 * dialog, which cannot be closed by touching outside it, and returns false; errVal is also
	 * passed as the dialog's request code.
	 */
	private boolean isPlayServicesConfigured() {
		boolean isConfigured = true;
		int errVal = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (errVal != ConnectionResult.SUCCESS) {

			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errVal,
					this, errVal);
			errorDialog.show();
			errorDialog.setCanceledOnTouchOutside(false);
			isConfigured = false;
		}
		return isConfigured;
	}

	/**
	 * Both empty fields are flagged before any other check, so the user sees every error at once.
	 * The repeat field has no emptiness check, but an empty repeat fails the equality test below
	 * because the new password is already known to be non-empty.
	 */
	public void checkValidity(View V) {
		int error = 0;
		edOLdPassword = ((EditText) findViewById(R.id.edOLdPassword));
		edPassword = ((EditText) findViewById(R.id.edPassword));
		edRePassword = ((EditText) findViewById(R.id.edRePassword));
		if (TextUtils.isEmpty(edOLdPassword.getText())) {
			edOLdPassword.setError("Can Not be empty");
			error = 1;
		}

		if (TextUtils.isEmpty(edPassword.getText())) {
			error = 1;
			edPassword.setError("Can Not be empty");
		}

		if (error == 0) {
			// Length is checked before equality: "abc" gets the 4-character toast even when
			// repeated correctly, while "abcd" with "abce" gets the mismatch toast.
			if (edPassword.getText().toString().length() < 4)
				ShowToast.showToast(this, "At least 4 digit password!");
			else if (edPassword.getText().toString().equals(edRePassword.getText().toString())) {
				changePasswordOnServer();
			} else
				ShowToast.showToast(this, "Password mis match!");
		}
	}

	private void changePasswordOnServer() {
		try {
			// The dialog is kept in mpDialog so every callback and the catch block can dismiss it.
			mpDialog = ProgressDialog.show(this, "Reset Password", "Please Wait...");
			RequestParams params = new RequestParams();
			params.add("tag", "changepass");
			// Global.userid must already hold the signed-in user's id; it is sent as its decimal
			// text.
			params.add("userid", String.valueOf(Global.userid));
			params.add("oldpass", edOLdPassword.getText().toString());
			params.add("newpass", edPassword.getText().toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// The request times out after 30000 ms, and that timeout is reported through
			// onFailure.
			client.setTimeout(30000);
			client.post(URLs.BASE_URL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
						                      Header[] headers,
						                      byte[] responseBody) {
							String data = new String(responseBody);
							System.out.println("Output" + data);
							JSONObject json = null;

							try {
								json = new JSONObject(data);
								// getString throws JSONException when "success" is missing, which
								// lands in the catch below with the "Login failed!" toast.
								String success = ""
										+ json
										.getString("success");
								// Only the exact text "0" counts as failure; any other value, such
								// as "1", is treated as a successful change.
								if (success
										.contentEquals("0")) {
									System.out.println("Result Failed");
									ShowToast.showToast(ResetPasswordActivity.this, "Sorry try again !!");
								} else {
									ShowToast.showToast(ResetPasswordActivity.this, "Password changed!!");
									Intent replaceactivity = new Intent(ResetPasswordActivity.this, Login.class);
									replaceactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// setFlags replaces the flag added on the line above, so the
									// intent ends up with NEW_TASK|CLEAR_TASK and Login starts
									// with this screen removed from the back stack.
									replaceactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(replaceactivity);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ShowToast.showToast(ResetPasswordActivity.this, "Login failed!");
							}
							// Reached after both branches and after a parse error, so the dialog
							// closes whatever the body held.
							mpDialog.dismiss();

						}

						@Override
						public void onFailure(int statusCode,
						                      Header[] headers,
						                      byte[] responseBody,
						                      Throwable error) {
							// error may be null, so its stack trace is printed only when it is
							// present; the user sees the same message for any HTTP or network
							// failure.
							if (error != null) {
								error.printStackTrace();
							}

							ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
							System.out.println("Data Failure");

							mpDialog.dismiss();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			// Covers exceptions thrown while building or posting the request; the dialog shown at
			// the start is dismissed here too.
			ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
			System.out.println("Data Failure");
			mpDialog.dismiss();
		}
	}

	/**
	 * Returns null until an instance has gone through onCreate.
	 */
	public static ResetPasswordActivity getInstance() {
		return fcontext;
	}
}
