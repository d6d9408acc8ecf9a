// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): schedule() starts the job's JobService in this app at once, with no Play services.
package com.firebase.jobdispatcher;

import android.content.Intent;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver mDriver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        mDriver.mContext.startService(new Intent(mDriver.mContext, job.mService).putExtra(JobService.EXTRA_TAG, job.mTag));
    }
}
