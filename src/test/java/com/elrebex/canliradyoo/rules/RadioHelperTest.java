/*
 * Tests RadioHelper against the station data of the test application. nextChannel and
 * previousChannel compute the neighbouring index within the list that a
 * RadioActiveIndexChangedEvent names (all channels, favourites or one city's stations) and wrap at
 * both ends. setRadioFavorite flips a station's stored favourite state and updates the star icon,
 * the toast and the listener. getRadioListWithJson returns an empty list for input it cannot use.
 * Favourites and the selected city are shared state in preferences and on the application object,
 * so they are set before the calls that read them.
 */
package com.elrebex.canliradyoo.rules;

import android.app.Activity;
import android.widget.ImageView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.helper.RadioHelper;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RadioHelperTest extends AppTestCase {

    @Test
    public void nextAndPreviousWrapAtBothEndsOfTheActiveList() {
        RadioApplication app = (RadioApplication) RuntimeEnvironment.getApplication();
        // channels: the twelve stations of list_popular.json
        assertEquals(4, next(app, 3, ListType.CHANNELS));
        // 11 is the last of the twelve stations, so next wraps to 0.
        assertEquals(0, next(app, 11, ListType.CHANNELS));
        assertEquals(4, previous(app, 5, ListType.CHANNELS));
        // Previous from 0 wraps to the last index, 11.
        assertEquals(11, previous(app, 0, ListType.CHANNELS));

        SharedPreferencesUtil.addChannelToFavorites(app, 1);
        SharedPreferencesUtil.addChannelToFavorites(app, 5);
        // With two favourites, the indexes are positions in the favourites list, not channel
        // numbers: 0 steps to 1, and 1 wraps to 0.
        assertEquals(1, next(app, 0, ListType.FAVORITES));
        assertEquals(0, next(app, 1, ListType.FAVORITES));
        // Previous from 0 wraps to the last favourite, index 1.
        assertEquals(1, previous(app, 0, ListType.FAVORITES));

        // selectedLocal on the application decides which city's stations make up the LOCALS list.
        app.selectedLocal = "İzmir"; // three stations
        assertEquals(2, next(app, 1, ListType.LOCALS));
        assertEquals(0, next(app, 2, ListType.LOCALS));
        assertEquals(2, previous(app, 0, ListType.LOCALS));
        app.selectedLocal = null; // no city: the index stays
        assertEquals(1, next(app, 1, ListType.LOCALS));
        assertEquals(0, previous(app, 0, ListType.LOCALS));
    }

    @Test
    public void favouriteStarTogglesTheStoredFavouriteWithIconToastAndListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView star = new ImageView(activity);
        Radio radio = Singleton.getRadioList(activity).get(0);
        List<Boolean> updates = new ArrayList<>();

        // The first call adds the station, so the listener gets true.
        RadioHelper.setRadioFavorite(star, activity, radio, (r, favourite) -> updates.add(favourite));
        assertTrue(SharedPreferencesUtil.isChannelInFavorites(activity, radio.getKanalNo()));
        // getCreatedFromResId shows which drawable resource the star was given.
        assertEquals(R.drawable.star_golden, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The toast names the station; Gurbet Arabesk is first in the station list.
        assertEquals(activity.getString(R.string.toast_favorite_added, "Gurbet Arabesk"), ShadowToast.getTextOfLatestToast());

        // A second call on the same station removes it again.
        RadioHelper.setRadioFavorite(star, activity, radio, (r, favourite) -> updates.add(favourite));
        assertFalse(SharedPreferencesUtil.isChannelInFavorites(activity, radio.getKanalNo()));
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.toast_favorite_removed, "Gurbet Arabesk"), ShadowToast.getTextOfLatestToast());
        // The listener is called once per toggle, in order, with the new state.
        assertEquals(Arrays.asList(true, false), updates);
    }

    @Test
    public void stationListJsonThatIsMissingOrBrokenGivesAnEmptyList() {
        assertTrue(RadioHelper.getRadioListWithJson(null).isEmpty());
        // Empty text and truncated JSON both give an empty list rather than an exception.
        assertTrue(RadioHelper.getRadioListWithJson("").isEmpty());
        assertTrue(RadioHelper.getRadioListWithJson("{\"Kanallar\": [").isEmpty());
        // Stations are read only under the Kanallar key, so any other key gives an empty list.
        assertTrue(RadioHelper.getRadioListWithJson("{\"Channels\": []}").isEmpty());
        List<Radio> radios = RadioHelper.getRadioListWithJson(
                "{\"Kanallar\": [{\"KanalNo\": 3, \"KanalAdi\": \"Şafak Rock\", \"ServerUrl\": \"http://localhost:8035/radio/3\"}]}");
        assertEquals(1, radios.size());
        assertEquals(3, radios.get(0).getKanalNo());
        assertEquals("Şafak Rock", radios.get(0).getKanalAdi());
        assertEquals("http://localhost:8035/radio/3", radios.get(0).getServerUrl());
    }

    /**
     * Wraps the index and list type in the event the helper reads, and returns the new index.
     */
    private static int next(RadioApplication app, int index, ListType type) {
        return RadioHelper.nextChannel(new RadioActiveIndexChangedEvent(index, type), app);
    }

    private static int previous(RadioApplication app, int index, ListType type) {
        return RadioHelper.previousChannel(new RadioActiveIndexChangedEvent(index, type), app);
    }
}
