/*
 * Tests the export screen against in-memory diary data. The first test registers a media-store
 * provider stub, clears the DiaryManager singleton and adds two entries. It then clicks a view and
 * polls the main looper until the export dialog stops showing, and reads the text file written
 * under the public Downloads folder. The second test sends the same ACTION_UP twice to the
 * watermark switch's intercept view. Before the alreadybuy preference is set, the switch stays off
 * and a purchases intent starts. After it is set, the switch turns on and the watermark is
 * recorded as removed.
 */
package com.welralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.attachment.AttachmentTypes;
import app.util2.AppPrefs;

import com.welralix.entry.DiaryBodyText;
import com.welralix.entry.DiaryEntry;
import com.welralix.entry.DiaryTitle;
import com.welralix.manager.DiaryManager;

import fish.schedule.todo.reminder.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    /**
     * Builds an entry whose title and single body block each hold plain text, timed one hour
     * before now, since 60 * 60 * 1000 = 3,600,000 ms.
     */
    static DiaryEntry entry(String title, String body) {
        DiaryBodyText titleText = new DiaryBodyText();
        titleText.setContent(title);
        DiaryTitle diaryTitle = new DiaryTitle();
        diaryTitle.setTitleText(titleText);
        DiaryBodyText bodyText = new DiaryBodyText();
        bodyText.setContent(body);
        List<AttachmentTypes> bodies = new ArrayList<>();
        bodies.add(bodyText);
        DiaryEntry entry = new DiaryEntry();
        entry.setDiaryTitle(diaryTitle);
        entry.setDiaryBodyList(bodies);
        entry.setDiaryTime(System.currentTimeMillis() - 60 * 60 * 1000);
        return entry;
    }

    @Test
    public void theHeldEntriesAreExportedToATextFileInDownloads() throws Exception {
        // Registering the stub under MediaStore.AUTHORITY sends media-store calls made during this
        // test to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The static instance is cleared before getInstance is called, so the two entries below
        // are not added to a manager left over from another test.
        DiaryManager.instance = null;
        DiaryManager.getInstance().entries.add(entry("Sunday", "walked by the river"));
        DiaryManager.getInstance().entries.add(entry("Monday", "rain all day"));
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();

        activity.findViewById(R.id.hn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeping between idles gives work outside the main looper time to finish; 500 rounds of
        // 20 ms cap the wait at about 10 seconds.
        for (int i = 0; i < 500 && activity.exportDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MyDiary/Export");
        // File.listFiles returns null when the folder does not exist, so an export that never ran
        // fails on files.length rather than on the assertion.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("MyDiary_") && files[0].getName().endsWith(".txt"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Each entry is expected as its title line directly followed by its body line.
        assertTrue(text.contains("Sunday\nwalked by the river\n"));
        assertTrue(text.contains("Monday\nrain all day\n"));
    }

    @Test
    public void theWatermarkSwitchOpensThePurchasePageUntilTheAppIsBought() {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        // A single ACTION_UP at (1, 1) is reused for both taps, and no ACTION_DOWN is sent before
        // it.
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0);

        activity.mWatermarkSwitchIntercept.dispatchTouchEvent(up);
        assertFalse(activity.mWatermarkSwitch.isChecked());
        assertFalse(AppPrefs.isWatermarkRemoved());
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals("reflog://purchases", vip.getDataString());

        // The same tap gives a different result once alreadybuy is true, so the preference is read
        // at tap time, not when the screen was set up.
        AppPrefs.setBooleanPref("alreadybuy", true);
        activity.mWatermarkSwitchIntercept.dispatchTouchEvent(up);
        assertTrue(activity.mWatermarkSwitch.isChecked());
        assertTrue(AppPrefs.isWatermarkRemoved());
    }
}
