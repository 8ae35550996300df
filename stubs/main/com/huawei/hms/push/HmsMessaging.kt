// Stand-in for Huawei's HMS messaging settings (not served by any registry); only the members this
// project calls: the auto-init switch, kept in memory.
package com.huawei.hms.push

import android.content.Context

class HmsMessaging private constructor() {

    var isAutoInitEnabled: Boolean = false

    companion object {
        private val instance = HmsMessaging()

        @JvmStatic
        fun getInstance(context: Context): HmsMessaging = instance
    }
}
