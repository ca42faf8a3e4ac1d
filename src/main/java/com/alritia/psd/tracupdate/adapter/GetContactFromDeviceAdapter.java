/*
 * Lists device contacts with a name, a number and an invite state, and lets the user filter them
 * by text. Rows with flag 1 show neither invite control and report a tap through the
 * FinishExpandButtonClickLister. Other rows look up the local invite table to show either an
 * invite button or an invited mark. Tapping invite asks for confirmation, sends an SMS through
 * SmsManager and records the invitation, so later binds show the invited mark. filter rebuilds the
 * shown list from a full copy made in the constructor, and the shown list is also published
 * through Values.contactsList.
 */
package com.alritia.psd.tracupdate.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.FriendListChat;
import com.alritia.psd.tracupdate.Chatcheck;
import com.alritia.psd.tracupdate.MyEventActivity;
import com.alritia.psd.tracupdate.database.DbAdapter;
import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.objects.Values;

import java.util.ArrayList;
import java.util.List;

public class GetContactFromDeviceAdapter extends BaseAdapter {
	Context c;
	List<Contacts> listContacts = new ArrayList<Contacts>();
	LayoutInflater inflater;
	FinishExpandButtonClickLister listener;
	/**
	 * Full copy of the contacts taken at construction; filter needs it because it clears the shown
	 * list before refilling it.
	 */
	ArrayList<Contacts>TempList=new ArrayList<>();
	DbAdapter adpt;
	
	public GetContactFromDeviceAdapter(Context c,List<Contacts> lstContact)
	{
		this.c=c;
		// The caller's list is kept, not copied, so filter clears and refills that same list
		// object.
		this.listContacts=lstContact;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adpt=new DbAdapter(c);
		TempList.addAll(lstContact);
		// Values.contactsList starts as the same list object as listContacts, so clearing one in
		// filter clears the other.
		Values.contactsList=lstContact;
	}
	
