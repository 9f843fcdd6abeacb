/*
 * A LinearLayout that tells horizontal swipes apart from taps. The intercept and touch handlers
 * share downX and scrolling. Both handlers record x on ACTION_DOWN and set scrolling once the
 * horizontal distance reaches five times the scaled touch slop. After interception returns true,
 * the rest of the gesture goes to onTouchEvent. There, a release after scrolling invokes
 * onSlideScroll, and any other release calls performClick.
 */
package com.pelmevex.oneplus.nh.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

class TouchClickLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    val TAG = "TouchClickLayout"
    private var downX = 0f
    /**
     * Reset to false on ACTION_DOWN, ACTION_CANCEL and ACTION_UP, so a swipe never carries over
     * into the next gesture.
     */
    private var scrolling = false


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN")
                downX = ev.x
                scrolling = false
                // Stops ancestors such as a scrolling parent from taking over this gesture, so the
                // horizontal drag stays with this layout.
                parent.requestDisallowInterceptTouchEvent(true)

            }
            MotionEvent.ACTION_MOVE -> {
                // This is recomputed on every move and counts only horizontal distance. For
                // example, with a slop of 8 px the threshold is 40 px. A down at x=100 and a move
                // to x=145 gives 45, so scrolling becomes true. Moving back to x=130 gives 30, so
                // it becomes false again.
                scrolling = abs(downX - ev.x) >= ViewConfiguration.get(context).scaledTouchSlop * 5
                Log.d(TAG, "onInterceptTouchEvent ACTION_MOVE mScrolling:$scrolling ")
            }
            MotionEvent.ACTION_CANCEL -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_CANCEL mScrolling:$scrolling ")
                scrolling = false
            }
            MotionEvent.ACTION_UP -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_UP mScrolling:$scrolling ")
                // A tap that reaches this point belongs to the child under it, which handles its
                // own click.
                if (scrolling) {
                    onSlideScroll?.invoke()
                }
                scrolling = false
            }
        }
        // Returning true steals the gesture: the child under the touch receives ACTION_CANCEL, and
        // later events go to onTouchEvent.
        return scrolling || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)
        // Masking removes the pointer-index bits so that multi-touch variants still match the
        // plain actions.
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onTouchEvent ACTION_DOWN mScrolling:$scrolling ")
                downX = ev.x
                scrolling = false
                // This runs when no child consumed the down and the layout receives the gesture
                // directly.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                Log.d(TAG, "onTouchEvent ACTION_MOVE mScrolling:$scrolling ")
                scrolling = abs(downX - ev.x) >= ViewConfiguration.get(context).scaledTouchSlop * 5
                Log.d(TAG, "onTouchEvent ACTION_MOVE mScrolling:$scrolling ")
            }
            MotionEvent.ACTION_CANCEL -> {
                Log.d(TAG, "onTouchEvent ACTION_CANCEL mScrolling:$scrolling ")
                scrolling = false
            }
            MotionEvent.ACTION_UP -> {
                Log.d(TAG, "onTouchEvent ACTION_UP mScrolling:$scrolling ")
                if (scrolling) {
                    onSlideScroll?.invoke()
                } else {
                    // A release without a swipe counts as a tap. performClick runs the click
                    // listener and the accessibility click handling.
                    performClick()
                }
                scrolling = false
            }
        }
        // Every event is consumed, including ACTION_DOWN, so the layout keeps receiving the rest
        // of the gesture.
        return true
    }

    /**
     * Called on a release that follows a horizontal swipe. When it is null, swipes do nothing.
     */
    var onSlideScroll: (() -> Unit)? = null

}
