/*
 * Sleep-mode tests built around a running RadioService and the main screen. The sleep screen opens
 * from the drawer for a result. Its minutes field shows digits followed by " dakika", and presets
 * and cancel return a time at once. returnResult passes the chosen milliseconds back to the main
 * screen, as the system would. The drawer label and the service's foreground notification then
 * count down together, and at zero the service stops itself. Cancelling stops the countdown
 * without stopping the service.
 */
package com.elrebex.canliradyoo.feature;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.SleepModeActivity;
import com.elrebex.canliradyoo.util.RadioService;
import com.elrebex.canliradyoo.util.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SleepModeTest extends AppTestCase {

    @Test
    public void typedMinutesCountDownInDrawerAndNotificationThenStopTheRadio() throws Exception {
        Host.startStations();
        Application app = RuntimeEnvironment.getApplication();
        // The service is started and running before the main screen opens, so the countdown has a
        // running radio to stop.
        RadioService service = Robolectric.buildService(RadioService.class,
                RadioService.newIntent(app, Singleton.getRadioList(app).get(0), 0)).create().startCommand(0, 1).get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);

        SleepModeActivity sleep = openSleepMode(main);
        EditText minutes = sleep.findViewById(R.id.edittext_special_time);
        type(minutes, "1");
        // The field adds the " dakika" suffix after the typed digits.
        assertEquals("1 dakika", minutes.getText().toString());
        minutes.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // One minute comes back as 60 000 ms in the result.
        assertEquals(60_000L, returnResult(main, sleep));

        idleFor(2_000);
        assertEquals("Uyku Modu - 00:00:58", drawerLabel(main, R.string.side_menu_sleep_mode));
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so its
        // sleep-mode text can be read.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals("Uyku Modu - 00:00:58", ((TextView) notification.findViewById(R.id.textview_sleep_mode)).getText().toString());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // 2 s plus 60 s is past the 60 s timer, so the label is back to plain and the service has
        // stopped itself.
        idleFor(60_000);
        assertEquals("Uyku Modu", drawerLabel(main, R.string.side_menu_sleep_mode));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void minutesFieldTakesDigitsUpTo9999AndClearsWhenEmptiedPresetsAndCancelStopTheCountdown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);

        SleepModeActivity sleep = openSleepMode(main);
        EditText minutes = sleep.findViewById(R.id.edittext_special_time);
        type(minutes, "1234");
        type(minutes, "5");
        // A fifth digit typed after "1234" leaves "9999", so longer input is replaced by the 9999
        // maximum.
        assertEquals("9999 dakika", minutes.getText().toString());
        type(minutes, "x");
        // A letter leaves the text unchanged.
        assertEquals("9999 dakika", minutes.getText().toString());
        // Removes the four digits one by one before the cursor; the field then clears fully,
        // suffix included.
        for (int i = 0; i < 4; i++) minutes.getText().delete(minutes.getSelectionStart() - 1, minutes.getSelectionStart());
        assertEquals("", minutes.getText().toString());
        RecyclerView presets = sleep.findViewById(R.id.recyclerview_sleep_mode);
        // Preset at position 3 is "1 saat", which comes back as 3 600 000 ms.
        View oneHour = presets.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("1 saat", ((TextView) oneHour).getText().toString());
        oneHour.performClick();
        assertEquals(3_600_000L, returnResult(main, sleep));
        idleFor(2_000);
        assertEquals("Uyku Modu - 00:59:58", drawerLabel(main, R.string.side_menu_sleep_mode));

        sleep = openSleepMode(main);
        idleFor(1_000);
        View cancel = sleep.findViewById(R.id.button_cancel_countdown);
        // The cancel button shows only while a countdown is running, here 59 minutes and more
        // remaining.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals(0L, returnResult(main, sleep));
        assertEquals("Uyku Modu", drawerLabel(main, R.string.side_menu_sleep_mode));
        // A full hour later the label is still plain and no service was stopped, so the cancel
        // removed the pending stop.
        idleFor(3_600_000);
        assertEquals("Uyku Modu", drawerLabel(main, R.string.side_menu_sleep_mode));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    private static SleepModeActivity openSleepMode(MainActivity main) throws InterruptedException {
        RadioFortuneTest.tapDrawerEntry(main, R.string.side_menu_sleep_mode);
        // The drawer entry starts the sleep screen for a result, so its intent comes from the
        // for-result queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SleepModeActivity sleep = Robolectric.buildActivity(SleepModeActivity.class, intent).setup().get();
        // Runs work posted during setup before the caller reads or edits views.
        shadowOf(Looper.getMainLooper()).idle();
        return sleep;
    }

    /** Hands the finished screen's result back to the main screen, as the system does; returns the chosen time. */
    private static long returnResult(MainActivity main, SleepModeActivity sleep) {
        ShadowActivity shadow = shadowOf(sleep);
        assertTrue(sleep.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The sleep screen's own intent stands in as the request intent that receiveResult matches
        // on.
        shadowOf(main).receiveResult(sleep.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Returns -1 when the result has no BUNDLE_TIME extra.
        return shadow.getResultIntent().getLongExtra(SleepModeActivity.BUNDLE_TIME, -1);
    }

    /** Types text where the cursor is, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Each character goes in at the cursor so the suffix stays after the digits; Math.max maps
        // a -1 selection (no cursor) to position 0.
        for (char c : text.toCharArray()) field.getText().insert(Math.max(field.getSelectionStart(), 0), String.valueOf(c));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the full text of the first laid-out drawer row that starts with the label, countdown
     * included, or null when no such row is found.
     */
    static String drawerLabel(MainActivity main, int label) {
        RecyclerView rows = main.findViewById(R.id.recyclerview_navigation_drawer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = ((TextView) rows.getChildAt(i).findViewById(R.id.textview_sidemenu_name)).getText().toString();
            if (text.startsWith(main.getString(label))) return text;
        }
        return null;
    }
}
