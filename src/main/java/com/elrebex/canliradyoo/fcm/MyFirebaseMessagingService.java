/*
 * Turns Firebase Cloud Messaging data payloads into local notifications. onMessageReceived reads
 * title, message, radioId, type and package_name from the data map and passes them to
 * NotificationHelper on the NOTIFICATION channel. onNewToken only defers to the base class.
 */
package com.elrebex.canliradyoo.fcm;

import com.elrebex.canliradyoo.helper.NotificationChannelId;
import com.elrebex.canliradyoo.helper.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String PACKAGE_NAME = "package_name";
    private static final String TYPE = "type";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        // Only data payloads with a title key are handled; anything else is dropped without a
        // notification.
        if (data.containsKey(TITLE)) {
            String title = data.get(TITLE);
            String message = data.get(MESSAGE);
            // This key is a literal, unlike the others, which use the constants above.
            String radioId = data.get("radioId");
            String type = data.get(TYPE);
            // The four required fields must all be present, while package_name may be absent and
            // passes through as null. radioId and type go through Integer.parseInt, so a value
            // such as "12a" throws NumberFormatException out of this callback.
            if (title != null && message != null && radioId != null && type != null) {
                NotificationHelper.sendNotification(title, message, Integer.parseInt(radioId), Integer.parseInt(type), data.get(PACKAGE_NAME), NotificationChannelId.NOTIFICATION, this);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

}
