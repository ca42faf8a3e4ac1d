/*
 * Shows chat messages as rows, with a holder that caches each row's views across recycling. Each
 * message is drawn in one of three ways: a centred grey status line, a right-aligned message of
 * mine, or a left-aligned message from someone else. Messages with flag 1 show a location icon in
 * place of the text bubble. Tapping that icon parses latitude and longitude out of the message
 * text and opens ShowSharedLocation with them as extras.
 */
package com.alritia.psd.tracupdate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.ShowSharedLocation;
import com.alritia.psd.tracupdate.objects.Message;

import java.util.ArrayList;

public class Messagingadapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Message> mMessages;
	
	
	/**
	 * Keeps the caller's list rather than a copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public Messagingadapter(Context context, ArrayList<Message> messages) {
		this.mContext=context;
		this.mMessages=messages;
	}
	
	@Override
	public int getCount() 
	{
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) 
	{			
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{			
		ViewHolder holder;
		Message message = (Message) getItem(position);
		// A new row is inflated only when no recycled view is given; otherwise the cached holder
		// from its tag is reused.
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sms_row,parent, false);
			holder.message = (TextView) convertView.findViewById(R.id.message_text);
			holder.Leftuserimage=(ImageView)convertView.findViewById(R.id.left_usser);
			holder.Righttuserimage=(ImageView)convertView.findViewById(R.id.right_user);
			holder.locationimage	=(ImageView)convertView.findViewById(R.id.locationimage);
			holder.time = (TextView) convertView.findViewById(R.id.time_text);
			holder.leftUserLayout	=(LinearLayout)convertView.findViewById(R.id.left_usserLayout);
			holder.rightUserLayout	=(LinearLayout)convertView.findViewById(R.id.right_userLayout);
			holder.locLayout	=(LinearLayout)convertView.findViewById(R.id.locationimageLayout);
			holder.textLayout	=(LinearLayout)convertView.findViewById(R.id.message_textLayout);
			holder.linerarlayout=(LinearLayout)convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();	
		}
		// Every branch below sets the visibility of the left, right, location and text layouts, so
		// a recycled row never keeps the previous message's arrangement.
		holder.message.setText(message.getMessage());
		holder.time.setText(message.getTime());	
		// Check if it is a status message then remove background, user images and location.
		if (message.isStatusMessage()) 
		{
			holder.message.setBackgroundDrawable(null);
			holder.linerarlayout.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.leftUserLayout.setVisibility(View.GONE);
			holder.rightUserLayout.setVisibility(View.GONE);
			holder.locLayout.setVisibility(View.GONE);
			holder.textLayout.setVisibility(View.VISIBLE);
			holder.textLayout.setBackgroundDrawable(null);
			holder.message.setTextColor(Color.GRAY);
		}
		else 
		{
			// Check whether message is mine to show blue background and align
			// to right.
			if (message.isMine()) 
			{
				holder.linerarlayout.setGravity(Gravity.RIGHT);
				holder.leftUserLayout.setVisibility(View.GONE);
				holder.rightUserLayout.setVisibility(View.VISIBLE);
				// Flag 1 marks a shared location: the text bubble is hidden and the location icon
				// shown in its place.
				if(message.getFlag()==1)
				{
					holder.textLayout.setVisibility(View.GONE);
					holder.locLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.locLayout.setVisibility(View.GONE);
					holder.textLayout.setVisibility(View.VISIBLE);
					holder.textLayout.setBackgroundResource(R.drawable.chatblue);
					holder.message.setTextColor(Color.WHITE);
				}
			}
			// If not mine then it is from sender to show gray background and
			// align to left.
			else 
			{
				holder.linerarlayout.setGravity(Gravity.LEFT);
				holder.leftUserLayout.setVisibility(View.VISIBLE);
				holder.rightUserLayout.setVisibility(View.GONE);
				if(message.getFlag()==1)
				{
					holder.textLayout.setVisibility(View.GONE);
					holder.locLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.locLayout.setVisibility(View.GONE);
					holder.textLayout.setVisibility(View.VISIBLE);
					holder.textLayout.setBackgroundResource(R.drawable.chatgray);
				holder.message.setTextColor(Color.BLACK);
				}
			}
		}
		// A new listener is set on each bind, so it always refers to this row's position.
		holder.locationimage.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				try{
				Intent intent = new Intent(mContext,ShowSharedLocation.class);
				// Reads the message at click time, so it uses whatever item holds this position
				// when tapped.
				String message =mMessages.get(position).getMessage();
				if(message.contains("+"))
				{
					if(message.contains(":"))
					{
						// For example "Location:23.8+90.4" keeps "23.8+90.4", which gives lat
						// "23.8" and lon "90.4"; text without "+" adds no extras.
						message = message.split(":")[1];
					}
					String lat = message.split("\\+")[0];
					String lon = message.split("\\+")[1];
					intent.putExtra("lattitude", lat);
					intent.putExtra("longitude", lon);
					Log.e(lat,lon);
				}
				
				// The activity starts even when no coordinates were extracted.
				mContext.startActivity(intent);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView locationimage;
		ImageView Leftuserimage;
		ImageView Righttuserimage;
		LinearLayout linerarlayout;
		LinearLayout leftUserLayout;
		LinearLayout rightUserLayout;
		LinearLayout locLayout;
		LinearLayout textLayout;
		
		TextView message;
		TextView time;
	}
}
