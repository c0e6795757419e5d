/*
 * End-to-end Robolectric tests of the playback controls, driven through real screens and
 * RadioService against local station streams started by Host. The shared PlaybackTest.Services
 * fixture opens activities, exposes the running service and its notification view, and waits on
 * conditions with until. The shadows listed in @Config route service calls and running-service
 * queries, and close in @After stops whatever radio a test left playing. The first test follows
 * the stream screen through pause, next, previous and a failing station, then hands its result
 * back to the main screen. The second plays a random favourite and steps, pauses, shares and
 * closes from the mini controller and the notification, then checks random picks under a category
 * filter.
 */
package com.elrebex.canliradyoo.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.FilterTest;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elrebex.canliradyoo.util.PlaybackTest.icon;
import static com.elrebex.canliradyoo.util.PlaybackTest.tapRow;
import static com.elrebex.canliradyoo.util.PlaybackTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {PlaybackTest.ServiceCalls.class, PlaybackTest.RunningServices.class})
public class ControlsTest extends AppTestCase {
    // One fixture per test instance; it holds the services and activities this test opens.
    final PlaybackTest.Services services = new PlaybackTest.Services();

    @After
    public void stopRadio() {
        // Stops the radio so that a service from one test does not carry over into the next.
        services.close();
    }

