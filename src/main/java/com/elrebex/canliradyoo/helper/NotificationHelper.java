/*
 * Builds and posts a notification whose tap target depends on type: a store page for an app id, an
 * Instagram profile, or the splash screen, with a radio id attached for radio notifications. When
 * no installed app can handle the store or Instagram intent, it falls back to a web address,
 * checked through StreamActivity.isIntentAvailable. Each post gets one random id, used both as the
 * PendingIntent request code and as the notification id. Sound, light and vibration settings are
 * added before posting on the given channel.
 */
package com.elrebex.canliradyoo.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.SplashActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;

import java.util.Random;

public class NotificationHelper {
    /**
     * Extra key under which the radio id reaches SplashActivity.
     */
    public static final String RADIO_ID = "radioId";
    /**
     * type values for sendNotification. Any other value opens the splash screen with no radio id.
     */
    public static final int TYPE_RADIO = 0;
    private static final int TYPE_APP = 1;
    private static final int TYPE_INSTAGRAM = 2;

    public static void sendNotification(String title, String description, int radioId, int type, String typeId, NotificationChannelId notificationChannelId, Context context) {
        Intent intent = null;
        switch (type) {
            case TYPE_APP:
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + typeId));
                    // Building the intent throws nothing: with no store app, the web page below.
                    if (!StreamActivity.isIntentAvailable(context, intent)) throw new ActivityNotFoundException();
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + typeId));
                }
                break;
            case TYPE_INSTAGRAM:
                // The intent is pinned to the Instagram package so it opens in that app. If no
                // such app can handle it, the plain web profile address is used instead.
                Uri uri = Uri.parse("http://instagram.com/_u/" + typeId);

                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.instagram.android");

                if (!StreamActivity.isIntentAvailable(context, intent)) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/" + typeId));
                }
                break;
            case TYPE_RADIO:
                intent = new Intent(context, SplashActivity.class);
                intent.putExtra(RADIO_ID, radioId);
                // CLEAR_TOP brings back an existing SplashActivity and closes the activities above
                // it, instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;

            default:
                intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The notification's own id is the request code, so each notification keeps its own
        // PendingIntent and its own extras, such as its radioId.
        int notificationId = new Random().nextInt();
        // With FLAG_UPDATE_CURRENT, a repeated request code would overwrite the extras of the
        // earlier PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel must already exist (see NotificationChannelCreator). On Android 8.0 and
        // later, a notification on an unknown channel is not shown.
        Notification notification = new NotificationCompat.Builder(context, notificationChannelId.toString())
                .setSmallIcon(R.mipmap.ic_status)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentText(description).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(ContextCompat.getColor(context, R.color.redPrimary))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setContentIntent(pendingIntent)
                .build();

        //Set the LED color
        notification.ledARGB = 0xFF15025A;
        //Set the Notification flags
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        //Set the vibration pattern
        notification.vibrate = new long[]{100, 250, 100, 500};
        //Set the notification LED on and off times
        notification.ledOnMS = 100;
        // The light and vibration fields set directly here only take effect before Android 8.0.
        // From 8.0 on, those come from the channel.
        notification.ledOffMS = 100;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Posting under a fresh random id keeps earlier notifications visible instead of
            // replacing them.
            notificationManager.notify(notificationId, notification);
        }
    }
}
