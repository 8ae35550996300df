/*
 * Carries the store URL and whether the update may be skipped.
 */
package biz.quataren.android.sdk.forceupdate

import java.io.Serializable

data class UpdateData(@JvmField val storeUrl: String, @JvmField val isOptional: Boolean) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
