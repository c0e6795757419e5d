package com.elrebex.canliradyoo.job;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class AlarmJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        if (AlarmJob.TAG.equals(tag)) {
            return new AlarmJob();
        }
        return null;
    }

    /**
     * Declared in the manifest for JobCreator.ACTION_ADD_JOB_CREATOR, so JobManager.create hands it
     * the application context, which AlarmJob saves alarms with (the setup screen schedules without
     * passing a context). The creator itself is added by RadioApplication.
     */
    public static class AddReceiver extends AddJobCreatorReceiver {
        @Override
        protected void addJobCreator(Context context, JobManager manager) {
            AlarmJob.setApplicationContext(context);
        }
    }
}
