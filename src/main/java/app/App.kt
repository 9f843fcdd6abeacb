package app

import android.annotation.SuppressLint
import android.app.Application

@SuppressLint("StaticFieldLeak")
class App : Application() {

    companion object {
        /**
         * The running application, set in onCreate. Being lateinit, it is also a static field to
         * Java.
         */
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