    @Test
    public void streamScreenPausesResumesAndStepsThroughChannelsWithOneInterstitial() throws Exception {
        Host.startStations();
        MainActivity main = services.open(MainActivity.class, null);
        tapRow(main, 0); // Gurbet Arabesk, /radio/5
        // The tap starts the stream screen for a result. The intent is kept, so the same one opens
        // StreamActivity and later receives its result.
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        services.controller(main).pause().stop(); // the stream screen covers the main screen
        StreamActivity stream = services.open(StreamActivity.class, opened.intent);
        ImageView playPause = stream.findViewById(R.id.mediacontroller_play_pause);
        TextView title = stream.findViewById(R.id.txtStreamTitle);
        // Waits up to 15 s for the title the local station sends ("Radyo <number> - …") and for
        // the pause icon, which means it is playing.
        assertTrue(services.until(() -> title.getText().toString().startsWith("Radyo 5 - ")
                && icon(playPause) == R.drawable.mediacontroller_pause, 15000));

        playPause.performClick();
        assertTrue(services.until(() -> icon(playPause) == R.drawable.mediacontroller_play, 5000));
        // The notification's play/pause icon mirrors the paused state.
        assertEquals(R.drawable.mediacontroller_play, icon(services.notification().findViewById(R.id.mediacontroller_play_pause)));
        playPause.performClick();
        assertTrue(services.until(() -> icon(playPause) == R.drawable.mediacontroller_pause, 5000));

        // next: the interstitial stops the radio, and the next station starts once it is closed
        RadioService first = services.service();
        stream.findViewById(R.id.mediacontroller_next).performClick();
        assertTrue(services.until(() -> title.getText().toString().startsWith("Radyo 2 - "), 15000));
        assertEquals("Deniz Pop", text(stream.getWindow().getDecorView(), R.id.txtChannelName));
        // After the interstitial closes, a new service instance plays, so the radio was stopped
        // and restarted.
        assertNotSame(first, services.service());
        // The interstitial time is recorded; the next step relies on it being recent.
        assertTrue(SharedPreferencesUtil.getLastInterstitial(stream) > 0);

        // within 50 s no interstitial: the running service changes the station
        RadioService second = services.service();
        stream.findViewById(R.id.mediacontroller_previous).performClick();
        assertTrue(services.until(() -> title.getText().toString().startsWith("Radyo 5 - "), 15000));
        // The same service instance keeps playing, so no restart happened.
        assertSame(second, services.service());

        // previous from the first channel wraps to the last, whose stream fails: the error dialog
        stream.findViewById(R.id.mediacontroller_previous).performClick();
        // A longer 20 s wait, because the failure must surface as a dialog.
        assertTrue(services.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(stream.getString(R.string.error_stream), shadowOf(error).getMessage().toString());
        // The channel name shows the failing station, although it never played.
        assertEquals("Üzüm Radyo", text(stream.getWindow().getDecorView(), R.id.txtChannelName));

        // back on the main screen, its share and fortune name the station the stream screen ended on
        shadowOf(main).receiveResult(opened.intent, shadowOf(stream).getResultCode(), shadowOf(stream).getResultIntent());
        services.controller(main).restart().resume();
        main.findViewById(R.id.mediacontroller_share).performClick();
        // Share opens a chooser around an ACTION_SEND whose text names the station.
        assertShared(main.getString(R.string.share_radio_text, "Üzüm Radyo"), shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.imbRadioFortune).performClick();
        // The fortune button starts an activity that carries the station as the "radio" Parcelable
        // extra.
        assertEquals("Üzüm Radyo", ((Radio) shadowOf(main).getNextStartedActivity().getParcelableExtra("radio")).getKanalAdi());
    }

    @Test
    public void randomFavouriteThenMiniControllerAndNotificationStepPauseShareAndClose() throws Exception {
        Host.startStations();
        Application app = RuntimeEnvironment.getApplication();
        // favourites in list order: Deniz Pop (2), Kuzey Haber (1), Çınar FM (6); their places in the
        // channel list (1, 2, 4) differ from those in the favourites, so steps from a wrong one show
        List<Integer> favourites = Arrays.asList(2, 1, 6);
        List<String> names = Arrays.asList("Deniz Pop", "Kuzey Haber", "Çınar FM");
        for (int kanalNo : favourites) SharedPreferencesUtil.addChannelToFavorites(app, kanalNo);
        MainActivity main = services.open(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_FAVORITE).select();
        Host.run(200);
        main.findViewById(R.id.imbRandom).performClick();

        View miniController = main.findViewById(R.id.linearlayout_media_controller);
        TextView title = main.findViewById(R.id.textViewStreamTitle);
        assertTrue(services.until(() -> title.getText().toString().startsWith("Radyo ")
                && miniController.getVisibility() == View.VISIBLE, 15000));
        // The event carries FAVORITES, so the following steps move within the favourites list.
        assertEquals(ListType.FAVORITES, ((RadioApplication) app).getRadioActiveIndexChangedEvent().getListType());
        // The title's second word is the channel number; its index in favourites gives the
        // position now playing.
        int playing = favourites.indexOf(Integer.parseInt(title.getText().toString().split(" ")[1]));
        assertTrue(playing >= 0);

        // previous and next wrap within the favourites
        main.findViewById(R.id.mediacontroller_previous).performClick();
        // (playing + 2) % 3 is one step back with wrap-around; for example, playing 0 expects
        // favourites.get(2) = 6.
        String previous = "Radyo " + favourites.get((playing + 2) % 3) + " - ";
        assertTrue(services.until(() -> title.getText().toString().startsWith(previous), 15000));
        // Next from the notification returns to the station that was playing.
        services.notification().findViewById(R.id.mediacontroller_next).performClick();
        String back = "Radyo " + favourites.get(playing) + " - ";
        assertTrue(services.until(() -> title.getText().toString().startsWith(back), 15000));
        main.findViewById(R.id.mediacontroller_next).performClick();
        String next = "Radyo " + favourites.get((playing + 1) % 3) + " - ";
        assertTrue(services.until(() -> title.getText().toString().startsWith(next), 15000));
        // Previous from the notification goes from the next station back to the original one.
        services.notification().findViewById(R.id.mediacontroller_previous).performClick();
        assertTrue(services.until(() -> title.getText().toString().startsWith(back), 15000));

        ImageView playPause = main.findViewById(R.id.mediacontroller_play_pause);
        services.notification().findViewById(R.id.mediacontroller_play_pause).performClick();
        assertTrue(services.until(() -> icon(playPause) == R.drawable.mediacontroller_play, 5000));
        playPause.performClick();
        assertTrue(services.until(() -> icon(playPause) == R.drawable.mediacontroller_pause, 5000));

        // share: the mini controller's and the notification's, each through a chooser
        String shareText = app.getString(R.string.share_radio_text, names.get(playing));
        main.findViewById(R.id.mediacontroller_share).performClick();
        assertShared(shareText, shadowOf(main).getNextStartedActivity());
        services.notification().findViewById(R.id.mediacontroller_share).performClick();
        // The notification's share starts from the application context and may not be immediate,
        // so the test waits until an activity has started.
        assertTrue(services.until(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        assertShared(shareText, shadowOf(app).getNextStartedActivity());

        services.notification().findViewById(R.id.imgClose).performClick();
        assertTrue(services.until(() -> miniController.getVisibility() == View.GONE, 5000));
        // Closing from the notification makes the service stop itself, which the fixture records.
        assertTrue(services.stoppedBySelf);

        // with a category filter on the channels tab, each pick is a shown station, its row is the one marked
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_MAIN).select();
        // Filters the channels list to the Rock category.
        FilterTest.choose(main, "Rock");
        RecyclerView channels = main.findViewById(R.id.recyclerView_channels);
        List<String> rock = Arrays.asList("Ege Rock", "Çınar FM", "Şafak Rock");
        // Three picks; each must be one of the three rock stations.
        for (int pick = 0; pick < 3; pick++) {
            main.findViewById(R.id.imbRandom).performClick();
            String picked = "Radyo " + main.radio.getKanalNo() + " - ";
            assertTrue(services.until(() -> title.getText().toString().startsWith(picked), 15000));
            assertTrue(main.radio.getKanalAdi(), rock.contains(main.radio.getKanalAdi()));
            List<String> marked = new ArrayList<>();
            for (int i = 0; i < channels.getChildCount(); i++) {
                View row = channels.getChildAt(i);
                // The playing row is the one whose background is a GradientDrawable; the marked
                // visible rows are collected.
                if (row.findViewById(R.id.relativelayout_channel).getBackground() instanceof GradientDrawable) {
                    marked.add(text(row, R.id.textview_channel_name));
                }
            }
            // Exactly one row is marked, and it is the station now playing.
            assertEquals(Collections.singletonList(main.radio.getKanalAdi()), marked);
        }
    }

    // Checks that the started intent is a chooser wrapping an ACTION_SEND with the given text.
    private static void assertShared(String text, Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
