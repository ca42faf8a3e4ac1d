/*
 * Shows one month at a time as a grid of day cells, with previous and next buttons that step
 * through the months. Every change of month or limit goes through showMonth, which clamps the
 * month into the min–max range, sets the buttons and the title, and gives the grid a new adapter.
 * A tapped day inside the range is reported to the listener.
 */
package com.alritia.psd.tracupdate.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.bonet.views.BtDate;
import com.bonet.views.BtMonth;
import com.bonet.views.OnDateSelectedListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * Month calendar: one CustomDayGridAdapter grid, with buttons to the months before and after
 * within the min and max dates. Opens on the current month, or the nearest month allowed; the
 * dates in selectedDates are highlighted. Months given to setMinDate/setMaxDate and reported to
 * the listener count from 0.
 */
public class CustomGridCalendar extends LinearLayout {
	/**
	 * The caller's list itself is stored and handed to each new adapter.
	 */
	ArrayList<BtDate> mSelectedDates;
	BtDate mMinDate, mMaxDate;
	BtMonth mMonth;
	OnDateSelectedListener mListener;
	TextView mTitle;
	View mPrevious, mNext;
	GridView mGrid;

	public CustomGridCalendar(Context context, AttributeSet attrs, ArrayList<BtDate> selectedDates) {
		super(context, attrs);
		mSelectedDates = selectedDates;
		BtDate today = BtDate.today();
		// BtMonth months run from 1 to 12, as the title lookup and the listener's minus one show.
		mMonth = new BtMonth(today.getYear(), today.getMonth());
		inflate(context, R.layout.custom_grid_calendar, this);
		setOrientation(VERTICAL);
		mTitle = (TextView) findViewById(R.id.calendar_month);
		mPrevious = findViewById(R.id.calendar_previous);
		mNext = findViewById(R.id.calendar_next);
		mGrid = (GridView) findViewById(R.id.calendar_grid);
		mPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth = mMonth.previous();
				showMonth();
			}
		});
		mNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth = mMonth.next();
				showMonth();
			}
		});
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomDayGridAdapter adapter = (CustomDayGridAdapter) mGrid.getAdapter();
				BtDate date = adapter.getItem(position);
				// Days the adapter reports as out of range are ignored; the month is sent out
				// zero-based to match setMinDate and setMaxDate.
				if (mListener != null && adapter.isInRange(date))
					mListener.onDateSelected(date.getYear(), date.getMonth() - 1, date.getDay());
			}
		});
		showMonth();
	}

	public void setMinDate(int year, int month, int day) {
		// Adds one to turn the zero-based month into BtDate's 1-based month; for example, month 0
		// becomes 1.
		mMinDate = new BtDate(year, month + 1, day);
		showMonth();
	}

	public void setMaxDate(int year, int month, int day) {
		mMaxDate = new BtDate(year, month + 1, day);
		showMonth();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		mListener = listener;
	}

	private void showMonth() {
		// A month before the minimum jumps to the minimum's month, and one after the maximum jumps
		// to the maximum's month. The max check runs last, so it wins if the limits cross.
		if (mMinDate != null && index(mMonth) < index(mMinDate))
			mMonth = new BtMonth(mMinDate.getYear(), mMinDate.getMonth());
		if (mMaxDate != null && index(mMonth) > index(mMaxDate))
			mMonth = new BtMonth(mMaxDate.getYear(), mMaxDate.getMonth());
		mPrevious.setEnabled(mMinDate == null || index(mMonth) > index(mMinDate));
		mNext.setEnabled(mMaxDate == null || index(mMonth) < index(mMaxDate));
		mTitle.setText(new DateFormatSymbols().getMonths()[mMonth.getMonth() - 1] + " " + mMonth.getYear());
		mGrid.setAdapter(new CustomDayGridAdapter(getContext(), mMonth, mMinDate, mMaxDate, mSelectedDates));
	}

	private static int index(BtMonth m) {
		// Counts months from year zero so comparisons work across years: month 12 of year Y gives
		// 12Y+12 and month 1 of the next year gives 12Y+13, exactly one apart.
		return m.getYear() * 12 + m.getMonth();
	}

	private static int index(BtDate d) {
		return d.getYear() * 12 + d.getMonth();
	}
}
