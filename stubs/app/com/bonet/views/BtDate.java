/*
 * Stands in for com.bonet.views.BtDate of the Bonet calendar library, which no repository serves:
 * one calendar day. Its month counts from 1 (January is 1), as EventMainActivity builds it.
 */
package com.bonet.views;

import java.util.Calendar;

public class BtDate {
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    public BtDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public static BtDate today() {
        Calendar c = Calendar.getInstance();
        return new BtDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    /** Negative when this day comes before the other, 0 on the same day. */
    public int compareTo(BtDate other) {
        return (mYear * 12 + mMonth) * 32 + mDay - ((other.mYear * 12 + other.mMonth) * 32 + other.mDay);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BtDate && compareTo((BtDate) o) == 0;
    }

    @Override
    public int hashCode() {
        return (mYear * 12 + mMonth) * 32 + mDay;
    }
}
