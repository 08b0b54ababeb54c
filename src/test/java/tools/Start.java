package tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command, not a test: Robolectric is the host. It creates the real
 * Application from the manifest, starts the launcher activity named by -Dlauncher, follows the
 * activities that it opens, saves a screenshot of the last one to target/start.png and prints
 * the texts shown on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The app's backend: the replacement server unless reflog.api.url names one.
        stubs.backend.BackendServer backend = null;
        if (System.getProperty("reflog.api.url") == null) {
            backend = stubs.backend.BackendServer.start();
            System.setProperty("reflog.api.url", backend.baseUrl());
        }
        // The device calendar for calendar import: the stand-in provider, empty until calendars are added.
        Robolectric.setupContentProvider(stubs.calendar.DeviceCalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        String name = System.getProperty("launcher", "com.welralix.activity.SplashActivity");
        Intent intent = null;
        Activity activity = null;
        for (int hop = 0; hop < 5; hop++) {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("opens " + next.getComponent().getClassName());
            name = next.getComponent().getClassName();
            intent = next;
        }
        View root = activity.getWindow().getDecorView();
        // -Dtap="A,B": taps the views showing these texts in turn, as a user would.
        for (String text : System.getProperty("tap", "").split(",")) {
            View view = text.isEmpty() ? null : find(root, text.trim());
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view == null) {
                continue;
            }
            System.out.println("taps " + text.trim());
            view.performClick();
            settle();
        }
        // Lays out, lets the main looper run (rows that come on the first layout), and lays out again.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 854);
            settle();
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " (target/start.png)");
        printTexts(root);
        if (backend != null) {
            backend.stop();
            System.clearProperty("reflog.api.url");
        }
    }

    /** Runs the main looper for 5 s of its clock, 100 ms at a time, giving the app's background threads real time between. */
    private static void settle() throws InterruptedException {
        for (int step = 0; step < 50; step++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
