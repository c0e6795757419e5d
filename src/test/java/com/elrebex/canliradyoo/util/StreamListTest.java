/*
 * Checks the station list panel on the stream screen, using PlaybackTest's Services to run
 * RadioService and its tapRow and text helpers. The panel opens on the list button, is still shown
 * after 2 s, and hides only after 3 idle seconds. That wait counts from a pick in the list, and
 * the picked station then plays on screen and in the notification.
 */
package com.elrebex.canliradyoo.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static com.elrebex.canliradyoo.util.PlaybackTest.tapRow;
import static com.elrebex.canliradyoo.util.PlaybackTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {PlaybackTest.ServiceCalls.class, PlaybackTest.RunningServices.class})
public class StreamListTest extends AppTestCase {
    final PlaybackTest.Services services = new PlaybackTest.Services();

    @After
    public void stopRadio() {
        services.close();
    }

    @Test
    public void listButtonSlidesInStationsWhosePickPlaysAndHidesAfterThreeIdleSeconds() throws Exception {
        Host.startStations();
        MainActivity main = services.open(MainActivity.class, null);
        tapRow(main, 0);
        StreamActivity stream = services.open(StreamActivity.class, shadowOf(main).getNextStartedActivity());
        ListView stations = stream.findViewById(R.id.lvStream);
        assertEquals(View.GONE, stations.getVisibility());

        stream.findViewById(R.id.imbStreamList).performClick();
        long opened = SystemClock.uptimeMillis(); // the main looper's clock, which the app's timers follow
        assertEquals(View.VISIBLE, stations.getVisibility());
        // Time passes by the looper clock while the service is followed; at 2 s the panel must
        // still show.
        assertTrue(services.until(() -> SystemClock.uptimeMillis() - opened >= 2000, 10000));
        assertEquals(View.VISIBLE, stations.getVisibility());
        // Builds the row at position 2 straight from the adapter, so the click has a real row
        // view.
        View row = stations.getAdapter().getView(2, null, stations);
        assertEquals("Kuzey Haber", text(row, R.id.txtChannelName));
        long picked = SystemClock.uptimeMillis();
        stations.performItemClick(row, 2, 2); // restarts the 3 s
        assertTrue(services.until(() -> stations.getVisibility() == View.GONE, 15000));
        // Worked case: opened at t and picked at t+2000 or later; without a restart the panel
        // would hide at t+3000, under 3 s after the pick, and this would fail.
        assertTrue(SystemClock.uptimeMillis() - picked >= 3000);

        TextView title = stream.findViewById(R.id.txtStreamTitle);
        assertTrue(services.until(() -> title.getText().toString().startsWith("Radyo 1 - "), 15000));
        assertEquals("Kuzey Haber", text(stream.getWindow().getDecorView(), R.id.txtChannelName));
        // The picked station's name has to reach both the stream screen and the foreground
        // notification.
        assertEquals("Kuzey Haber", text(services.notification(), R.id.txtChannelName));
    }
}
