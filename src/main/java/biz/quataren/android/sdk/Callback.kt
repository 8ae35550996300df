package biz.quataren.android.sdk

/**
 * Result callback of the SDK's asynchronous calls. A fun interface, so Java lambdas and Kotlin
 * lambdas both implement it.
 */
fun interface Callback<T> {
    fun invoke(value: T)
}
