/*
 * Fills each route row from a TrafficStatusadapter item and its TrafficStatus. Taps on the row's
 * status button are forwarded, with the row position, to the one listener set on the adapter.
 */
package com.alritia.psd.tracupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.TrafficStatus;
import com.alritia.psd.tracupdate.objects.TrafficStatusadapter;

import java.util.List;

/**
 * The route list: one row per route with its car image, address, distance and duration (in the
 * views whose ids the row item names) and a button with the row's status text.
 */
public class RoutelisAdapter extends ArrayAdapter<TrafficStatusadapter> {
     private Context context;

     /**
      * Null until setCustomButtonListnerforR is called; taps made before then are ignored.
      */
     customButtonListenerforR customListner;

     /**
      * value is "status" when the row's button is tapped.
      */
     public interface customButtonListenerforR {
          void onRButtonClickListner(int position, String value);
     }

     public void setCustomButtonListnerforR(customButtonListenerforR listener) {
          this.customListner = listener;
     }

     public RoutelisAdapter(Context context, List<TrafficStatusadapter> data) {
          super(context, R.layout.route_list_row, data);
          this.context = context;
     }

     public View getView(final int position, View convertView, ViewGroup parent) {
          // The destination, distance and duration views are looked up by ids that the item
          // supplies. Each item must therefore name ids that exist in route_list_row, or setText
          // fails on a null view.
          TrafficStatusadapter rowItem = getItem(position);
          TrafficStatus status = rowItem.getStatus();
          // A recycled row is reused as is, and because there is no holder, every view is found
          // again on each bind.
          if (convertView == null) {
               convertView = LayoutInflater.from(context).inflate(R.layout.route_list_row, parent, false);
          }
          ((ImageView) convertView.findViewById(R.id.rlcar)).setImageResource(rowItem.getCarImage());
          ((TextView) convertView.findViewById(rowItem.getDestinaiton())).setText(status.getDestination());
          ((TextView) convertView.findViewById(rowItem.getDistance())).setText(status.getDistanc());
          ((TextView) convertView.findViewById(rowItem.getDuration())).setText(status.getDuration());
          Button button = (Button) convertView.findViewById(R.id.rlstatus);
          button.setText(status.getStatus());
          // The listener is replaced on every bind, so a recycled button reports the position of
          // the row it currently shows.
          button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if (customListner != null) {
                         customListner.onRButtonClickListner(position, "status");
                    }
               }
          });
          return convertView;
     }
}
