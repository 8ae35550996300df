package biz.quataren.android.sdk

import java.util.EventListener

/**
 * プッシュ通知設定変更時のリスナー
 */
interface ChangePushStatusListener: EventListener {
    /**
     * 設定変更に成功
     */
    fun changeStatusSucceeded(nowStatus: Boolean)

    /**
     * 設定変更に失敗
     */
    fun changeStatusFailed(error: QuatarenError)
}
