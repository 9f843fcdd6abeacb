/*
 * Handles touches on the floating ball. A press swaps the small ball image for the big one.
 * Holding still for 400 ms starts a drag with a short vibration, while a swipe past the touch slop
 * nudges the big ball in one of four directions. The listener keeps its own press and drag flags
 * but reads and writes state shared through WindowsHelper, chiefly mCurrentMode, the last down
 * point and the layout params. On release it either opens the function view for a tap, runs the
 * action set for the chosen direction, or ends the drag, then snaps to an edge unless free drag is
 * on, schedules auto-hide and resets the mode to 0.
 */
package app.floatball.listener

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import app.launcher.AccessibilityHelper
import app.launcher.AppLauncher
import com.pelmevex.updatelibrary.util.log
import com.pelmevex.easyconfig.showToast
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import kotlin.math.abs

class BallTouchListener(helper: WindowsHelper) : View.OnTouchListener {
    /**
     * Wall-clock time of the last ACTION_DOWN, read both by the delayed long-press check and by
     * the tap duration test on release.
     */
    private var downTime: Long = 0
    /**
     * True from ACTION_DOWN until ACTION_UP; the delayed long-press check only starts a drag while
     * this is still set.
     */
    private var pressed = false
    /**
     * Set by the long-press check and cleared on ACTION_UP; while set, moves reposition the window
     * instead of choosing a direction.
     */
    private var dragging = false

