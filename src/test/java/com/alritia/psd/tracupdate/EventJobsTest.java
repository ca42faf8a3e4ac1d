/*
 * Drives the home menu, event calendar, event lists and help screens under Robolectric, with Host
 * started and user 5 signed in before each test. Most tests build an activity, click its views,
 * and read the Intent it started through the shadow, so one screen's output becomes the next
 * screen's input. Work that goes to the server ends later, so checks that depend on it poll
 * Host.idleUntil with a limit in milliseconds. Calendar cells are read only after cells() has
 * measured and laid out the grid at a fixed width, and the tap and mark helpers all build on that
 * list.
 */
package com.alritia.psd.tracupdate;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.menudrawer.MenuDrawerActivity;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Values;
import com.banglatrac.jamkoi.R;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stub.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu, event and help jobs, run through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * Read once per test; every expected year, month, day and toast below is derived from this
     * date.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Events created while this id is set belong to user 5; the list test switches to 6 for
        // one event and then restores 5.
        Global.userid = 5;
    }

    // Each entry of the home menu opens its screen; events span the current and next year.
    @Test
    public void homeMenuOpensEachScreen() {
        // screens[i] is the screen that menu position i must open, so this order has to match the
        // rows of the menu list.
        Class<?>[] screens = {Map.class, Chatcheck.class, FriendListChat.class, EventMainActivity.class,
                ShareLocationInSocial.class, HelpActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each call builds a fresh MenuDrawerActivity, so no started intent is left over from
            // the previous iteration.
            Intent opened = menuEntry(i);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // Position 3 is the events entry; its intent carries the calendar's range, from this year
        // to next year.
        Intent events = menuEntry(3);
        assertEquals(today.getYear(), events.getIntExtra("MIN_YEAR", 0));
        assertEquals(today.getYear() + 1, events.getIntExtra("MAX_YEAR", 0));
        // Months here are zero-based, with 0 for January and 11 for December, while the day bounds
        // run from 1 to 31.
        assertEquals(0, events.getIntExtra("MIN_MONTH", -1));
        assertEquals(11, events.getIntExtra("MAX_MONTH", -1));
        assertEquals(1, events.getIntExtra("MIN_DAY", 0));
        assertEquals(31, events.getIntExtra("MAX_DAY", 0));
    }

    // The current month with event days marked; a tap toasts the date; "today" rebuilds it;
    // the my/upcoming buttons open those screens.
    @Test
    public void calendarMarksEventDaysAndAnswersTaps() {
        // Picks the 15th, or the 16th when today is the 15th, so the event day and today are two
        // distinct cells.
        int day = today.getDayOfMonth() == 15 ? 16 : 15;
        createEvent("Picnic", today.withDayOfMonth(day));
        // This date is one year back and never falls on the Picnic day or today, so if it were
        // marked wrongly it would add a third day to the list.
        createEvent("Last year", today.withDayOfMonth(today.getDayOfMonth() == 22 ? 23 : 22).minusYears(1));
        EventMainActivity screen = openCalendar(menuEntry(3));
        assertEquals(monthTitle(today), title(screen));
        // Today's cell is marked as well, so two days are expected in ascending order; today the
        // 3rd with the event on the 15th gives ["3", "15"].
        assertEquals(List.of(String.valueOf(Math.min(day, today.getDayOfMonth())),
                String.valueOf(Math.max(day, today.getDayOfMonth()))), markedDays(screen));

        // The toast is year/month/day with no zero padding, so month 3 and day 15 end in "/3/15".
        tapDay(screen, day);
        assertEquals(today.getYear() + "/" + today.getMonthValue() + "/" + day, ShadowToast.getTextOfLatestToast());

        // Keeps the current calendar view, so the wait below can tell that the today click
        // replaced it with a new child.
        View before = calendar(screen);
        screen.findViewById(R.id.today_textView).performClick();
        assertTrue(Host.idleUntil(() -> calendar(screen) != before && cells(screen).size() > 0, 5000));
        assertEquals(monthTitle(today), title(screen));

        // next() takes each started intent off the queue, so the second check reads only the
        // upcoming screen's intent.
        screen.findViewById(R.id.button_my_events).performClick();
        assertEquals(MyEventActivity.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.button_upcoming_events).performClick();
        assertEquals(UpcomingEventActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    // Calendar rules: without the extras it is fixed to 2015; months lay out from Sunday with the
    // days around them; it stops at the min and max months; days outside them answer no tap.
    @Test
    public void calendarMonthArithmeticAndLimits() {
        // Built without the range extras, the calendar falls back to a fixed range that, as the
        // asserts show, opens on December 2015 with next disabled.
        EventMainActivity screen = openCalendar(new Intent(RuntimeEnvironment.getApplication(), EventMainActivity.class));
        assertEquals("December 2015", title(screen));
        // December 2015 starts on a Tuesday, so the Sunday-first grid leads with November 29 and
        // 30 and ends with January 1 and 2, giving 2 + 31 + 2 = 35 cells.
        assertEquals(35, cells(screen).size());
        assertEquals(List.of("29", "30", "1"), texts(screen).subList(0, 3));
        assertEquals(List.of("31", "1", "2"), texts(screen).subList(32, 35));
        assertFalse(screen.findViewById(R.id.calendar_next).isEnabled());

        // Ten steps back from December land on February 2015.
        for (int i = 0; i < 10; i++) {
            screen.findViewById(R.id.calendar_previous).performClick();
        }
        assertEquals("February 2015", title(screen));
        // February 2015 starts on a Sunday and has 28 days, so it fills exactly four rows with no
        // neighbouring days.
        assertEquals(28, cells(screen).size());
        assertEquals("1", texts(screen).get(0));

        screen.findViewById(R.id.calendar_previous).performClick();
        assertEquals("January 2015", title(screen));
        // January is the minimum month, so previous is disabled; it starts on a Thursday, which
        // puts December 28 to 31 ahead of the 1st.
        assertFalse(screen.findViewById(R.id.calendar_previous).isEnabled());
        assertEquals(List.of("28", "29", "30", "31", "1"), texts(screen).subList(0, 5));
        // Clearing the toasts first means the null check reflects only the tap on cell 0, which is
        // a December day outside the range.
        ShadowToast.reset();
        tapCell(screen, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Here "1" is at index 4, so tapDay taps cell 4 + 1 - 1 = 4.
        tapDay(screen, 1);
        assertEquals("2015/1/1", ShadowToast.getTextOfLatestToast());
    }

    // From the "+" of the calendar; an empty title is refused on the field; saving posts
    // the event and closes; the calendar then marks its day.
    @Test
    public void createEventFromTheCalendar() {
        EventMainActivity screen = openCalendar(menuEntry(3));
        ((View) screen.getSupportActionBar().getCustomView().findViewById(R.id.imageButton)).performClick();
        // The action bar's image button starts CreateEventActivity, and that intent is then used
        // to build the form.
        Intent form = next(screen);
        assertEquals(CreateEventActivity.class.getName(), form.getComponent().getClassName());

        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class, form).setup().get();
        create.findViewById(R.id.event_save).performClick();
        // Saving with an empty title sets an error on the title field and leaves the form open.
        assertEquals("Can Not be empty", ((EditText) create.findViewById(R.id.event_title)).getError().toString());
        assertFalse(create.isFinishing());

        // Uses the 1st of this month, or the 2nd when today is the 1st, so the mark checked below
        // cannot be today's own mark.
        LocalDate day = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.withDayOfMonth(1);
        fill(create, "Book club", day);
        create.findViewById(R.id.event_save).performClick();
        // The form finishes only after the save completes, so the toast is checked after the wait.
        assertTrue(Host.idleUntil(create::isFinishing, 10000));
        assertEquals("Event created", ShadowToast.getTextOfLatestToast());

        // A fresh calendar loads the events again, and its marks must include the saved day.
        EventMainActivity again = openCalendar(menuEntry(3));
        assertTrue(markedDays(again).contains(String.valueOf(day.getDayOfMonth())));
    }

    // My events lists all of the user's events at once, upcoming lists everyone's from today on;
    // typing filters by title, case aside, and clearing restores.
    @Test
    public void myAndUpcomingEventsListAndFilterByTitle() {
        // Two events for user 5, one past and one future, and one for user 6 that falls between
        // them in date.
        createEvent("Team lunch", today.minusDays(3));
        createEvent("Board meeting", today.plusDays(10));
        Global.userid = 6;
        createEvent("Cricket match", today.plusDays(2));
        Global.userid = 5;

        MyEventActivity mine = Robolectric.buildActivity(MyEventActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.my_event_listView);
        // My events keeps the order of creation and includes past events, so the lunch from three
        // days back comes first.
        assertEquals(List.of("Team lunch", "Board meeting"), titles(list));
        // The time row joins the ISO start date and the start time with ":::".
        assertEquals(today.minusDays(3) + ":::10:00", rowText(list, 0, R.id.my_event_time));

        EditText search = mine.findViewById(R.id.my_event_search_editText);
        // An upper-case query still matches "Team lunch", so the filter ignores case.
        search.setText("LUNCH");
        assertEquals(List.of("Team lunch"), titles(list));
        search.setText("zzz");
        assertEquals(List.of(), titles(list));
        search.setText("");
        assertEquals(List.of("Team lunch", "Board meeting"), titles(list));

        // Upcoming covers every user's events from today on, ordered by date: the match in two
        // days comes before the meeting in ten, and the past lunch is left out.
        UpcomingEventActivity upcoming = Robolectric.buildActivity(UpcomingEventActivity.class).setup().get();
        ListView list2 = upcoming.findViewById(R.id.upcoming_event_listView);
        assertEquals(List.of("Cricket match", "Board meeting"), titles(list2));
        ((EditText) upcoming.findViewById(R.id.my_event_search_editText)).setText("match");
        // The upcoming screen's search field has the same id as the one on my events.
        assertEquals(List.of("Cricket match"), titles(list2));
    }

    // The help pager shows help1..7.png from the assets; skip closes it.
    @Test
    public void helpSlidesShowAndSkipCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.view_pager);
        // Seven pages, one for each help image.
        assertEquals(7, pager.getAdapter().getCount());
        // Drawables are compared by ConstantState identity, so the wait passes only once a page
        // shows an image other than the loading or error drawable.
        Drawable.ConstantState placeholder = help.getResources().getDrawable(R.drawable.placeholder_animation).getConstantState();
        Drawable.ConstantState error = help.getResources().getDrawable(R.drawable.no_image).getConstantState();
        assertTrue(Host.idleUntil(() -> {
            // The first page's image is the first child of the pager's first LinearLayout; it is
            // null until the pager has created a page.
            ImageView page = pager.getChildCount() == 0 ? null : (ImageView) ((LinearLayout) pager.getChildAt(0)).getChildAt(0);
            Drawable shown = page == null ? null : page.getDrawable();
            return shown != null && shown.getConstantState() != placeholder && shown.getConstantState() != error;
        }, 10000));
        help.findViewById(R.id.skip).performClick();
        assertTrue(help.isFinishing());
    }

    // On its first run Chatcheck opens the help slider with the slides it names; skip closes it.
    @Test
    public void firstRunHelpShowsTheNamedSlides() {
        Application app = RuntimeEnvironment.getApplication();
        // Phone contacts are served by ChatJobsTest's provider class, registered under the
        // contacts authority.
        Robolectric.setupContentProvider(ChatJobsTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        ServiceController<IMService> im = Robolectric.buildService(IMService.class).create();
        // A bind to IMService from the app is answered with this built service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), im.get().onBind(null));
        Activity contacts = Robolectric.buildActivity(Chatcheck.class).setup().get();
        // peek leaves the intent in the queue, so next() below can still take it to build the help
        // screen.
        assertTrue(Host.idleUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null
                && HelpNewActivity.class.getName().equals(shadowOf(contacts).peekNextStartedActivity().getComponent().getClassName()), 15000));
        HelpNewActivity help = Robolectric.buildActivity(HelpNewActivity.class, next(contacts)).setup().get();
        SliderLayout slider = help.findViewById(R.id.slider);
        List<String> shown = new ArrayList<>();
        // Reads three slides in turn; the third URL repeats the first, so the slider holds two
        // slides and wraps around.
        for (int i = 0; i < 3; i++) {
            shown.add(slider.getCurrentSlider().getUrl());
            slider.moveNextPosition(false);
        }
        String path = "file:///android_asset/help/";
        assertEquals(List.of(path + "help5.jpg", path + "help6.jpg", path + "help5.jpg"), shown);
        assertFalse(Values.isFromMap);
        help.findViewById(R.id.skip).performClick();
        assertTrue(help.isFinishing());
        // Destroys the service built for this test.
        im.destroy();
    }

    // ---- the user's steps ----

    private Intent menuEntry(int position) {
        // Builds a new menu on every call and clicks the row view that the adapter makes for the
        // position.
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.menu_list);
        // performItemClick gets a freshly made row view, because the list may not have laid out
        // its own children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(menu);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the next intent or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Used to seed events; each call saves one event through a fresh form and waits up to 10000 ms
     * for the form to finish.
     */
    private void createEvent(String title, LocalDate day) {
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        fill(create, title, day);
        create.findViewById(R.id.event_save).performClick();
        assertTrue(Host.idleUntil(create::isFinishing, 10000));
    }

    /**
     * Dates are entered as ISO yyyy-MM-dd from LocalDate.toString, start and end fall on the same
     * day, and the times are fixed at 10:00 and 12:00.
     */
    private static void fill(Activity form, String title, LocalDate day) {
        ((EditText) form.findViewById(R.id.event_title)).setText(title);
        ((EditText) form.findViewById(R.id.event_details)).setText("Details of " + title);
        ((EditText) form.findViewById(R.id.event_start_date)).setText(day.toString());
        ((EditText) form.findViewById(R.id.event_end_date)).setText(day.toString());
        ((EditText) form.findViewById(R.id.event_start_time)).setText("10:00");
        ((EditText) form.findViewById(R.id.event_end_time)).setText("12:00");
        ((EditText) form.findViewById(R.id.event_location)).setText("Dhaka");
    }

    private static EventMainActivity openCalendar(Intent intent) {
        EventMainActivity screen = Robolectric.buildActivity(EventMainActivity.class, intent).setup().get();
        // Returns only after the calendar view exists, pDialog has closed and the grid has cells,
        // so callers see a loaded month.
        assertTrue(Host.idleUntil(() -> calendar(screen) != null && !screen.pDialog.isShowing() && cells(screen).size() > 0, 10000));
        return screen;
    }

    private static View calendar(EventMainActivity screen) {
        // The calendar is the first child of cal_layout; the today test relies on this child being
        // replaced.
        return ((LinearLayout) screen.findViewById(R.id.cal_layout)).getChildAt(0);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.calendar_month)).getText().toString();
    }

    private static String monthTitle(LocalDate d) {
        // Uses the default locale, as the asserts expect the screen to, giving titles such as
        // "December 2015".
        return d.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + d.getYear();
    }

    /** The day cells as laid out on screen. */
    private static List<TextView> cells(Activity screen) {
        // Measures the grid at exactly 700 px wide and at most 2000 px tall, then lays it out so
        // it has child cells; a missing grid gives an empty list.
        GridView grid = screen.findViewById(R.id.calendar_grid);
        List<TextView> cells = new ArrayList<>();
        if (grid != null) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            grid.layout(0, 0, 700, grid.getMeasuredHeight());
            for (int i = 0; i < grid.getChildCount(); i++) {
                cells.add((TextView) grid.getChildAt(i));
            }
        }
        return cells;
    }

    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (TextView cell : cells(screen)) {
            texts.add(cell.getText().toString());
        }
        return texts;
    }

    /** Days of the shown month whose cell has the selected-day background. */
    private static List<String> markedDays(Activity screen) {
        // A cell counts as marked only if its background's ConstantState is the very one from this
        // resource.
        Drawable.ConstantState selected = screen.getResources().getDrawable(R.drawable.selected_day_button_style).getConstantState();
        List<String> marked = new ArrayList<>();
        for (TextView cell : cells(screen)) {
            if (cell.getBackground() != null && cell.getBackground().getConstantState() == selected) {
                marked.add(cell.getText().toString());
            }
        }
        return marked;
    }

    /** Taps the cell of the day in the shown month. */
    private static void tapDay(Activity screen, int day) {
        // The first "1" is where the shown month begins, since the leading cells hold only the
        // previous month's late days; with two leading cells, day 15 is tapped at index 16.
        tapCell(screen, texts(screen).indexOf("1") + day - 1);
    }

    private static void tapCell(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.calendar_grid);
        // getChildAt needs the grid laid out, which each caller gets by calling texts or cells
        // first.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static List<String> titles(ListView list) {
        // Waits for an adapter, then reads each row through getView, so rows beyond the visible
        // area are read as well.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 10000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(rowText(list, i, R.id.my_event_title));
        }
        return titles;
    }

    private static String rowText(ListView list, int position, int id) {
        // The row view is made fresh, with no recycled view.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
