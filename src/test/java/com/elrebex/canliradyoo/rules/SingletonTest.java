/*
 * Tests the lists Singleton derives from the station data. These are the distinct categories in
 * sorted order, the cities in order with each city's stations, and the station list whose order
 * follows the list type stored in preferences.
 */
package com.elrebex.canliradyoo.rules;

import android.content.Context;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.elrebex.canliradyoo.rules.SharedPreferencesUtilTest.numbers;
import static org.junit.Assert.assertEquals;

public class SingletonTest extends AppTestCase {

    @Test
    public void categoriesAreSplitOnBarsKeptOnceAndSortedTheTurkishWay() {
        // Each category appears once, although several stations share it.
        assertEquals(Arrays.asList("Arabesk", "Haber", "Pop", "Rock", "Türk Halk Müziği"),
                Singleton.getCategories(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void citiesAndTheirStationsComeFromTheAlphabeticalList() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> cities = Singleton.getCities(context);
        // The map's keys must be exactly these cities, in this order from getCities.
        assertEquals(Arrays.asList("Ankara", "Antalya", "İstanbul", "İzmir"), cities);
        Map<String, List<Radio>> map = Singleton.getCityRadioMap(context);
        assertEquals(new HashSet<>(cities), map.keySet());
        // Within a city, stations follow the alphabetical station list, not list_popular.json.
        assertEquals(Arrays.asList(4, 10, 3), numbers(map.get("Ankara")));
        assertEquals(Arrays.asList(7, 11, 12), numbers(map.get("Antalya")));
        assertEquals(Arrays.asList(6, 5, 1), numbers(map.get("İstanbul")));
        assertEquals(Arrays.asList(2, 9, 8), numbers(map.get("İzmir")));
    }

    @Test
    public void stationListFollowsTheStoredListType() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Gurbet Arabesk", Singleton.getRadioList(context).get(0).getKanalAdi());
        // getRadioList follows the stored type on every call: alphabetical puts Anadolu Ezgi
        // first, and switching back restores the list_popular order.
        SharedPreferencesUtil.setRadioListType(context, context.getString(R.string.category_alpabetical));
        assertEquals("Anadolu Ezgi", Singleton.getRadioList(context).get(0).getKanalAdi());
        SharedPreferencesUtil.setRadioListType(context, context.getString(R.string.category_all));
        assertEquals("Gurbet Arabesk", Singleton.getRadioList(context).get(0).getKanalAdi());
    }
}
