/*
 * Fades the frame out over one second, then hides it.
 */
package com.pelmevex.oneplus.nh.manager

import android.view.View
import android.widget.ImageView
import com.pelmevex.oneplus.nh.R

/**
 * Fades out the size frame that updateDefaultView shows while the ball is being resized.
 */
object HideAnimationRunnable : Runnable {
    override fun run() {
        val holder = WindowsHelper.defaultView.findViewById<ImageView>(R.id.iv_holder)
        holder.animate().alpha(0f).setDuration(1000).withEndAction {
            holder.visibility = View.GONE
            // Alpha goes back to 1 after hiding, so the frame appears at full opacity the next
            // time it is made visible.
            holder.alpha = 1f
        }
    }
}
