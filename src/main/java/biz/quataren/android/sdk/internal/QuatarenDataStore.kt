/*
 * Persists the SDK's settings and push state as key-value pairs in one private SharedPreferences
 * file, reached through a single lazily created instance from getInstance. Save methods write
 * through an edit block, and get methods fall back to a default such as "", 0, false, true, null
 * or an empty collection when a key is absent. Structured values are stored as JSON text: user
 * properties as an array, arrived push times as an array of id/time objects, and push data as an
 * object. The push token is passed through EncryptionHelper on the way in and on the way out.
 */
package biz.quataren.android.sdk.internal

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import biz.quataren.android.sdk.utils.EncryptionHelper
import biz.quataren.android.sdk.utils.Logger
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val PUSH_TOKEN = "push_token"
private const val USER_PROPERTIES = "user_properties"
private const val USER_PROPERTIES_SNAPSHOT = "user_properties_snapshot"
private const val APP_STATUS = "app_status"
private const val CURRENT_REACTIVATION_KEY_NAME = "current_reactivation_key_name"
private const val PUSH_STATUS = "push_status"

/**
 * Holds all SDK state in one private preferences file named "quataren". Instances come only from
 * getInstance.
 */
internal class QuatarenDataStore private constructor(context: Context) {

    /**
     * Created on first access under a lock, but the encryptionHelper initializer reads it at once,
     * so the file is opened when the instance is built.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        context.getSharedPreferences(
            "quataren",
            Context.MODE_PRIVATE
        )
    }

    private val encryptionHelper: EncryptionHelper = EncryptionHelper(sharedPreferences)

    fun savePushToken(value: String) {
        sharedPreferences.edit {
            putString(PUSH_TOKEN, encryptionHelper.encrypt(value))
        }
    }

    /**
     * Reads the stored text and hands it to decrypt; if decrypt yields null the caller gets an
     * empty string rather than null.
     */
    fun getPushToken(): String =
        (sharedPreferences.getString(PUSH_TOKEN, "")?.let {
            encryptionHelper.decrypt(it)
        }) ?: ""

    // User Properties methods
    fun saveUserProperties(properties: List<UserProperty>) {
        sharedPreferences.edit {
            putString(USER_PROPERTIES, properties.serialize())
        }
    }

    /**
     * A missing or blank value yields an empty list without parsing; a value that fails to parse
     * also yields an empty list, see deserialize.
     */
    fun getUserProperties(): List<UserProperty> {
        val stringToDeserialize = sharedPreferences.getString(USER_PROPERTIES, null)
        return if (!stringToDeserialize.isNullOrBlank()) stringToDeserialize.deserialize() else emptyList()
    }

    private fun List<UserProperty>.serialize() =
        JSONArray().apply { this@serialize.forEach { put(UserProperty.toJsonObject(it)) } }.toString()

