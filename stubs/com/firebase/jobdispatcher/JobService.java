// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): a plain Service that runs onStartJob when FirebaseJobDispatcher starts it, and stops when the job is done.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "job_tag";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters params = new JobParameters(intent == null ? null : intent.getStringExtra(EXTRA_TAG));
        if (!onStartJob(params))
            stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Returns true while work goes on in the background; jobFinished ends it then. */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf();
    }
}
