/*
 * Reads the device position once with GPSTracker, stores it in Values.lat_lng and usually closes
 * again at once. When Values.userId names a single friend and no share to all is pending, it posts
 * the position to that friend under msendlocation, records the sent message in the local chat
 * store on success, and closes once the server answers. The Values flags serve as its input, so
 * callers set them before starting it.
 */
package com.alritia.psd.tracupdate;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alritia.psd.tracupdate.chat.tools.LocalStorageHandler;
import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.GPSTracker;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.alritia.psd.tracupdate.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.Collections;

import cz.msebera.android.httpclient.Header;

/**
 * Reads the position into Values.lat_lng as "lat+lon". A one-friend share from Chatcheck
 * (Values.userId) is sent here; Messaging and the share to all favourites send it on return.
 */
public class SendSharedLocation extends AppCompatActivity {

    /**
     * Released with stopUsingGPS right after the one reading.
     */
    GPSTracker gps;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gps = new GPSTracker(this);
        if (!gps.canGetLocation()) {
            // Clearing these leaves no pending share behind, so nothing is sent for a screen that
            // closes without a position.
            Global.issnapshotReady = false;
            Values.isShareToAll = false;
            Values.userId = null;
            // nothing to show behind the alert: either answer returns to the screen that asked
            gps.showSettingsAlert().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return;
        }
        // Example: latitude 1.5 and longitude 2.25 give "1.5+2.25".
        Values.lat_lng = gps.getLatitude() + "+" + gps.getLongitude();
        gps.stopUsingGPS();
        // A share to all, or no share at all, needs only the position, so the activity closes at
        // once and leaves any sending to the screen it returns to.
        if (Values.isShareToAll || Values.userId == null) {
            finish();
            return;
        }
        final String id = Values.userId, name = Values.userName;
        // Cleared before the request, so a later start of this screen doesn't send to the same
        // friend again; id and name carry the values into the callbacks.
        Values.userId = null;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sharing...");
        pDialog.show();
        try {
            RequestParams params = new RequestParams();
            params.put("tag", "msendlocation");
            // The single friend goes in as a one-element Contacts list with a null number.
            params.put("locationmsg", Chatcheck.createSharedJson(Collections.singletonList(new Contacts(name, null, id)),
                    Values.lat_lng));
            new AsyncHttpClient().post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String success = "";
                    try {
                        success = new JSONObject(new String(responseBody)).getString("success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // success stays empty when the body can't be parsed, and that counts as a
                    // failure.
                    if (success.contentEquals("1")) {
                        LocalStorageHandler localstoragehandler = new LocalStorageHandler(SendSharedLocation.this);
                        // Stored as a sent, already-read location message: the sender is this
                        // user, the receiver is the friend, the text is the coordinates and
                        // fromname is "me".
                        localstoragehandler.insert(String.valueOf(Global.userid), id, Values.lat_lng, "1", "me", "1",
                                Chatcheck.getDateTime(), name, "1");
                        localstoragehandler.close();
                        ShowToast.showToast(getApplicationContext(), "Shared!");
                    } else {
                        ShowToast.showToast(getApplicationContext(), "Shared Failed!");
                    }
                    // Every path, including the outer catch, dismisses the dialog and closes the
                    // activity.
                    pDialog.dismiss();
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ShowToast.showToast(getApplicationContext(), "Cannot connect to server!");
                    pDialog.dismiss();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
            finish();
        }
    }
}
