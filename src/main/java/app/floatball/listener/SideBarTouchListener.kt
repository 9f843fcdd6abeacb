/*
 * Decides on release whether a touch on the side bar was a swipe or a tap. A swipe opens the
 * function view, and a tap scales the side bar out to the default group and schedules auto-hide.
 * The result is kept in the shared movedFlag reference, and the down point is stored in
 * WindowsHelper.
 */
package app.floatball.listener

import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class SideBarTouchListener(private val movedFlag: Ref.BooleanRef) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Reset on every press so that a swipe from the previous gesture cannot carry
                // over.
                movedFlag.element = false
                Log.d("click", "mSideBarView   ACTION_DOWN : ${event.x}")
                WindowsHelper.mLastDownX = event.x
                WindowsHelper.mLastDownY = event.y
            }

            // Each move overwrites the flag, so only the distance at the last move before release
            // counts; a finger that goes out 100 px and comes back ends as a tap.
            MotionEvent.ACTION_MOVE -> {
                Log.d("click", "mSideBarView   ACTION_MOVE : ${abs(WindowsHelper.mLastDownX - event.x)}")
                // A move means the x and y distances add up to more than 80. For example, a purely
                // horizontal move of 90 px counts.
                movedFlag.element =
                    (abs(WindowsHelper.mLastDownX - event.x) + (abs(WindowsHelper.mLastDownY - event.y))) > 80
            }

            MotionEvent.ACTION_UP -> {
                Log.d("click", "mSideBarView   ACTION_UP : ${movedFlag.element}")
                // 滑动事件结束，根据是否发生了滑动分别处理
                if (movedFlag.element) {
                    WindowsHelper.showView(WindowsHelper.functionView)
                } else {
                    with(WindowsHelper) {
                        mSideBarView.animateScaleOut(defaultView.findViewById<ConstraintLayout>(R.id.group_default))
                    }
                    WindowsHelper.scheduleAutoHide()
                }
            }
        }
        // Because every event is consumed here, the view's own onTouchEvent, and so any click
        // listener on it, is not reached through this path.
        return true
    }

}
