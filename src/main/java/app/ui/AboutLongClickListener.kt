/*
 * On a long press, plays an animation with a linear interpolator on the pressed view and consumes
 * the event.
 */
package app.ui

import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.pelmevex.oneplus.nh.activity.AboutActivity

class AboutLongClickListener(private val activity: AboutActivity) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val animation = AnimationUtils.loadAnimation(activity, 2130771985)
        val lin = LinearInterpolator()
        animation.interpolator = lin
        v.startAnimation(animation)
        return true
    }

}
