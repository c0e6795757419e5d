/*
 * Tests the search screen's suggestions and history. The history is filled with station numbers 1
 * to 10, and the search screen is opened from the main screen for a result. Text typed into the
 * field is filtered, and the suggestions are polled with Host.runUntil. Picking one finishes the
 * search with a result, which is handed back to the main screen so it can start the stream screen.
 * A new search screen then shows the updated history. The second test opens a station from a
 * history row and checks that the back button closes the screen with no station.
 */
package com.elrebex.canliradyoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    @Test
    public void typedNameSuggestsStationsAndPickOpensStreamAndHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One call per station number, in order from 1 to 10.
        for (int kanalNo = 1; kanalNo <= 10; kanalNo++) SharedPreferencesUtil.setSearchHistory(context, kanalNo);
        MainActivity main = MainScreenTest.openMain(new Intent()).get();
        main.findViewById(R.id.imbSearch).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(main).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup().get();

        AutoCompleteTextView field = search.findViewById(R.id.actSearch);
        field.requestFocus();
        // Mixed case still matches both Rock stations, so matching ignores case.
        field.setText("rOcK");
        // Filtering for an AutoCompleteTextView runs on a worker thread, so real time must pass;
        // runUntil polls for up to 10 s.
        assertTrue(Host.runUntil(() -> field.getAdapter().getCount() > 0, 10000));
        assertEquals(Arrays.asList("Ege Rock", "Şafak Rock"), names(field.getAdapter()));
        field.setText("özlem");
        // A lowercase ö must match the capital Ö of Özlem FM.
        assertTrue(Host.runUntil(() -> names(field.getAdapter()).equals(Arrays.asList("Özlem FM")), 10000));
        // Robolectric keeps the window's visibility GONE, so the drop-down never shows: the pick is
        // handed to the field's item listener as the drop-down does.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);

        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Delivers the result to the main screen's onActivityResult, matched by the intent it was
        // started with.
        shadowOf(main).receiveResult(toSearch.intent, Activity.RESULT_OK, result);
        Intent stream = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
        // Özlem FM is station 11, one past the stations seeded into the history.
        assertEquals(11, ((Radio) stream.getSerializableExtra("radio")).getKanalNo());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lvSearchHistory);
        // Newest first, this reads 11, then 10 down to 2, so Ege Rock in third place is 9. Entry
        // 1, the oldest, has been dropped, leaving ten entries.
        assertEquals(Arrays.asList("Özlem FM", "Başkent Haber", "Ege Rock", "İnci FM", "Işık Radyo", "Çınar FM",
                "Gurbet Arabesk", "Anadolu Ezgi", "Şafak Rock", "Deniz Pop"), names(history.getAdapter()));
    }

    @Test
    public void historyRowOpensStationAndBackCloses() {
        SharedPreferencesUtil.setSearchHistory(RuntimeEnvironment.getApplication(), 3);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = search.findViewById(R.id.lvSearchHistory);
        // Runs pending main-looper work before the first history row is read.
        MainScreenTest.idle();
        // performItemClick calls the list's item listener with the row at position 0, the one
        // entry stored.
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertTrue(search.isFinishing());
        assertEquals(3, ((Radio) shadowOf(search).getResultIntent().getSerializableExtra("radio")).getKanalNo());

        SearchActivity closed = Robolectric.buildActivity(SearchActivity.class).setup().get();
        closed.findViewById(R.id.imbBack).performClick();
        assertTrue(closed.isFinishing());
        // RESULT_CANCELED is also an activity's default result, so this holds whether the back
        // button sets it or no result is set at all.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    /**
     * Every adapter item must be a Radio, or the cast throws.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Radio) adapter.getItem(i)).getKanalAdi());
        return names;
    }
}
