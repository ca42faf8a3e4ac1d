/*
 * Shows the events screen: a custom action bar, two buttons that open the personal and upcoming
 * event lists, and a month calendar placed in the cal_layout container. When onCreate finds a
 * connection, it posts to the events URL and, on success, builds the calendar with today plus
 * every returned event date marked; otherwise it builds a calendar marking only today. Both paths
 * read the same allowed date range from intent extras and install the same toast listener. Each
 * path empties the container before adding its calendar, so only the latest one shows.
 */
package com.alritia.psd.tracupdate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.bonet.views.BtDate;
import com.bonet.views.OnDateSelectedListener;
import com.alritia.psd.tracupdate.calendar.CustomGridCalendar;
import com.alritia.psd.tracupdate.utils.DetectConnection;
import com.alritia.psd.tracupdate.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventMainActivity extends AppCompatActivity {

    Button my_event;
    Button upcoming_event;
    TextView today;
    // Progress Dialog
    ProgressDialog pDialog;

    SimpleDateFormat formatter;

    /**
     * The action bar's own title, home icon and logo are switched off so that only the inflated
     * custom view shows, and that view's title text and two buttons are wired here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_main);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_event_main, null);
        TextView title = (TextView) mCustomView.findViewById(R.id.title_text);
        title.setText("Events");
        ImageButton button = (ImageButton) mCustomView.findViewById(R.id.imageButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the event creation screen without finishing this one, so going back
                // returns here.
                Intent intent = new Intent(EventMainActivity.this, CreateEventActivity.class);
                startActivity(intent);
            }
        });
        View imageButtonBack = mCustomView.findViewById(R.id.imageView1);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(230, 245, 252)));

        my_event = (Button) findViewById(R.id.button_my_events);
        my_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EventMainActivity.this, MyEventActivity.class);
                startActivity(i);
            }
        });
        upcoming_event = (Button) findViewById(R.id.button_upcoming_events);
        upcoming_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EventMainActivity.this, UpcomingEventActivity.class);
                startActivity(i);
            }
        });

        today = (TextView) findViewById(R.id.today_textView);
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the calendar through loadCalendar, which marks only today, so event
                // dates marked by an earlier fetch disappear until the screen is created again.
                loadCalendar();
            }
        });

        // Without a connection no request is made and no progress dialog appears; the calendar is
        // shown at once with only today marked.
        if(DetectConnection.checkInternetConnection(this))
            fetchEventData();
        else
            loadCalendar();
    }

    /**
     * With no extras in the intent, the range runs from day 1 of month 0 to day 31 of month 11 of
     * 2015; the toast adds one to the month it receives, so months here count from 0.
     */
    private void loadCalendar(){
        int minDay = getIntent().getIntExtra("MIN_DAY", 1);
        int minMonth = getIntent().getIntExtra("MIN_MONTH", 0);
        int minYear = getIntent().getIntExtra("MIN_YEAR", 2015);
        int maxDay = getIntent().getIntExtra("MAX_DAY", 31);
        int maxMonth = getIntent().getIntExtra("MAX_MONTH", 11);
        int maxYear = getIntent().getIntExtra("MAX_YEAR", 2015);
        ArrayList<BtDate> selected = new ArrayList<BtDate>();
        selected.add(BtDate.today());
        // Passing a list that holds only today means no event dates are marked in this path.
        CustomGridCalendar cv = new CustomGridCalendar(EventMainActivity.this, null, selected);
        ((LinearLayout)findViewById(R.id.cal_layout)).removeAllViewsInLayout();
        ((LinearLayout)findViewById(R.id.cal_layout)).addView(cv);
        cv.setMinDate(minYear, minMonth, minDay);
        cv.setMaxDate(maxYear, maxMonth, maxDay);
        cv.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Toast.makeText(getApplicationContext(), year + "/" + (month + 1) + "/" + day, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The request times out after 30000 ms, that is 30 seconds. The dialog is created in onStart
     * and dismissed in both onSuccess and onFailure, and it cannot be cancelled, so the screen
     * stays blocked until one of those callbacks runs.
     */
    public void  fetchEventData(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);

        client.post(URLs.EVENTS_URL, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

                pDialog = new ProgressDialog(EventMainActivity.this);
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                pDialog.setMessage("Loading...");
                pDialog.show();
            }
            @Override
            public void  onRetry(int retryNo) {
                // called when request is retried
            }
            @Override
            public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody);
                    // Expects a JSON object whose "events" array holds objects with integer year,
                    // month and day fields; any parse error is caught below, leaving the container
                    // as it was.
                    JSONObject object = new JSONObject(data);
                    JSONArray jArr = object.getJSONArray("events");


                    int minDay = getIntent().getIntExtra("MIN_DAY", 1);
                    int minMonth = getIntent().getIntExtra("MIN_MONTH", 0);
                    int minYear = getIntent().getIntExtra("MIN_YEAR", 2015);
                    int maxDay = getIntent().getIntExtra("MAX_DAY", 31);
                    int maxMonth = getIntent().getIntExtra("MAX_MONTH", 11);
                    int maxYear = getIntent().getIntExtra("MAX_YEAR", 2015);
                    ArrayList<BtDate> selected = new ArrayList<BtDate>();
                    // Today is added before the events, so it stays marked even when the array is
                    // empty.
                    selected.add(BtDate.today());
                    for(int i=0; i<jArr.length(); i++){
                        JSONObject tObj = jArr.getJSONObject(i);
                        // The JSON month is increased by one before the BtDate is built; for
                        // example {"year":2015,"month":2,"day":9} becomes BtDate(2015, 3, 9).
                        selected.add(new BtDate(tObj.getInt("year"), tObj.getInt("month")+1, tObj.getInt("day")));
                    }
                    CustomGridCalendar cv = new CustomGridCalendar(EventMainActivity.this, null, selected);
                    ((LinearLayout)findViewById(R.id.cal_layout)).removeAllViewsInLayout();
                    ((LinearLayout)findViewById(R.id.cal_layout)).addView(cv);
                    cv.setMinDate(minYear, minMonth, minDay);
                    cv.setMaxDate(maxYear, maxMonth, maxDay);
                    cv.setOnDateSelectedListener(new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(int year, int month, int day) {
                            Toast.makeText(getApplicationContext(), year + "/" + (month + 1) + "/" + day, Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (Exception e){
                    System.out.println(e.toString());
                    e.printStackTrace();
                }
                // Sits after the catch so the dialog closes whether parsing succeeded or failed.
                pDialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
                // On failure no calendar is built, so the container keeps whatever it held before.
                System.out.println(error.toString());
                pDialog.dismiss();
            }
        });

    }
}