	public void setFinishExpandListener(FinishExpandButtonClickLister listener) {
		this.listener = listener;
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public int getCount() {
		return listContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.chat_friend_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName=(TextView)convertView.findViewById(R.id.tvName);
			viewHolder.tvNumber=(TextView)convertView.findViewById(R.id.tvNumber);
			viewHolder.tvInvite=(LinearLayout) convertView.findViewById(R.id.tvInvite);
			viewHolder.tvInvited=(LinearLayout) convertView.findViewById(R.id.tvInvited);
			viewHolder.expandFrInfo=(ImageView)convertView.findViewById(R.id.expandFriendList);
			viewHolder.friendInfo=(ImageView)convertView.findViewById(R.id.savedestination);
			viewHolder.layoutExpand=(LinearLayout) convertView.findViewById(R.id.linLayoutExpand);
			viewHolder.chatStart=(ImageView)convertView.findViewById(R.id.chatclick);
			viewHolder.eventClick=(ImageView)convertView.findViewById(R.id.eventClick);
			viewHolder.tvExpand=(LinearLayout)convertView.findViewById(R.id.tvExpand);
			viewHolder.layoutList=(LinearLayout)convertView.findViewById(R.id.layoutList);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Flag 1 rows hide both invite controls, which is the condition the row click below checks
		// before acting.
		if(listContacts.get(position).getFlag()==1){
			viewHolder.tvInvite.setVisibility(View.GONE);
			viewHolder.tvInvited.setVisibility(View.GONE);
			viewHolder.tvExpand.setVisibility(View.INVISIBLE);
		}
		else
		{
			try{
				// The contact name is matched against the userid column and the number against the
				// status column, the same pair that insertInvitation receives after an SMS. If the
				// lookup throws, the exception is dropped and the row keeps the visibilities it
				// already had.
				boolean invited=adpt.isAlreadyInvited("Select * from invite where userid='"+escapeSql(listContacts.get(position).getName())+"' and status='"+escapeSql(listContacts.get(position).getNumber())+"'");
				if(invited)
				{
					viewHolder.tvExpand.setVisibility(View.GONE);
					viewHolder.tvInvite.setVisibility(View.GONE);
					viewHolder.tvInvited.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.tvExpand.setVisibility(View.GONE);
					viewHolder.tvInvite.setVisibility(View.VISIBLE);
					viewHolder.tvInvited.setVisibility(View.GONE);
				}
			}catch(Exception e){}
		}


		viewHolder.eventClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(c,MyEventActivity.class);
				c.startActivity(i);
			}
		});
		final ViewHolder holder=viewHolder;
		viewHolder.layoutList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				 // Acts only when both invite controls are hidden, as they are for flag 1 rows;
				 // the context must be a Chatcheck and a listener must be set, or this throws.
				 if(holder.tvInvite.getVisibility()==View.GONE && holder.tvInvited.getVisibility()==View.GONE) {
					((Chatcheck) c).hideKeyboard();
					listener.onFinishListener();
					Values.position = position;
				}
			}
		});

		viewHolder.chatStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(c,FriendListChat.class);
				c.startActivity(i);
			}
		});

		viewHolder.tvName.setText(listContacts.get(position).getName());
		viewHolder.tvNumber.setText(listContacts.get(position).getNumber());

		viewHolder.tvInvite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The button labelled "No" is the positive button and only closes the dialog;
				 // "Yes" is the negative button and does the sending.
				 AlertDialog alertDialog = new AlertDialog.Builder(c)
				            .setMessage("Do you want to send sms?")
				            .setPositiveButton("No",  new DialogInterface.OnClickListener() {

				                public void onClick(DialogInterface dialog, int which) {
				                	return;
				                }
				            })
				            .setNegativeButton("Yes", new DialogInterface.OnClickListener() {

				                public void onClick(DialogInterface dialog, int which) {

									TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
									int sim = manager.getSimState();
									// Any SIM state other than absent goes on to send, and any
									// exception from sending or from the database is reported with
									// the low balance toast.
									if(sim!=TelephonyManager.SIM_STATE_ABSENT) {
										try {
											SmsManager smsManager = SmsManager.getDefault();
											smsManager.sendTextMessage(listContacts.get(position).getNumber(), null, "Please download the app from https://play.google.com/store/apps/details?id=com.banglatrac.jamkoi", null, null);
											// The invite table is checked again before inserting,
											// so a contact already on record is not inserted
											// twice, while the SMS is still sent.
											boolean invited=adpt.isAlreadyInvited("Select * from invite where userid='"+escapeSql(listContacts.get(position).getName())+"' and status='"+escapeSql(listContacts.get(position).getNumber())+"'");
											if(!invited)
											{
												holder.tvExpand.setVisibility(View.GONE);
												holder.tvInvite.setVisibility(View.GONE);
												holder.tvInvited.setVisibility(View.VISIBLE);
												adpt.insertInvitation(listContacts.get(position).getName(),listContacts.get(position).getNumber());
											}
											Toast.makeText(c, "Sms  sent!", Toast.LENGTH_LONG).show();
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(c, "Low balance!", Toast.LENGTH_LONG).show();
										}
									}else{
										Toast.makeText(c, "Sim absent!", Toast.LENGTH_LONG).show();
									}
				                }
				            })
				            .show();
				
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		TextView tvName;
		TextView tvNumber;
		LinearLayout tvInvite;
		LinearLayout tvInvited;
		ImageView expandFrInfo;
		ImageView  friendInfo;
		LinearLayout layoutExpand;
		LinearLayout tvExpand;
		ImageView chatStart;
		ImageView eventClick;
		LinearLayout layoutList;
	}

	
	public interface FinishExpandButtonClickLister {
		void onFinishListener();
	}


	// Keeps only contacts whose name or number contains the given text
	public void filter(CharSequence charText) {
		// Matching is case-insensitive on both name and number, so "ali" keeps a contact named
		// "Alice", and empty text restores every contact from TempList. Values.contactsList is
		// reassigned to listContacts only when some contact matches.
		String query = charText.toString().toLowerCase();
		listContacts.clear();
		Values.contactsList.clear();
		if (charText.length() == 0) {
			listContacts.addAll(TempList);
		} 
		else
		{
			for (Contacts wp : TempList) 
			{
				if (wp.getNumber().toLowerCase().contains(query) || wp.getName().toLowerCase().contains(query)) 
				{
					listContacts.add(wp);
					Values.contactsList = listContacts;
				}
			}
		}
		notifyDataSetChanged();
	}



}
