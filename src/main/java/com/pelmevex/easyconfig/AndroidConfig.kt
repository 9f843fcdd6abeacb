/*
 * Lets code outside ConfigApplication supply the shared context to it and mark configuration as
 * initialized.
 */
package com.pelmevex.easyconfig

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AndroidConfig {


    @JvmField
    var isInitialized: Boolean = false

    @JvmStatic
    fun initialize(context: Context) {
        ConfigApplication.sContext = context
        isInitialized = true
    }




}
