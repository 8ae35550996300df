package biz.quataren.android.sdk.internal

internal data class QuatarenNotificationData(
        val isSilenceNotification: Boolean,
        val isBackgroundNotification: Boolean,
        val content: QuatarenNotificationContent,
        val isFromQuataren: Boolean
) {
    companion object {
        fun from(
            m: Map<String, String>,
            callbackClass: String?
        ): QuatarenNotificationData {
            val quatarenPush = m["quataren_push"]
            val backgroundNotification = "1" == m["quataren_bn"]
            val silenceNotification = "1" == m["quataren_sn"]
            // Only the exact string "1" marks a message as coming from Quataren. A missing key or
            // any other value makes the handler ignore the message.
            val isFromQuataren = quatarenPush != null && quatarenPush == "1"
            // The !! throws if content cannot be built. This happens before any caller can check
            // isFromQuataren.
            val content = QuatarenNotificationContent.from(m, callbackClass)!!
            return QuatarenNotificationData(
                isSilenceNotification = silenceNotification,
                isBackgroundNotification = backgroundNotification,
                content = content,
                isFromQuataren = isFromQuataren
            )
        }
    }
}
