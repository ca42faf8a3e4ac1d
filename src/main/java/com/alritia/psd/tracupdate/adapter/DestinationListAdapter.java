/*
 * Shows a list of destinations, each row with a logo, an address text and a cross icon taken from
 * a Destination item. getView reuses rows through a ViewHolder in the view tag and fills them from
 * getItem, which reads the list passed to the ArrayAdapter constructor. Taps on the address or on
 * the cross go to one registered listener with the row position and the string "text" or "cross".
 * The caller tells the two actions apart by that string.
 */
package com.alritia.psd.tracupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Destination;

import java.util.ArrayList;
import java.util.List;

public class DestinationListAdapter extends ArrayAdapter<Destination> {
     private Context context;
     private List<Destination> data = new ArrayList<Destination>();

     /**
      * Stays null until setCustomButtonListnerfordestinaiton is called; the null checks in getView
      * ignore taps made before then.
      */
     customButtonListenerfordestinaiton customListner;

     public interface customButtonListenerfordestinaiton {
          void onButtonClickListnerfordestinaiton(int position, String value);
     }

     public void setCustomButtonListnerfordestinaiton(
               customButtonListenerfordestinaiton listener) {
          this.customListner = listener;
     }

     public DestinationListAdapter(Context context, List<Destination> data) {

          // The same list is handed to ArrayAdapter, so getItem and getCount read it, and changes
          // made to it appear after notifyDataSetChanged.
          super(context, R.layout.destination_list, data);

          this.data = data;

          this.context = context;
     }

     public View getView(final int position, View convertView, ViewGroup parent) {

          Destination rowItem = getItem(position);

          ViewHolder viewHolder;

          if (convertView == null) {

               LayoutInflater inflater = LayoutInflater.from(context);

               convertView = inflater.inflate(R.layout.destination_list, null);

               viewHolder = new ViewHolder();

               viewHolder.imagedestination = (ImageView) convertView
                         .findViewById(R.id.destinationLogo);

               viewHolder.destinationAddress = (TextView) convertView
                         .findViewById(R.id.destination);

               viewHolder.destinationCross = (ImageView) convertView
                         .findViewById(R.id.crossDestination);

               convertView.setTag(viewHolder);

          } else {

               viewHolder = (ViewHolder) convertView.getTag();
          }

          viewHolder.imagedestination.setImageResource(rowItem
                    .getImageDestinationId());

          viewHolder.destinationCross.setImageResource(rowItem
                    .getDestinationCrossId());

          viewHolder.destinationAddress.setText(rowItem
                    .getDestinationText());

          // Listeners are set again on every bind, not only when the row is inflated, so a
          // recycled row reports its current position rather than the one it was first built for.
          viewHolder.destinationAddress.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {

                    if (customListner != null) {
                         customListner.onButtonClickListnerfordestinaiton(
                                   position, "text");
                    }

               }
          });

          viewHolder.destinationCross.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {

                    if (customListner != null) {
                         customListner.onButtonClickListnerfordestinaiton(
                                   position, "cross");
                    }

               }

          });

          return convertView;
     }

     public class ViewHolder {

          TextView destinationAddress;
          ImageView imagedestination;
          ImageView destinationCross;

     }
}
