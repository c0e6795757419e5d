/*
 * Time helpers that read the hour and minute from a TimePicker on either side of API 23. They also
 * format a millisecond count as hours:minutes:seconds and turn a numeric string in hours or
 * minutes into milliseconds.
 */
package com.elrebex.canliradyoo.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    public static final String DATE_FORMAT_COUNTDOWN = "%02d:%02d:%02d";
    public static final String DATE_FORMAT_ALARM = "dd MMMM EEE";

    @SuppressLint("NewApi")
    public static int getTimePickerHour(TimePicker timePicker) {
        // Below API 23 (M) the older getCurrentHour is used, and from M on getHour; the
        // SuppressLint annotation silences the lint check on the newer call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return timePicker.getCurrentHour();
        } else {
            return timePicker.getHour();
        }
    }

    @SuppressLint("NewApi")
    public static int getTimePickerMinute(TimePicker timePicker) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return timePicker.getCurrentMinute();
        } else {
            return timePicker.getMinute();
        }
    }

    /**
     * Each field is what remains after the larger unit is taken out, and hours are not wrapped at
     * 24. Example: 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so
     * "01:02:05".
     */
    public static String getDateFormatCountdown(long millis) {
        return String.format(Locale.getDefault(), DateUtil.DATE_FORMAT_COUNTDOWN,
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Parses s as a count and returns milliseconds. unitType Calendar.HOUR means hours and
     * Calendar.MINUTE means minutes. Any other type, or text that is not a number, gives 0.
     * Example: "2" with HOUR gives 2 * 60 * 60000 = 7200000.
     */
    public static long getTimeInMillisFromString(String s, int unitType) {
        try {
            long minutes = Long.parseLong(s);
            switch (unitType) {
                case Calendar.HOUR:
                    // hours: convert to minutes, then fall through
                    minutes *= 60;
                case Calendar.MINUTE:
                    minutes *= 60 * 1000;
                    return minutes;
                default:
                    return 0;
            }

        } catch (NumberFormatException ignored) {
        }
        return 0;
    }
}
