/*
 * Sets up the app's notification channels on Android 8.0 and later and does nothing on older
 * releases. create removes the GENERAL channel, then registers RADIO at low importance and
 * NOTIFICATION at maximum importance. Channel names and descriptions come from string resources.
 * The ids are the NotificationChannelId texts, and notifications must post to these same ids to
 * appear.
 */
package com.elrebex.canliradyoo.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.elrebex.canliradyoo.R;

public class NotificationChannelCreator {
    private NotificationChannelCreator() {
    }

    public static void create(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deleteNotificationChannel(context, NotificationChannelId.GENERAL);

            createNotificationChannel(context, NotificationChannelId.RADIO, R.string.notification_channel_radio_name, R.string.notification_channel_radio_description, NotificationManager.IMPORTANCE_LOW);
            createNotificationChannel(context, NotificationChannelId.NOTIFICATION, R.string.notification_channel_notification_name, R.string.notification_channel_notification_description, NotificationManager.IMPORTANCE_MAX);
        }
    }

    /**
     * Creating a channel whose id already exists only updates its name and description. The system
     * keeps the importance the user chose for that channel.
     */
    private static void createNotificationChannel(Context context, NotificationChannelId channelId, int nameId, int descriptionId, int importance) {
        // The repeated SDK check keeps NotificationChannel, which older releases lack, from being
        // touched even when this method is called on its own.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(nameId);
            String description = context.getString(descriptionId);
            NotificationChannel notificationChannel = new NotificationChannel(channelId.toString(), name, importance);
            notificationChannel.setDescription(description);

            final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private static void deleteNotificationChannel(Context context, NotificationChannelId notificationChannelId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(notificationChannelId.toString());
        }
    }
}