    private val vibrator =
        WindowsHelper.mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * No initial delay, then 100 ms of vibration, played once because the repeat index passed with
     * it is -1.
     */
    private val vibratePattern = longArrayOf(0, 100)
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        Log.d("click", "onTouch: ${event.action}")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Cancels any pending auto-hide so the ball stays shown while touched;
                // scheduleAutoHide re-arms it on release.
                WindowsHelper.defaultView.removeCallbacks(WindowsHelper.mHideRunnable)
                v.alpha = 1f
                //view 从小球变成大球
                WindowsHelper.defaultView.apply {
                    findViewById<ImageView>(R.id.img_ball).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img_big_ball).visibility = View.VISIBLE
                }
                pressed = true
                downTime = System.currentTimeMillis()
                // The down point is in view-local coordinates, and the drag branch subtracts it
                // from raw screen coordinates so the finger keeps the same offset inside the
                // window.
                WindowsHelper.mLastDownX = event.x
                WindowsHelper.mLastDownY = event.y
                // 长按 400ms 后进入拖动模式并震动
                v.postDelayed({
                    val now = System.currentTimeMillis()
                    // Both conditions are checked again because the finger may have lifted, or a
                    // swipe may have set a direction, during the 400 ms; for example, a swipe that
                    // sets mode 1 at 200 ms prevents the drag.
                    if (pressed &&
                        WindowsHelper.mCurrentMode == 0 &&
                        now - downTime >= 400L
                    ) {
                        dragging = true
                        // API 26 and later take a VibrationEffect; older releases use the pattern
                        // overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createWaveform(vibratePattern, -1),
                                null as AudioAttributes?
                            )
                        } else {
                            vibrator.vibrate(vibratePattern, -1)
                        }
                    }
                }, 400L)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Before a drag starts, movement within the touch slop on both axes is ignored, so
                // small jitter neither picks a direction nor moves the window.
                if (!dragging){
                    val currentMoveX = event.x
                    val currentMoveY = event.y

                    // 判断滑动距离是否小于滑动阈值
                    if ( abs(currentMoveX - WindowsHelper.mLastDownX) < WindowsHelper.mTouchSlop && abs(currentMoveY - WindowsHelper.mLastDownY) < WindowsHelper.mTouchSlop
                    ) {
                        return true
                    }
                }

                v.alpha = 1f
                // The first drag move sets mode 5, so later moves keep matching here even though
                // the mode is no longer 0.
                if (dragging && (WindowsHelper.mCurrentMode == 0 || WindowsHelper.mCurrentMode == 5)) {
                    @Suppress("DEPRECATION")
                    WindowsHelper.mWindowManager.defaultDisplay.getRealSize(WindowsHelper.mDisplaySize)
                    WindowsHelper.mLayoutParams.apply {
                        // Window position is the raw screen point minus the down point inside the
                        // view; rawX 500 with a down at x 40 puts the window at x 460.
                        x = (event.rawX - WindowsHelper.mLastDownX).toInt()
                        y = (event.rawY - WindowsHelper.mLastDownY).toInt()
                    }
                    WindowsHelper.refreshLayout()
                    // Records the big ball's rest position inside the view; the direction offsets
                    // and the reset on release are relative to it.
                    WindowsHelper.mBigBallX = WindowsHelper.defaultView.findViewById<ImageView>(R.id.img_big_ball).x
                    WindowsHelper.mBigBallY = WindowsHelper.defaultView.findViewById<ImageView>(R.id.img_big_ball).y
                    WindowsHelper.mCurrentMode = 5
                    return true
                }
                val currentMoveX = event.x - WindowsHelper.mLastDownX
                val currentMoveY = event.y - WindowsHelper.mLastDownY
                if (abs(currentMoveX) < WindowsHelper.mTouchSlop && abs(currentMoveY) < WindowsHelper.mTouchSlop) {
                    return@onTouch true
                }
                // The larger axis picks the direction: for dx 30 and dy -50, |dy| wins and dy < 0
                // selects mode 1; down is 2, left 3, right 4.
                if (abs(currentMoveX) > abs(currentMoveY)) {
                    if (currentMoveX > 0) {
                        // Returning when this mode is already set avoids re-applying the offset on
                        // every move event.
                        if (WindowsHelper.mCurrentMode == 4) {
                            return@onTouch true
                        }
                        // Shifts the big ball by mEdgeOffset from its rest position toward the
                        // swipe, showing which action release will run.
                        WindowsHelper.mDefaultView.findViewById<ImageView>(R.id.img_big_ball).apply {
                            x = WindowsHelper.mBigBallX + WindowsHelper.mEdgeOffset
                            y = WindowsHelper.mBigBallY
                        }
                        WindowsHelper.mCurrentMode = 4
                    } else {
                        if (WindowsHelper.mCurrentMode == 3) {
                            return@onTouch true
                        }
                        WindowsHelper.mDefaultView.findViewById<ImageView>(R.id.img_big_ball).apply {
                            x = WindowsHelper.mBigBallX - WindowsHelper.mEdgeOffset
                            y = WindowsHelper.mBigBallY
                        }
                        WindowsHelper.mCurrentMode = 3
                    }
                } else {
                    if (currentMoveY > 0) {
                        if (WindowsHelper.mCurrentMode == 2 || WindowsHelper.mCurrentMode == 6) {
                            return@onTouch true
                        }
                        WindowsHelper.mDefaultView.findViewById<ImageView>(R.id.img_big_ball).apply {
                            setImageResource(R.drawable.ic_ball)
                            x = WindowsHelper.mBigBallX
                            y = WindowsHelper.mBigBallY + WindowsHelper.mEdgeOffset
                        }
                        WindowsHelper.mCurrentMode = 2
                    } else {
                        if (WindowsHelper.mCurrentMode == 1) {
                            return@onTouch true
                        }
                        WindowsHelper.mDefaultView.findViewById<ImageView>(R.id.img_big_ball).apply {
                            setImageResource(R.drawable.ic_ball)
                            x = WindowsHelper.mBigBallX
                            y = WindowsHelper.mBigBallY - WindowsHelper.mEdgeOffset
                        }
                        WindowsHelper.mCurrentMode = 1
                    }
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                pressed = false
                // Ending a drag skips both tap and direction handling; the window is only snapped
                // below.
                if (dragging) {
                    dragging = false
                } else {
                    val xDiff = abs(event.x - WindowsHelper.mLastDownX)
                    val yDiff = abs(event.y - WindowsHelper.mLastDownY)
                    val duration = System.currentTimeMillis() - downTime

                    // A tap allows up to twice the touch slop and must end within 300 ms; with a
                    // slop of 8 px, a 15 px wobble released after 250 ms still counts.
                    val isClick = xDiff < WindowsHelper.mTouchSlop * 2 &&
                            yDiff < WindowsHelper.mTouchSlop * 2 &&
                            duration < 300L

                    if (isClick) {
                        WindowsHelper.showView(WindowsHelper.functionView)
                    } else {
                        // Modes 1 to 4 index mAppSingleConfig entries 0 to 3, so the list needs at
                        // least four entries.
                        if (WindowsHelper.mCurrentMode == 1 || WindowsHelper.mCurrentMode == 2 || WindowsHelper.mCurrentMode == 3 || WindowsHelper.mCurrentMode == 4) {
                            WindowsHelper.mAppSingleConfig[WindowsHelper.mCurrentMode - 1].let {
                                // An entry either runs a global accessibility action, which needs
                                // the accessibility service enabled, or launches its package; an
                                // entry with a null package does nothing.
                                if (it.isAccessibility) {
                                    val isAccessibilityEnabled =
                                        AccessibilityHelper.isAccessibilityEnabled(WindowsHelper.mContext)
                                    if (isAccessibilityEnabled) {
                                        AccessibilityHelper.service?.performGlobalAction(it.accessibilityType)
                                    } else {
                                        showToast("请打开无障碍权限")
                                    }
                                } else {
                                    it.packageName?.let { packageN ->
                                        AppLauncher.launchApp(WindowsHelper.mContext, packageN, it.isMultiple)
                                    }
                                }
                            }
                        }
                        // Returns the big ball to its rest position whether or not an action ran.
                        WindowsHelper.mDefaultView.findViewById<ImageView>(R.id.img_big_ball).apply {
                            setImageResource(R.drawable.ic_ball)
                            x = WindowsHelper.mBigBallX
                            y = WindowsHelper.mBigBallY
                        }
                    }
                }
                //计算最终停靠位置
                if (!FloatViewConfig.scEnableFreeDrag) {
                    // Snaps to the nearer side by comparing the view's centre with the screen's
                    // centre; on a 1080 px wide screen, a 120 px view at x 500 has centre 560 ≥
                    // 540, so its target is 960.
                    WindowsHelper.mFinalMoveX = if (WindowsHelper.mLayoutParams.x + WindowsHelper.mDefaultView.measuredWidth / 2 >= WindowsHelper.mDisplaySize.x / 2) {
                        WindowsHelper.mDisplaySize.x - WindowsHelper.mDefaultView.measuredWidth
                    } else {
                        0
                    }
                    // The vertical target is worked out the same way and stored, though only the
                    // horizontal target is passed to animateToEdge below.
                    WindowsHelper.mFinalMoveY = if (WindowsHelper.mLayoutParams.y + WindowsHelper.mDefaultView.measuredHeight / 2 >= WindowsHelper.mDisplaySize.y / 2) {
                        WindowsHelper.mDisplaySize.y - WindowsHelper.mDefaultView.measuredHeight
                    } else {
                        0
                    }

                    WindowsHelper.log("finalMoveX:${WindowsHelper.mFinalMoveX}   finalMoveY:${WindowsHelper.mFinalMoveY}","WindowsHelper")

                    if (WindowsHelper.mFinalMoveX> WindowsHelper.mFinalMoveY) {
                        WindowsHelper.animateToEdge(
                            WindowsHelper.mLayoutParams.x,
                            WindowsHelper.mFinalMoveX,
                            true
                        )
                    } else {
                        WindowsHelper.animateToEdge(
                            WindowsHelper.mLayoutParams.x,
                            WindowsHelper.mFinalMoveX,
                            true
                        )
                    }
                    WindowsHelper.applyViewSize()
                }

                // Runs after every release, including drags and free-drag mode, re-arming the hide
                // that ACTION_DOWN cancelled.
                WindowsHelper.scheduleAutoHide()
                //view 从大球变成小球
                WindowsHelper.defaultView.apply {
                    findViewById<ImageView>(R.id.img_ball).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_big_ball).visibility = View.INVISIBLE
                }
                // Resetting to 0 lets the next press start a drag, and lets the next swipe apply
                // its direction offset again.
                WindowsHelper.mCurrentMode = 0
            }
        }
        // Consuming every event keeps the rest of each gesture coming to this listener.
        return true
    }

}
