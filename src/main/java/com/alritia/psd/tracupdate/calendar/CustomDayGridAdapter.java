/*
 * Extends a library day-grid adapter so each cell it builds is also highlighted when its date is
 * in a list of selected dates given at construction. Each getView call maps the grid position back
 * to a day of the month using the first day's row and column. It then compares that date against
 * every selected date.
 */
package com.alritia.psd.tracupdate.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.bonet.views.BtDate;
import com.bonet.views.BtMonth;
import com.bonet.views.DayGridAdapter;

import java.util.ArrayList;

public class CustomDayGridAdapter extends DayGridAdapter{
	/**
	 * Holds the caller's list by reference, so later changes to it show on the next redraw.
	 */
	ArrayList<BtDate> mSelectedDays;

	public CustomDayGridAdapter(Context context, BtMonth month, BtDate first,
			BtDate last, ArrayList<BtDate> selectedDates) {
		super(context, month, first, last);
		mSelectedDays = selectedDates;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  View v = super.getView(position, convertView, parent);
	  v.setBackgroundColor(Color.WHITE);
	  /*Now check if this date is one of the selected dates*/
	  
	  
	  // grid position of the first day of the month
	  int textViewRowOffset = getDisplayHelper().getRowOf(1);
	  int textViewColumnOffset = getDisplayHelper().getColumnOf(1);
	  // There are seven columns per row, so if day 1 sits at row 0, column 3, the offset is 3 and
	  // position 3 maps to day 3+1-3 = 1.
	  int textViewPositionOffset = textViewRowOffset * 7 + textViewColumnOffset;
	  
	  
	  boolean istoShow = false;
	  for (int i = 0; i < mSelectedDays.size(); i++)
		 if (getMonth().getDate(position+1 - textViewPositionOffset).equals(mSelectedDays.get(i)))
			 istoShow = true;
	  if(istoShow){
		  TextView grid = (TextView) v.findViewById(R.id.text);
		  /*Highlight the selected day*/
		  grid.setBackgroundResource(R.drawable.selected_day_button_style);
	  }
	  else
	  {
		  TextView grid = (TextView) v.findViewById(R.id.text);
		  grid.setBackgroundColor(Color.TRANSPARENT);  
		  
	  }
	  return v;

	}

}
