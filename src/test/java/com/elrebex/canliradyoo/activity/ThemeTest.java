/*
 * Robolectric tests for the theme picker. Tapping a colour row stores that theme in shared
 * preferences at once and recreates the picker in the new theme. Apply restarts the app at the
 * splash screen in a fresh task, and the splash and main screens then use the stored colours.
 * Leaving the picker without Apply puts back the theme that was stored when it opened, but a
 * recreate while the user is choosing keeps the new pick.
 */
package com.elrebex.canliradyoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.ThemeType;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class ThemeTest extends AppTestCase {

    /**
     * The Robolectric application context, used both to read and write the stored theme and to
     * look up colour resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowStoresThemeAndApplyRestartsAtSplashInIt() {
        ActivityController<SelectThemeActivity> controller = open();
        SelectThemeActivity before = controller.get();
        before.findViewById(R.id.llBlue).performClick();
        MainScreenTest.idle();
        SelectThemeActivity select = controller.get();
        // A click followed by an idle must give the controller a different activity instance,
        // which shows the row click recreated the screen instead of only storing the pick.
        assertNotSame(before, select);
        assertEquals(ThemeType.BLUE, SharedPreferencesUtil.getTheme(context));
        // The colour is resolved from the recreated instance's theme, so it equals bluePrimary
        // only if the new instance applied the stored BLUE theme.
        assertEquals(color(R.color.bluePrimary), primary(select));
        // The chosen row is marked with the transparent_white_25 colour; the cast assumes its
        // background is a plain ColorDrawable and throws if it is not.
        assertEquals(color(R.color.transparent_white_25), ((ColorDrawable) select.findViewById(R.id.llBlue).getBackground()).getColor());

        select.findViewById(R.id.btnApply).performClick();
        Intent restart = shadowOf(select).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Exact equality means any flag beyond NEW_TASK and CLEAR_TASK also fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Destroying the screen after Apply must keep BLUE, which is the opposite of the second
        // test, where no Apply means the opening theme comes back.
        controller.pause().stop().destroy();
        assertEquals(ThemeType.BLUE, SharedPreferencesUtil.getTheme(context));

        // The splash is built from the captured restart intent, and the first colour of its
        // llSplash gradient shows it read the stored theme.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        GradientDrawable gradient = (GradientDrawable) splash.findViewById(R.id.llSplash).getBackground();
        assertEquals(color(R.color.bluePrimary), gradient.getColors()[0]);
        assertEquals(color(R.color.bluePrimary), primary(MainScreenTest.openMain(new Intent()).get()));
    }

    @Test
    public void leavingWithoutApplyPutsOpeningThemeBack() {
        // This is stored before the screen opens, so TEAL is the theme the screen must put back
        // when it is left without Apply.
        SharedPreferencesUtil.setTheme(context, ThemeType.TEAL);
        ActivityController<SelectThemeActivity> controller = open();
        controller.get().findViewById(R.id.llGreen).performClick();
        MainScreenTest.idle();
        assertEquals(ThemeType.GREEN, SharedPreferencesUtil.getTheme(context));
        controller.recreate(); // a rotation while choosing keeps the pick
        assertEquals(ThemeType.GREEN, SharedPreferencesUtil.getTheme(context));
        controller.pause().stop().destroy();
        // Only the real destroy restores TEAL; the recreate above did not.
        assertEquals(ThemeType.TEAL, SharedPreferencesUtil.getTheme(context));
    }

    /** Opens the theme screen as the drawer's theme entry does. */
    private ActivityController<SelectThemeActivity> open() {
        // setup() takes the activity through create, start and resume, so it is ready for clicks.
        return Robolectric.buildActivity(SelectThemeActivity.class, SelectThemeActivity.Companion.newIntent(context)).setup();
    }

    private int color(int id) {
        return context.getColor(id);
    }

    /**
     * resolveAttribute is called with resolveRefs true, so value.data holds the final colour int
     * for colorPrimary, not a resource reference.
     */
    private static int primary(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
