/*
 * A sign-in screen. checkValidity requires a non-empty email and password, then checkLoginToServer
 * posts them with tag=login to URLs.BASE_URL. If the JSON reply has success other than "0", the
 * user fields are copied into Global, the default preferences and the "tracupdate" preference
 * file, and Map starts as the root of a new task. Each resume checks Google Play services and
 * shows the error dialog if they are missing. The static fcontext exposes the most recently
 * created instance.
 */
package com.alritia.psd.tracupdate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Login extends AppCompatActivity {
    SharedPreferences.Editor editor;
    /**
     * Set in onCreate; null until a Login has been created.
     */
    public static Login fcontext;
    SharedPreferences pref;
    Context mContext = this;
    EditText email, password;
    Button login, register, forgotpassword;
    ProgressDialog mpDialog;
    /**
     * File name and keys used only by writepref; the default preferences use separate keys,
     * "isLoggedIn" and "userId".
     */
    private static final String PREF_NAME = "tracupdate";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String USERID = "userid";
    private static final String USER_NAME = "username";
    private static final String USER_MOBILE = "mobileno";
    /**
     * 0 equals Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    Object_registration object_Registration;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fcontext = this;
        setContentView(R.layout.activity_login_tmp);
        login = (Button) findViewById(R.id.login);
        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this, Registration.class);
                startActivity(i);
            }
        });
        // Default preferences, written on a successful login.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true); // enable customview
        actionBar.setDisplayShowTitleEnabled(false); // disable title
        actionBar.setDisplayShowHomeEnabled(false); // disable icon
        // The bar is hidden here, so the custom title and back button set up below sit on a bar
        // that is not shown.
        actionBar.hide();
        mpDialog = new ProgressDialog(this);
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom view
        View v = inflator.inflate(R.layout.actionbar_check, null);
        ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(230, 245, 252));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setCustomView(v);

        TextView textTitle = (TextView) v.findViewById(R.id.title_text);
        textTitle.setText("Sign In");
        ImageView imageButtonBack = (ImageView) v.findViewById(R.id.imageView1);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(),
                        SignupinActivity.class);
                // If SignupinActivity is already in the back stack, the screens above it are
                // removed and the existing instance is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        forgotpassword = (Button) findViewById(R.id.forgotpas);
        forgotpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent forgotpass = new Intent(Login.this, ForgotPassword.class);
                startActivity(forgotpass);

            }
        });
        findViewById(R.id.textPrivacy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://app.example/privacy.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the error dialog appears each time the screen returns while
        // Play services are unavailable.
        isPlayServicesConfigured();
    }

    private String getDeviceResolution() {
        String deviceResolution;
        // Only exact bucket values match; for example, 240 gives "HDPI", while an in-between
        // density such as 420 gives "Unknown".
        int density = getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                deviceResolution = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                deviceResolution = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                deviceResolution = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                deviceResolution = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                deviceResolution = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                deviceResolution = "XXXHDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                deviceResolution = "TV";
                break;
            default:
                deviceResolution = "Unknown";
        }

        return deviceResolution;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name. An id of 0 means it was
        // not found, and the result stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private boolean isPlayServicesConfigured() {
        int status = 0;

        status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getApplicationContext());

        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // The status also serves as the request code for the resolution dialog.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status,
                    this, status);
            errorDialog.show();
            errorDialog.setCanceledOnTouchOutside(false);
            return false;
        }
    }

    public void checkValidity(View V) {

        // Both fields are checked before deciding, so an error shows on each empty field at once;
        // flag becomes 1 if either is empty.
        int flag = 0;
        // checkLoginToServer reads these fields, so it relies on this method having run first.
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password_login);
        if (TextUtils.isEmpty(email.getText())) {
            flag = 1;
            email.setError("Can Not be empty");
        }
        if (TextUtils.isEmpty(password.getText())) {
            flag = 1;
            password.setError("Can Not be empty");
        }
        if (flag == 1) {
            Toast.makeText(mContext, "PLease  fill up the from correctly ",
                    Toast.LENGTH_SHORT).show();
        } else {
            checkLoginToServer();
        }
    }

    private void checkLoginToServer() {

        try {
            // Shown before the request, and dismissed in both onSuccess and onFailure.
            mpDialog = ProgressDialog.show(Login.this, "Please wait!!!",
                    "Verifying login...");
            RequestParams params = new RequestParams();
            params.add("tag", "login");
            params.add("email", email.getText().toString());
            params.add("password", password.getText().toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // 30 * 1000 = 30000 ms, the client's timeout.
            client.setTimeout(30 * 1000);
            client.post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // Decodes the reply bytes with the platform's default charset.
                    String data = new String(responseBody);
                    System.out.println("Output" + data);
                    try {
                        JSONObject json = new JSONObject(data);

                        String result = json.getString("success");

                        // Only the string "0" counts as failure; any other value, such as "1", is
                        // treated as success. A missing "success" key throws JSONException and is
                        // reported as a failed login.
                        if (("" + result).contentEquals("0")) {
                            System.out.println("Result Failed");
                            ShowToast.showToast(Login.this, "Login failed!");
                        } else {
                            // Each key is required. If one is missing, JSONException leads to the
                            // failure toast, but any Global fields assigned before it keep their
                            // new values.
                            Global.dateOfBirth = json.getString("birthDate");
                            Global.profileName = json.getString("fullname");
                            Global.userid = json.getInt("uid");
                            Global.mobileno = json.getString("mobileno");

                            // The login flag and id go into the default preferences here, and
                            // again with the name and mobile into the "tracupdate" file through
                            // writepref.
                            SharedPreferences.Editor ed = prefs.edit();

                            ed.putBoolean("isLoggedIn", true);
                            ed.putInt("userId", json.getInt("uid"));

                            ed.commit();
                            writepref(true, json.getInt("uid"),
                                    json.getString("fullname"),
                                    json.getString("mobileno"));
                            ShowToast.showToast(Login.this, "Logged In!!");
                            Intent intent = new Intent(Login.this,
                                    Map.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces the flags added above, so the intent ends with
                            // NEW_TASK|CLEAR_TASK; Map then starts as the root of a fresh task and
                            // this screen is removed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowToast.showToast(Login.this, "Login failed!");
                    }
                    // Runs after both the success and the JSON-error paths, so the dialog closes
                    // in either case.
                    mpDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // error may be null here, so it is printed only when present.
                    if (error != null)
                        error.printStackTrace();
                    ShowToast.showToast(getApplicationContext(),
                            "Cannot connect to server!");
                    System.out.println("Data Failure");
                    mpDialog.dismiss();
                }

            });
        } catch (Exception ex) {
            // Catches only errors raised while building and sending the request; the callbacks run
            // later, outside this try.
            ex.printStackTrace();
        }
    }

    public void writepref(boolean islogin, int userid, String username,
                          String mobileno) {
        Log.e("preefer: ", "called");
        // commit writes synchronously, so the values are stored before the toast and the switch to
        // Map.
        pref = getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(IS_LOGIN, islogin);
        editor.putInt(USERID, userid);
        editor.putString(USER_NAME, username);
        editor.putString(USER_MOBILE, mobileno);
        editor.commit();

    }

    public static Login getInstance() {
        // Returns the last Login created, even after it has been destroyed, or null if none has
        // been created.
        return fcontext;
    }

}
