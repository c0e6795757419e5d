/*
 * End-to-end tests of radio alarms. An alarm saved from the stream screen becomes one job in the
 * job library and one AlarmManager entry. Firing that entry starts PlatformAlarmServiceExact,
 * which starts RadioService with the station in a marshalled parcel, and RadioService stops itself
 * after the alarm's length. Other tests check that editing a weekly alarm moves its first run and
 * that the alarms screen adds, edits and deletes alarms. Deleting must cancel both the job and the
 * platform alarm. The chooseStation, saveAndReturn and rowName helpers act out the user steps
 * shared by these tests.
 */
package com.elrebex.canliradyoo.feature;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.AlarmsActivity;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.SetupAlarmActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;
import com.elrebex.canliradyoo.entity.Alarm;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.entity.RepeatingTime;
import com.elrebex.canliradyoo.util.ParcelableUtil;
import com.elrebex.canliradyoo.util.RadioService;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmsTest extends AppTestCase {

    @Test
    public void alarmFromTheStreamScreenPlaysItsStationWhenDueAndStopsAfterItsLength() throws Exception {
        Host.startStations();
        Application app = RuntimeEnvironment.getApplication();
        // Index 1 of the radio list; the assertions below expect this station to be named "Deniz
        // Pop".
        Radio station = Singleton.getRadioList(app).get(1);
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class, StreamActivity.newIntent(app, station)).setup().get();
        stream.findViewById(R.id.button_alarm).performClick();
        // The stream screen's alarm button starts the setup screen, and building it from that
        // captured intent carries the station over, as checked next.
        SetupAlarmActivity setup = Robolectric.buildActivity(SetupAlarmActivity.class,
                shadowOf(stream).getNextStartedActivity()).setup().get();
        assertEquals("Deniz Pop", ((TextView) setup.findViewById(R.id.autocompletetextview_channel)).getText().toString());
        Calendar inTwoMinutes = Calendar.getInstance();
        inTwoMinutes.add(Calendar.MINUTE, 2);
        TimePicker time = setup.findViewById(R.id.timepicker_alarm);
        time.setHour(inTwoMinutes.get(Calendar.HOUR_OF_DAY));
        time.setMinute(inTwoMinutes.get(Calendar.MINUTE));
        EditText length = setup.findViewById(R.id.edittext_stop_automatically);
        // The digit is inserted at position 0, ahead of the suffix the field shows, so the text
        // reads "1 " plus minutes_after, a one-minute length.
        length.getText().insert(0, "1");
        assertEquals("1 " + app.getString(R.string.minutes_after), length.getText().toString());
        setup.findViewById(R.id.button_alarm_save).performClick();
        assertEquals(app.getString(R.string.toast_alarm_added), ShadowToast.getTextOfLatestToast());
        assertTrue(setup.isFinishing());
        Host.run(200);
        assertEquals(1, JobManager.instance().getAllJobRequests().size());

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // The picker holds only hour and minute, so the trigger can fall short of two minutes:
        // from 10:47:30 the pick is 10:49, which is 90 s away. The 60 to 180 s window allows for
        // that. The subtraction assumes the alarm is set on the elapsed-realtime clock.
        long dueIn = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue("due in " + dueIn, dueIn > 60_000 && dueIn < 180_000);
        while (shadowOf(app).getNextStartedService() != null) ; // the stream screen's own start of its station
        shadowOf(alarmManager).fireAlarm(alarm);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the found intent back to the test; runUntil
        // polls with a limit of 10_000.
        assertTrue(Host.runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 10_000));
        assertEquals(PlatformAlarmServiceExact.class.getName(), started[0].getComponent().getClassName());
        // Firing the alarm only queues a start of the job service, so the test builds and starts
        // that service itself; it runs the job, which in turn starts RadioService.
        Robolectric.buildService(PlatformAlarmServiceExact.class, started[0]).create().startCommand(0, 1);
        assertTrue(Host.runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 10_000));
        assertEquals(RadioService.class.getName(), started[0].getComponent().getClassName());
        // The station travels as parcel bytes under BUNDLE_RADIO, so it is unmarshalled and
        // rebuilt through Radio.CREATOR before its name is read.
        assertEquals("Deniz Pop", Radio.CREATOR.createFromParcel(
                ParcelableUtil.unmarshall(started[0].getByteArrayExtra(RadioService.BUNDLE_RADIO))).getKanalAdi());

        RadioService service = Robolectric.buildService(RadioService.class, started[0]).create().startCommand(0, 1).get();
        // 59 s and then 2 s more bracket the one-minute length of 60 000 ms: the service is still
        // running at 59 s and has stopped itself by 61 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // stopped by the user before its length ends, the alarm's radio stops nothing later
        ServiceController<RadioService> stoppedEarly = Robolectric.buildService(RadioService.class, started[0]).create().startCommand(0, 1);
        // Destroying the service before its length ends must also drop its pending stop, so idling
        // past 60 s must not lead to a stopSelf on the destroyed service.
        stoppedEarly.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(shadowOf(stoppedEarly.get()).isStoppedBySelf());
    }

    @Test
    public void editedWeeklyAlarmIsScheduledAtItsNewTime() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar monday = Calendar.getInstance();
        // Moves the date to Monday of the current week; the setup screen then replaces the hour
        // and minute.
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Alarm alarm = new Alarm();
        alarm.setId(1L);
        alarm.setRadio(Singleton.getRadioList(app).get(1));
        alarm.setActive(true);
        // Repeating hours are stored as "H:m" text with no zero padding, as "7:0" here and "9:30"
        // after the edit.
        alarm.setRepeatingHour("7:0");
        alarm.setRepeatingTimes(Collections.singletonList(
                new RepeatingTime.Builder().setStartingTime(monday).setInterval(7 * RepeatingTime.INTERVAL_DAY).build()));
        SetupAlarmActivity setup = Robolectric.buildActivity(SetupAlarmActivity.class,
                SetupAlarmActivity.newInstance(app, null, alarm)).setup().get();
        TimePicker time = setup.findViewById(R.id.timepicker_alarm);
        time.setHour(9);
        time.setMinute(30);
        setup.findViewById(R.id.button_alarm_save).performClick();

        assertTrue(setup.isFinishing());
        Alarm saved = SharedPreferencesUtil.getAlarms(app).get(0);
        assertEquals("9:30", saved.getRepeatingHour());
        Calendar first = Calendar.getInstance();
        // getFirstInterval is an offset from now, so adding it to the current time must land on a
        // Monday at 9:30.
        first.setTimeInMillis(first.getTimeInMillis() + saved.getFirstInterval());
        assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, first.get(Calendar.MINUTE));
    }

    @Test
    public void alarmsScreenAddsOnceAStationIsChosenEditsAndDeletesCancellingTheJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);
        RadioFortuneTest.tapDrawerEntry(main, R.string.side_menu_alarm);
        AlarmsActivity alarms = Robolectric.buildActivity(AlarmsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = alarms.findViewById(R.id.recyclerview_alarms);
        assertEquals(0, list.getAdapter().getItemCount());

        alarms.findViewById(R.id.button_add_alarm).performClick();
        IntentForResult add = shadowOf(alarms).getNextStartedActivityForResult();
        // windowFocusChanged(true) gives the setup window focus, as a screen the user opened would
        // have.
        SetupAlarmActivity setup = Robolectric.buildActivity(SetupAlarmActivity.class, add.intent).setup().windowFocusChanged(true).get();
        // Saving with no station chosen must show the please-select alert, keep the screen open
        // and schedule no job.
        setup.findViewById(R.id.button_alarm_save).performClick();
        assertEquals(app.getString(R.string.alert_please_select_alarm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(setup.isFinishing());
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
        chooseStation(setup, "deniz");
        ((EditText) setup.findViewById(R.id.edittext_stop_automatically)).getText().insert(0, "45");
        saveAndReturn(alarms, setup, add);
        assertEquals("Deniz Pop", rowName(list, 0));
        // The first job id is kept so the test can check later that the edit cancelled it.
        int firstJob = SharedPreferencesUtil.getAlarms(app).get(0).getNextJobId();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        IntentForResult edit = shadowOf(alarms).getNextStartedActivityForResult();
        setup = Robolectric.buildActivity(SetupAlarmActivity.class, edit.intent).setup().windowFocusChanged(true).get();
        assertEquals("Deniz Pop", ((TextView) setup.findViewById(R.id.autocompletetextview_channel)).getText().toString());
        EditText length = setup.findViewById(R.id.edittext_stop_automatically);
        assertEquals("45 " + app.getString(R.string.minutes_after), length.getText().toString());
        length.getText().delete(length.length() - 1, length.length()); // a letter of the suffix
        // Deleting a letter of the suffix leaves the text as it was, so the field keeps its suffix
        // whole.
        assertEquals("45 " + app.getString(R.string.minutes_after), length.getText().toString());
        chooseStation(setup, "kuzey");
        saveAndReturn(alarms, setup, edit);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kuzey Haber", rowName(list, 0));
        // 45 minutes is stored in milliseconds: 45 × 60 × 1000 = 2 700 000.
        assertEquals(45 * 60 * 1000, SharedPreferencesUtil.getAlarms(app).get(0).getAlarmLength());
        assertEquals(1, JobManager.instance().getAllJobRequests().size());
        // After the edit there is still only one job, and the original id is gone, so the edit
        // replaced the job instead of adding another.
        assertNull(JobManager.instance().getJobRequest(firstJob));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_confirm_delete_alarm), shadowOf(confirm).getMessage().toString());
        // Confirming the dialog must empty the list and the stored alarms and cancel both the job
        // and the AlarmManager entry.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(SharedPreferencesUtil.getAlarms(app).isEmpty());
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    /** Types part of a name and taps the first suggestion. */
    private static void chooseStation(SetupAlarmActivity setup, String typed) throws InterruptedException {
        AutoCompleteTextView channel = setup.findViewById(R.id.autocompletetextview_channel);
        channel.requestFocus();
        channel.setText(typed);
        // Waits until the first suggestion's lowercased name contains the typed text, so the typed
        // text must be lowercase to match.
        assertTrue(Host.runUntil(() -> channel.getAdapter().getCount() > 0
                && ((Radio) channel.getAdapter().getItem(0)).getKanalAdi().toLowerCase().contains(typed), 10_000));
        // Robolectric reports the window as not visible, so the widget doesn't open its list by itself.
        channel.showDropDown();
        Host.run(100);
        // Selects the first row of the shown list; performCompletion then fills the field from
        // that selection.
        channel.setListSelection(0);
        Host.run(100);
        channel.performCompletion();
    }

    /** Saves; the system hands the result back to the alarms screen only when it asked for one. */
    private static void saveAndReturn(AlarmsActivity alarms, SetupAlarmActivity setup, IntentForResult started) throws InterruptedException {
        setup.findViewById(R.id.button_alarm_save).performClick();
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // A requestCode below zero means the screen was not started for a result, so nothing is
        // delivered; otherwise receiveResult passes the setup screen's result intent to the alarms
        // screen.
        if (started.requestCode >= 0) shadowOf(alarms).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(setup).getResultIntent());
        Host.run(200);
    }

    private static String rowName(RecyclerView list, int position) {
        // The holder is null when that row is not laid out, so the assertion gives a clear failure
        // instead of a NullPointerException.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        return ((TextView) row.itemView.findViewById(R.id.textview_channel_name)).getText().toString();
    }
}
