/*
 * Loads the list of routes for one user and passes it to a listener. doInBackground posts the
 * route's tag and user id to Global.url_registration, parses the data array of the JSON reply into
 * a list of small maps and then reads success. onPostExecute dismisses the progress dialog, shows
 * a toast chosen by succeeded and then hands the list to the listener, if one is set.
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

public class Asyntask_getroute extends AsyncTask<String, String, String> {
    ProgressDialog pDialog;
    Context context;
    Route_object route;
    // Each task keeps its own reply, so a reply that fails to read is not taken from an earlier task.
    InputStream is = null;
    JSONObject jObj = null;
    String json = "";
    String success = "";
    boolean succeeded = false;

    /**
     * Receives the list on the UI thread. It is called even when the request failed, with whatever
     * entries were parsed.
     */
    public interface GetRouteSetListener {
        public void onPathSetListener(List<HashMap<String, String>> routes);
    }

    /**
     * Each entry maps route id to route name and its index to the route id, kept in server order,
     * as Asyntask_saveroute gives them. Duplicate ids stay as separate entries.
     */
    private List<HashMap<String, String>> routes = new ArrayList<HashMap<String, String>>();
    private GetRouteSetListener listener;

    /**
     * Only the route's tag and user id are read, in doInBackground.
     */
    public Asyntask_getroute(Route_object route, Context con) {
        this.route = route;
        this.context = con;
    }

    public void setOnPathSetListener(GetRouteSetListener listener){
        this.listener=listener;
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("tag", route.getTag()));
        param.add(new BasicNameValuePair("userid", String.valueOf(route.getUserid())));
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
                // json stays empty and the parse below throws, leaving the list empty.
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
            // data is parsed before success, so entries are kept even when success is not "1". A
            // reply without a data array throws before success is read, leaving succeeded false.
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
        // The toast depends only on succeeded. A failed connection, a parse failure and a success
        // other than "1" all show "server not found".
        if (succeeded) {
            Toast.makeText(context, "Your route adress saved successfully",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "server not found",
                    Toast.LENGTH_LONG).show();
        }
        if (listener!=null){
            listener.onPathSetListener(routes);
        }

    }

    /**
     * The index key is the loop position i, which also advances past skipped elements. If element
     * 1 lacks routeName, the list holds maps with index keys "0" and "2". For example,
     * {"routeName":"North","routeid":"7"} at i=0 gives {"7":"North","0":"7"}.
     */
    private void parrsejarray(JSONArray jarray) {
        for (int i = 0; i < jarray.length(); i++) {
            try {
                JSONObject jroute = jarray.getJSONObject(i);
                String name = jroute.getString("routeName");
                String id = jroute.getString("routeid");
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put(id,name);
                hm.put(String.valueOf(i), id);
                routes.add(hm);
                Log.e(name, id);


            } catch (Exception e) {

            }
        }
    }


}
