/*
 * Checks the filter popup's items and the channel list each choice leaves. openFilter clicks the
 * filter button and takes the popup Robolectric last recorded. choose finds an item by title,
 * fires the popup's item listener directly, then runs the main looper so the list can refill. The
 * second test checks that an Alfabetik choice does not carry over to a new launch from the splash.
 */
package com.elrebex.canliradyoo.activity;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elrebex.canliradyoo.activity.MainScreenTest.POPULAR;
import static com.elrebex.canliradyoo.activity.MainScreenTest.rowNames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class FilterTest extends AppTestCase {

    /**
     * Turkish letter order: Çınar after Başkent, Işık before İnci, then Özlem, Şafak and Üzüm. A
     * plain String sort would put Çınar, İnci, Özlem, Şafak and Üzüm after every A–Z name.
     */
    private static final List<String> ALPHABETICAL = Arrays.asList("Anadolu Ezgi", "Başkent Haber", "Çınar FM",
            "Deniz Pop", "Ege Rock", "Gurbet Arabesk", "Işık Radyo", "İnci FM", "Kuzey Haber", "Özlem FM", "Şafak Rock",
            "Üzüm Radyo");

    @Test
    public void filterPopupRefillsChannelList() {
        MainActivity main = MainScreenTest.openMain(new Intent()).get();

        assertEquals(Arrays.asList("Tümü", "Alfabetik", "Arabesk", "Haber", "Pop", "Rock", "Türk Halk Müziği"),
                titles(openFilter(main).getMenu()));

        choose(main, "Rock");
        // Rock keeps POPULAR's relative order (Ege Rock 4th, Çınar FM 5th, Şafak Rock 9th), while
        // Pop below is in ALPHABETICAL's order. A station's genre comes from the station data, not
        // from its name.
        assertEquals(Arrays.asList("Ege Rock", "Çınar FM", "Şafak Rock"), channels(main));
        choose(main, "Alfabetik");
        assertEquals(ALPHABETICAL, channels(main));
        choose(main, "Pop");
        assertEquals(Arrays.asList("Başkent Haber", "Çınar FM", "Deniz Pop", "Işık Radyo", "Üzüm Radyo"), channels(main));
        choose(main, "Tümü");
        // Tümü brings back the popular order, so the earlier Alfabetik choice does not stick.
        assertEquals(POPULAR, channels(main));
    }

    @Test
    public void launchResetsAlphabeticalListToPopular() {
        choose(MainScreenTest.openMain(new Intent()).get(), "Alfabetik");
        // A fresh launch through the splash must reset the stored Alfabetik choice before the main
        // screen opens again.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals(POPULAR, channels(MainScreenTest.openMain(new Intent()).get()));
    }

    private static PopupMenu openFilter(MainActivity main) {
        main.findViewById(R.id.imbFilter).performClick();
        // Only valid right after the click, since the shadow keeps just the last popup shown.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    public static void choose(MainActivity main, String title) {
        PopupMenu popup = openFilter(main);
        Menu menu = popup.getMenu();
        // If the title is missing, indexOf gives -1 and getItem throws. The listener is called
        // directly because the popup's own views are not clicked here.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(titles(menu).indexOf(title)));
        MainScreenTest.idle();
    }

    private static List<String> channels(MainActivity main) {
        return rowNames(main.findViewById(R.id.recyclerView_channels));
    }

    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        // Titles in menu order, read as plain strings.
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }
}
