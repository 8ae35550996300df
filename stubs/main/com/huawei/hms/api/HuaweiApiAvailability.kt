// Stand-in for Huawei's HMS availability check (not served by any registry); only the members this
// project calls. This host is not a Huawei phone, so HMS is always reported missing.
package com.huawei.hms.api

import android.content.Context

class HuaweiApiAvailability private constructor() {

    fun isHuaweiMobileServicesAvailable(context: Context): Int = SERVICE_MISSING

    companion object {
        /** Same value as ConnectionResult.SERVICE_MISSING; success would be 0. */
        const val SERVICE_MISSING = 1

        @JvmStatic
        fun getInstance(): HuaweiApiAvailability = HuaweiApiAvailability()
    }
}
