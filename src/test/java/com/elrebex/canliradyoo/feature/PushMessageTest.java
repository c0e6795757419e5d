/*
 * Tests of push data messages, delivered by starting the messaging service with extras the way the
 * Firebase client would. A station message (type "0") posts a notification whose tap goes to the
 * splash screen, then to the main screen, then to the stream screen for that station. Type "1"
 * opens a store page for package_name and type "2" opens an Instagram page. A message with no type
 * posts nothing. deliver snapshots the posted notifications before each message, so each call can
 * find the single notification that message added.
 */
package com.elrebex.canliradyoo.feature;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.SplashActivity;
import com.elrebex.canliradyoo.activity.StoreAndInstagramTest;
import com.elrebex.canliradyoo.activity.StreamActivity;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void stationMessageNotifiesAndItsTapOpensThatStationThroughTheSplash() throws Exception {
        // Arguments are title, message, radioId "1", type "0" (station) and no package name.
        Intent tap = deliver("Yeni yayın", "Kuzey Haber şimdi canlı", "1", "0", null);
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Yeni yayın", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kuzey Haber şimdi canlı", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // A later station message keeps its own radioId and leaves the older notification's alone.
        assertEquals(9, deliver("Rock saati", "Ege Rock şimdi canlı", "9", "0", null).getIntExtra("radioId", -1));
        // The first notification's tap intent is read again after the second message, so the steps
        // below also prove it still leads to station 1, "Kuzey Haber".
        tap = shadowOf(shown.contentIntent).getSavedIntent();

        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Host.run(1200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen, given the splash's forwarded intent, goes straight on to the stream
        // screen for the station in that intent.
        Intent stream = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("Kuzey Haber", ((Radio) stream.getParcelableExtra("radio")).getKanalAdi());
    }

    @Test
    public void storeAndInstagramMessagesOpenTheirPagesAndIncompleteOnesAreDropped() throws Exception {
        // Registers a store app for the market link, so an activity is there to handle the view
        // intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.other")), StoreAndInstagramTest.resolving("com.android.vending"));
        assertEquals("market://details?id=com.example.other",
                deliver("Uygulama", "Bunu deneyin", "0", "1", "com.example.other").getDataString());
        // For type "2", package_name holds the account name, which becomes the path of the
        // Instagram URL.
        assertEquals("https://www.instagram.com/radyo.hesabi",
                deliver("Instagram", "Bizi takip edin", "0", "2", "radyo.hesabi").getDataString());

        Intent noType = new Intent(app, MyFirebaseMessagingService.class).putExtra("title", "t").putExtra("message", "m").putExtra("radioId", "1");
        Robolectric.buildService(MyFirebaseMessagingService.class, noType).create().startCommand(0, 1);
        // The count stays at the two notifications the earlier messages in this test posted, so
        // the message without a type added none.
        assertEquals(2, notifications.getActiveNotifications().length);
    }

    /** Hands a data message to the messaging service as Firebase's client would; returns what tapping its notification opens. */
    private Intent deliver(String title, String message, String radioId, String type, String packageName) {
        // getAllNotifications returns a list snapshot; removing the earlier entries from the later
        // list leaves only this message's notification.
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        Intent data = new Intent(app, MyFirebaseMessagingService.class).putExtra("title", title).putExtra("message", message)
                .putExtra("radioId", radioId).putExtra("type", type).putExtra("package_name", packageName);
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        posted.removeAll(before);
        assertEquals(1, posted.size());
        // The PendingIntent's saved intent is what tapping the notification would start.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }
}
