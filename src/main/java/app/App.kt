package app

import android.annotation.SuppressLint
import android.app.Application

@SuppressLint("StaticFieldLeak")
class App : Application() {

    companion object {
        /**
         * JvmField exposes instance to Java as a static field, without a getter.
         */
        @JvmField
        val instance = App()
    }

    override fun onCreate() {
        super.onCreate()
    }
}
