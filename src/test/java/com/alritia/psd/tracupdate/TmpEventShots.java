package com.alritia.psd.tracupdate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.alritia.psd.tracupdate.menudrawer.MenuDrawerActivity;
import com.banglatrac.jamkoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.LocalDate;

import stub.Host;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpEventShots {
    static void shot(Activity a, String name) throws Exception {
        Host.idleUntil(() -> false, 1500);
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/build-events/shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void shots() throws Exception {
        Host.start();
        LocalDate t = LocalDate.now();
        for (LocalDate d : new LocalDate[]{t.withDayOfMonth(3), t.plusDays(4)}) {
            CreateEventActivity c = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
            ((EditText) c.findViewById(R.id.event_title)).setText("Event " + d);
            ((EditText) c.findViewById(R.id.event_start_date)).setText(d.toString());
            ((EditText) c.findViewById(R.id.event_start_time)).setText("10:00");
            if (d.getDayOfMonth() == 3) shot(c, "create");
            c.findViewById(R.id.event_save).performClick();
            Host.idleUntil(c::isFinishing, 5000);
        }
        MenuDrawerActivity m = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        shot(m, "menu");
        android.widget.ListView l = m.findViewById(R.id.menu_list);
        l.performItemClick(null, 3, 3);
        EventMainActivity e = Robolectric.buildActivity(EventMainActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        shot(e, "calendar");
        shot(Robolectric.buildActivity(MyEventActivity.class).setup().get(), "myevents");
        shot(Robolectric.buildActivity(HelpActivity.class).setup().get(), "help");
    }
}
