package biz.quataren.android.sdk.internal

import biz.quataren.android.sdk.QuatarenOptionParams

/**
 * Older entry points kept for existing callers. Each uses the default deprecation level, so calls
 * still compile with a warning. Each ReplaceWith lets the IDE offer the newer call.
 */
public interface DeprecatedFunctions {

    /**
     *
     * ############# This method is DEPRECATED. Use init() instead. ##############
     * Set AppKey for Quataren
     * @param appKey Your AppKey for Quataren
     * @throws IllegalArgumentException Invalid AppKey
     */
    @Deprecated(
        "Use init() instead.",
        replaceWith = ReplaceWith("init(configurations)")
    )
    @Throws(IllegalArgumentException::class)
    public fun setAppInfo(appKey: String)

    /**
     *
     * ############# This method is DEPRECATED. Use init() instead. ##############
     * Set AppKey and debug mode for Quataren
     * @param appKey Your AppKey for Quataren
     * @param debuggable true -> development mode, false -> production
     * @throws IllegalArgumentException Invalid AppKey
     */
    @Deprecated(
        "Use init() instead.",
        replaceWith = ReplaceWith("init(configurations)")
    )
    @Throws(IllegalArgumentException::class)
    public fun setAppInfo(appKey: String, debuggable: Boolean)

    /**
     * Start Push Notifications
     *
     *
     * ############# This method is DEPRECATED. Use init() instead. ##############
     *
     * @param senderID Sender ID
     * @param pushIconID Large icon resource id for Notifications
     * @param statusbarIconID Notification (ステータスバー表示用)アイコン。
     */
    @Deprecated(
        "Use init() instead.",
        replaceWith = ReplaceWith("init(configurations)")
    )
    /**
     * senderID and classToCallBack may be null. title may not.
     */
    @Throws(IllegalArgumentException::class)
    public fun startPush(
        senderID: String?,
        pushIconID: Int,
        statusbarIconID: Int,
        classToCallBack: Class<*>?,
        title: String
    )

    /**
     * Start Push Notification
     *
     *
     * ############# This method is DEPRECATED. Use init() instead. ##############
     *
     * @param senderID Sender ID
     * @param pushIconID Large icon resource id for Notifications
     * @param statusbarIconID Notification (ステータスバー表示用)アイコン。
     * @param classToCallBack プッシュをタップした際に表示する画面
     * @param title Notification Title
     * @param optionalParams Optional parameters
     */
    @Deprecated(
        "Use init() instead.",
        replaceWith = ReplaceWith("init(configurations)")
    )
    /**
     * Same as the previous overload, with optional parameters that may be null.
     */
    @Throws(IllegalArgumentException::class)
    public fun startPush(
        senderID: String?,
        pushIconID: Int,
        statusbarIconID: Int,
        classToCallBack: Class<*>?,
        title: String,
        optionalParams: QuatarenOptionParams?
    )

    /**
     * Start Push Notification
     *
     *
     * ############# This method is DEPRECATED. Use init() instead. ##############
     *
     *
     * @param senderID Sender ID
     * @param statusbarIconID Notification (ステータスバー表示用)アイコン。
     * @param classToCallBack プッシュをタップした際に表示する画面
     * @param title Notification Title
     * @param quatarenOptionParams Optional parameters
     */
    @Deprecated(
        "Use init() instead.",
        replaceWith = ReplaceWith("init(configurations)")
    )
    /**
     * This overload takes no large icon resource.
     */
    @Throws(IllegalArgumentException::class)
    public fun startPush(
        senderID: String?,
        statusbarIconID: Int,
        classToCallBack: Class<*>?,
        title: String,
        quatarenOptionParams: QuatarenOptionParams?
    )

    /**
     * Synchronize user properties on server
     * @throws IllegalStateException
     */
    @Deprecated(
        "This function is deprecated. Use syncCustomProperties() instead.",
        replaceWith = ReplaceWith("syncCustomProperties()")
    )
    @Throws(IllegalStateException::class)
    public fun synchronizeUserProperties()

    /**
     * Get user property
     * @param parameterId User property ID
     * @return Null or a String value
     */
    @Deprecated(
        "This function is deprecated. Use getCustomProperty() instead.",
        replaceWith = ReplaceWith("getCustomProperty(parameterId)")
    )
    public fun getUserProperty(parameterId: Int): String?

    /**
     * Set user property
     * @param propertyValue String value which you want to set
     * @param parameterId User property ID
     * @return true(Successful setting), false(Other cases)
     */
    @Deprecated(
        "This function is deprecated. Use setCustomProperty() instead.",
        replaceWith = ReplaceWith("setCustomProperty(parameterId, value)")
    )
    /**
     * The value comes before the property ID here.
     */
    public fun setUserProperty(propertyValue: String, parameterId: Int): Boolean

}
