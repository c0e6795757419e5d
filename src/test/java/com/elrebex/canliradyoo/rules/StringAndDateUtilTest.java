/*
 * Tests the small text and time helpers: join, fixLastSlash, convertToInt, the duration formats of
 * StringUtils and DateUtil, and turning a typed amount into milliseconds. Each case pins down an
 * edge: null or empty input, a stray sign or letters, a sub-second remainder, more than 24 hours,
 * or a result beyond int range.
 */
package com.elrebex.canliradyoo.rules;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.util.DateUtil;
import com.elrebex.canliradyoo.util.StringUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.*;

public class StringAndDateUtilTest extends AppTestCase {

    @Test
    public void joinPutsTheDelimiterOnlyBetweenItems() {
        assertEquals("a b c", StringUtils.join(new Object[]{"a", "b", "c"}, " "));
        // A null item is written as "null".
        assertEquals("1,null", StringUtils.join(Arrays.asList(1, null), ","));
        assertEquals("", StringUtils.join(Collections.emptyList(), ","));
        // The cast selects the Iterable overload; a null collection gives an empty string, not an
        // exception.
        assertEquals("", StringUtils.join((Iterable<Object>) null, ","));
    }

    @Test
    public void fixLastSlashEndsTheTrimmedTextWithExactlyOneSlash() {
        // null counts as empty text, so the result is just "/".
        assertEquals("/", StringUtils.fixLastSlash(null));
        // The text is trimmed first, then one slash is added.
        assertEquals("a/", StringUtils.fixLastSlash(" a "));
        assertEquals("a/", StringUtils.fixLastSlash("a/"));
        assertEquals("/", StringUtils.fixLastSlash("/"));
    }

    @Test
    public void convertToIntReadsTheDigitsAmidTextAndRejectsTheRest() {
        assertEquals(12, StringUtils.convertToInt("Kanal 12 FM"));
        // Only digits are read, so the minus sign is dropped and "-5" gives 5. Digits must form
        // one run: "1a2" is rejected.
        assertEquals(5, StringUtils.convertToInt("-5"));
        assertEquals(7, StringUtils.convertToInt("7"));
        for (String bad : new String[]{"1a2", "abc", ""}) {
            try {
                StringUtils.convertToInt(bad);
                fail("no NumberFormatException for \"" + bad + "\"");
            } catch (NumberFormatException expected) {
            }
        }
    }

    @Test
    public void durationsFormatWithHoursOnlyWhenReachedAndCountdownsAlways() {
        // 999 ms is under a second and shows as 00:00; only whole seconds count.
        assertEquals("00:00", StringUtils.generateTime(999));
        assertEquals("01:05", StringUtils.generateTime(65_000));
        // 3,725,000 ms is 1 h 2 min 5 s; the hours field appears once at least an hour is reached.
        assertEquals("01:02:05", StringUtils.generateTime(3_725_000));
        // The countdown always shows hours, even when zero.
        assertEquals("00:02:05", DateUtil.getDateFormatCountdown(125_000));
        // 90,001,000 ms is 25 h 0 min 1 s; hours do not wrap at 24.
        assertEquals("25:00:01", DateUtil.getDateFormatCountdown(90_001_000));
    }

    @Test
    public void typedAmountsBecomeMillisecondsForHoursAndMinutesOnly() {
        // 600 × 3,600,000 = 2,160,000,000, which is beyond int range, so the result must be a
        // long.
        assertEquals(600L * 3_600_000, DateUtil.getTimeInMillisFromString("600", Calendar.HOUR));
        assertEquals(180_000, DateUtil.getTimeInMillisFromString("3", Calendar.MINUTE));
        // Units other than HOUR and MINUTE give 0.
        assertEquals(0, DateUtil.getTimeInMillisFromString("3", Calendar.SECOND));
        // Text with non-digits gives 0 rather than an exception.
        assertEquals(0, DateUtil.getTimeInMillisFromString("3 dk", Calendar.MINUTE));
    }
}
