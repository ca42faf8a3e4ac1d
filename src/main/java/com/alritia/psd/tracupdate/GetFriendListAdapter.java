/*
 * Shows contacts as rows of name and number, and can narrow them by a text query. The constructor
 * keeps the caller's list as the displayed list and copies it into TempList. filter clears the
 * displayed list and refills it from TempList, so earlier matches can come back. The displayed
 * list object is also published as Values.contactsList, so other code sees each filter result.
 */
package com.alritia.psd.tracupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Contacts;
import com.alritia.psd.tracupdate.objects.Values;

import java.util.ArrayList;
import java.util.List;

public class GetFriendListAdapter extends BaseAdapter {
	Context c;
	LayoutInflater inflater;
	List<Contacts> listContacts = new ArrayList<Contacts>() ;
	/**
	 * Full copy taken at construction; filter always rebuilds from it, since the displayed list is
	 * cleared on each call.
	 */
	ArrayList<Contacts> TempList =new ArrayList<Contacts>();
	FinishExpandButtonClickLister listener;
	public GetFriendListAdapter(Context c,List<Contacts> listContacts){
		this.c=c;
		this.listContacts=listContacts;

		inflater=(LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TempList.addAll(listContacts);
		// Values.contactsList now refers to the same list object the adapter displays, not a copy.
		Values.contactsList=listContacts;
	}

	public void setFinishExpandListener(FinishExpandButtonClickLister listener) {
		this.listener =listener;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not used.
		View v = inflater.inflate(R.layout.chat_friend_list_new, parent,false);
		TextView tvName=(TextView) v.findViewById(R.id.tvName);
		TextView tvNumber=(TextView) v.findViewById(R.id.tvNumber);
		tvName.setText(listContacts.get(position).getName());
		tvNumber.setText(listContacts.get(position).getNumber());
		return v;
	}
	public void filter(CharSequence charText) {
		listContacts.clear();
		Values.contactsList.clear();
		// An empty query restores every contact from TempList.
		if (charText.length() == 0) {
			listContacts.addAll(TempList);
		} 
		else 
		{
			for (Contacts wp : TempList) 
			{
				// A contact matches if its lowercased number or name contains the query; for
				// example, "ra" matches the name "Rahim" because "rahim" contains "ra".
				if (wp.getNumber().toLowerCase().contains(charText) ||wp.getName().toLowerCase().contains(charText)) 
				{
					listContacts.add(wp);
					Values.contactsList=listContacts;
				}
			}
		}
		// Redraws the list so getCount reflects the new size.
		notifyDataSetChanged();
	}
public interface FinishExpandButtonClickLister {
		
		void onFinishListener();

	}

static class ViewHolder {
	public TextView tvName;
	public TextView tvNumber;
	
}

}
