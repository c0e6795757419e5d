/*
 * Sends Radio and Alarm through Parcel bytes with ParcelableUtil.marshall and unmarshall, then
 * rebuilds them with each CREATOR. It compares the Gson JSON of the original and the copy, so any
 * field that writeToParcel and createFromParcel drop, or write and read in different orders, shows
 * up as a JSON difference. A default Alarm checks that a null radio and a null repeating-time list
 * come back as null.
 */
package com.elrebex.canliradyoo.rules;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.entity.Alarm;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.entity.RepeatingTime;
import com.elrebex.canliradyoo.util.ParcelableUtil;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ParcelTest extends AppTestCase {

    @Test
    public void alarmAndRadioKeepEveryFieldThroughMarshalledBytes() {
        Radio radio = new Radio();
        radio.setKanalNo(7);
        radio.setKanalAdi("Işık Radyo");
        radio.setKategoriNo("1");
        radio.setKategoriAdi("Pop");
        radio.setAciklama("Sahilden pop yayını.");
        radio.setKanalLogo("logo.png");
        radio.setServerUrl("SITE,http://localhost:8035/page/7");
        radio.setSehir("Antalya");
        radio.setUlke("Türkiye");
        Radio radioCopy = Radio.CREATOR.createFromParcel(ParcelableUtil.unmarshall(ParcelableUtil.marshall(radio)));
        // Comparing JSON covers every serialised field without Radio needing an equals method.
        assertEquals(json(radio), json(radioCopy));

        // set does not touch MILLISECOND, so the current milliseconds stay in the value; the copy
        // must carry them too.
        Calendar monday = Calendar.getInstance();
        monday.set(2024, Calendar.JANUARY, 1, 8, 0, 0);
        Calendar wednesday = (Calendar) monday.clone();
        wednesday.add(Calendar.DATE, 2);
        Alarm alarm = new Alarm();
        alarm.setId(1_704_000_000_000L);
        alarm.setRadio(radio);
        alarm.setFirstInterval(3_600_000L);
        // Two entries with different starting times and intervals, so a list written or read out
        // of order would not match.
        alarm.setRepeatingTimes(Arrays.asList(
                new RepeatingTime.Builder().setStartingTime(monday).setInterval(172_800_000L).build(),
                new RepeatingTime.Builder().setStartingTime(wednesday).setInterval(432_000_000L).build()));
        alarm.setNextJobId(42);
        alarm.setRepeatingTimesDescription("Pzt, Çar");
        alarm.setRepeatingHour("8:0");
        alarm.setActive(true);
        alarm.setAlarmLength(1_800_000L);
        alarm.setRecord(true);
        assertEquals(json(alarm), json(copy(alarm)));

        // An alarm with nothing set must still write and read; its nested radio and list come back
        // as null, not empty.
        Alarm bare = copy(new Alarm());
        assertNull(bare.getRadio());
        assertNull(bare.getRepeatingTimes());
    }

    private static Alarm copy(Alarm alarm) {
        return Alarm.CREATOR.createFromParcel(ParcelableUtil.unmarshall(ParcelableUtil.marshall(alarm)));
    }

    private static String json(Object value) {
        return new Gson().toJson(value);
    }
}
