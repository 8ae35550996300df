/*
 * Decides whether the app needs an update by fetching the server's update record for the app key
 * through the client and comparing its appVersion with the running version. check returns
 * UpdateData only when the server's version is strictly newer. A failed request, a missing or
 * mistyped JSON field, or a non-numeric version string leads to null.
 */
package biz.quataren.android.sdk.forceupdate

import biz.quataren.android.sdk.internal.http.QuatarenApiResponse
import biz.quataren.android.sdk.internal.http.QuatarenClient
import biz.quataren.android.sdk.utils.Logger
import org.json.JSONException
import org.json.JSONObject

class ForceUpdateManager internal constructor(
        private val client: QuatarenClient,
        private val appKey: String) {

    fun check(currentAppVersion: String): UpdateData? {
        Logger.debug("強制アップデート: Checking for updates...")

        // A non-success response is logged and turned into null here, so check also returns null.
        val updateData = getForceUpdateData(appKey) ?: return null

        try {
            val storeAppVersion = updateData.getString("appVersion")

            if (this.compareVersions(storeAppVersion, currentAppVersion) > 0) {
                Logger.debug("強制アップデート: Update available.")

                val storeUrl = updateData.getString("storeUrl")
                val isOptional = updateData.getBoolean("updateOptionalFlg")

                return UpdateData(storeUrl, isOptional)
            }
        } catch (e: JSONException) {
            Logger.warn("強制アップデート: Failed to parse update data.")
            return null
        }

        Logger.debug("強制アップデート: No update available.")
        return null
    }

    private fun getForceUpdateData(appKey: String): JSONObject? {
        val result = client.getForcedUpdate(appKey)
        return when(result) {
            is QuatarenApiResponse.Success -> result.jsonObject
            else -> {
                Logger.warn("Failed to get force update data")
                null
            }
        }
    }

    /**
     * Compares dot-separated numeric versions part by part and returns a negative, zero or
     * positive value. For example, "1.10" against "1.9" is positive because 10 > 9. "1.2" against
     * "1.2.0" is negative because, once the shared parts match, the shorter list counts as
     * smaller.
     */
    fun compareVersions(version1: String, version2: String): Int {
        if((version1 matches Regex("""\d+(\.\d+)*""")) && (version2 matches Regex("""\d+(\.\d+)*"""))) {
            val list1 = version1.split(".")
            val list2 = version2.split(".")

            val minSize = Math.min(list1.size, list2.size)

            for (i in 0 until minSize) {
                val v1 = list1[i].toInt()
                val v2 = list2[i].toInt()

                if (v1 != v2) {
                    return v1.compareTo(v2)
                }
            }

            return list1.size.compareTo(list2.size)
        }

        // バージョン形式が不正な場合は同一とみなす
        return 0
    }
}
