/*
 * Turns a chosen set of weekdays and a start time into RepeatingTime entries, and cancels
 * scheduled jobs by key. With every day ticked it yields one entry that repeats daily, and with no
 * day ticked it yields one entry with no interval. Otherwise it walks seven days forward from the
 * start time and emits one entry for each ticked day, using checkToAddInterval to map a Calendar
 * weekday to its checkbox. Both Calendar arguments are changed in place during that walk.
 */
package com.elrebex.canliradyoo.helper;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import com.evernote.android.job.JobManager;
import com.elrebex.canliradyoo.entity.RepeatingTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmHelper {

    private AlarmHelper() {
    }

    /**
     * In the mixed-days branch, startingTime ends seven days later than it came in, and
     * calendarCurrentTime ends on the last emitted day, because both are advanced in place.
     */
    public static List<RepeatingTime> generateRepeatingTimes(boolean checkBoxMonday,
                                                             boolean checkBoxTuesday,
                                                             boolean checkBoxWednesday,
                                                             boolean checkBoxThursday,
                                                             boolean checkBoxFriday,
                                                             boolean checkBoxSaturday,
                                                             boolean checkBoxSunday,
                                                             Calendar calendarCurrentTime,
                                                             Calendar startingTime) {

        List<RepeatingTime> repeatingTimes = new ArrayList<>();

        if (checkBoxMonday && checkBoxTuesday && checkBoxWednesday && checkBoxThursday && checkBoxFriday
                && checkBoxSaturday && checkBoxSunday) {
            repeatingTimes.add(new RepeatingTime.Builder()
                    .setStartingTime(startingTime)
                    .setInterval(AlarmManager.INTERVAL_DAY).build());

        } else if (!checkBoxMonday && !checkBoxTuesday && !checkBoxWednesday && !checkBoxThursday && !checkBoxFriday
                && !checkBoxSaturday && !checkBoxSunday) {
            repeatingTimes.add(new RepeatingTime.Builder()
                    .setStartingTime(startingTime)
                    .setInterval(RepeatingTime.NO_INTERVAL)
                    .build());
        } else {
            int dayOfWeek = startingTime.get(Calendar.DAY_OF_WEEK);

            for (int i = 0; i < 7; i++) {
                if (checkToAddInterval(checkBoxMonday, checkBoxTuesday, checkBoxWednesday, checkBoxThursday, checkBoxFriday, checkBoxSaturday, checkBoxSunday, dayOfWeek)) {
                    // The interval is the gap from the previous emitted time, or from the current
                    // time on the first match, to this day's start. The next line then moves
                    // calendarCurrentTime onto that start. Example: now Mon 08:00, start Mon
                    // 09:00, with Monday and Wednesday ticked, gives (Mon 09:00, 1 h) and then
                    // (Wed 09:00, 48 h).
                    long interval = startingTime.getTimeInMillis() - calendarCurrentTime.getTimeInMillis();
                    calendarCurrentTime.setTimeInMillis(calendarCurrentTime.getTimeInMillis() + interval);
                    addNextInterval(interval, repeatingTimes, calendarCurrentTime);
                }

                // Calendar rolls over week and month ends, so the seven passes visit each weekday
                // exactly once.
                startingTime.add(Calendar.DAY_OF_WEEK, 1);
                dayOfWeek = startingTime.get(Calendar.DAY_OF_WEEK);
            }

        }

        return repeatingTimes;
    }

    /**
     * The clone keeps the stored start fixed while the caller keeps advancing its calendar in
     * place.
     */
    private static void addNextInterval(long interval, List<RepeatingTime> repeatingTimes, Calendar startingTime) {
        RepeatingTime repeatingTime = new RepeatingTime.Builder()
                .setStartingTime((Calendar) startingTime.clone())
                .setInterval(interval).build();
        repeatingTimes.add(repeatingTime);
    }

    /**
     * The key is used as the JobManager job id, so it has to match the id the job was scheduled
     * under.
     */
    public static void cancelAlarm(Context context, int uniqueKey) {
        Log.d("AlarmManager", "Alarm will be canceled with request code " + uniqueKey);
        JobManager.instance().cancel(uniqueKey);
    }

    public static boolean checkToAddInterval(boolean checkBoxMonday,
                                             boolean checkBoxTuesday,
                                             boolean checkBoxWednesday,
                                             boolean checkBoxThursday,
                                             boolean checkBoxFriday,
                                             boolean checkBoxSaturday,
                                             boolean checkBoxSunday,
                                             int dayOfWeek) {
        // No ticked day counts as a match for any day. generateRepeatingTimes handles that case
        // itself before its loop.
        if (!checkBoxMonday && !checkBoxTuesday && !checkBoxWednesday && !checkBoxThursday && !checkBoxFriday
                && !checkBoxSaturday && !checkBoxSunday) {
            return true;
        }

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return checkBoxSunday;
            case Calendar.MONDAY:
                return checkBoxMonday;
            case Calendar.TUESDAY:
                return checkBoxTuesday;
            case Calendar.WEDNESDAY:
                return checkBoxWednesday;
            case Calendar.THURSDAY:
                return checkBoxThursday;
            case Calendar.FRIDAY:
                return checkBoxFriday;
            case Calendar.SATURDAY:
                return checkBoxSaturday;
            // A value outside SUNDAY to SATURDAY matches no checkbox.
            default:
                return false;
        }
    }
}
