/*
 * Application subclass that stores itself as the static context on creation and sets
 * AndroidConfig.isInitialized, clearing the flag on termination.
 */
package com.pelmevex.easyconfig

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
class ConfigApplication : Application(){

     override fun onCreate() {
        super.onCreate()
        sContext =this
         AndroidConfig.isInitialized =true
    }

    override fun onTerminate() {
        super.onTerminate()
        AndroidConfig.isInitialized=false
    }


    companion object {
        var sContext :Context ?=null
            get() {
                // Reading the context before onCreate or AndroidConfig.initialize has run throws
                // instead of returning null.
                if (field ==null){
                    throw Exception(ConstantString.RUNTIME_ERROR_APPLICATION_CONTEXT_IS_NULL)
                }
                return field
            }
    }
}
