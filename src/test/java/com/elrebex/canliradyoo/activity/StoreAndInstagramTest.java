/*
 * Checks the intents started by outside links, and which one is used when an app is not available.
 * The drawer's rate-us entry first opens the market: link. Once Robolectric is told to check
 * activities, and only a browser resolves the web store page, the same entry opens that web page
 * instead. The icon on the stream screen opens the web profile until an app package is registered
 * for the profile link, after which it opens the link in that package. resolving makes the minimal
 * ResolveInfo these registrations need.
 */
package com.elrebex.canliradyoo.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.util.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StoreAndInstagramTest extends AppTestCase {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void rateUsOpensStorePageOrWebPageWithoutStore() {
        MainActivity main = MainScreenTest.openMain(new Intent()).get();
        main.findViewById(R.id.imageView).performClick();
        MainScreenTest.frames(main);

        drawerEntry(main, main.getString(R.string.side_menu_rate_us)).performClick();
        // Robolectric does not check activities by default, so the market: intent is recorded even
        // though nothing resolves it.
        assertView("market://details?id=com.elrebex.canliradyoo", null, shadowOf(main).getNextStartedActivity());

        // From here, starting an intent that no activity resolves throws
        // ActivityNotFoundException, and nothing is registered for market: links.
        shadowOf(application).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elrebex.canliradyoo"));
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, resolving("com.android.browser"));
        drawerEntry(main, main.getString(R.string.side_menu_rate_us)).performClick();
        assertView(web.getDataString(), null, shadowOf(main).getNextStartedActivity());
        // Only the web intent was recorded, so the failed market: attempt is not left in the
        // queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void instagramIconOpensAppOrWebProfile() {
        // Opens the stream screen for the first station in Singleton's list.
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class,
                StreamActivity.newIntent(application, Singleton.getRadioList(application).get(0))).setup().get();
        View icon = stream.findViewById(R.id.ivIcmimarGizem);

        icon.performClick();
        // No app is registered yet, so the web profile opens with no package set.
        assertView("https://www.instagram.com/sample_user", null, shadowOf(stream).getNextStartedActivity());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/sample_user"))
                .setPackage("com.instagram.android");
        // The registration matches the intent together with its package, so the app is found and
        // the click targets that package.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(app, resolving("com.instagram.android"));
        icon.performClick();
        assertView(app.getDataString(), "com.instagram.android", shadowOf(stream).getNextStartedActivity());
    }

    public static ResolveInfo resolving(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is made from the package, since only the fact that it resolves matters
        // here.
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    private static void assertView(String uri, String packageName, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
        // A null packageName asserts that the intent names no package.
        assertEquals(packageName, started.getPackage());
    }

    /** The drawer's row that shows this name. */
    private static View drawerEntry(MainActivity main, String name) {
        ViewGroup list = main.findViewById(R.id.recyclerview_navigation_drawer);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textview_sidemenu_name);
            if (name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no drawer entry " + name);
    }
}
