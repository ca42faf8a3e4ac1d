/*
 * Lists the current user's events from the server and filters them by title as the user types.
 * loadData posts tag "myevents" and the user id to URLs.BASE_URL, then turns the "events" array
 * into Event objects appended to events and bound to the list. Each keystroke rebuilds results
 * from events and swaps in a new adapter over it. The custom action bar opens CreateEventActivity
 * or closes the screen. With no connection, no request is made and the list stays empty.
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
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.utils.DetectConnection;
import com.alritia.psd.tracupdate.utils.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyEventActivity extends AppCompatActivity
    {

    ListView lv;
    ProgressDialog pDialog;
    Event event;
    /**
     * results is the filtered view, rebuilt from events on every text change; events holds
     * everything loaded from the server.
     */
    ArrayList<Event> results = new ArrayList<Event>();
    ArrayList<Event> events = new ArrayList<Event>();
    MyEventsAdapter adapter;
    EditText inputSearch;

     @Override
     protected void onCreate( Bundle savedInstanceState )
         {
         super.onCreate( savedInstanceState );
         // The keyboard stays hidden when the screen opens, even though the search box is on it.
         getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
         setContentView( R.layout.activity_my_event );
         lv = ( ListView ) findViewById( R.id.my_event_listView );
         inputSearch = ( EditText ) findViewById( R.id.my_event_search_editText );
         inputSearch.addTextChangedListener( new TextWatcher()
             {

             @Override
             public void afterTextChanged( Editable arg0 )
                 {

                 }

             @Override
             public void beforeTextChanged( CharSequence arg0, int arg1, int arg2, int arg3 )
                 {

                 }

             @Override
             public void onTextChanged( CharSequence cs, int arg1, int arg2, int arg3 )
                 {
                 // Case-insensitive substring match: "run" keeps "Morning Run" and "RUNNING club".
                 // An empty string matches every title, so clearing the box shows all events
                 // again.
                 String searchString = inputSearch.getText()
                         .toString();
                 results.clear();

                 for ( int i = 0; i < events.size(); i++ )
                     {
                     String title = events.get( i ).title;
                     if ( title.toLowerCase()
                             .contains( searchString.toLowerCase() ) )
                         {
                         results.add( events.get( i ) );
                         }
                     }
                 // A new adapter is built over results on each keystroke rather than notifying the
                 // old one.
                 adapter = new MyEventsAdapter( MyEventActivity.this, results );
                 lv.setAdapter( adapter );


                 }
             } );
         View mCustomView = LayoutInflater.from( this )
                 .inflate( R.layout.actionbar_event_main, null );
         ( ( TextView ) mCustomView.findViewById( R.id.title_text ) ).setText( "My Events" );
         ImageButton imageButton = ( ImageButton ) mCustomView.findViewById( R.id.imageButton );
         imageButton.setOnClickListener( new View.OnClickListener()
         {
             @Override
             public void onClick(View view) {
                 startActivity(new Intent(MyEventActivity.this,CreateEventActivity.class));
             }
         } );

         mCustomView.findViewById( R.id.imageView1 ).setOnClickListener( new View.OnClickListener()
         {
             @Override
             public void onClick( View view )
                 {
                 finish();

                 }
         } );

         // The default home, logo and title are switched off so that only the custom view shows in
         // the bar.
         getSupportActionBar().setDisplayShowHomeEnabled( false );
         getSupportActionBar().setDefaultDisplayHomeAsUpEnabled( false );
         getSupportActionBar().setDisplayUseLogoEnabled( false );
         getSupportActionBar().setDisplayShowTitleEnabled( false );
         getSupportActionBar().setCustomView( mCustomView );
         getSupportActionBar().setDisplayShowCustomEnabled( true );
         getSupportActionBar().setBackgroundDrawable( new ColorDrawable( Color.rgb( 230, 245, 252 ) ) );
         // Without a connection loadData is skipped, and no message is shown.
         if ( DetectConnection.checkInternetConnection( this ) )
             {
            loadData();
             }

         }

    

     /**
      * Fetches the user's events into the events list, which the search filters, and shows them.
      */
     private void loadData()
         {
         RequestParams params = new RequestParams();
         params.add( "tag", "myevents" );
         params.add( "userid", String.valueOf( Global.userid ) );
         AsyncHttpClient client = new AsyncHttpClient();
         // Requests give up after 30000 ms and go to onFailure.
         client.setTimeout( 30000 );
         client.post( URLs.BASE_URL, params, new AsyncHttpResponseHandler()
             {
             @Override
             public void onStart()
                 {
                 // The dialog is kept in pDialog so that onSuccess and onFailure can both dismiss
                 // it.
                 pDialog = ProgressDialog.show( MyEventActivity.this, null, "Loading..." );
                 }

             @Override
             public void onSuccess( int statusCode, Header[] headers, byte[] responseBody )
                 {
                 try
                     {
                     // The body must be a JSON object holding an "events" array. A parse error is
                     // caught and printed, and any events added before it stay in the list, but
                     // the adapter is set only once the loop finishes.
                     JSONArray jArr = new JSONObject( new String( responseBody ) ).getJSONArray( "events" );
                     for ( int i = 0; i < jArr.length(); i++ )
                         {
                         event = new Event( jArr.getJSONObject( i ) );
                         // events is never cleared here, so each call appends to whatever was
                         // loaded before.
                         events.add( event );
                         }
                     adapter = new MyEventsAdapter( MyEventActivity.this, events );
                     lv.setAdapter( adapter );
                     }
                 catch ( Exception e )
                     {
                     e.printStackTrace();
                     }
                 // Runs after the try, so the dialog closes whether or not parsing succeeded.
                 pDialog.dismiss();
                 }

             @Override
             public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error )
                 {
                 pDialog.dismiss();
                 Toast.makeText( getApplicationContext(), "Cannot connect to server!", Toast.LENGTH_SHORT ).show();
                 }
             } );
         }



    }
