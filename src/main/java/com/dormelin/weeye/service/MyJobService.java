package com.dormelin.weeye.service;

import com.dormelin.weeye.utils.Logger;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/** The job that MyFirebaseMessagingService schedules for a data message; it has no long work. */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Logger.d("MyJobService", "job " + job.getTag());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
