/*
 * Sends one route to the server to be saved and reports the outcome with a toast. doInBackground
 * posts the route's tag, source and destination names and coordinates, user id, active flag and
 * route name to Global.url_registration. It then reads the JSON reply and sets succeeded when
 * success is "1". onPostExecute dismisses the progress dialog and picks the toast from that flag.
 * The caller gets no result back, since doInBackground always returns null.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Asyntask_route extends AsyncTask<String, String, String> {
    ProgressDialog pDialog;
    Context context;
    Route_object route;
    // Each task keeps its own reply, so a reply that fails to read is not taken from an earlier task.
    InputStream is = null;
    JSONObject jObj = null;
    String json = "";
    String success = "";
    /**
     * Stays false unless a reply is read and parsed with success exactly "1". onPostExecute reads
     * it after doInBackground has finished.
     */
    boolean succeeded = false;


    public Asyntask_route(Route_object route, Context con) {
        this.route = route;
        this.context = con;
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // Every getter is read on the background thread, so the route object should not be changed
        // while the task runs.
        param.add(new BasicNameValuePair("tag", route.getTag()));
        param.add(new BasicNameValuePair("srcname", route.getSrcName()));
        param.add(new BasicNameValuePair("dstname", route.getDstName()));
        param.add(new BasicNameValuePair("srclatitude", String.valueOf(route
                .getSrclatitude())));
        param.add(new BasicNameValuePair("srclongitude", String.valueOf(route
                .getSrclongitude())));
        param.add(new BasicNameValuePair("dstlatitude", String.valueOf(route
                .getDstlatitude())));
        param.add(new BasicNameValuePair("dstlongitude", String.valueOf(route
                .getDstlongitude())));
        param.add(new BasicNameValuePair("userid", String.valueOf(route
                .getUserid())));
        param.add(new BasicNameValuePair("isactive", String.valueOf(route
                .getIsactive())));
        // String.valueOf turns a null object result into the text "null", which is then sent as
        // the route name.
        param.add(new BasicNameValuePair("routename", String.valueOf(route
                .getRouteName())));
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Global.url_registration);

            httppost.setEntity(new UrlEncodedFormEntity(param));

            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
            Log.e("problem", is.toString());
            try {
                // Decoded as ISO-8859-1 and rejoined with '\n' after every line. If reading fails,
                // json stays empty, the parse below throws and succeeded stays false.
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
            try {
                jObj = new JSONObject(json);
                // Only success is read from the reply; any other field it carries is ignored.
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

        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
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
    protected void onPostExecute(String file_url) {

        pDialog.dismiss();
        // A reply whose success is not "1" and a failed connection both show "server not found".
        if (succeeded) {
            Toast.makeText(context, "Your route adress saved successfully",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "server not found",
                    Toast.LENGTH_LONG).show();
        }

    }



}
