/*
 * Schedules and cancels one JobScheduler job that runs CalendarSyncJobService, under a fixed job
 * id. Scheduling again with that id replaces any pending job, and cancelSync removes it. Below API
 * 21 both methods do nothing.
 */
package com.dranetor.consumer.calendar.service

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.dranetor.consumer.HSApplication

class CalendarSyncScheduler {
    /**
     * The same id is used by scheduleSync and cancelSync, so they always refer to the same job.
     */
    private val jobId = 9456

    @JvmOverloads
    fun scheduleSync(minAfter: Long = 1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val componentName = ComponentName(HSApplication.getInstance(), CalendarSyncJobService::class.java)
            val builder = JobInfo.Builder(jobId, componentName)
                    .setMinimumLatency(minAfter)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)

            val jobScheduler = HSApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.schedule(builder.build())
        }
    }

    fun cancelSync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val jobScheduler = HSApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(jobId)
        }
    }
}
