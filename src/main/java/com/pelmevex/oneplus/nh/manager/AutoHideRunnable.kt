/*
 * Because it is a single object, the same instance can be handed to removeCallbacks to cancel a
 * pending fold.
 */
package com.pelmevex.oneplus.nh.manager

import androidx.constraintlayout.widget.ConstraintLayout
import com.pelmevex.oneplus.nh.R

/**
 * Folds the untouched ball into the side bar; WindowsHelper.scheduleAutoHide posts it.
 */
object AutoHideRunnable : Runnable {
    override fun run() {
        with(WindowsHelper) {
            // Acts on whatever defaultView and sideBarView WindowsHelper holds when it runs.
            defaultView.findViewById<ConstraintLayout>(R.id.group_default).animateScaleOut(sideBarView)
        }
    }
}
