package com.pelmevex.oneplus.nh

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.pelmevex.easyconfig.AndroidConfig

@SuppressLint("StaticFieldLeak")
class OPApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        // The Config objects read and write their preferences through easyconfig's context.
        AndroidConfig.initialize(this)
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}
