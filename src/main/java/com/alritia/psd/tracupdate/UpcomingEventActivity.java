/*
 * Shows upcoming events fetched from the server and filters them as the user types in the search
 * box. loadData fills the events list once from onCreate, and only when DetectConnection reports a
 * connection. The text watcher rebuilds results from events on each change and attaches a fresh
 * adapter over it. A custom action bar carries the title, a button that opens CreateEventActivity
 * and a back button that finishes the activity.
 */
package com.alritia.psd.tracupdate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.adapter.MyEventsAdapter;
import com.alritia.psd.tracupdate.objects.Event;
import com.alritia.psd.tracupdate.utils.DetectConnection;
import com.alritia.psd.tracupdate.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class UpcomingEventActivity extends AppCompatActivity {


    ListView lv;
    ProgressDialog pDialog;
    /**
     * Full list from the server; the search reads it but never changes it.
     */
    ArrayList<Event> events = new ArrayList<Event>();
    MyEventsAdapter adapter ;
    EditText inputSearch ;
    /**
     * Filtered subset of events, cleared and refilled on every text change.
     */
    ArrayList<Event> results = new ArrayList<Event>();
    Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry even though the screen opens with a search field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_upcoming_event);

        lv = (ListView)findViewById(R.id.upcoming_event_listView);

        inputSearch = (EditText)findViewById(R.id.my_event_search_editText);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String text = inputSearch.getText().toString();
                // Matching ignores case and looks for the query anywhere in the title. For
                // example, typing "con" keeps "Annual Concert", since "annual concert" contains
                // "con".
                int textlength = text.length();
                results.clear();

                for (int i = 0; i < events.size(); i++) {
                    String title = events.get(i).title;
                    // A title shorter than the query cannot contain it, so this length test only
                    // skips searches that would fail anyway.
                    if (textlength <= title.length()) {
                        if (title.toLowerCase().contains(text.toLowerCase())) {
                            results.add(events.get(i));
                        }
                    }
                }
                // A new adapter is built on each keystroke rather than updating the old one.
                adapter = new MyEventsAdapter(UpcomingEventActivity.this, results);
                lv.setAdapter(adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


            }
            @Override
            public void afterTextChanged(Editable arg0) {


            }
        });

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_event_main, null);
        TextView title = (TextView)mCustomView.findViewById(R.id.title_text);
        title.setText("Upcoming Events");

        ImageButton create_event_btn = (ImageButton)mCustomView.findViewById(R.id.imageButton);
        create_event_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpcomingEventActivity.this,CreateEventActivity.class);
                startActivity(intent);
            }
        });
        View imageButtonBack = mCustomView.findViewById(R.id.imageView1);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(230,245,252)));
        // Without a connection nothing is loaded and no message appears, so the list stays empty.
        if(DetectConnection.checkInternetConnection(this)){
            loadData();
        }
    }


    /**
     * Fetches everyone's events from today on into the events list, which the search filters, and shows them.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.add("tag", "upcomingevents");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.post(URLs.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // onStart runs before the request is sent, so the dialog exists by the time either
                // callback dismisses it.
                pDialog = ProgressDialog.show(UpcomingEventActivity.this, null, "Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Expects a JSON object whose "events" array holds one object per event; each
                    // is turned into an Event.
                    JSONArray jArr = new JSONObject(new String(responseBody)).getJSONArray("events");
                    for (int i = 0; i < jArr.length(); i++) {
                        event = new Event(jArr.getJSONObject(i));
                        events.add(event);
                    }
                    // Until the user types, the list shows events itself; the first search swaps
                    // in an adapter over results.
                    adapter = new MyEventsAdapter(UpcomingEventActivity.this, events);
                    lv.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the dialog closes even when parsing fails.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pDialog.dismiss();
                // The list stays empty after this toast, and nothing retries the request.
                Toast.makeText(getApplicationContext(), "Cannot connect to server!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
