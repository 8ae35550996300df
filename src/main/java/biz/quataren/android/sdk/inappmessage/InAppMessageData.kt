/*
 * Sealed type for in-app messages, each carrying a string id.
 */
package biz.quataren.android.sdk.inappmessage

sealed interface InAppMessageData {

    val id: String
}
