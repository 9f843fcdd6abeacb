/*
 * When the watched animation ends, hides one view and pops the other in by scaling it from zero to
 * full size while fading it in over 500 ms. After that second animation ends, it sets the hidden
 * view's alpha and scale back to 1, so a view the first animation shrank or faded looks normal the
 * next time it is shown. Start, cancel and repeat events are ignored.
 */
package app.floatball.listener

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.pelmevex.easyconfig.gone
import com.pelmevex.easyconfig.visible

class ViewSwapAnimatorListener(
    private val hiddenView: View,
    private val shownView: View
) : Animator.AnimatorListener {

    /**
     * Android also calls this after a cancel, so the swap happens even if the first animation is
     * cut short.
     */
    override fun onAnimationEnd(animator: Animator) {
        hiddenView.gone()
        shownView.visible()
        // Each holder drives one property from 0 to 1, so the shown view starts at zero size and
        // fully transparent.
        val scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        //显示的动画
        val anim = ObjectAnimator.ofPropertyValuesHolder(
            shownView,
            scaleXValuesHolder,
            scaleYValuesHolder,
            alphaValuesHolder
        )
        //变大的动画结束后 恢复被隐藏视图的原状
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                hiddenView.alpha = 1F
                hiddenView.scaleY = 1F
                hiddenView.scaleX = 1F
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
        anim.duration = 500
        anim.start()
    }

    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
