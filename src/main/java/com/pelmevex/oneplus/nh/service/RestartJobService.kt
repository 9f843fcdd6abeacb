/*
 * A JobService in which every job, whatever its id, starts NotificationService. It uses
 * startForegroundService on API 26 and later and startService on older versions. The job finishes
 * as soon as the start request is issued.
 */
package com.pelmevex.oneplus.nh.service

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build
import android.util.Log

class RestartJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d("RestartJobService", "onStartJob")
        params?.run {
            // The when has only an else branch, so job ids are not told apart.
            when (jobId) {
                else -> {
                    val context = applicationContext
                    val intent = Intent(context, NotificationService::class.java)
                    intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                }
            }
        }

        // Returning false tells the scheduler that no work continues in the background and the job
        // is complete.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        Log.d("RestartJobService", "onStopJob")
        // Returning false asks the scheduler not to reschedule a stopped job.
        return false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("RestartJobService", "onStartCommand")
        // START_STICKY asks the system to recreate the service if it is killed after a direct
        // start.
        return Service.START_STICKY
    }
}
