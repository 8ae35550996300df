/*
 * Asks Play for an in-app review flow and launches it over the given activity, logging the
 * outcome.
 */
package biz.quataren.android.sdk.storereview

import android.app.Activity

import biz.quataren.android.sdk.utils.Logger

import com.google.android.play.core.review.ReviewManager

/**
 * Google Play Storeのアプリレビューを表示するクラス.
 */
class StoreReview(private val reviewManager: ReviewManager) {
    fun request(activity: Activity) {
        // The launch waits for requestReviewFlow to succeed because it needs that task's result,
        // and a failure is only logged.
        reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewManager.launchReviewFlow(activity, task.result)
                    .addOnCompleteListener { Logger.debug("Store review is requested.") }
            } else {
                Logger.warn("Failed to request an app review.", task.exception)
            }
        }
    }
}
