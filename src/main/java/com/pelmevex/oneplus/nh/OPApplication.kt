/*
 * The process entry point. onCreate stores the application as a context that getContext() returns
 * from anywhere, then starts the config library and the analytics SDK.
 */
package com.pelmevex.oneplus.nh

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.pelmevex.easyconfig.AndroidConfig
import com.umeng.commonsdk.UMConfigure

@SuppressLint("StaticFieldLeak")
class OPApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before the rest of onCreate so that anything those calls trigger can use
        // getContext(); a call before onCreate throws because the lateinit is unset.
        context = this
        // The Config objects read and write their preferences through easyconfig's context.
        AndroidConfig.initialize(this)
        // Analytics: every screen's MobclickAgent events are dropped until the SDK is initialised.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "default", UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}
