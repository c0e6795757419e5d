/*
 * Tests the preference-backed stores in SharedPreferencesUtil and the helpers that read them:
 * favourites, search history, alarms keyed by id, the station list type, the theme and the no-ads
 * expiry. Writes go through SharedPreferencesUtil, and reads go through it or through RadioHelper
 * and AdHelper. Each assertion therefore checks what the app reads back, not only what was
 * written.
 */
package com.elrebex.canliradyoo.rules;

import android.content.Context;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Alarm;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.entity.ThemeType;
import com.elrebex.canliradyoo.helper.AdHelper;
import com.elrebex.canliradyoo.helper.RadioHelper;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class SharedPreferencesUtilTest extends AppTestCase {

    /**
     * Turns stations into their channel numbers so that list order can be compared; SingletonTest
     * uses it too.
     */
    static List<Integer> numbers(List<Radio> radios) {
        List<Integer> numbers = new ArrayList<>();
        for (Radio radio : radios) numbers.add(radio.getKanalNo());
        return numbers;
    }

    @Test
    public void favouritesAreStoredAscendingAndReadInStationListOrder() {
        Context context = RuntimeEnvironment.getApplication();
        for (int number : new int[]{9, 1, 5}) SharedPreferencesUtil.addChannelToFavorites(context, number);
        // Favourites are stored as strings sorted ascending, whatever the order they were added in
        // (9, 1, 5).
        assertEquals(Arrays.asList("1", "5", "9"), SharedPreferencesUtil.getFavoriteChannels(context));
        // list_popular.json order: 5 Gurbet Arabesk, 1 Kuzey Haber, 9 Ege Rock
        assertEquals(Arrays.asList(5, 1, 9), numbers(RadioHelper.getFavoriteRadios(context)));

        // Removing 5 leaves the other favourites in place.
        SharedPreferencesUtil.removeChannelToFavorites(context, 5);
        assertFalse(SharedPreferencesUtil.isChannelInFavorites(context, 5));
        assertTrue(SharedPreferencesUtil.isChannelInFavorites(context, 9));
        // The remaining favourites still follow the station list order.
        assertEquals(Arrays.asList(1, 9), numbers(RadioHelper.getFavoriteRadios(context)));
    }

    @Test
    public void searchHistoryKeepsTheLatestTenFirstAndMovesARepeatToTheFront() {
        Context context = RuntimeEnvironment.getApplication();
        // Eleven searches, 1 to 11. History holds ten, so the oldest (1) falls out, and the newest
        // comes first.
        for (int number = 1; number <= 11; number++) SharedPreferencesUtil.setSearchHistory(context, number);
        // Searching 5 again moves it to the front instead of adding a duplicate, giving 5, 11, 10,
        // 9, 8, 7, 6, 4, 3, 2.
        SharedPreferencesUtil.setSearchHistory(context, 5);
        assertEquals(Arrays.asList(5, 11, 10, 9, 8, 7, 6, 4, 3, 2),
                numbers(SharedPreferencesUtil.getSearchHistory(context)));

        // A new 12 pushes the last entry (2) off the end, keeping ten.
        SharedPreferencesUtil.setSearchHistory(context, 12);
        assertEquals(Arrays.asList(12, 5, 11, 10, 9, 8, 7, 6, 4, 3),
                numbers(SharedPreferencesUtil.getSearchHistory(context)));
    }

    @Test
    public void alarmWithTheSameIdReplacesItAndRemovingOneKeepsTheOthers() {
        Context context = RuntimeEnvironment.getApplication();
        // With no alarm stored, the read gives null, not an empty list.
        assertNull(SharedPreferencesUtil.getAlarms(context));
        SharedPreferencesUtil.addAlarm(context, alarm(1, "first"));
        SharedPreferencesUtil.addAlarm(context, alarm(2, "second"));
        SharedPreferencesUtil.addAlarm(context, alarm(3, "third"));
        // The same id 1 replaces the first alarm where it stands, so "edited" keeps the first
        // place.
        SharedPreferencesUtil.addAlarm(context, alarm(1, "edited"));
        assertEquals(Arrays.asList("edited", "second", "third"), descriptions(context));

        SharedPreferencesUtil.removeAlarm(context, 2);
        // Removing an id that is not stored (99) changes nothing.
        SharedPreferencesUtil.removeAlarm(context, 99);
        assertEquals(Arrays.asList("edited", "third"), descriptions(context));
        // getAlarm finds an alarm by id; a removed id gives null.
        assertEquals("third", SharedPreferencesUtil.getAlarm(context, 3).getRepeatingTimesDescription());
        assertNull(SharedPreferencesUtil.getAlarm(context, 2));
    }

    @Test
    public void listTypeThemeAndNoAdsExpiryHaveTheirDefaultsAndKeepWhatIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        String alphabetical = context.getString(R.string.category_alpabetical);
        // The default list type is the text of category_all.
        assertEquals(context.getString(R.string.category_all), SharedPreferencesUtil.getRadioListType(context));
        SharedPreferencesUtil.setRadioListType(context, alphabetical);
        SharedPreferencesUtil.setRadioListType(context, "Pop"); // a category is not a list type: ignored
        assertEquals(alphabetical, SharedPreferencesUtil.getRadioListType(context));

        // The default theme is RED.
        assertEquals(ThemeType.RED, SharedPreferencesUtil.getTheme(context));
        SharedPreferencesUtil.setTheme(context, ThemeType.TEAL);
        assertEquals(ThemeType.TEAL, SharedPreferencesUtil.getTheme(context));

        assertFalse(AdHelper.isAdsClosed(context));
        // An expiry one minute ahead means ads are closed.
        SharedPreferencesUtil.setCloseAdsExpirationDate(context, System.currentTimeMillis() + 60_000);
        assertTrue(AdHelper.isAdsClosed(context));
        // An expiry one millisecond in the past opens them again.
        SharedPreferencesUtil.setCloseAdsExpirationDate(context, System.currentTimeMillis() - 1);
        assertFalse(AdHelper.isAdsClosed(context));
    }

    /**
     * Only the id and the description are set; the description is a label that shows which alarm
     * ended up where.
     */
    private static Alarm alarm(long id, String description) {
        Alarm alarm = new Alarm();
        alarm.setId(id);
        alarm.setRepeatingTimesDescription(description);
        return alarm;
    }

    private static List<String> descriptions(Context context) {
        List<String> descriptions = new ArrayList<>();
        for (Alarm alarm : SharedPreferencesUtil.getAlarms(context)) descriptions.add(alarm.getRepeatingTimesDescription());
        return descriptions;
    }
}
