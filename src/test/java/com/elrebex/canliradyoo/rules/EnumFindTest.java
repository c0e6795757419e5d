/*
 * Checks that each enum's find is the inverse of its stored value, and what an unknown value
 * gives. ThemeType falls back to RED, while ListType and RemoteConfigParam give null.
 */
package com.elrebex.canliradyoo.rules;

import android.content.Context;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.ThemeType;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EnumFindTest extends AppTestCase {

    @Test
    public void findMapsEachStoredValueBackAndFallsBackOnUnknownOnes() {
        for (ThemeType theme : ThemeType.values()) assertEquals(theme, ThemeType.Companion.find(theme.getThemeType()));
        assertEquals(ThemeType.RED, ThemeType.Companion.find(0));
        assertEquals(ThemeType.RED, ThemeType.Companion.find(11));
        Context context = RuntimeEnvironment.getApplication();
        // An out-of-range theme number is written straight into the preferences with commit.
        // getTheme still returns RED, so a bad stored value cannot break reading the theme.
        SharedPreferencesUtil.getSharedPreferences(context).edit().putInt("themeType", 42).commit();
        assertEquals(ThemeType.RED, SharedPreferencesUtil.getTheme(context));

        for (ListType type : ListType.values()) assertEquals(type, ListType.find(type.toInt()));
        // An int that no ListType maps to gives null, not a default.
        assertNull(ListType.find(3));

        assertEquals(RemoteConfigParam.DISABLE_ADS_DURATION, RemoteConfigParam.find("disable_ads_duration"));
        // The lookup matches the exact key text. The constant's own upper-case name is not
        // accepted, and neither is an empty string.
        assertNull(RemoteConfigParam.find("DISABLE_ADS_DURATION"));
        assertNull(RemoteConfigParam.find(""));
    }
}
