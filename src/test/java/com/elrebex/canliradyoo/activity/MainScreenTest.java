/*
 * Holds the main-screen tests and the helpers the other screen tests import. openMain builds
 * MainActivity through setup and then runs the main looper. idle advances that looper's clock by
 * one second, and frames does the same in 50 ms steps, drawing the window at each. rowNames and
 * row read only the rows a RecyclerView has laid out, which is why the tests use a tall screen.
 * The tests check the tabs, the popular list, the ad banner, the no-connection toast, sharing with
 * no station chosen, and the drawer's open and close paths.
 */
package com.elrebex.canliradyoo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tall screen, so that every row of a station list is laid out. */
@Config(qualifiers = "h2000dp")
public class MainScreenTest extends AppTestCase {

    /**
     * The channel list's default order, which is not alphabetical; FilterTest compares against it
     * too.
     */
    static final List<String> POPULAR = Arrays.asList("Gurbet Arabesk", "Deniz Pop", "Kuzey Haber", "Ege Rock",
            "Çınar FM", "Başkent Haber", "Anadolu Ezgi", "Işık Radyo", "Şafak Rock", "Özlem FM", "İnci FM", "Üzüm Radyo");

    static ActivityController<MainActivity> openMain(Intent intent) {
        // setup() creates, starts, resumes and shows the activity; idle then runs the tasks it
        // posted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    /** Runs the main looper's tasks due within a second (animations included). */
    static void idle() {
        // Only the looper's clock moves, and no real time passes, so work on other threads is not
        // waited for; Host.run and Host.runUntil handle that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs the main looper for a second in 50 ms frames, drawing the window at each as the system
     * does (Robolectric doesn't draw), so that animations moved by drawing (the drawer's slide) run.
     */
    static void frames(Activity activity) {
        // 20 steps of 50 ms make one second of looper time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A Canvas with no bitmap, so the draw only runs the drawing code, which moves the
            // animations.
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    /** The names the list's laid-out rows show, top to bottom. */
    static List<String> rowNames(View list) {
        RecyclerView recyclerView = (RecyclerView) list;
        List<String> names = new ArrayList<>();
        // Only attached children are counted, so rows off screen or not yet laid out are missing.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            // A row that is itself a TextView is read directly; any other row must hold
            // textview_channel_name, or name is null and this line throws.
            TextView name = row instanceof TextView ? (TextView) row : row.findViewById(R.id.textview_channel_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** The row of the list that shows this name. */
    static View row(View list, String name) {
        RecyclerView recyclerView = (RecyclerView) list;
        // A name not shown gives index -1, and getChildAt returns null for it, so the caller fails
        // when using the row.
        return recyclerView.getChildAt(rowNames(list).indexOf(name));
    }

    @Test
    public void mainScreenShowsTabsPopularListAndBanner() {
        ActivityController<MainActivity> controller = openMain(new Intent());
        MainActivity main = controller.get();

        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Kanallar", "Favoriler", "Yerel"), titles);
        assertEquals(POPULAR, rowNames(main.findViewById(R.id.recyclerView_channels)));

        android.view.ViewGroup adView = main.findViewById(R.id.adView);
        // The ad container's first child must be a banner AdView.
        assertTrue(adView.getChildAt(0) instanceof AdView);
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        // Pausing and resuming must keep the single banner, not add a second one.
        assertEquals(1, adView.getChildCount());

        // share before any station was chosen: nothing to share, and no crash
        main.findViewById(R.id.mediacontroller_share).performClick();
        // No station has been chosen yet, so the share button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noConnectionShowsToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the main screen must show the no-connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = openMain(new Intent()).get();
        assertEquals(main.getString(R.string.toast_noconnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuIconOpensDrawerAndCloseIconOrBackClosesIt() {
        MainActivity main = openMain(new Intent()).get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        // imageView is the menu icon; frames is used instead of idle because the drawer slides
        // only while the window is drawn.
        main.findViewById(R.id.imageView).performClick();
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.imageview_close).performClick();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.findViewById(R.id.imageView).performClick();
        frames(main);
        // The first back press closes the open drawer; only the second one, below, finishes the
        // activity.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
