// Stand-in for Huawei's HMS token source (not served by any registry); only the members this
// project calls. This host has no HMS Core, so no token can be had: getToken fails as HMS does then.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.common.ApiException

class HmsInstanceId private constructor() {

    @Throws(ApiException::class)
    fun getToken(appId: String, scope: String): String =
        throw ApiException("HMS Core is not available on this device")

    companion object {
        @JvmStatic
        fun getInstance(context: Context): HmsInstanceId = HmsInstanceId()
    }
}
