package com.elrebex.canliradyoo.util;

import android.content.Context;
import android.content.Intent;

public class ShareContentUtil {

    private ShareContentUtil() {
    }

    /**
     * Opens the system chooser to send text as plain text. FLAG_ACTIVITY_NEW_TASK lets it start
     * from a non-activity context such as the service's notification receiver.
     */
    public static void shareWithActionSend(Context context, String title, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooser = Intent.createChooser(sendIntent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
