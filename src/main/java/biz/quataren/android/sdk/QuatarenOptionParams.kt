/*
 * Holds optional per-push icon overrides. Each is-specified check reports whether its field has
 * been set to a non-null value.
 */
package biz.quataren.android.sdk

data class QuatarenOptionParams(
    @JvmField var largeIcon: Int? = null,
    @JvmField var pushIconColor: Int? = null
) {
    fun isLargeIconSpecified(): Boolean {
        return largeIcon != null
    }

    fun isPushIconColorSpecified(): Boolean {
        return pushIconColor != null
    }
}
