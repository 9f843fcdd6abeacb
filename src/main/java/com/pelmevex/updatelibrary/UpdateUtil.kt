/*
 * Exposes the build-type debug flag to Java callers as a static method.
 */
package com.pelmevex.updatelibrary

import com.pelmevex.oneplus.nh.BuildConfig

object UpdateUtil {
    /**
     * Debug output follows the build type.
     */
    @JvmStatic
    fun isDebug() = BuildConfig.DEBUG
}
