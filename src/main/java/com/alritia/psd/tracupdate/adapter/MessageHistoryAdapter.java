/*
 * Lists message-history entries and filters them by contact name. The adapter keeps the caller's
 * list object as the displayed list and publishes that same object to Values.historyArrayList, so
 * other code sees filtered results. TempList is a snapshot copied once in the constructor; filter
 * always rebuilds the displayed list from this snapshot, so narrowing and widening the search both
 * work.
 */
package com.alritia.psd.tracupdate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.MessageHistory;
import com.alritia.psd.tracupdate.objects.Values;

import java.util.ArrayList;
import java.util.List;

public class MessageHistoryAdapter extends BaseAdapter{
	
	List<MessageHistory> historyArrayList = new ArrayList<MessageHistory>();
	ArrayList<MessageHistory> TempList = new ArrayList<MessageHistory>();
	public interface FinishExpandButtonClickLister{
		public void onFinishListener();
	}
	FinishExpandButtonClickLister listener;
	
	public void setFinishExpandListener (FinishExpandButtonClickLister listener) {
	this.listener = listener;
	}

	LayoutInflater inflater;
	/**
	 * The displayed list is the caller's own list object, so filter clears and refills the list
	 * the caller passed in.
	 */
	public MessageHistoryAdapter(Context c, List<MessageHistory> historyArrayList) {
		this.c=c;
		this.historyArrayList = historyArrayList;
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TempList.addAll(historyArrayList);
		Values.historyArrayList=this.historyArrayList;
	}

	Context c;
	@Override
	public int getCount() {
		return historyArrayList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call without reusing convertView.
		View customView = inflater.inflate(R.layout.message_history_list, parent, false);
		TextView tvName = (TextView) customView.findViewById(R.id.tvName);
		TextView tvMessage = (TextView) customView.findViewById(R.id.tvMessage);
		LinearLayout layout = (LinearLayout) customView.findViewById(R.id.layout);
		tvName.setText(historyArrayList.get(position).getName());
		tvMessage.setText(historyArrayList.get(position).getMessage());
		// Unread entries, marked by isread "0", get a tinted background and a bold message line.
		if(historyArrayList.get(position).getIsread().equals("0")) {
			layout.setBackgroundColor(Color.parseColor("#dfe8f3"));
			tvMessage.setTypeface(null,Typeface.BOLD);
		}
		return customView;
	}
	
	/**
	 * Matching is a case-insensitive substring test on the name, e.g. "ra" keeps "Rahim"; an empty
	 * query restores every entry from TempList; Values.contactsList is emptied on each call.
	 */
	public void filter(CharSequence text) {
		historyArrayList.clear();
		Values.contactsList.clear();
		if(text.length() == 0) {
			historyArrayList.addAll(TempList);
		} else {
			for (MessageHistory wp : TempList) {
				if(wp.getName().toLowerCase().contains(text.toString().toLowerCase())) {
					historyArrayList.add(wp);
					Values.historyArrayList=this.historyArrayList;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		public TextView tvNumber;
		public TextView tvName;
	}
	
}
