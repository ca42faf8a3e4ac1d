/*
 * The start of the app on its host here, Robolectric: starts the server stand-in, points the app at it,
 * launches SplashActivity with native graphics and follows each screen it opens, printing the screen's
 * name and visible texts and saving a screenshot under target/screens/.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritia.psd.tracupdate.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.start();
        System.out.println("Server stand-in at " + Host.server.base());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int n = 1; screen != null; n++) {
            Activity shown = screen;
            Host.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null || shown.isFinishing(), 8000);
            show(n, screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = null;
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        Host.server.stop();
    }

    /** Prints the screen's name and visible texts, and saves its screenshot (and an open dialog's). */
    static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        texts(root, texts);
        System.out.println("Screen " + n + ": " + name + " " + texts);
        save(root, n + "-" + name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("Dialog on " + name + ": " + dialogTexts);
            save(dialog.getWindow().getDecorView(), n + "-" + name + "-dialog");
        }
    }

    static void texts(View v, List<String> into) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                into.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), into);
            }
        }
    }

    static void save(View v, String name) throws Exception {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + file.getPath());
    }
}
