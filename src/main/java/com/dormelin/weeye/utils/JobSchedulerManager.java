/*
 * Keeps one application-wide helper that registers BellCallService as a periodic job.
 * startJobScheduler returns early when there is no scheduler or a job with the same ID is already
 * pending.
 */
package com.dormelin.weeye.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.dormelin.weeye.service.BellCallService;

/** From Android O on, runs the keep-alive work of BellCallService as a periodic job. */
public class JobSchedulerManager {
    private static final int JOB_ID = 1;
    private static JobSchedulerManager instance;
    private final Context mContext;

    private JobSchedulerManager(Context context) {
        // Holds only the application context, so the singleton keeps no Activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
        if (instance == null) {
            instance = new JobSchedulerManager(context);
        }
        return instance;
    }

    public void startJobScheduler() {
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null || scheduler.getPendingJob(JOB_ID) != null) {
            return;
        }
        // Runs every 15 minutes whenever any network is available; the job is not persisted, so it
        // is gone after a reboot until it is scheduled again.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(mContext, BellCallService.class))
                .setPeriodic(15 * 60 * 1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(false)
                .build();
        scheduler.schedule(job);
    }
}
