// Stand-in for Huawei's AppGallery Connect options reader (not served by any registry); only the
// members this project calls. Reads the app's assets/agconnect-services.json; a path such as
// "client/app_id" names nested keys. Without the file every value is null.
package com.huawei.agconnect

import android.content.Context
import org.json.JSONObject
import java.io.IOException

class AGConnectOptionsBuilder {

    fun build(context: Context): AGConnectOptions {
        val json = try {
            context.assets.open("agconnect-services.json").bufferedReader().use { JSONObject(it.readText()) }
        } catch (e: IOException) {
            JSONObject()
        }
        return AGConnectOptions(json)
    }
}

class AGConnectOptions internal constructor(private val json: JSONObject) {

    fun getString(path: String): String? {
        val keys = path.split('/')
        var node: JSONObject? = json
        keys.dropLast(1).forEach { node = node?.optJSONObject(it) }
        return node?.optString(keys.last(), null)
    }
}
