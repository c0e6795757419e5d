/*
 * Names the notification channels: each constant's text is the channel id registered with the
 * system, and find maps such an id back to its constant. find returns null for an empty or unknown
 * id.
 */
package com.elrebex.canliradyoo.helper;

import android.text.TextUtils;

public enum NotificationChannelId {
    GENERAL("General"),
    RADIO("Radio"),
    NOTIFICATION("Notification");

    private String notificationChannel;

    NotificationChannelId(String notificationChannelText) {
        this.notificationChannel = notificationChannelText;
    }

    public static NotificationChannelId find(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }

        for (NotificationChannelId value : NotificationChannelId.values()) {
            if (value.toString().equals(channelId)) {
                return value;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return notificationChannel;
    }
}
