/*
 * Holds one user property and converts it to and from a JSON object with keys id, value and
 * client_application_parameter_id. fromJsonObject returns null, after logging, when the parameter
 * id or value is missing or of the wrong type. The id is optional both ways.
 */
package biz.quataren.android.sdk.internal

import biz.quataren.android.sdk.utils.Logger

import org.json.JSONException
import org.json.JSONObject

data class UserProperty internal constructor(
    internal val id: Int? = null,
    val value: String,
    val parameterId: Int
) {
    companion object {
        private const val ID: String = "id"
        private const val VALUE = "value"
        private const val PARAM_ID = "client_application_parameter_id"

        fun fromJsonObject(jsonObject: JSONObject): UserProperty? {
            try {
                // optInt gives -111 when id is absent or not numeric, so
                // {"value":"a","client_application_parameter_id":3} becomes UserProperty(null,
                // "a", 3); a real id of -111 also turns into null.
                val id = when (val i = jsonObject.optInt(ID, -111)) {
                    -111 -> null
                    else -> i
                }
                val parameter = jsonObject.getInt(PARAM_ID)
                val value = jsonObject.getString(VALUE)
                return UserProperty(id, value, parameter)
            } catch (e: JSONException) {
                Logger.warn("Failed to deserialize UserProperty", e)
            }

            return null
        }

        /**
         * A null id is left out rather than written, matching how fromJsonObject reads an absent
         * id.
         */
        fun toJsonObject(obj: UserProperty): JSONObject {
            val jsonObject = JSONObject()
            try {
                obj.id?.let {
                    jsonObject.put(ID, it)
                }
                jsonObject.put(PARAM_ID, obj.parameterId)
                jsonObject.put(VALUE, obj.value)
            } catch (e: JSONException) {
                Logger.warn("Failed to serialize UserProperty", e)
            }
            return jsonObject
        }
    }
}
