/*
 * Handles an alarm broadcast. It rebuilds the Alarm from the byte array stored under
 * "bundle_alarm", then starts the radio service with that alarm's radio and length. If a
 * RadioService instance is already running, it is stopped first, so the new start replaces it.
 */
package com.elrebex.canliradyoo.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import com.elrebex.canliradyoo.entity.Alarm;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("RadioService", "initService");
        byte[] bytes = intent.getByteArrayExtra("bundle_alarm");
        final Parcel parcel = ParcelableUtil.unmarshall(bytes);
        // The Parcel from ParcelableUtil.unmarshall is read by Alarm's own CREATOR, so the bytes
        // must hold an Alarm as Alarm writes itself to a parcel.
        Alarm alarm = Alarm.CREATOR.createFromParcel(parcel);
        final Intent i = RadioService.newIntent(context, alarm.getRadio(), alarm.getAlarmLength());
        stopServiceIfNecessary(context, i);
        RadioService.startService(context, i);
    }

    public void stopServiceIfNecessary(Context context, Intent i) {
        if (isRadioServiceRunning(context)) {
            context.stopService(i);
        }
    }

    public boolean isRadioServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service the ActivityManager reports and matches on the class name;
        // the first match returns true.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RadioService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
