/*
 * Holds the SDK's start-up settings as an immutable data class, built either directly or through
 * the companion object named Builder. Builder keeps one mutable copy of every setting, and each
 * setter writes to it and returns Builder so calls can be chained. build then copies the current
 * values into a new instance. Only callbackClass is checked there.
 */
package biz.quataren.android.sdk

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import kotlin.jvm.JvmStatic

data class QuatarenConfigurations(
    @JvmField val appKey: String,
    @JvmField val defaultTitle: String,
    @JvmField @DrawableRes val smallIcon: Int,
    @JvmField val callbackClass: Class<*>,
    @JvmField @DrawableRes val largeIcon: Int? = null,
    @JvmField @ColorInt val smallIconColor: Int? = null,
    @JvmField val debuggable: Boolean = false,
    @JvmField val preferHms: Boolean = false,
    @JvmField val enableFcm: Boolean = true,
    @JvmField val enableHms: Boolean = false,
    @JvmField val notificationChannelName: String? = null,
    @JvmField val notificationChannelDescription: String? = null,
) {
    /**
     * Builder is a companion object, so its fields form one set shared by the whole process. A
     * build call sees whatever any earlier setter calls left behind, and nothing is reset after
     * building.
     */
    companion object Builder {
        private var appKey: String = ""
        private var defaultTitle: String = ""
        @DrawableRes
        private var smallIcon: Int = 0
        /**
         * This field is nullable only here, so that build can tell when no callback class was
         * given.
         */
        private var callbackClass: Class<*>? = null
        @DrawableRes
        private var largeIcon: Int? = null
        @ColorInt
        private var smallIconColor: Int? = null
        private var debuggable: Boolean = false
        private var preferHms: Boolean = false
        /**
         * These defaults match the data class's own defaults, so a build that never calls
         * setEnableFcm or setEnableHms gets FCM on and HMS off.
         */
        private var enableFcm: Boolean = true
        private var enableHms: Boolean = false
        private var notificationChannelName: String? = null
        private var notificationChannelDescription: String? = null

        @JvmStatic
        fun setAppKey(appKey: String) = apply { this.appKey = appKey }

        @JvmStatic
        fun setDefaultTitle(defaultTitle: String) = apply { this.defaultTitle = defaultTitle }

        @JvmStatic
        fun setSmallIcon(smallIcon: Int) = apply { this.smallIcon = smallIcon }

        @JvmStatic
        fun setCallbackClass(callbackClass: Class<*>) = apply { this.callbackClass = callbackClass }

        @JvmStatic
        fun setLargeIcon(largeIcon: Int) = apply { this.largeIcon = largeIcon }

        @JvmStatic
        fun setSmallIconColor(smallIconColor: Int) = apply { this.smallIconColor = smallIconColor }

        @JvmStatic
        fun setDebuggable(debuggable: Boolean) = apply { this.debuggable = debuggable }

        /**
         * The name and description are set together, so a configuration has either both channel
         * strings or neither.
         */
        @JvmStatic
        fun setNotificationChannel(name: String, description: String) = apply {
            this.notificationChannelName = name
            this.notificationChannelDescription = description
        }

        @JvmStatic
        fun setPreferHms(preferHms: Boolean) = apply { this.preferHms = preferHms }

        @JvmStatic
        fun setEnableFcm(enableFcm: Boolean) = apply { this.enableFcm = enableFcm }

        @JvmStatic
        fun setEnableHms(enableHms: Boolean) = apply { this.enableHms = enableHms }

        @JvmStatic
        fun build(): QuatarenConfigurations {
            return QuatarenConfigurations(
                appKey = appKey,
                defaultTitle = defaultTitle,
                smallIcon = smallIcon,
                callbackClass = callbackClass
                    ?: throw IllegalStateException("Please provide a callbackClass"),
                largeIcon = largeIcon,
                smallIconColor = smallIconColor,
                debuggable = debuggable,
                notificationChannelName = notificationChannelName,
                notificationChannelDescription = notificationChannelDescription,
                preferHms = preferHms,
                enableFcm = enableFcm,
                enableHms = enableHms,
            )
        }
    }
}