    /**
     * Entries for which fromJsonObject returns null are dropped, so [valid, invalid] gives one
     * property, but a JSONException anywhere, such as an element that is not an object, discards
     * the whole list.
     */
    private fun String.deserialize(): List<UserProperty> {
        return try {
            val jsonArray = JSONArray(this)
            val properties = mutableListOf<UserProperty>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                UserProperty.fromJsonObject(jsonObject)?.let {
                    properties.add(it)
                }
            }
            properties
        } catch (exception: JSONException) {
            Logger.warn("Deserialization failed.", exception)
            emptyList()
        }
    }

    /**
     * Returns null when no snapshot exists, which lets callers tell a missing snapshot apart from
     * a snapshot of an empty list.
     */
    fun getUserPropertiesSnapshot(): List<UserProperty>? {
        val value = sharedPreferences.getString(USER_PROPERTIES_SNAPSHOT, null)

        if (value != null) {
            return value.deserialize()
        } else {
            return null
        }
    }

    /**
     * Copies the raw stored JSON text without parsing it; when no properties are saved the value
     * is null, and putString with null removes any earlier snapshot.
     */
    fun createUserPropertiesSnapshot() {
        val value = sharedPreferences.getString(USER_PROPERTIES, null)
        sharedPreferences.edit {
            putString(USER_PROPERTIES_SNAPSHOT, value)
        }
    }

    fun saveAppStatus(status: AppStatus) {
        sharedPreferences.edit {
            putString(APP_STATUS, status.name)
        }
    }

    /**
     * Falls back to OK when no status has been stored; the stored value is the enum constant's
     * name as written by saveAppStatus.
     */
    fun getAppStatus(): AppStatus =
        sharedPreferences.getString(APP_STATUS, null)?.let { AppStatus.valueOf(it) }
            ?: AppStatus.OK

    fun getReactivationKeyName(): String? =
        sharedPreferences.getString(CURRENT_REACTIVATION_KEY_NAME, null)

    /**
     * The reactivation key name is itself used as a preference key holding true: the flag under
     * oldName is removed, the new name is recorded, the new flag is set, and app status is reset
     * to OK.
     */
    fun updateReactivationKeyName(oldName: String?, newName: String) {
        sharedPreferences.edit {
            remove(oldName)
            putString(CURRENT_REACTIVATION_KEY_NAME, newName)
            saveAppStatus(AppStatus.OK)
            putBoolean(newName, true)
        }
    }

    fun savePushStatus(enabled: Boolean) {
        sharedPreferences.edit {
            putBoolean(PUSH_STATUS, enabled)
        }
    }

    /**
     * Push counts as enabled until savePushStatus(false) is called.
     */
    fun getPushStatus(): Boolean =
        sharedPreferences.getBoolean(PUSH_STATUS, true)

    /**
     * Scans the stored records and returns the time of the first one whose id matches, or 0 when
     * none does; a malformed record is logged and skipped, so the scan continues.
     */
    fun getArrivedTimestampByPushTaskId(pushID: String): Long {
        val timeArray = getArrivedTimeRecords()
        val arrayLength = timeArray.length()

        for (i in 0 until arrayLength) {
            try {
                val recordAsJSONObject = timeArray.getJSONObject(i)
                val id = recordAsJSONObject.getString("id")
                if (id == pushID) {
                    return recordAsJSONObject.getLong("time")
                }
            } catch (e: JSONException) {
                Logger.warn("Failed to get arrived timestamp", e)
            }
        }

        return 0L
    }

    /**
     * Missing, empty or unparsable text all give a new empty array, so callers never receive null.
     */
    private fun getArrivedTimeRecords(): JSONArray {
        var array = JSONArray()

        sharedPreferences.getString("arrived_times", "")?.let {
            if (it.isNotEmpty()) {
                try {
                    array = JSONArray(it)
                } catch (e: JSONException) {
                    Logger.warn("Failed to convert records to JSONArray", e)
                }
            }
        }

        return array
    }

    /**
     * Upserts one record: an existing entry with the same id is replaced at its index, otherwise
     * the record is appended. For example [{id:a,time:100}] with (200, a) becomes
     * [{id:a,time:200}], and with (300, b) gains a second entry. On a JSONException nothing is
     * written.
     */
    fun saveArrivedTimeRecord(arrivedTimeStamp: Long, pushID: String) {

        val arrayOfRecords = getArrivedTimeRecords()

        try {
            val jsonObject: JSONObject = JSONObject().apply {
                put("id", pushID)
                put("time", arrivedTimeStamp)
            }

            val arrayLength = arrayOfRecords.length()
            var constains: Boolean = false
            for (i in 0 until arrayLength) {
                val recordAsJSONObject = arrayOfRecords.getJSONObject(i)
                val id = recordAsJSONObject.getString("id")
                if (id == pushID) {
                    arrayOfRecords.put(i, jsonObject)
                    constains = true
                    Logger.debug("Updating old record for same push ID that already exists")
                    break
                }
            }
            if (!constains) {
                arrayOfRecords.put(jsonObject)
            }
        } catch (e: JSONException) {
            Logger.warn("Failed to update or add arrived time record", e)
            return
        }

        saveArrivedTimeRecords(arrayOfRecords)
    }

    fun saveLastPushTrackingID(pushID: Int) {
        sharedPreferences.edit {
            putInt("push_tracking_id", pushID)
        }
    }

    /**
     * Returns an empty string, not null, when no key has been saved.
     */
    fun getAppKey(): String? {
       return sharedPreferences.getString("app_key", "")
    }

    /**
     * Passing null removes the stored key.
     */
    fun saveAppKey(appKey:String?) {
        sharedPreferences.edit {
             putString("app_key", appKey)
         }
    }

    fun getLastPushTrackingID(): Int = sharedPreferences.getInt("push_tracking_id", 0)


    fun savePushCallbackClassName(className: String?) {
        sharedPreferences.edit {
            putString("callback_class", className)
        }
    }

    fun getPushCallbackClassName() =
        sharedPreferences.getString("callback_class", "")

    fun getPushCallbackServiceClassName() =
        sharedPreferences.getString("callback_service", "")

    fun getPushCallbackJobServiceClassName() =
        sharedPreferences.getString("callback_job_service", "")

    fun savePushCallbackServiceName(serviceName: String) {
        sharedPreferences.edit {
            putString("callback_service", serviceName)
        }
    }

    fun savePushCallbackJobServiceName(serviceName: String) {
        sharedPreferences.edit {
            putString("callback_job_service", serviceName)
        }
    }

    fun getDefaultTitle(): String? =
        sharedPreferences.getString("app_name", "")

    fun saveDefaultTitle(appName: String) {
        sharedPreferences.edit {
            putString("app_name", appName)
        }
    }

    /**
     * Both the name and its type must be stored and non-empty; if either is missing the result is
     * null. The pair holds the name first, then the type.
     */
    fun getPushIconData(): Pair<String, String>? {
        val name = sharedPreferences.getString("push_icon_name", "")
        if (name.isNullOrEmpty()) {
            Logger.warn("The push icon name failed to be read.")
            return null
        } else {
            val defType = sharedPreferences.getString("push_icon_def_type", "")
            if (defType.isNullOrEmpty()) {
                Logger.warn("The push icon 'deftype' failed to be read.")
                return null
            } else {
                return Pair(name, defType)
            }
        }
    }

    fun savePushIconData(name: String, defType: String) {
        sharedPreferences.edit {
            putString("push_icon_name", name)
            putString("push_icon_def_type", defType)
        }
    }

    fun saveLargeIconEnabled(enabled: Boolean) {
        sharedPreferences.edit {
            putBoolean("large_icon_enabled", enabled)
        }
    }


    /**
     * Same rules as getPushIconData, using the status bar keys written by saveStatusBarIconData.
     */
    fun getStatusBarIconData(): Pair<String, String>? {
        val name = sharedPreferences.getString("statusbar_icon_name", "")
        if (name.isNullOrEmpty()) {
            Logger.warn("The status bar icon name failed to be read.")
            return null
        } else {
            val defType = sharedPreferences.getString("statusbar_icon_def_type", "")
            if (defType.isNullOrEmpty()) {
                Logger.warn("The status bar icon 'deftype' failed to be read.")
                return null
            } else {
                return Pair(name, defType)
            }
        }
    }

    fun saveStatusBarIconData(iconName: String, defType: String) {
        sharedPreferences.edit {
            putString("statusbar_icon_name", iconName)
            putString("statusbar_icon_def_type", defType)
        }
    }

    /**
     * Returns 0 when no color has been saved.
     */
    fun getSmallIconColor(): Int =
        sharedPreferences.getInt("statusbar_icon_color", 0)

    fun saveSmallIconColor(iconColor: Int) {
        sharedPreferences.edit {
            putInt("statusbar_icon_color", iconColor)
        }
    }

    /**
     * Stores the whole map as one JSON object string, replacing any earlier push data.
     */
    fun savePushData(data: Map<String, String>) {
        sharedPreferences.edit {
            putString("push_data", data.mapSerialized())
        }
    }

    private fun Map<String, String>.mapSerialized() =
        JSONObject().apply {
            forEach { entry ->
                put(entry.key, entry.value)
            }
        }.toString()

    fun getPushData(): Map<String, String> =
        sharedPreferences.getString("push_data", null)?.mapDeserialized() ?: mapOf()

    /**
     * Unparsable text gives an empty map after a warning; if reading a value fails midway, entries
     * read before the failure are kept.
     */
    private fun String.mapDeserialized(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        try {
            val json = JSONObject(this)
            for (key in json.keys()) {
                val value = json.getString(key)
                map[key] = value
            }
        } catch (exception: JSONException) {
            Logger.warn("Deserialization failed. \n$this", exception)
        }
        return map
    }

    fun deletePushData() {
        sharedPreferences.edit {
            remove("push_data")
        }
    }

    fun saveIsUsingHMS(isUsingHMS: Boolean) {
        sharedPreferences.edit {
            putBoolean("is_using_hms", isUsingHMS)
        }
    }

    fun getIsUsingHMS(): Boolean {
        return sharedPreferences.getBoolean("is_using_hms", false)
    }

    private fun saveArrivedTimeRecords(records: JSONArray) {
        sharedPreferences.edit {
            putString("arrived_times", records.toString())
        }
    }

    companion object {
        private var instance: QuatarenDataStore? = null

        private val lock = Any()

        /**
         * Only the context given on the first call builds the instance; later calls return that
         * same instance and ignore their context. The second null check inside the lock stops two
         * threads that both saw null from each creating an instance.
         */
        fun getInstance(context: Context): QuatarenDataStore {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = QuatarenDataStore(context)
                    }
                }
            }
            return instance!!
        }
    }
}
