/*
 * Fetches the signed-in user's picture address: on a background thread it posts tag "profileimage"
 * and Global.userid as a form to Global.url_registration, and on success joins URLs.PICTURE_URL
 * with the answered path. The result, or null, goes to the listener on the UI thread.
 */
package com.alritia.psd.tracupdate.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.utils.URLs;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks the server (tag "profileimage") for the signed-in user's picture path and hands the
 * picture's address, URLs.PICTURE_URL followed by that path, to the listener on the UI thread; null
 * when the server has none or cannot be reached.
 */
public class Asyntask_profileimagepaath extends AsyncTask<String, String, String> {
    private GetprofileImagepathSetListener listener;

    public static interface GetprofileImagepathSetListener {
        public abstract void onProfileImagePathSet(String imageurl);
    }

    /**
     * Set it before the task finishes; with no listener the result is dropped.
     */
    public void setOnPathSetListener(GetprofileImagepathSetListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("tag", "profileimage"));
        // userid is read when the task runs, not when it is created.
        param.add(new BasicNameValuePair("userid", String.valueOf(Global.userid)));
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Global.url_registration);
            httpPost.setEntity(new UrlEncodedFormEntity(param));
            JSONObject jObj = new JSONObject(EntityUtils.toString(httpClient.execute(httpPost).getEntity()));
            // Only success "1" gives an address; any other value, a missing key, bad JSON or a
            // network error ends in null.
            if (jObj.getString("success").equals("1")) {
                // For a path "p/7.jpg" the result is PICTURE_URL followed by "p/7.jpg", with no
                // separator added.
                return URLs.PICTURE_URL + jObj.getString("imagepath");
            }
        } catch (Exception e) {
            Log.e("profileimage", e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String imageurl) {
        if (listener != null) {
            listener.onProfileImagePathSet(imageurl);
        }
    }
}
