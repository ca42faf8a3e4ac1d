/*
 * Acts as the launch screen. In onCreate it loads the login and SMS-PIN flags, the user id and the
 * profile name from preferences. On every resume it checks Google Play Services, then the network,
 * then that a POST to the server base URL succeeds. Only a successful response leads to
 * afterCheckHit, which waits three seconds on a background thread and then opens the menu drawer,
 * the SMS PIN screen or Login according to those flags. A missing network or a failed request
 * shows a blocking dialog instead, and a Play Services problem shows the library's own error
 * dialog.
 */
package com.alritia.psd.tracupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.menudrawer.MenuDrawerActivity;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.utils.DetectConnection;
import com.alritia.psd.tracupdate.utils.URLs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.net.URL;

public class SplashActivity extends Activity {
    /**
     * Key into the separate "tracupdate" preferences file, not the default preferences that hold
     * the flags read in onCreate.
     */
    private static final String USER_NAME = "username";
    private static final String USER_MOBILE = "mobileno";
    private static final String USERID = "userid";
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * Checked first in afterCheckHit, so it wins over isSmsPin when both are true.
     */
    boolean isLoggedIn = false;
    boolean isSmsPin = false;
    boolean hitCheck = false;

    public SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags default to false, so with nothing stored the user is sent to Login;
        // TermsAndCondition sets isSmsPin after registration.
        this.isLoggedIn = prefs.getBoolean("isLoggedIn",false);
        this.isSmsPin = prefs.getBoolean("isSmsPin",false);
        // Keeps the current Global.userid when no "userId" entry exists.
        Global.userid = prefs.getInt("userId", Global.userid);
        Global.profileName = getSharedPreferences("tracupdate", 0).getString(USER_NAME, Global.profileName);

        // Passes a fixed string to Encryption.getKey; the result only goes to standard output.
        Encryption e = new Encryption(this);
        String data = "pxRhapeUE4J55pg4VdqBuXMF+t2obZr3";
        System.out.println("Url Link"+e.getKey(data));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the checks here rather than in onCreate repeats them when the user returns, for
        // example from the wireless settings screen that the alert dialog opens.
        isPlayServicesConfigured();

    }

    private boolean isPlayServicesConfigured(){

        // Checking if the device supports Google Play Services
        boolean playService = false;

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if(status == ConnectionResult.SUCCESS) {
            if (DetectConnection.checkInternetConnection(this)) {
                canHit();
            } else {
                showInternetDisabledAlertToUser();
            }
            playService = true;
        }else{
            // The status doubles as the request code, and the dialog cannot be closed by tapping
            // outside it; no navigation happens on this path.
            Dialog d = GooglePlayServicesUtil.getErrorDialog(status, this ,status);
            d.show();
            d.setCanceledOnTouchOutside(false);
        }
        return playService;
    }


    /**
     * Sends an empty POST to the base URL with a 30-second timeout; any success status counts as
     * reachable, whatever the body. The call is asynchronous, so the method returns hitCheck
     * before the response arrives, and the outcome is acted on only in the callbacks.
     */
    public boolean canHit(){

        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(30000);
        client.post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("Hit");
                afterCheckHit();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Timeouts and error statuses get the same dialog as having no network at all.
                showInternetDisabledAlertToUser();
            }
        });
        return hitCheck;
    }


    public void afterCheckHit() {
        // The wait runs on its own thread so the splash stays responsive for the three seconds.
        Thread timer = new Thread() {
            @Override
            public void run() {

                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Logged-in users go to the menu drawer before users awaiting an SMS PIN are
                    // considered. Both of those paths start IMService, while the Login path does
                    // not. finish() removes the splash from the back stack.
                    if (SplashActivity.this.isLoggedIn == true) {
                        Intent intent = new Intent(SplashActivity.this, MenuDrawerActivity.class);
                        startActivity(intent);
                        startService(new Intent(SplashActivity.this, IMService.class));
                        finish();
                    } else if (SplashActivity.this.isSmsPin == true) {
                        Intent intent = new Intent(SplashActivity.this, SmspinActivity.class);
                        startActivity(intent);
                        startService(new Intent(SplashActivity.this, IMService.class));
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, Login.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        };
        timer.start();
    }

    /**
     * Non-cancelable, so the user must pick a button. Settings leaves the splash open, and the
     * checks run again in onResume on return; Dismiss closes the splash.
     */
    private void showInternetDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Unable to connect with server!")
                .setCancelable(false)
                .setTitle("Internet Alert!")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        Intent wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(wirelessSettingsIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton("Dismiss",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Blocking reachability check with a 3-second connect timeout; any exception, including a
     * failed connect, gives false, and no response code is read. Android throws
     * NetworkOnMainThreadException if this runs on the main thread.
     */
    public boolean canHitAgain(){
        boolean check = false;
        try {
            URL url = new URL(URLs.BASE_URL);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(3000);
            urlc.connect();
            urlc.disconnect();
            System.out.println("Hit");
            check = true;
        } catch (Exception e) {
            e.printStackTrace();
            check = false;
        }
        return check;
    }
}
