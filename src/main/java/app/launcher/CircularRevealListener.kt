/*
 * A one-shot layout listener that starts a circular reveal on its view as soon as the view has a
 * size.
 */
package app.launcher

import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import kotlin.math.hypot

/**
 * Reveals the view in a circle growing from its centre after its first layout, then stops
 * listening.
 */
class CircularRevealListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first because layouts repeat, and each one would restart the animation.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The full diagonal is longer than the distance from the centre to any corner: a 300 by
        // 400 view gets radius 500.
        val radius = hypot(view.width.toFloat(), view.height.toFloat())
        ViewAnimationUtils.createCircularReveal(view, view.width / 2, view.height / 2, 0f, radius).start()
    }
}
