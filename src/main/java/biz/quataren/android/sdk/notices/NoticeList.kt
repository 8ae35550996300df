package biz.quataren.android.sdk.notices

/**
 * A list of notices together with its [LastKey]
 */
data class NoticeList(@JvmField val data: List<Notice>, @JvmField val lastKey: LastKey?)
