/*
 * Small UI helpers: loading a channel logo with Glide, finding a radio's index in the current
 * list, and showing a non-cancelable alert or a vertically centered short toast.
 */
package com.elrebex.canliradyoo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrebex.canliradyoo.R;

public class Utils {

    public static void setChannelLogo(String logoUrl, ImageView imageView, Context context) {
        // The launcher icon is shown while the logo loads and again if loading fails.
        Glide.with(context).load(logoUrl).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(imageView);
    }

    /**
     * Returns the index of the first radio whose channel number equals choosenRadioId, in the list
     * for the current list type, or -1 if none matches.
     */
    public static int findRadioPositionById(int choosenRadioId, Context context) {
        for (int i = 0; i < Singleton.getRadioList(context).size(); i++) {
            if (Singleton.getRadioList(context).get(i).getKanalNo() == choosenRadioId)
                return i;
        }
        return -1;
    }

    public static void makeAlert(String message, String title, Context context) {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.ok), null).setCancelable(false).show();
    }

    public static void makeToast(String message, Context context) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        t.show();
    }
}
