/*
 * Toggles favorites from three places and checks that the Favoriler list follows each change. The
 * three places are the star on a channel row, the star on the stream screen and the star on a row
 * of the favorites list itself. After each change it checks both the favorites rows and the empty
 * label. It uses MainScreenTest's helpers to read rows by name and to run the main looper.
 */
package com.elrebex.canliradyoo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elrebex.canliradyoo.activity.MainScreenTest.idle;
import static com.elrebex.canliradyoo.activity.MainScreenTest.row;
import static com.elrebex.canliradyoo.activity.MainScreenTest.rowNames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lays out every row; row() would return null for a name whose row is not laid
 * out.
 */
@Config(qualifiers = "h2000dp")
public class FavoritesTest extends AppTestCase {

    @Test
    public void starsOnRowsAndStreamScreenToggleFavoritesTab() {
        ActivityController<MainActivity> controller = MainScreenTest.openMain(new Intent());
        MainActivity main = controller.get();
        View channels = main.findViewById(R.id.recyclerView_channels);
        // With no favorites, the list has no rows and the empty label is shown.
        assertFavorites(main, Collections.emptyList());

        row(channels, "Ege Rock").findViewById(R.id.imageview_favorite).performClick();
        assertEquals("Ege Rock favorilere eklendi.", ShadowToast.getTextOfLatestToast());
        row(channels, "Gurbet Arabesk").findViewById(R.id.imageview_favorite).performClick();
        idle();
        // Newest first: Ege Rock was starred before Gurbet Arabesk, so it comes second.
        assertFavorites(main, Arrays.asList("Gurbet Arabesk", "Ege Rock"));

        row(channels, "Ege Rock").performClick();
        // The row click starts the stream screen for a result; the shadow only records the intent,
        // so the activity is built by hand from it.
        Intent toStream = shadowOf(main).getNextStartedActivityForResult().intent;
        // The main screen is paused and stopped as it would be behind the stream screen, so
        // restart().resume() later takes its real return path.
        controller.pause().stop();
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class, toStream).setup().get();
        View star = stream.findViewById(R.id.imbFavorite);
        star.performClick();
        assertEquals("Ege Rock favorilerden çıkarıldı.", ShadowToast.getTextOfLatestToast());
        star.performClick();
        assertEquals("Ege Rock favorilere eklendi.", ShadowToast.getTextOfLatestToast());
        // A third click removes it again (removed, added, removed), so Ege Rock ends up out of the
        // favorites.
        star.performClick();
        // The star changes were made in another activity; this test expects the main screen to
        // show them once it is back in front.
        controller.restart().resume();
        idle();
        assertFavorites(main, Collections.singletonList("Gurbet Arabesk"));
        // getCreatedFromResId gives the drawable resource the row's ImageView was set from: star
        // for an unstarred row, star_golden for a favorite.
        assertEquals(R.drawable.star, starOf(row(channels, "Ege Rock")));
        assertEquals(R.drawable.star_golden, starOf(row(channels, "Gurbet Arabesk")));

        View favorites = main.findViewById(R.id.recyclerView_favorites);
        row(favorites, "Gurbet Arabesk").findViewById(R.id.imageview_favorite).performClick();
        idle();
        assertFavorites(main, Collections.emptyList());
    }

    /**
     * Compares resource ids, not drawables, because each decoded drawable is a different object.
     */
    private static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageview_favorite)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The label is VISIBLE only when the list should be empty, and GONE otherwise.
     */
    private static void assertFavorites(MainActivity main, List<String> names) {
        assertEquals(names, rowNames(main.findViewById(R.id.recyclerView_favorites)));
        int label = main.findViewById(R.id.txtFavoriteEmpty).getVisibility();
        assertEquals(names.isEmpty() ? View.VISIBLE : View.GONE, label);
    }
}
