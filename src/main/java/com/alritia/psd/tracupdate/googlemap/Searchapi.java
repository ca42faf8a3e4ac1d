package com.alritia.psd.tracupdate.googlemap;

import android.os.AsyncTask;
import android.util.Log;

import com.alritia.psd.tracupdate.utils.URLs;
import com.google.android.gms.maps.model.LatLng;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.json.JSONObject;

/**
 * The place services under URLs.PLACES_URL, in two steps: a place search by text gives the reference
 * of the first place found (type 0: new Searchapi(text), getplaceId(0)), and the details of a
 * reference give its location (type 1: new Searchapi(reference, 1), getlocation(1)). The type given
 * to the constructor picks the request, the type given to the method reads its answer. Each answer
 * reaches its listener on the UI thread; when nothing is found no listener is called.
 */
public class Searchapi {
    /**
     * The request and answer kinds. Any type other than PLACE_SEARCH requests and reads details.
     */
    public static final int PLACE_SEARCH = 0, PLACE_DETAILS = 1;

    private String text;
    private int type;
    private OnCallbackSetListener callbackListener;
    private OnFinishTaskSetListener finishListener;

    public interface OnCallbackSetListener {
        public void OnCallbackSetListener(String reference);
    }

    public interface OnFinishTaskSetListener {
        public void onFinishTaskSetListener(LatLng location);
    }

    /** A place search for the text (spaces already written as '+'). */
    public Searchapi(String place) {
        this(place, PLACE_SEARCH);
    }

    /** A request of the given type: the text is a place name for a search, a reference for details. */
    public Searchapi(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public void setOnCallbackSetListener(OnCallbackSetListener listener) {
        this.callbackListener = listener;
    }

    public void setOnFinishTaskSetListener(OnFinishTaskSetListener listener) {
        this.finishListener = listener;
    }

    /** Runs the search and reports the reference of the first place found (type PLACE_SEARCH). */
    public void getplaceId(int type) {
        // This method and getlocation do the same thing. The constructor's type picks the request
        // and the argument picks how the answer is read; if the two differ, parsing fails and no
        // listener is called.
        new PlaceTask(type).execute(url());
    }

    /** Runs the details request and reports the place's location (type PLACE_DETAILS). */
    public void getlocation(int type) {
        new PlaceTask(type).execute(url());
    }

    private String url() {
        // text goes into the query unencoded, so it must already be URL-ready.
        return type == PLACE_SEARCH ? URLs.PLACES_URL + "textsearch/json?query=" + text + "&sensor=false"
                : URLs.PLACES_URL + "details/json?reference=" + text + "&sensor=false";
    }

    private class PlaceTask extends AsyncTask<String, Void, JSONObject> {
        private int task;

        PlaceTask(int task) {
            this.task = task;
        }

        @Override
        protected JSONObject doInBackground(String... url) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                JSONObject answer = new JSONObject(EntityUtils.toString(httpClient.execute(new HttpGet(url[0])).getEntity()));
                // Any status but "OK", such as ZERO_RESULTS, counts as nothing found.
                return answer.getString("status").equals("OK") ? answer : null;
            } catch (Exception e) {
                Log.e("Searchapi", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject answer) {
            if (answer == null) {
                Log.e("Searchapi", "no place found for " + text);
                return;
            }
            try {
                if (task == PLACE_SEARCH) {
                    // Only the first result is used. An empty results array throws, and the error
                    // is logged below.
                    String reference = answer.getJSONArray("results").getJSONObject(0).getString("reference");
                    if (callbackListener != null) {
                        callbackListener.OnCallbackSetListener(reference);
                    }
                } else if (finishListener != null) {
                    JSONObject location = answer.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                    finishListener.onFinishTaskSetListener(new LatLng(location.getDouble("lat"), location.getDouble("lng")));
                }
            } catch (Exception e) {
                Log.e("Searchapi", e.toString());
            }
        }
    }
}
