/*
 * An update listener that copies each animated value into WindowsHelper's layout params and
 * refreshes the window.
 */
package com.pelmevex.oneplus.nh.manager

import android.animation.ValueAnimator

/**
 * Moves the window with each animated value: its x when updateX is set, otherwise its y.
 */
class EdgeAnimatorUpdateListener(private val updateX: Boolean) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, as ValueAnimator.ofInt does, or this cast throws.
        val value = animation.animatedValue as Int
        if (updateX) WindowsHelper.mLayoutParams.x = value else WindowsHelper.mLayoutParams.y = value
        WindowsHelper.refreshLayout()
    }
}
