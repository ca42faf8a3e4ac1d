/*
 * Stands in for com.bonet.views.DayGridAdapter of the Bonet calendar library, which no repository
 * serves: the cells of one month's grid, weeks from Sunday, with the days of the months around it
 * filling the first and last week. Each cell is a TextView with id "text" (layout bt_day_cell);
 * days of other months are grey, days outside first..last lighter still.
 */
package com.bonet.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;

public class DayGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final BtMonth mMonth;
    private final BtDate mFirst;
    private final BtDate mLast;
    private final DisplayHelper mDisplayHelper;

    public DayGridAdapter(Context context, BtMonth month, BtDate first, BtDate last) {
        mContext = context;
        mMonth = month;
        mFirst = first;
        mLast = last;
        mDisplayHelper = new DisplayHelper();
    }

    /** Grid place of a day of the month. */
    public class DisplayHelper {
        public int getRowOf(int day) {
            return (mMonth.getFirstWeekday() + day - 1) / 7;
        }

        public int getColumnOf(int day) {
            return (mMonth.getFirstWeekday() + day - 1) % 7;
        }
    }

    public DisplayHelper getDisplayHelper() {
        return mDisplayHelper;
    }

    public BtMonth getMonth() {
        return mMonth;
    }

    /** Whether the day lies within first..last (an open end when not given). */
    public boolean isInRange(BtDate date) {
        return (mFirst == null || date.compareTo(mFirst) >= 0) && (mLast == null || date.compareTo(mLast) <= 0);
    }

    @Override
    public int getCount() {
        return (mDisplayHelper.getRowOf(mMonth.getNumberOfDays()) + 1) * 7;
    }

    @Override
    public BtDate getItem(int position) {
        return mMonth.getDate(position + 1 - mMonth.getFirstWeekday());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.bt_day_cell, parent, false));
        BtDate date = getItem(position);
        cell.setText(String.valueOf(date.getDay()));
        if (!isInRange(date)) {
            cell.setTextColor(Color.rgb(210, 210, 210));
        } else if (date.getMonth() != mMonth.getMonth()) {
            cell.setTextColor(Color.GRAY);
        } else {
            cell.setTextColor(Color.BLACK);
        }
        return cell;
    }
}
