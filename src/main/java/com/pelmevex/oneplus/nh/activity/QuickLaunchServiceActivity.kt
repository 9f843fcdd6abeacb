/*
 * Opened as a quick settings tile's preferences screen. For ACTION_QS_TILE_PREFERENCES it loads
 * the class named by the tile's component and builds one instance. If that instance is a Callback
 * it runs it, then finishes.
 */
package com.pelmevex.oneplus.nh.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.service.quicksettings.TileService
import androidx.annotation.RequiresApi
import app.callback.Callback

class QuickLaunchServiceActivity : BaseActivity() {

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (TileService.ACTION_QS_TILE_PREFERENCES == this.intent.action) {
            val bundle = this@QuickLaunchServiceActivity.intent.extras
            val qsName = bundle?.get(Intent.EXTRA_COMPONENT_NAME)
                    ?: return
            // newInstance needs an accessible no-argument constructor and throws if the class has
            // none.
            val clazz = Class.forName((qsName as ComponentName).className)
            val obj = clazz.newInstance()
            if (obj is Callback) {
                obj.run()
            }
        }
        finish()
    }
}
