/*
 * Adapts the shared rich push process to a JobService, so that finishing the process also ends the
 * job.
 */
package biz.quataren.android.sdk.richpush

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context

import biz.quataren.android.sdk.internal.QuatarenNotificationContent

internal class RichPushJobProcess(
    applicationContext: Context,
    notificationContent: QuatarenNotificationContent,
    service: JobService,
    private val jobParams: JobParameters
) : RichPushProcess(applicationContext, notificationContent, service) {

    /**
     * The job is reported finished without asking for a reschedule.
     */
    override fun stopSelf() {
        super.stopSelf()
        (service as JobService).jobFinished(jobParams, false)
    }
}
