/*
 * Setting it makes the panel clickable, so taps there are consumed without effect.
 */
package com.pelmevex.oneplus.nh.manager

import android.view.View

/**
 * Taps on the panel itself do nothing; the apps in it take their own clicks.
 */
object FunctionViewClickNoOp : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
