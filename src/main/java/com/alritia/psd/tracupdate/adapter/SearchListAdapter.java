/*
 * Binds each Searchbox to a search row, setting its icons, the field's hint and the button's
 * label. Taps on the button and the cross are reported with the row position and a tag naming
 * which one was tapped. The views found for a row are kept in a ViewHolder on that row, so
 * recycled rows skip the lookups.
 */
package com.alritia.psd.tracupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Searchbox;

import java.util.List;

/**
 * The search row: a location icon, the place field, a search button and a cross, as the Searchbox
 * names them. The button and the cross report clicks through one listener.
 */
public class SearchListAdapter extends ArrayAdapter<Searchbox> {
     private Context context;

     /**
      * Null until setCustomButtonListner is called; taps are dropped while it is null.
      */
     customButtonListener customListner;

     /**
      * value is "text" when the search button is tapped and "cross" when the cross is tapped.
      */
     public interface customButtonListener {
          void onButtonClickListner(int position, String value);
     }

     public void setCustomButtonListner(customButtonListener listener) {
          this.customListner = listener;
     }

     public SearchListAdapter(Context context, List<Searchbox> data) {
          super(context, R.layout.search_list_row, data);
          this.context = context;
     }

     public View getView(final int position, View convertView, ViewGroup parent) {
          Searchbox rowItem = getItem(position);
          ViewHolder viewHolder;
          if (convertView == null) {
               convertView = LayoutInflater.from(context).inflate(R.layout.search_list_row, parent, false);
               viewHolder = new ViewHolder();
               viewHolder.locationImage = (ImageView) convertView.findViewById(R.id.searchLocationImage);
               // The field and button ids come from the item only when the row is first inflated.
               // A recycled row keeps the views found then, so every item should name the same
               // ids.
               viewHolder.searchEdit = (AutoCompleteTextView) convertView.findViewById(rowItem.getSearchEditTextId());
               viewHolder.searchText = (Button) convertView.findViewById(rowItem.getSearchTextId());
               viewHolder.cross = (ImageView) convertView.findViewById(R.id.searchCross);
               convertView.setTag(viewHolder);
          } else {
               viewHolder = (ViewHolder) convertView.getTag();
          }
          viewHolder.locationImage.setImageResource(rowItem.getImageLocationId());
          // Only the hint is set, so any text typed into the field stays when the row is reused
          // for another position.
          viewHolder.searchEdit.setHint(rowItem.getEdittextText());
          viewHolder.searchText.setText(rowItem.getSearchtext());
          viewHolder.cross.setImageResource(rowItem.getImageCrossId());

          // Both listeners are set again on each bind, so they capture the current position rather
          // than the one the view was first made for.
          viewHolder.searchText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if (customListner != null) {
                         customListner.onButtonClickListner(position, "text");
                    }
               }
          });
          viewHolder.cross.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if (customListner != null) {
                         customListner.onButtonClickListner(position, "cross");
                    }
               }
          });
          return convertView;
     }

     /**
      * Stored as the row's tag at inflation and cast back from that tag on reuse.
      */
     public class ViewHolder {
          ImageView locationImage;
          AutoCompleteTextView searchEdit;
          Button searchText;
          ImageView cross;
     }
}
