/*
 * Fetches map markers from the server for one tag and hands them to a listener. doInBackground
 * posts only the tag to Global.url_registration, reads the JSON reply and turns each element of
 * its data array into a MarkerItem keyed by route id. onPostExecute dismisses the progress dialog
 * and passes the whole map to the listener set through setOnPathSetListener. The listener gets the
 * map whether or not the server reported success.
 */
package com.alritia.psd.tracupdate.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.MarkerItem;
import com.alritia.psd.tracupdate.objects.Route_object;
import com.google.android.gms.maps.GoogleMap;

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

public class Asyntask_getmarkeras extends AsyncTask<String, String, String> {
    ProgressDialog pDialog;
    Context context;
    Route_object route;
    GoogleMap map;
    // Each task keeps its own reply, so a reply that fails to read is not taken from an earlier task.
    InputStream is = null;
    JSONObject jObj = null;
    String json = "";
    String success = "";
    boolean succeeded = false;
    String tag;

    /**
     * Receives the markers on the UI thread from onPostExecute. If no listener is set, the parsed
     * markers are dropped.
     */
    public interface GetMaekerSetListener {
        public void onPathSetListener(HashMap<Integer,MarkerItem> markers);
    }

    private List<HashMap<String, String>> routes = new ArrayList<HashMap<String, String>>();
    /**
     * Keyed by fxrouteid, so when two elements share an id the later one replaces the earlier. The
     * map stays empty when the request or the parse fails.
     */
    private HashMap<Integer,MarkerItem>Markerlist=new HashMap<Integer,MarkerItem>();
    private GetMaekerSetListener listener;

    /**
     * This constructor takes the tag from the route.
     */
    public Asyntask_getmarkeras(Route_object route, Context con, GoogleMap map) {
        this.route = route;
        this.tag = route.getTag();
        this.map=map;
        this.context = con;
    }

    /**
     * Used when there is no route object: route and map stay null and only the tag is used.
     */
    public Asyntask_getmarkeras(String tag, Context con) {
        this.tag = tag;
        this.context = con;
    }

    /**
     * Must be called before the task finishes, because onPostExecute reads the listener once.
     */
    public void setOnPathSetListener(GetMaekerSetListener listener){
        this.listener=listener;
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // The form holds only the tag; no user id or other field is sent.
        param.add(new BasicNameValuePair("tag", tag));
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Global.url_registration);
            httppost.setEntity(new UrlEncodedFormEntity(param));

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
                Log.i("bug", sb.toString());
            } catch (Exception e) {
                Log.e("Buffer Error",
                        "Error converting result " + e.toString());
            }
            // The data array is parsed before success is read, so markers are kept even when
            // success is not "1". A missing data array throws before success is read, leaving
            // succeeded false.
            try {
                jObj = new JSONObject(json);
                JSONArray jarray = jObj.getJSONArray("data");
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
        // Called on every completion, even when nothing was parsed, so the listener must handle an
        // empty map.
        if (listener!=null){
            listener.onPathSetListener(Markerlist);
        }

    }

    /**
     * Each element needs fxrouteid, latitude, longitude and locationname. An element missing one
     * or holding the wrong type is skipped without a log and the loop goes on, so
     * [{fxrouteid:3,...},{fxrouteid:"x"}] yields only key 3. Status is always an empty string.
     */
    private void parrsejarray(JSONArray jarray) {
        for (int i = 0; i < jarray.length(); i++) {
            try {
                JSONObject jroute = jarray.getJSONObject(i);
                int routeid = jroute.getInt("fxrouteid");
                double lattitude=jroute.getDouble("latitude");
                double longitude=jroute.getDouble("longitude");
                String locationname=jroute.getString("locationname");
                String status = "";
                MarkerItem item = new MarkerItem(routeid, lattitude, longitude, status,locationname);
                Markerlist.put(routeid, item);


            } catch (Exception e) {

            }
        }
    }


}
