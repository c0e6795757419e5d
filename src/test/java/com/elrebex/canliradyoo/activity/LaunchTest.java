package com.elrebex.canliradyoo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.util.ParcelableUtil;
import com.elrebex.canliradyoo.util.RadioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

    @Test
    public void splashOpensMainScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Host.run lets real time pass along with the looper's clock, unlike idle, which only
        // advances the looper.
        Host.run(1200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void radioIdExtraOrLinkOpensThatStation() {
        assertOpensStation(new Intent().putExtra("radioId", 9), 9);
        // The link form carries the id as a query parameter of a hierarchical URI.
        assertOpensStation(new Intent(Intent.ACTION_VIEW, Uri.parse("canliradyoo://open?radioId=6")), 6);
    }

    @Test
    public void badRadioIdOpensJustMainScreen() {
        // Three bad launches: an id no station has (99), an id that is not a number, and an opaque
        // URI without "//", whose query is not parsed as a hierarchical one.
        Intent[] launches = {
                new Intent().putExtra("radioId", 99),
                new Intent(Intent.ACTION_VIEW, Uri.parse("canliradyoo://open?radioId=six")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("canliradyoo:open?radioId=6")),
        };
        for (Intent launch : launches) {
            MainActivity main = MainScreenTest.openMain(handOver(launch)).get();
            // Not even a stream screen is started for these.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** The intent with which the splash, launched with this one, opens the main screen. */
    private static Intent handOver(Intent launch) {
        // Whatever extras or data the launch carries must be passed on by the splash to the main
        // screen's intent, which is returned for openMain.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        MainScreenTest.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertOpensStation(Intent launch, int kanalNo) {
        MainActivity main = MainScreenTest.openMain(handOver(launch)).get();
        // The main screen starts the stream screen for a result, so it is read from the for-result
        // queue.
        Intent stream = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
        // The stream intent carries the station as a Serializable extra.
        assertEquals(kanalNo, ((Radio) stream.getSerializableExtra("radio")).getKanalNo());

        Robolectric.buildActivity(StreamActivity.class, stream).setup();
        // The stream screen's setup starts the service, and the application's shadow records it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RadioService.class.getName(), service.getComponent().getClassName());
        // The service intent carries the station as marshalled parcel bytes, so it is rebuilt
        // through ParcelableUtil.unmarshall and Radio.CREATOR.
        Radio played = Radio.CREATOR.createFromParcel(ParcelableUtil.unmarshall(service.getByteArrayExtra("radio")));
        assertEquals(kanalNo, played.getKanalNo());
    }
}
