/*
 * Drives the Yerel tab: the city list, one city's stations, and the two ways of leaving a city.
 * Tapping a city shows its stations and a label with its name. Tapping the label, or pressing
 * back, must bring the city list back, hide the label and stop the radio service for the station
 * last played. RadioService is faked as running through the ActivityManager shadow. The test ends
 * by checking that no EventBus subscriber logged an error.
 */
package com.elrebex.canliradyoo.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.util.ParcelableUtil;
import com.elrebex.canliradyoo.util.RadioService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elrebex.canliradyoo.activity.MainScreenTest.idle;
import static com.elrebex.canliradyoo.activity.MainScreenTest.row;
import static com.elrebex.canliradyoo.activity.MainScreenTest.rowNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class LocalTest extends AppTestCase {

    /**
     * İstanbul falls between Antalya and İzmir: Turkish order, with dotted İ after I.
     */
    private static final List<String> CITIES = Arrays.asList("Ankara", "Antalya", "İstanbul", "İzmir");

    @Test
    public void cityListsItsStationsAndLabelOrBackClearsItAndStopsRadio() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = MainScreenTest.openMain(new Intent()).get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_LOCAL).select();
        idle();
        View local = main.findViewById(R.id.recyclerViewLocal);
        TextView city = main.findViewById(R.id.txtSelectedCity);
        assertEquals(CITIES, rowNames(local));

        row(local, "İzmir").performClick();
        idle();
        assertEquals("İzmir", city.getText().toString());
        assertEquals(View.VISIBLE, city.getVisibility());
        // The city's stations are in Turkish alphabetical order: İnci FM after Ege Rock.
        assertEquals(Arrays.asList("Deniz Pop", "Ege Rock", "İnci FM"), rowNames(local));

        row(local, "Ege Rock").performClick();
        // Lists RadioService among the running services the ActivityManager shadow reports, for
        // code that asks the system which services run.
        ActivityManager.RunningServiceInfo playing = new ActivityManager.RunningServiceInfo();
        playing.service = new ComponentName(context, RadioService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(playing));
        city.performClick();
        idle();
        // Ege Rock was the last station played, so the stopped service must carry number 9.
        assertCleared(city, local, 9);

        // Picking Ankara plays nothing, so the next stop below still carries Ege Rock's number.
        row(local, "Ankara").performClick();
        idle();
        main.onBackPressed();
        idle();
        // getNextStoppedService takes stops one at a time, so this check is against a second stop
        // request.
        assertCleared(city, local, 9);
        // Back with a city shown only clears the city; it must not close the screen.
        assertFalse(main.isFinishing());
        // every page took the clearing event without a failure (EventBus logs one as an error)
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) assertNotEquals(item.msg, Log.ERROR, item.type);
    }

    /**
     * stoppedKanalNo is checked against the station read back from the stop intent's parcel bytes.
     */
    private static void assertCleared(TextView city, View local, int stoppedKanalNo) {
        assertEquals(View.GONE, city.getVisibility());
        assertEquals(CITIES, rowNames(local));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        Radio radio = Radio.CREATOR.createFromParcel(ParcelableUtil.unmarshall(stopped.getByteArrayExtra("radio")));
        assertEquals(stoppedKanalNo, radio.getKanalNo());
    }
}
