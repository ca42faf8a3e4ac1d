/*
 * Shows a form of eight text fields and, when Save is tapped with a non-empty title, posts every
 * field with Global.userid to URLs.BASE_URL under the tag createevent. A non-cancelable progress
 * dialog covers the screen while the request runs. The server's JSON answer decides the outcome: a
 * success value of "1" shows a confirmation and closes the activity, and anything else keeps the
 * form open with an error toast.
 */
package com.alritia.psd.tracupdate;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Form for a new event of the signed-in user; a title is required. Saving posts the event to the
 * server and closes the form.
 */
public class CreateEventActivity extends AppCompatActivity {

    /**
     * Bound in onCreate and read as text when saving; empty fields are sent too, as empty strings.
     */
    EditText title, details, start_date, end_date, start_time, end_time, location, image;
    /**
     * Created in onStart of each request and dismissed by that request's success or failure
     * callback.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        setTitle("Create Event");
        title = (EditText) findViewById(R.id.event_title);
        details = (EditText) findViewById(R.id.event_details);
        start_date = (EditText) findViewById(R.id.event_start_date);
        end_date = (EditText) findViewById(R.id.event_end_date);
        start_time = (EditText) findViewById(R.id.event_start_time);
        end_time = (EditText) findViewById(R.id.event_end_time);
        location = (EditText) findViewById(R.id.event_location);
        image = (EditText) findViewById(R.id.event_image);
        findViewById(R.id.event_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only treats zero characters as empty, so a title made of
                // spaces passes and is sent.
                if (TextUtils.isEmpty(title.getText()))
                    title.setError("Can Not be empty");
                else
                    saveEvent();
            }
        });
    }

    private void saveEvent() {
        RequestParams params = new RequestParams();
        params.add("tag", "createevent");
        params.add("userid", String.valueOf(Global.userid));
        params.add("title", title.getText().toString());
        params.add("details", details.getText().toString());
        params.add("start_date", start_date.getText().toString());
        params.add("end_date", end_date.getText().toString());
        params.add("start_time", start_time.getText().toString());
        params.add("end_time", end_time.getText().toString());
        params.add("location", location.getText().toString());
        params.add("image", image.getText().toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // 30000 ms, so a server that stays silent for 30 seconds ends in onFailure.
        client.setTimeout(30000);
        client.post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                pDialog = new ProgressDialog(CreateEventActivity.this);
                pDialog.setIndeterminate(true);
                // Not cancelable, so the form stays covered until an answer or a failure arrives,
                // and Save can't be tapped again in the meantime.
                pDialog.setCancelable(false);
                pDialog.setMessage("Saving...");
                pDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pDialog.dismiss();
                try {
                    // Only the string "1" counts as success. A body that isn't JSON, or that lacks
                    // the success key, throws; the exception is caught below and falls through to
                    // the not-saved toast.
                    if (new JSONObject(new String(responseBody)).getString("success").contentEquals("1")) {
                        Toast.makeText(getApplicationContext(), "Event created", Toast.LENGTH_SHORT).show();
                        // The return skips the failure toast that follows the try block.
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Event not saved!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Cannot connect to server!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
