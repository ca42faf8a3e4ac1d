/*
 * Final registration step: the Next button proceeds only when the terms box is ticked.
 * registerToServer then posts the name, mobile number and password held in Global.register, the
 * device's first Google account email and the subscription choice to the server. A "success" value
 * of "0" shows the server message and stays on this screen. Any other value stores isSmsPin and
 * userId in default preferences and replaces the task with SmspinActivity; SplashActivity reads
 * those same keys on later launches to route to the SMS PIN screen. A progress dialog opened
 * before the request is dismissed in both callbacks and in the outer catch.
 */
package com.alritia.psd.tracupdate;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Object_registration;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.alritia.psd.tracupdate.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndCondition extends AppCompatActivity {
    /**
     * Same object as Global.register, taken in onCreate; if it is null, registerToServer ends in
     * its outer catch with a connection toast.
     */
    Object_registration object_Registration;
    Button nextButton;
    CheckBox  termsCheckBox,emailSubscriptionCheckBox;
    SharedPreferences prefs;
    ProgressDialog mpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsndondirion);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.hide();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View v = mInflater.inflate(R.layout.actionbar_check, null);
        object_Registration = Global.register;
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(230,245,252)));
        actionBar.setCustomView(v);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText("Register");
        ImageView imageButtonBack = (ImageView)v.findViewById(R.id.imageView1);
        // CLEAR_TOP with SINGLE_TOP brings an existing Registration forward and removes the
        // activities above it, including this one, instead of stacking a new copy.
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(),Registration.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        nextButton =(Button)findViewById(R.id.btnNext);
        termsCheckBox = (CheckBox)findViewById(R.id.checkBox1);
        emailSubscriptionCheckBox = (CheckBox)findViewById(R.id.checkBox2);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticked terms block the request entirely; the subscription box is optional and
                // is only read when the request is built.
                boolean isChecked =  termsCheckBox.isChecked();
                if(isChecked == true){
                    registerToServer();
                }
                else{
                    Toast.makeText(TermsAndCondition.this, "Please agree to terms and condition", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void registerToServer(){
        try {
            // Shown first so that both callbacks and the outer catch have a dialog to dismiss.
            this.mpDialog = ProgressDialog.show(this, "Please wait!!!", "Verifying login...");
            RequestParams params = new RequestParams();
            System.out.println("Future Data "+object_Registration.getFname()+" "+object_Registration.getMobile());
            params.add("tag", "register");
            params.add("fullname", object_Registration.getFname());
            params.add("mobileno", object_Registration.getMobile());
            // May be the placeholder text from getUserEmail when no Google account is found, and
            // that text is then sent as the email.
            params.add("email", getUserEmail());
            params.add("password", object_Registration.getPassword());
            // The server gets "1" when the box is ticked and "0" otherwise.
            if(emailSubscriptionCheckBox.isChecked()){
                params.add("isemailsubscribed", "1");
            }else {
                params.add("isemailsubscribed", "0");
            }

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30000);

            client.post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    System.out.println("Su " + responseBody.toString());
                    String data = new String(responseBody);
                    System.out.println("Output" + data);
                    try {
                        JSONObject json = new JSONObject(data);
                        // getString turns a numeric success into text, so 0 and "0" both match
                        // below; a missing "success" or "message" key throws and ends in the
                        // "Failed!" toast.
                        String success = json.getString("success") + "";
                        String message = json.getString("message");
                        if (success.contentEquals("0")) { //Register Failed
                            System.out.println("Result Failed");
                            ShowToast.showToast(TermsAndCondition.this, message);
                        } else if(success.contentEquals("2")){

                            SharedPreferences.Editor ed = prefs.edit();
                            ed.putBoolean("isSmsPin",true);
                            // getInt throws when "uid" is absent; the editor is then never
                            // committed, so no flag is saved.
                            ed.putInt("userId", json.getInt("uid"));
                            ed.commit();
                            Intent homepage = new Intent(TermsAndCondition.this,SmspinActivity.class);
                            homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces the flag added just above, leaving NEW_TASK and
                            // CLEAR_TASK; these empty the task, so Back cannot return to the
                            // registration screens.
                            homepage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homepage);
                            ShowToast.showToast(TermsAndCondition.this,message);

                        }else { //Register Successful
                            // Any code other than "0" and "2" lands here, for example "1": the uid
                            // is stored both in preferences and in Global.userid before the SMS
                            // PIN screen opens.
                            SharedPreferences.Editor ed = prefs.edit();
                            ed.putBoolean("isSmsPin", true);
                            ed.putInt("userId", json.getInt("uid"));
                            ed.commit();
                            ShowToast.showToast(TermsAndCondition.this, "Registered!");
                            Global.userid = json.getInt("uid");
                            Intent homepage = new Intent(TermsAndCondition.this, SmspinActivity.class);
                            homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            homepage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homepage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowToast.showToast(TermsAndCondition.this, "Failed!");

                    }
                    // Reached both after successful parsing and after a JSONException.
                    mpDialog.dismiss();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (error != null) {
                        error.printStackTrace();
                    }
                    // Timeouts and non-success statuses both end here with the same generic toast.
                    ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
                    System.out.println("Data Failure");
                    mpDialog.dismiss();
                }
            });
        }catch(Exception e){
            // Only catches errors raised while building and sending the request, such as a null
            // registration object; errors inside the callbacks happen later and never reach this
            // catch.
            e.printStackTrace();
            ShowToast.showToast(getApplicationContext(),"Cannot connect to server!");
            System.out.println("Data Failure");
            mpDialog.dismiss();
        }
    }

    /**
     * Returns the name of the first account of type "com.google". When the lookup fails or finds
     * no account, account stays null, reading its name throws, and the catch returns the fixed
     * text "No default email found!" instead.
     */
    public String getUserEmail() {
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = null;
        try{
            // Without permission to read accounts the manager can throw a SecurityException; it is
            // caught here and treated as having no account.
            accounts = manager.getAccountsByType("com.google");
        }catch(Exception e){
            e.printStackTrace();
        }
        Account account = null;
        if(accounts != null && accounts.length>0){
            account = accounts[0];
        }
        String email = null;
        try{
            email = account.name;
        }catch(Exception e){
            e.printStackTrace();
            email = "No default email found!";
        }
        return email;
    }
}
