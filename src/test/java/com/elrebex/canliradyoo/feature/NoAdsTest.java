/*
 * Tests of the rewarded no-ads period. Accepting the drawer's offer stores an expiry time two
 * hours ahead, and the main banner container then empties. The drawer label and the stream
 * screen's close-ads button count down the time that is left, and a second request only shows a
 * toast. The second test stores an expiry one minute ahead: banners stay hidden and the next
 * button records no interstitial until that minute passes, and after that both banners and
 * interstitials come back.
 */
package com.elrebex.canliradyoo.feature;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;
import com.elrebex.canliradyoo.helper.AdHelper;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoAdsTest extends AppTestCase {

    @Test
    public void watchingTheVideoClosesAdsForTheConfiguredHoursWithACountdownInTheDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String noAds = app.getString(R.string.side_menu_no_ads);
        String alreadyClosed = app.getString(R.string.ads_already_closed);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);
        ViewGroup mainBanner = main.findViewById(R.id.adView);
        // The banner container has one child while ads show; zero children means the banner was
        // removed.
        assertEquals(1, mainBanner.getChildCount());

        RadioFortuneTest.tapDrawerEntry(main, R.string.side_menu_no_ads);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The offer message is message_no_ads formatted with 2L, the same two hours checked below.
        assertEquals(app.getString(R.string.message_no_ads, 2L), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(200);
        long left = SharedPreferencesUtil.getCloseAdsExpirationDate(app) - System.currentTimeMillis();
        // The expiry is now plus 7 200 000 ms (2 h); the lower bound of 7 190 000 allows up to 10
        // s between storing it and reading it here.
        assertTrue("left " + left, left > 7_190_000 && left <= 7_200_000);
        assertTrue(AdHelper.isAdsClosed(app));
        assertEquals(0, mainBanner.getChildCount());
        idleFor(Duration.ofSeconds(2));
        // After 2 s the label reads "01:59:58" or close to it, so matching only the "01:59:5"
        // prefix allows for timing drift.
        assertTrue(SleepModeTest.drawerLabel(main, R.string.side_menu_no_ads).startsWith(noAds + " - 01:59:5"));
        // Cleared so the next check sees only the toast from the second tap.
        ShadowToast.reset();
        RadioFortuneTest.tapDrawerEntry(main, R.string.side_menu_no_ads);
        assertEquals(alreadyClosed, ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void closedAdsCountDownOnTheStreamScreenThenBannersAndInterstitialsReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String noAds = app.getString(R.string.side_menu_no_ads);
        // a no-ads period with a minute left, as an earlier reward stored it (the app reads the wall clock)
        SharedPreferencesUtil.setCloseAdsExpirationDate(app, System.currentTimeMillis() + 60_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class,
                StreamActivity.newIntent(app, Singleton.getRadioList(app).get(0))).setup().get();
        ViewGroup mainBanner = main.findViewById(R.id.adView);
        ViewGroup streamBanner = stream.findViewById(R.id.adView);
        TextView closeAds = stream.findViewById(R.id.button_close_ads);
        idleFor(Duration.ofSeconds(1));
        assertEquals(0, mainBanner.getChildCount());
        assertEquals(0, streamBanner.getChildCount());
        // With under a minute left the countdown reads "00:00:59" or lower, and every such value
        // begins with "00:0".
        assertTrue(closeAds.getText().toString().startsWith(noAds + " - 00:0"));
        closeAds.performClick();
        assertEquals(app.getString(R.string.ads_already_closed), ShadowToast.getTextOfLatestToast());
        stream.findViewById(R.id.mediacontroller_next).performClick();
        // -1 means no interstitial time was recorded, so "next" showed no interstitial while ads
        // were closed.
        assertEquals(-1, SharedPreferencesUtil.getLastInterstitial(app));

        // 61 s moves past the one-minute expiry, so the label, the button and both banners must
        // return to their normal state.
        idleFor(Duration.ofSeconds(61));
        assertEquals(noAds, SleepModeTest.drawerLabel(main, R.string.side_menu_no_ads));
        assertEquals(1, mainBanner.getChildCount());
        assertEquals(noAds, closeAds.getText().toString());
        assertEquals(1, streamBanner.getChildCount());
        stream.findViewById(R.id.mediacontroller_next).performClick();
        assertNotEquals(-1, SharedPreferencesUtil.getLastInterstitial(app));
    }

    private static void idleFor(Duration duration) {
        // Moves the main looper's clock forward by the duration and runs every task that falls due
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
