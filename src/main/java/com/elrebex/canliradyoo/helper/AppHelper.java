/*
 * Reads the ActivityManager's running process list to tell whether this app has a live process and
 * whether it is out of the foreground. Both checks compare against the package name and return a
 * fixed answer when the manager or the list is missing.
 */
package com.elrebex.canliradyoo.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

public class AppHelper {
    private AppHelper() {
    }

    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            if (!CollectionUtils.isEmpty(procInfos)) {
                for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    // The process name must equal the package name exactly, so a process whose
                    // name carries a suffix after the package does not count.
                    if (processInfo.processName.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false only when a process of foreground importance lists this package. A missing
     * manager or an empty list reads as background.
     */
    public static boolean isBackgroundRunning(Context c) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            final List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();

            if (!CollectionUtils.isEmpty(procs)) {
                for (ActivityManager.RunningAppProcessInfo runningProcInfo : procs) {
                    if (runningProcInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String str : runningProcInfo.pkgList)
                            if (str.equals(c.getPackageName()))
                                return false;
                    }
                }
            }
        }
        return true;
    }

}
