/*
 * Shows the app's screens as a list and opens the tapped one; the Events screen also gets a date
 * range running from the start of this year to the end of next year.
 */
package com.alritia.psd.tracupdate.menudrawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.Chatcheck;
import com.alritia.psd.tracupdate.EventMainActivity;
import com.alritia.psd.tracupdate.FriendListChat;
import com.alritia.psd.tracupdate.HelpActivity;
import com.alritia.psd.tracupdate.Map;
import com.alritia.psd.tracupdate.ShareLocationInSocial;

import java.util.Calendar;

/**
 * Home of a signed-in user: a list of the app's screens. Events open on a calendar spanning the
 * current year and the next.
 */
public class MenuDrawerActivity extends AppCompatActivity {

    /**
     * Parallel to screens: the entry at position i opens screens[i], so both arrays must keep the
     * same length and order.
     */
    String[] items = {"Map", "Contacts", "Chat", "Events", "Share my location", "Help"};
    Class<?>[] screens = {Map.class, Chatcheck.class, FriendListChat.class, EventMainActivity.class,
            ShareLocationInSocial.class, HelpActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_drawer);
        ListView list = (ListView) findViewById(R.id.menu_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MenuDrawerActivity.this, screens[position]);
                // Compares by class, so the extras follow the Events screen even if its place in
                // the list changes.
                if (screens[position] == EventMainActivity.class) {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    intent.putExtra("MIN_DAY", 1);
                    // Calendar months count from zero (JANUARY is 0, DECEMBER 11), so the range is
                    // day 1 of month 0 of this year to day 31 of month 11 of the next.
                    intent.putExtra("MIN_MONTH", Calendar.JANUARY);
                    intent.putExtra("MIN_YEAR", year);
                    intent.putExtra("MAX_DAY", 31);
                    intent.putExtra("MAX_MONTH", Calendar.DECEMBER);
                    intent.putExtra("MAX_YEAR", year + 1);
                }
                startActivity(intent);
            }
        });
    }
}
