/*
 * Declares the single init entry point taking a context and configurations.
 */
package biz.quataren.android.sdk.internal

import android.content.Context
import biz.quataren.android.sdk.QuatarenConfigurations

internal interface QuatarenInitializer {

    fun init(context: Context, configurations: QuatarenConfigurations)
}
