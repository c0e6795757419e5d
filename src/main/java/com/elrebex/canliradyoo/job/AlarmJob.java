package com.elrebex.canliradyoo.job;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.elrebex.canliradyoo.entity.Alarm;
import com.elrebex.canliradyoo.entity.RepeatingTime;
import com.elrebex.canliradyoo.util.AlarmReceiver;
import com.elrebex.canliradyoo.util.ParcelableUtil;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.List;

/**
 * One firing of an alarm. When it runs it hands the alarm to AlarmReceiver and schedules the
 * alarm's next firing, if it repeats.
 */
public class AlarmJob extends Job {

    public static final String TAG = "alarm_job";

    private static final String EXTRA_ALARM = "alarm";
    private static final String EXTRA_REPEATING_TIME_INDEX = "repeatingTimeIndex";

    /**
     * The application context that alarms are saved with. AlarmJobCreator.AddReceiver sets it when
     * RadioApplication creates the JobManager, before any alarm can be saved.
     */
    private static Context applicationContext;

    static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Schedules the alarm's next firing, stores the job id in the alarm and saves the alarm (an
     * alarm with the same id is replaced).
     * With isFirstInterval true the job fires after the alarm's first interval, replacing the job
     * the alarm was saved with, and repeatingTimeIndex names the repeating time that follows it.
     * Otherwise the job fires after the interval of the repeating time at repeatingTimeIndex. The
     * repeating times follow one another and start over after the last; an interval of
     * RepeatingTime.NO_INTERVAL ends the alarm.
     *
     * @return the id of the scheduled job
     */
    public static int scheduleJob(Alarm alarm, boolean isFirstInterval, int repeatingTimeIndex) {
        return scheduleJob(applicationContext, alarm, isFirstInterval, repeatingTimeIndex);
    }

    private static int scheduleJob(Context context, Alarm alarm, boolean isFirstInterval, int repeatingTimeIndex) {
        List<RepeatingTime> repeatingTimes = alarm.getRepeatingTimes();
        long interval;
        int nextRepeatingTimeIndex;
        if (isFirstInterval) {
            // An edited alarm keeps its id, so the job of its earlier setup is dropped.
            JobManager.instance().cancel(alarm.getNextJobId());
            interval = alarm.getFirstInterval();
            nextRepeatingTimeIndex = repeatingTimeIndex;
        } else {
            interval = repeatingTimes.get(repeatingTimeIndex).getInterval();
            nextRepeatingTimeIndex = (repeatingTimeIndex + 1) % repeatingTimes.size();
        }

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(EXTRA_ALARM, Base64.encodeToString(ParcelableUtil.marshall(alarm), Base64.DEFAULT));
        extras.putInt(EXTRA_REPEATING_TIME_INDEX, nextRepeatingTimeIndex);

        int jobId = new JobRequest.Builder(TAG)
                .setExact(interval)
                .setExtras(extras)
                .build()
                .schedule();

        alarm.setNextJobId(jobId);
        SharedPreferencesUtil.addAlarm(context, alarm);
        return jobId;
    }

    @Override
    protected Result onRunJob(Params params) {
        PersistableBundleCompat extras = params.getExtras();
        byte[] bytes = Base64.decode(extras.getString(EXTRA_ALARM, ""), Base64.DEFAULT);
        Alarm alarm = Alarm.CREATOR.createFromParcel(ParcelableUtil.unmarshall(bytes));

        Intent intent = new Intent(getContext(), AlarmReceiver.class);
        intent.putExtra("bundle_alarm", ParcelableUtil.marshall(alarm));
        getContext().sendBroadcast(intent);

        int repeatingTimeIndex = extras.getInt(EXTRA_REPEATING_TIME_INDEX, 0);
        if (alarm.getRepeatingTimes().get(repeatingTimeIndex).getInterval() != RepeatingTime.NO_INTERVAL) {
            scheduleJob(getContext(), alarm, false, repeatingTimeIndex);
        }
        return Result.SUCCESS;
    }
}
