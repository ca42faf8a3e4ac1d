/*
 * Shows a chat with one friend, who is named by the intent extras. On create it replays the stored
 * history from LocalStorageHandler and marks each row through updateRow. After that, messages are
 * appended when the user sends one, when a "Take_Message" broadcast arrives, or when a shared
 * location is sent after returning from SendSharedLocation. Sent messages are stored locally first
 * and then handed to the bound IMService on a worker thread. A null result brings up a dialog
 * through a Handler on the UI thread. onResume binds the service, registers the receiver and sets
 * the FriendController active friend, and onPause undoes all three; Global.issnapshotReady links
 * the location button to onResume.
 */
package com.alritia.psd.tracupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.adapter.Messagingadapter;
import com.alritia.psd.tracupdate.chat.interfaces.IAppManager;
import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.chat.tools.FriendController;
import com.alritia.psd.tracupdate.chat.tools.LocalStorageHandler;
import com.alritia.psd.tracupdate.chat.types.FriendInfo;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Message;
import com.alritia.psd.tracupdate.objects.Values;
import com.alritia.psd.tracupdate.utils.DetectConnection;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Messaging extends ListActivity {

	/**
	 * Dialog id passed to showDialog; onCreateDialog maps only this id to a dialog and returns
	 * null for any other.
	 */
	private static final int MESSAGE_CANNOT_BE_SENT = 0;

	private EditText messageHistoryText;
	private EditText messageText;
 	private ImageView sendMessageButton;
 	private Button senlocationimage;
	/**
	 * Filled from the intent extras in onCreate. Its userName keys the history query, the outgoing
	 * sends, the active friend and the receiver's filter, while userKey is what the title shows.
	 */
	private FriendInfo friend = new FriendInfo();
	/**
	 * Written only by mConnection: set in onServiceConnected and cleared on disconnect, so it is
	 * null until the bind started in onResume completes.
	 */
	private IAppManager imService;
	private LocalStorageHandler localstoragehandler;
	private Cursor dbCursor;
	/**
	 * Every append goes through addNewMessage, which keeps messages and adapter in step and
	 * scrolls to the end.
	 */
	Messagingadapter adapter;
	ArrayList<Message> messages;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message_screen);		
		
		// The list and adapter must exist before the history replay below, which calls
		// addNewMessage.
		messages=new ArrayList<Message>();
		adapter=new Messagingadapter(this, messages);
		
		this.setListAdapter(adapter);

		messageHistoryText = (EditText) findViewById(R.id.messageHistory);
		messageText = (EditText) findViewById(R.id.text_main_message);
		sendMessageButton = (ImageView) findViewById(R.id.sendMessagemain);
		senlocationimage=(Button)findViewById(R.id.sendlocation);
		
		
  
		
		// The extras must carry username, IP, port and userKey; the reads below dereference extras
		// directly.
		Bundle extras = getIntent().getExtras();
		
		
		  findViewById(R.id.layoutCross).setOnClickListener(new View.OnClickListener() {
			    @Override public void onClick(View v) {
				         finish();
				        }
			    });
		
		
		
		
		friend.userName = extras.getString("username");
		friend.ip = extras.getString("IP");
		friend.port = extras.getString("port");
		extras.getString("text");
		friend.userKey = extras.getString("userKey");
		System.out.println("Name Name "+friend.userKey);
		
		
		TextView fname=(TextView)findViewById(R.id.tvFrndName);
		fname.setText(friend.userKey);
		
		localstoragehandler = new LocalStorageHandler(this);
		// Rows between this friend and Global.userid. Going by the log tags, column 0 is the id, 3
		// the text, 6 the location flag, 7 the yyyy-MM-dd HH:mm:ss timestamp and 9 the read flag.
		dbCursor = localstoragehandler.get(friend.userName, String.valueOf(Global.userid));
		 
		Tracker t = ((MyApplication) getApplication()).getTracker(
			    MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Chat Messaging Activity");
		
		 if (dbCursor.getCount() > 0) {
			 		
		     int rowsRead = 0;
		     dbCursor.moveToFirst();
		     // rowsRead caps the loop at getCount as well as isAfterLast, so each row is visited
		     // at most once.
		     while (!dbCursor.isAfterLast() && rowsRead < dbCursor.getCount()) {
		      rowsRead = rowsRead + 1;
		      	
		      	
		      	
		      	
		      	Log.e("Date", dbCursor.getString(7));
		      	Log.e("MESSAGE_MESSAGE", dbCursor.getString(3));
		        Log.e("MESSAGE_SENDER", dbCursor.getString(2));
		        Log.e("MESSAGE_RECEIVER", dbCursor.getString(1));
		        Log.e("islocation", dbCursor.getString(6));
		        Log.e("ID", dbCursor.getString(0));
		      	
		      // Builds Message(text, isMine, type, time): isMine is true when column 4 is "1", and
		      // type is 1 when column 6 is "1", else 0. Example: column 4 "0" and column 6 "1"
		      // give Message(text, false, 1, ...).
		      if(dbCursor.getString(4).equals("1"))       	
		      {
		    	   if(dbCursor.getString(6).equals("1"))
				   {
		    		   addNewMessage( new Message(dbCursor.getString(3), true,1,getSendTime(dbCursor.getString(7))));	    		   
				   }
				   else
				   {
					   addNewMessage( new Message(dbCursor.getString(3), true,0,getSendTime(dbCursor.getString(7))));
				   }  	
		      	}
		      else{
		    	  if(dbCursor.getString(6).equals("1"))
				   {
			    	 addNewMessage(new Message(dbCursor.getString(3), false,1,getSendTime(dbCursor.getString(7))));
				   }
		    	else
		    	 {
		    		 addNewMessage( new Message(dbCursor.getString(3), false,0,getSendTime(dbCursor.getString(7))));
		    	 }		    	 
		      }
		      
		      String id=dbCursor.getString(0);
		      // Each replayed row is passed to updateRow by its id from column 0.
		      localstoragehandler.updateRow(id);
		      
		      Log.e("ISREAD",dbCursor.getString(9));
		      
		      dbCursor.moveToNext();
		     }
		  }
		 dbCursor.close();
		 localstoragehandler.close(); 
		 
		this.setTitle("Messaging with " + friend.userName);
		
		
		
		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			
			// Created on the UI thread when the listener is built, so runnables posted from the
			// sender thread run there, where showDialog belongs.
			Handler handler = new Handler();
			CharSequence message;
			
			
			@Override
			public void onClick(View arg0) {
				// With no connection the text is neither shown nor stored, and only the dialog
				// appears.
				if (DetectConnection.checkInternetConnection(Messaging.this)) {
				 message = messageText.getText();

				if (message.length() > 0) {
					// The message is shown and stored before the network send starts. The stored
					// row (direction "1", sender "me", type "0") is kept whatever the send
					// returns.
					addNewMessage( new Message(message.toString(), true,0,getSendTime(getDateTime()))); 
					
					 localstoragehandler.insert(String.valueOf(Global.userid),friend.userName,message.toString(),"1", "me","0",getDateTime(),friend.userKey,"1");
					
					 messageText.setText("");
					// message is a field of the listener that the next tap overwrites, so the
					// worker thread captures its own final copy.
					final String text = message.toString();
					Thread thread = new Thread() {

						public void run() {
							// imService is set only in onServiceConnected. A tap before the bind
							// finishes, or after a disconnect, finds it null: the message cannot be
							// sent.
							if (imService == null || imService.sendMessage(imService.getUsername(),
									friend.userName, text,"0") == null) {
								handler.post(new Runnable() {
									public void run() {
										showDialog(MESSAGE_CANNOT_BE_SENT);
									}
								});
							}

						};
					};
					thread.start();

				}

			}else
			{
				showDialog(MESSAGE_CANNOT_BE_SENT);
			}
		}

		});
		
		
		senlocationimage.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				// Raised before SendSharedLocation opens; when this activity resumes, onResume
				// sees the flag and sends Values.lat_lng as a location message.
				Global.issnapshotReady=true;
				Intent i=new Intent(Messaging.this,SendSharedLocation.class);
				startActivity(i);
				
				
			}
		});
		
		
		messageText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Enter is consumed instead of inserting a newline and goes down the same path as
				// the send button.
				if( keyCode == KeyEvent.KEYCODE_ENTER )
				{
				sendMessageButton.performClick();
				return true;
				}
				else
				{
				return false;
				}
				
			}
		}); 
		
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// -1 marks an unmapped id, for which no dialog is built.
		int message = -1;
		switch (id) {
		case MESSAGE_CANNOT_BE_SENT:
			message = R.string.message_cannot_be_sent;
			break;
		}
		if (message == -1) {
			return null;
		} else {
			return new AlertDialog.Builder(Messaging.this).setMessage(message)

			.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: the same receiver object and connection are released, and the active
		// friend is cleared while this screen is not in front.
		unregisterReceiver(messageReceiver);
		unbindService(mConnection);

		FriendController.setActiveFriend(null);
	}

	@Override
	protected void onResume() {
		// The bind is asynchronous, so imService stays null until onServiceConnected runs after
		// this method returns.
		bindService(new Intent(Messaging.this, IMService.class), mConnection,
				Context.BIND_AUTO_CREATE);

		super.onResume();

		IntentFilter i = new IntentFilter();
		i.addAction("Take_Message");
		registerReceiver(messageReceiver, i);
		FriendController.setActiveFriend(friend.userName);
		
		if(Global.issnapshotReady)
		{
			Log.e("onresume", "called");		
			
			// sendimagemessage runs 3000 ms later on the main thread and uses imService, which is
			// set only once the bind started above connects.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sendimagemessage(new Message(Values.lat_lng, true,1,getSendTime(getDateTime())));
				}
			}, 3000);

		}
		

	}


	/**
	 * Handles "Take_Message" broadcasts whose extras are from, fromname, text, islocation and
	 * sendt.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Bundle extra = arg1.getExtras();
			String username = extra.getString("from");
			String fromname = extra.getString("fromname");
			String message = extra.getString("text");
			String messagetype = extra.getString("islocation");
			String date = extra.getString("sendt");
			Log.e("messagetype", messagetype);

			// Broadcasts without a sender or text are ignored. islocation is dereferenced below,
			// so it must be present.
			if (username != null && message!=null) {
				// Messages from the open friend are shown with the sender's time from sendt, which
				// getSendTime must be able to parse. They are stored with direction "0", but the
				// stored time is the local time of receipt.
				if (friend.userName.equals(username) && messagetype.equals("0")) {
					
					addNewMessage( new Message(message.toString(), false,0,getSendTime(date)));
					 localstoragehandler.insert(friend.userName,String.valueOf(Global.userid),message.toString(),"0", fromname,messagetype,getDateTime(),friend.userKey,"1");
					
				} else if(friend.userName.equals(username) && messagetype.equals("1")){
					
					addNewMessage(new Message(message.toString(), false,1,getSendTime(date)));
					 localstoragehandler.insert(friend.userName,String.valueOf(Global.userid),message.toString(),"0", fromname,messagetype,getDateTime(),friend.userKey,"1");
					
				}

				else {

					
					
					// Text from other users is cut to 15 characters for the toast: "Hello there,
					// how are you" becomes "Hello there, ho".
					if(message.length()>15)
					{
						message = message.substring(0, 15);
					}
					// Any type other than "0" is announced as a shared location.
					if(messagetype.equals("0"))
					{
						Toast.makeText(Messaging.this, fromname + " says '" + message + "'",
							Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(Messaging.this, fromname + " shared a location",
								Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		}

	}

	/**
	 * One instance, so onResume and onPause register and unregister the same object.
	 */
	private MessageReceiver messageReceiver = new MessageReceiver();

	/**
	 * Appends the text as the user's own message, using the two-argument Message constructor;
	 * nothing is stored or sent.
	 */
	public void appendToMessageHistory(String username, String message) {
		
		if (username != null && message != null) {
			
			addNewMessage(new Message(message.toString(), true));
			
		}
	}

	
	  void addNewMessage(Message m) {
	    messages.add(m);
	    adapter.notifyDataSetChanged();
	    // The list has just grown, so size()-1 is never negative.
	    getListView().setSelection(messages.size()-1);
	  }
	
	/**
	 * Shows the message, stores it with type "1" and sends it with type "1" on a worker thread.
	 * The snapshot flag is cleared even when message is null, so the next resume does not send
	 * again.
	 */
	public void sendimagemessage(Message message)
	{
		// Bound to the calling thread's looper; onResume calls this through postDelayed on the
		// main thread, so the failure dialog is shown there.
		Handler handler = new Handler();
		if(message!=null)
		{
			
			addNewMessage(message); 					
			 localstoragehandler.insert(String.valueOf(Global.userid),friend.userName,message.getMessage(),"1", "me","1",getDateTime(),friend.userKey,"1");
			messageText.setText("");
			Thread thread = new Thread() {
			public void run() {
				
				Log.e("Value", imService.getUsername()+" "+friend.userName+" "+message.getMessage());
				if (imService.sendMessage(imService.getUsername(),
						friend.userName, message.getMessage(),"1") == null) {
					handler.post(new Runnable() {
						public void run() {
							showDialog(MESSAGE_CANNOT_BE_SENT);
						}
					});
				}
			};
		};
			      thread.start();
	      }
		Global.issnapshotReady=false;
	}
	
	
	/**
	 * Local time in the pattern that getSendTime parses; stored rows and new messages both use it.
	 */
	public static String getDateTime() {
		SimpleDateFormat dateFormatter;
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date today = new java.util.Date();
		return dateFormatter.format(today);
	}
	
	
	public static String getSendTime(String datetime)
	{
		
		SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm a");
		SimpleDateFormat monthformat=new SimpleDateFormat("MMM");
		SimpleDateFormat day =new SimpleDateFormat("dd");
		java.util.Date date = null;
		try {
		    // A string not in yyyy-MM-dd HH:mm:ss leaves date null once the stack trace is
		    // printed.
		    date = parseFormat.parse(datetime);
		    
		} catch (ParseException e) {
		    e.printStackTrace();
		}

		// Example: 14:05:00 on the 7th of March gives "07 Mar AT 02:05 PM" under an English
		// default locale.
		return day.format(date)+" "+monthformat.format(date)+" AT "+timeformat.format(date);
		
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		 super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Within Messaging the simple name Date resolves to this nested class, which is why
	 * java.util.Date is written out in full above.
	 */
	private static class Date {

	}
	
	
	/**
	 * Sole writer of imService; onResume binds and onPause unbinds this same instance.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Called when the connection with the service has been
			// established; the binder is cast to the local service class.
			imService = ((IMService.IMBinder) service).getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Called when the connection with the service has been
			// unexpectedly disconnected.
			imService = null;
			Toast.makeText(Messaging.this, R.string.local_service_stopped,
					Toast.LENGTH_SHORT).show();
		}
	};
}
