/*
 * Routes clicks by kind. Kind 0 only swaps the overlay back to the default ball view. Kind 1 first
 * opens AppListActivity from the clicked view's context and then does the same swap. Any other
 * kind throws.
 */
package com.pelmevex.oneplus.nh.manager

import android.view.View
import com.pelmevex.oneplus.nh.activity.AppListActivity

class FunctionViewClickListener(private val kind: Int) : View.OnClickListener {

    companion object {
        val TOGGLE_CLICK = FunctionViewClickListener(0)
        val OPEN_APP_LIST_CLICK = FunctionViewClickListener(1)
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> WindowsHelper.showView(WindowsHelper.defaultView)
            1 -> {
                val context = v.context
                AppListActivity.start(context)
                WindowsHelper.showView(WindowsHelper.defaultView)
            }
            else -> throw NullPointerException()
        }
    }
}
