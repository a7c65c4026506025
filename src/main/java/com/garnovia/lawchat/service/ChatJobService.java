/*
 * Scheduled-job entry point whose only work is logging when the system starts the job.
 */
package com.garnovia.lawchat.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.garnovia.lawchatlib.uitl.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ChatJobService extends JobService {


    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.e(this, "====onStartJob ===");

        // Returning true reports the work as still running, so the job stays active until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job when it is stopped.
        return false;
    }
}
