/*
 * Copies the big ball image's current x and y from the default window view into shared fields on
 * WindowsHelper.
 */
package app.floatball.listener

import android.widget.ImageView
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.manager.WindowsHelper

object CacheBallPositionRunnable : Runnable {
    override fun run() {
        // View x and y include translation, so the cached spot is where the ball is drawn.
        WindowsHelper.mBigBallX = WindowsHelper.defaultView.findViewById<ImageView>(
            R.id.img_big_ball
        ).x
        WindowsHelper.mBigBallY = WindowsHelper.defaultView.findViewById<ImageView>(
            R.id.img_big_ball
        ).y

    }

}
