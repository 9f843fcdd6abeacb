/*
 * A function object with no arguments that shows WindowsHelper.defaultView again when invoked.
 */
package com.pelmevex.oneplus.nh.manager

/**
 * A sideways swipe over the panel folds it back to the ball.
 */
object FunctionViewSlideScrollListener : () -> Unit {
    override fun invoke() {
        WindowsHelper.showView(WindowsHelper.defaultView)
    }
}
