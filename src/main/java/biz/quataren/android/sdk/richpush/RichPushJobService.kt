package biz.quataren.android.sdk.richpush

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context

import biz.quataren.android.sdk.internal.QuatarenNotificationContent
import biz.quataren.android.sdk.internal.toPersistableBundle
import biz.quataren.android.sdk.internal.toPushNotificationContent

internal class RichPushJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val content = params.extras.toPushNotificationContent()
        RichPushJobProcess(applicationContext, content, this, params).start()
        // true keeps the job open while the process runs asynchronously, until jobFinished is
        // called.
        return true
    }


    override fun onStopJob(params: JobParameters): Boolean {
        // false means a job stopped by the system is not retried.
        return false
    }

    companion object {
        fun start(context: Context, notificationContent: QuatarenNotificationContent) {
            // The job ID is the pushID, so only a later push with the same pushID replaces a pending
            // rich push job. The job runs 1 to 10 s later and waits for any network, but no longer
            // than the 10 s deadline.
            val componentName = ComponentName(context, RichPushJobService::class.java)
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(
                JobInfo.Builder(notificationContent.pushID, componentName)
                    .setMinimumLatency(1000)
                    .setOverrideDeadline(10000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(notificationContent.toPersistableBundle())
                    .build()
            )
        }
    }
}
