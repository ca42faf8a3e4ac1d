/*
 * Lists the user's events, each with a title, a start date and time, a thumbnail, and invite, edit
 * and delete buttons. The ArrayAdapter base holds the event list and supplies getItem, while a
 * holder stored in each row's tag avoids repeated view lookups. For now each button shows a toast
 * naming the event and the action.
 */
package com.alritia.psd.tracupdate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Event;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyEventsAdapter extends ArrayAdapter<Event> {

	  private static class ViewHolder {
	        TextView name;
	        TextView time;
	        ImageView image;
	        Button invite;
	        Button edit;
	        Button delete;
	    }
	 
	    /**
	     * The list goes to ArrayAdapter, which takes its size and items from it; the row layout id
	     * is given to the base class as well.
	     */
	    public MyEventsAdapter(Context context, ArrayList<Event> events) {
	       super(context, R.layout.my_event_row, events);
	    }
	    
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           // Get the data item for this position
           final Event event = getItem(position);
           // Check if an existing view is being reused, otherwise inflate the view
           ViewHolder viewHolder; // view lookup cache stored in tag
 
           // Views are looked up only for newly inflated rows; recycled rows take the cached
           // holder from their tag.
           if (convertView == null) {
              viewHolder = new ViewHolder();
              LayoutInflater inflater = LayoutInflater.from(getContext());
              convertView = inflater.inflate(R.layout.my_event_row, parent, false);
              viewHolder.name = (TextView) convertView.findViewById(R.id.my_event_title);
              viewHolder.time = (TextView) convertView.findViewById(R.id.my_event_time);
              viewHolder.image = (ImageView) convertView.findViewById(R.id.my_event_thumbnail);
              viewHolder.invite = (Button) convertView.findViewById(R.id.my_event_invite);
              viewHolder.edit = (Button) convertView.findViewById(R.id.my_event_edit);
              viewHolder.delete = (Button) convertView.findViewById(R.id.my_event_delete);
              convertView.setTag(viewHolder);
           } else {
              viewHolder = (ViewHolder) convertView.getTag();
           }
            
           // All three listeners are replaced on every bind and capture the final event, so a
           // recycled row's buttons act on its current event, not an earlier one.
           viewHolder.invite.setOnClickListener(new OnClickListener() {
           	
           	@Override
           	public void onClick(View v) {
           		Toast.makeText(getContext(), event.title+":::Invite", Toast.LENGTH_SHORT).show();
           		
           	}
           });
           viewHolder.edit.setOnClickListener(new OnClickListener() {
           	
           	@Override
           	public void onClick(View v) {
           		Toast.makeText(getContext(), event.title+":::Edit", Toast.LENGTH_SHORT).show();
           	}
           });
           viewHolder.delete.setOnClickListener(new OnClickListener() {
           	
           	@Override
           	public void onClick(View v) {
           		Toast.makeText(getContext(), event.title+":::Delete", Toast.LENGTH_SHORT).show();
           	}
           });
           viewHolder.name.setText(event.title);
           // The time line joins the start date and start time with ":::".
           viewHolder.time.setText(event.start_date+":::"+event.start_time );
           // The launcher icon is shown while the image loads, when it fails and when there is none, so recycled rows
           // never keep the previous event's thumbnail.
           Picasso.with(getContext()).load(TextUtils.isEmpty(event.image) ? null : event.image).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(viewHolder.image);
           return convertView;
       }
}
