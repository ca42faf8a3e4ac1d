/*
 * Stands in for com.bonet.views.BtMonth of the Bonet calendar library, which no repository serves:
 * one month of the Gregorian calendar (month counted from 1, as in BtDate).
 */
package com.bonet.views;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BtMonth {
    private final int mYear;
    private final int mMonth;

    public BtMonth(int year, int month) {
        mYear = year;
        mMonth = month;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    /** The day-th day counted from this month's first: 0 and below fall in the months before, past the end in those after. */
    public BtDate getDate(int day) {
        Calendar c = new GregorianCalendar(mYear, mMonth - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, day - 1);
        return new BtDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public int getNumberOfDays() {
        return new GregorianCalendar(mYear, mMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Column of the first day, 0 for Sunday to 6 for Saturday. */
    public int getFirstWeekday() {
        return new GregorianCalendar(mYear, mMonth - 1, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public BtMonth next() {
        return mMonth == 12 ? new BtMonth(mYear + 1, 1) : new BtMonth(mYear, mMonth + 1);
    }

    public BtMonth previous() {
        return mMonth == 1 ? new BtMonth(mYear - 1, 12) : new BtMonth(mYear, mMonth - 1);
    }
}
