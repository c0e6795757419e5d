/*
 * Tests for the radio fortune feature. Until a station has been played, both the main-screen
 * button and the drawer entry only show a toast. After a station row is tapped, both start the
 * fortune screen for that station, and its submit button shares the fortune text through a
 * chooser. tapDrawerEntry is also used by the other feature tests to open the drawer and tap a
 * row.
 */
package com.elrebex.canliradyoo.feature;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.RadioFortuneActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RadioFortuneTest extends AppTestCase {

    @Test
    public void fortuneNeedsAStationThenOpensForItAndSharesTheFortune() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);
        String playFirst = main.getString(R.string.toast_play_a_radio_for_radio_fortune);

        main.findViewById(R.id.imbRadioFortune).performClick();
        assertEquals(playFirst, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapDrawerEntry(main, R.string.side_menu_radio_fortune);
        assertEquals(playFirst, ShadowToast.getTextOfLatestToast());
        // Neither the button nor the drawer entry may start an activity before a station has been
        // played.
        assertNull(shadowOf(main).getNextStartedActivity());

        RecyclerView channels = main.findViewById(R.id.recyclerView_channels);
        // Tapping row 1 plays "Deniz Pop", which becomes the station the fortune screen shows.
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(StreamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tapDrawerEntry(main, R.string.side_menu_radio_fortune);
        Intent fromDrawer = shadowOf(main).getNextStartedActivity();
        assertEquals(RadioFortuneActivity.class.getName(), fromDrawer.getComponent().getClassName());
        main.findViewById(R.id.imbRadioFortune).performClick();
        Intent fromButton = shadowOf(main).getNextStartedActivity();

        // The fortune screen is built from the button's intent; the drawer's intent is checked
        // only for its target class.
        RadioFortuneActivity fortune = Robolectric.buildActivity(RadioFortuneActivity.class, fromButton).setup().get();
        assertEquals("Deniz Pop", ((TextView) fortune.findViewById(R.id.tvChannelName)).getText().toString());
        fortune.findViewById(R.id.btnSubmit).performClick();
        Intent chooser = shadowOf(fortune).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must equal share_radio_fortune formatted with the station name and 2.
        assertEquals(fortune.getString(R.string.share_radio_fortune, "Deniz Pop", 2), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the drawer with its menu icon when closed and taps the row whose label starts with the given text. */
    static void tapDrawerEntry(MainActivity main, int label) throws InterruptedException {
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(GravityCompat.START)) main.findViewById(R.id.imageView).performClick();
        Host.run(100);
        RecyclerView rows = main.findViewById(R.id.recyclerview_navigation_drawer);
        // Only rows laid out as children are searched, so an entry scrolled out of view is not
        // found and the test fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The match is on the label's start because some rows add a countdown, as in "Uyku
            // Modu - 00:00:58".
            if (((TextView) row.findViewById(R.id.textview_sidemenu_name)).getText().toString().startsWith(main.getString(label))) {
                row.performClick();
                Host.run(100);
                return;
            }
        }
        fail("no drawer entry " + main.getString(label));
    }
}
