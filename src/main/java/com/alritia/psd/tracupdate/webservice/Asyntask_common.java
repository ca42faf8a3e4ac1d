/*
 * Sends one of three account requests to a server, chosen by the check value given at
 * construction: 0 registers a user, 1 logs in and 2 asks for a forgotten password. doInBackground
 * builds the form, posts it to the given url, reads the JSON reply and sets loginVerify and
 * message. onPostExecute then reads those two fields on the UI thread to pick a toast and the next
 * screen. A successful login also fills the shared Global user fields and saves the session
 * through writepref. A progress dialog covers the screen from onPreExecute until onPostExecute
 * dismisses it.
 */
package com.alritia.psd.tracupdate.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alritia.psd.tracupdate.Login;
import com.alritia.psd.tracupdate.Map;
import com.alritia.psd.tracupdate.Registration;
import com.alritia.psd.tracupdate.SmspinActivity;
import com.alritia.psd.tracupdate.TermsAndCondition;
import com.alritia.psd.tracupdate.db.LoginDatasource;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Object_registration;
import com.alritia.psd.tracupdate.objects.Userinfo;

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

public class Asyntask_common extends
        AsyncTask<String, String, String> {
    /**
     * Selects the request: 0 register, 1 login, 2 forgotten password. Any other value posts an
     * empty form, and onPostExecute then shows nothing but the dismissed dialog.
     */
    int check;
    String url;
    ProgressDialog pDialog;
    Context context;
    Object_registration object_Registration;
    // Each task keeps its own reply, so a reply that fails to read is not taken from an earlier task.
    InputStream is = null;
    JSONObject jObj = null;
    String json = "";
    String success = "";
    /**
     * Stays as the toast text when the reply never gets as far as its message field, for example
     * when the post throws or the body is not JSON.
     */
    String message = "Cannot connect to server!";
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on the UI
     * thread, so the UI code sees the final value. True means the server accepted the request for
     * the current check.
     */
    boolean loginVerify = false;
    Userinfo user;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // All Shared Preferences Keys
    private static final String PREF_NAME = "tracupdate";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String USERID = "userid";
    private static final String USER_NAME = "username";
    private static final String USER_MOBILE = "mobileno";

    /**
     * 0 is the value of Context.MODE_PRIVATE, so the preferences file is opened private to this
     * app.
     */
    int PRIVATE_MODE = 0;
    public static LoginDatasource db;


    public Asyntask_common(Context con,
                           Object_registration object_Registration, String url, int check) {
        Log.e("check", "3");
        this.context = con;
        this.object_Registration = object_Registration;
        this.url = url;
        this.check = check;

        // The preferences and editor are opened once here, so writepref can reuse the editor later
        // from the background thread.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("check", "6");
        pDialog = new ProgressDialog(context);
        Log.e("check", "7");
        pDialog.setMessage("Processing...");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        pDialog.setCancelable(false);
        Log.e("check", "8");
        pDialog.show();
        Log.e("check", "9");
    }

    @Override
    protected String doInBackground(String... params) {
        Log.e("check1", "called");
        List<NameValuePair> parm = new ArrayList<NameValuePair>();

        //check check value for choise the tag
        if (check == 0) {
            // Registration sends the profile fields, the sms pin and its status, and the value of
            // getIme under the key imei.
            parm.add(new BasicNameValuePair("tag", "register"));
            parm.add(new BasicNameValuePair("fullname", object_Registration
                    .getFname()));
            parm.add(new BasicNameValuePair("mobileno", object_Registration
                    .getMobile()));
            parm.add(new BasicNameValuePair("email", object_Registration
                    .getEmail()));
            parm.add(new BasicNameValuePair("gender", object_Registration
                    .getGender()));
            parm.add(new BasicNameValuePair("dateofbirth", object_Registration
                    .getDate_of_birth()));
            parm.add(new BasicNameValuePair("password", object_Registration
                    .getPassword()));
            parm.add(new BasicNameValuePair("smspin", object_Registration
                    .getSmspin()));
            parm.add(new BasicNameValuePair("smspinstatus",
                    object_Registration.getSmspinstatus()));
            parm.add(new BasicNameValuePair("imei", object_Registration
                    .getIme()));


        }
        if (check == 1) {
            parm.add(new BasicNameValuePair("tag", "login"));
            parm.add(new BasicNameValuePair("email", object_Registration
                    .getEmail()));
            parm.add(new BasicNameValuePair("password", object_Registration
                    .getPassword()));

        }

        if (check == 2) {
            parm.add(new BasicNameValuePair("tag", "forgotpass"));
            // Sends the user id already held in Global, so the request carries whatever an earlier
            // login or registration stored there.
            parm.add(new BasicNameValuePair("userid", String.valueOf(Global.userid)));
            parm.add(new BasicNameValuePair("email", object_Registration.getEmail()
            ));
        }

        try {
            // For registration, a reply with no '{' throws a non-JSON exception, and so does a
            // non-numeric success value for any check. Both skip to the outer catch before
            // loginVerify is set.
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(parm));

            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
            Log.e("problem", is.toString());
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                json = sb.toString();
                Log.e("bug", sb.toString());
            } catch (Exception e) {
                Log.e("Buffer Error",
                        "Error converting result " + e.toString());
            }
            try {
                if (check == 0) {

                    // Keeps only the text from the first '{' up to the second. For
                    // 'ok\n{"success":"1"}', part[1] is '"success":"1"}' and json becomes
                    // '{"success":"1"}'.
                    String[] part = json.split("\\{");
                    json = "{" + part[1];
                    Log.e("split", json);
                }

                jObj = new JSONObject(json);
                success = jObj.getString("success");
                message = jObj.getString("message");

                // Registration counts any numeric success other than 0 as accepted, "2" as well as
                // "1", while login and forgotten password need exactly "1". loginVerify is set
                // before uid is read, so a reply without uid still leaves it true.
                if (Integer.parseInt(success) != 0) {
                    if (check == 0) {
                        loginVerify = true;
                        Log.i("userID", success);
                        Global.userid = jObj.getInt("uid");
                    }
                }
                if (success.equals("1")) {
                    if (check == 1) {
                        loginVerify = true;
                        // The Global fields are written here on the background thread. A missing
                        // field throws JSONException after loginVerify is already true, skipping
                        // the remaining fields and writepref.
                        Global.dateOfBirth = jObj.getString("birthDate");
                        Global.profileName = jObj.getString("fullname");
                        Global.userid = jObj.getInt("uid");
                        Global.mobileno = jObj.getString("mobileno");

                        // save login session to shared preferences
                        writepref(true, jObj.getInt("uid"), jObj.getString("fullname"), jObj.getString("mobileno"));

                    }
                }
                if (success.equals("1")) {
                    if (check == 2)
                        loginVerify = true;
                }

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

        } catch (Exception e) {
            Log.i("regexcep", e.toString());

        }

        return null;

    }

    @Override
    protected void onPostExecute(String file_url) {
        Log.i("check2", "called");

        pDialog.dismiss();
        if (check == 0) {
            if (loginVerify) {
                Toast.makeText(context, "your are registered successfully",
                        Toast.LENGTH_LONG).show();
                Intent homepage = new Intent(context,
                        SmspinActivity.class);
                homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the flag added on the line before, leaving CLEAR_TOP with
                // SINGLE_TOP. An existing instance of the target screen is brought to the top and
                // the screens above it are closed.
                homepage.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                context.startActivity(homepage);
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG)
                        .show();
                // A failed registration toasts the server's message, or the default one, and
                // reopens the Registration screen.
                Intent homepage = new Intent(context,
                        Registration.class);
                homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homepage.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                context.startActivity(homepage);

            }
        }
        else if (check==1){

                if (loginVerify) {
                    Toast.makeText(context, "Login successfull",
                            Toast.LENGTH_LONG).show();
                    Intent homepage = new Intent(context,
                            Map.class);
                    homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homepage.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    context.startActivity(homepage);
                    // Finishes the Login activity through its static instance after Map is
                    // started, so Login does not stay behind Map.
                    Login.getInstance().finish();
                }
                else {
                    // A failed login only shows the message and leaves the user on the current
                    // screen.
                    Toast.makeText(context, message, Toast.LENGTH_LONG)
                            .show();

                }

        }
            if (check == 2) {
                if (loginVerify) {
                    // An accepted forgotten-password request sends the user back to the Login
                    // screen.
                    Intent homepage = new Intent(context, Login.class);
                    homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homepage.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    context.startActivity(homepage);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG)
                            .show();

                }
            }
            if(loginVerify){
                if(check==0){
                    Toast.makeText(context, "your are registered successfully",
                    Toast.LENGTH_LONG).show();
                    Intent homepage = new Intent(context,
                            TermsAndCondition.class);
                }
        }

    }



    /**
     * Stores the login flag, user id, name and mobile number under the four keys above. commit()
     * writes synchronously and its boolean result is ignored. The login branch calls it from
     * doInBackground, off the UI thread.
     */
    public void writepref(boolean islogin, int userid, String username, String mobno) {
        Log.e("preefer: ", "called");
        editor.putBoolean(IS_LOGIN, islogin);
        editor.putInt(USERID, userid);
        editor.putString(USER_NAME, username);
        editor.putString(USER_MOBILE, mobno);


        editor.commit();
    }


}
