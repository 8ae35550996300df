/*
 * Requests one in-app message for an app key, optionally by id, and reports data or a
 * QuatarenError through callbacks.
 */
package biz.quataren.android.sdk.inappmessage

import biz.quataren.android.sdk.QuatarenError

interface InAppMessageHandler {

    fun getInAppMessage(
        messageId: String?,
        appKey: String,
        onSuccess: (InAppMessageData?) -> Unit,
        onFailure: (QuatarenError) -> Unit
    )
}
