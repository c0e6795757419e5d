/*
 * Unit tests for AlarmHelper's weekly-repeat rules. generateRepeatingTimes turns seven weekday
 * ticks (Monday first), the current time and the alarm time into RepeatingTime entries.
 * checkToAddInterval says whether one Calendar weekday matches the ticks. Every Calendar comes
 * from at, fixed to one time zone with zeroed minutes and seconds, so the expected intervals are
 * exact whole hours.
 */
package com.elrebex.canliradyoo.rules;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.entity.RepeatingTime;
import com.elrebex.canliradyoo.helper.AlarmHelper;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.*;

public class AlarmHelperTest extends AppTestCase {

    /**
     * One hour in milliseconds; the expected intervals are written as multiples of it.
     */
    private static final long HOUR = 3_600_000L;

    @Test
    public void repeatingTimesRunFromOneTickedDayToTheNext() {
        // Monday 1 January 2024: now 07:00, the alarm at 08:00, Monday and Wednesday ticked
        List<RepeatingTime> times = AlarmHelper.generateRepeatingTimes(
                true, false, true, false, false, false, false, at(1, 7), at(1, 8));
        assertEquals(2, times.size());
        // The first entry runs from now (Monday 07:00) to the alarm (Monday 08:00), which is one
        // hour.
        assertEquals(HOUR, times.get(0).getInterval());
        // The second entry covers Monday 08:00 to Wednesday 08:00, so 2 × 24 = 48 hours.
        assertEquals(48 * HOUR, times.get(1).getInterval());
        // the edit screen ticks its boxes from each entry's weekday
        assertEquals(Calendar.MONDAY, times.get(0).getStartingTime().get(Calendar.DAY_OF_WEEK));
        assertEquals(Calendar.WEDNESDAY, times.get(1).getStartingTime().get(Calendar.DAY_OF_WEEK));

        List<RepeatingTime> daily = AlarmHelper.generateRepeatingTimes(
                true, true, true, true, true, true, true, at(1, 7), at(1, 8));
        // With all seven days ticked, the result collapses to one daily entry that starts at the
        // alarm time itself.
        assertEquals(1, daily.size());
        assertEquals(RepeatingTime.INTERVAL_DAY, daily.get(0).getInterval());
        assertEquals(at(1, 8).getTimeInMillis(), daily.get(0).getStartingTime().getTimeInMillis());

        List<RepeatingTime> once = AlarmHelper.generateRepeatingTimes(
                false, false, false, false, false, false, false, at(1, 7), at(1, 8));
        // With no day ticked, there is one entry with no interval, so the alarm runs once.
        assertEquals(1, once.size());
        assertEquals(RepeatingTime.NO_INTERVAL, once.get(0).getInterval());
    }

    @Test
    public void dayCheckAcceptsOnlyTheTickedWeekdayOrAnyDayWhenNoneIsTicked() {
        int[] days = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int ticked = 0; ticked < 7; ticked++) {
            boolean[] t = new boolean[7];
            t[ticked] = true;
            for (int day = 0; day < 7; day++) {
                assertEquals("ticked " + ticked + ", day " + days[day], ticked == day,
                        AlarmHelper.checkToAddInterval(t[0], t[1], t[2], t[3], t[4], t[5], t[6], days[day]));
            }
            // 0 is not a Calendar weekday constant, so it matches none of the single ticked days.
            assertFalse(AlarmHelper.checkToAddInterval(t[0], t[1], t[2], t[3], t[4], t[5], t[6], 0));
        }
        // When no day is ticked, any weekday is accepted.
        assertTrue(AlarmHelper.checkToAddInterval(false, false, false, false, false, false, false, Calendar.FRIDAY));
    }

    /**
     * clear() zeroes every field before set, so seconds and milliseconds are 0 and millisecond
     * comparisons are exact.
     */
    private static Calendar at(int dayOfJanuary2024, int hour) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Istanbul"));
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, dayOfJanuary2024, hour, 0);
        return calendar;
    }
}
