/*
 * Stands in for com.bonet.views.OnDateSelectedListener of the Bonet calendar library, which no
 * repository serves: told of the day the user taps, its month counted from 0 as in java.util.Calendar.
 */
package com.bonet.views;

public interface OnDateSelectedListener {
    void onDateSelected(int year, int month, int day);
}
