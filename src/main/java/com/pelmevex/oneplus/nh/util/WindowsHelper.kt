/*
 * Runs a floating overlay through the system WindowManager and swaps which view is attached. The
 * views are a ball view, a side-bar image found inside that ball layout, and a panel of app icons.
 * Building the object gets the WindowManager and calls init(), which reads the display size, sets
 * up one shared LayoutParams and inflates the views; show() must run before anything is attached.
 * Touch callbacks share mCurrentMode, the last down coordinates and the ball offsets. A slide
 * picks a direction, a background or offset shows it, and on release one of four configured apps
 * may be launched. Stored preferences set size, alpha and the drag, quick-launch and side-bar
 * switches.
 */
package com.pelmevex.oneplus.nh.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.R as AppCompatR
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelmevex.easyconfig.extGetVisibility
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.widget.TouchClickLayout
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import n.g.b.a.b.AppConfig

@SuppressLint("StaticFieldLeak")
object WindowsHelper {
    /**
     * Assigned in the init block at the bottom of the object, after every property initializer
     * above has run.
     */
    var mWindowManager: WindowManager
    /**
     * Starts as the application context; show() may replace it with the caller's context.
     */
    var context: Context = OPApplication.a()
    /**
     * Filled by getSize in init() and refreshed in updateFloatWindowsLocation; half of each side
     * is the edge-snapping and padding threshold.
     */
    val displaySizePoint = Point()
    /**
     * One LayoutParams object is used for every view that gets added, so the window position x/y
     * carries over when views are swapped.
     */
    private var mLayoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    /**
     * The view currently attached, or about to be attached; removeView and updateViewLayout act on
     * whatever this points to.
     */
    lateinit var mCurrentView: View
    private lateinit var mDefaultView: View
    /**
     * Looked up by id inside mDefaultView in initSideBarView, so it is a child of the ball layout
     * rather than a separate inflation.
     */
    private lateinit var mSideBarView: View
    /**
     * Later cast to TouchClickLayout, so the root of the inflated panel layout must be that type.
     */
    private lateinit var mFunctionView: LinearLayout
    private const val TAG = "WindowsHelper"

    /**
     * Target opacity for the fade, replaced by the stored seek bar value times 0.1, e.g. 4 gives
     * 0.4.
     */
    private var alpha = 0.4f

    /**
     * Stays 0 when the platform dimension is not found.
     */
    var statusBarHeight = 0


    /**
     * The ball view must be inflated before initSideBarView, because the side bar is found inside
     * it.
     */
    fun init() {
        mWindowManager.defaultDisplay.getSize(displaySizePoint)

        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        //设置图片格式，效果为背景透明
        mLayoutParams.format = PixelFormat.RGBA_8888
        // With START|TOP gravity, x and y are offsets from the top-left corner, which is the frame
        // stickToSide uses for 0 and displayWidth minus view width.
        mLayoutParams.gravity = Gravity.START or Gravity.TOP

        //设置浮动窗口可点击
        mLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or //窗口外的触摸事件交给后面的窗口

                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or //窗口不获取焦点，不接收按键输入

                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                )

        // Wrap content lets the window take the size of whichever view is attached.
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        mLayoutParams.x = 0
        // First placement is the left edge, 400 px from the top.
        mLayoutParams.y = 400

        initDefaultView()
        initSideBarView()
        initFunctionView()
    }

    /**
     * Re-inflates the panel and reloads the app list on every call, so list entries never carry
     * over from an earlier call.
     */
    fun initFunctionView() {
        mFunctionView =
            LayoutInflater.from(context).inflate(R.layout.layout_function, null) as LinearLayout

        //设置app图标列表
        appList.clear()

        // Copies the configured apps into appList, which was cleared just above, so entries are
        // not duplicated.
        appList.addAll(AppListConfig.appListConfig.appList)

        // Refreshes the four-direction app table that doActionUpGesture indexes into.
        appSingleConfig = AppListConfig.appSingleConfig

        // When this preference is on, a default-constructed AppConfig is appended after the
        // configured apps.
        if (SpConfig.scEnableDirectAdd) {
            appList.add(AppConfig())
        }
        val adapter = AppListAdapter()
        mFunctionView.findViewById<RecyclerView>(R.id.container).adapter = adapter
        mFunctionView.findViewById<RecyclerView>(R.id.container).adapter
            ?.notifyDataSetChanged()

        // Tapping the panel background queues the delayed switch to the side bar.
        mFunctionView.setOnClickListener {
            delayChangeToSideBar()
        }
        (mFunctionView as TouchClickLayout).setOnSlideScroll(object :
            TouchClickLayout.OnSlideScroll {
            // The branches are tried in order, so horizontal wins: dx=400, dy=500 gives
            // MODE_RIGHT. A delta of exactly ±300 on an axis matches neither its strict comparison
            // nor the abs(...) < CLICK_LIMIT branch, so in that case the mode and background stay
            // as they were.
            override fun scroll(dx: Float, dy: Float) {
                when {
                    dx > CLICK_LIMIT -> {
                        mCurrentMode = MODE_RIGHT
                        val tmp = mFunctionView.findViewById<RecyclerView>(R.id.container)
                        tmp.setBackgroundResource(R.drawable.ic_container_right_custom)
                    }
                    dx < -CLICK_LIMIT -> {
                        mCurrentMode = MODE_LEFT
                        mFunctionView.findViewById<RecyclerView>(R.id.container)
                            .setBackgroundResource(R.drawable.ic_container_left_custom)
                    }
                    dy > CLICK_LIMIT -> {
                        mCurrentMode = MODE_DOWN
                        mFunctionView.findViewById<RecyclerView>(R.id.container)
                            .setBackgroundResource(R.drawable.ic_container_down_custom)
                    }
                    dy < -CLICK_LIMIT -> {
                        mCurrentMode = MODE_UP
                        mFunctionView.findViewById<RecyclerView>(R.id.container)
                            .setBackgroundResource(R.drawable.ic_container_up_custom)

                    }
                    abs(dx) < CLICK_LIMIT && abs(dy) < CLICK_LIMIT -> {
                        mCurrentMode = MODE_NONE
                        mFunctionView.findViewById<RecyclerView>(R.id.container)
                            .setBackgroundResource(R.drawable.ic_container_bg_custom)


                    }
                }
            }

            // A touch down on the panel switches the attached window to the side-bar view.
            override fun downTouch(x: Float, y: Float) {
                WindowsHelper.changeWindowView(mSideBarView)
            }

            // On release with no direction, the ball returns unless free drag is on, in which case
            // the window is hidden. With a direction, quick launch starts the mapped app;
            // otherwise the ball simply returns.
            override fun upTouchAfterTouchClearStatus(x: Float, y: Float) {
                log(
                    this@WindowsHelper,
                    "scEnableFreeDrag" + SpConfig.scEnableFreeDrag,
                    TAG
                )

                if (mCurrentMode == MODE_NONE) {
                    if (!SpConfig.scEnableFreeDrag) {
                        WindowsHelper.changeWindowView(mDefaultView)
                        log(this@WindowsHelper, "test !!!!!!!!!!", TAG)
                        // Aligns the side bar's vertical position with the window's current y.
                        mSideBarView.y = mLayoutParams.y.toFloat()
                    } else {
                        WindowsHelper.hideWindowView()
                    }
                } else {
                    if (SpConfig.scEnableQuickLaunch) {
                        doActionUpGesture()
                    } else {
                        WindowsHelper.changeWindowView(mDefaultView)
                        log(this@WindowsHelper, "test **********", TAG)

                    }
                }
            }
        })



        // The layout animation is loaded again in changeWindowView each time the panel is shown,
        // so the items animate on every opening.
        val animation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_recycler_view)

        mFunctionView.layoutAnimation = animation
    }


    /**
     * True while mCurrentView is attached; changeWindowView only detaches when this is set.
     */
    private var isViewAdd = false


    /**
     * Snap targets written by stickToSide; both are public and stay 0 until the first snap.
     */
    var finalMoveX = 0
    var finalMoveY = 0

    private fun initDefaultView() {
        mDefaultView = LayoutInflater.from(context).inflate(R.layout.float_ball_view, null)
        mCurrentView = mDefaultView

        initDefaultViewListener()
        // Replaces the default slop of 20 with the device's scaled touch slop, which doGesture
        // uses as its dead zone.
        val mViewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = mViewConfiguration.scaledTouchSlop
        animatorAlpha()
        mDefaultView.postDelayed(InitDefaultViewRunnable, 100)
    }


    /**
     * Reapplies the stored sizes, then fades the ball from fully opaque to alpha over 4 s after a
     * 1 s delay. It runs at start-up and again after every snap to the edge.
     */
    private fun animatorAlpha() {
        initDefaultViewConfig()

        val objectAnimator = ObjectAnimator.ofFloat(mDefaultView, "alpha", 1.0f, alpha)
        objectAnimator.duration = 4000
        objectAnimator.startDelay = 1000
        objectAnimator.start()

    }

    private fun initDefaultViewListener() {

        // getIdentifier returns 0 when the resource does not exist, hence the > 0 check.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight =
                OPApplication.a().resources.getDimensionPixelSize(resourceId)

            log(this, "statusBarHeight---->$statusBarHeight", TAG)
        }


        val groupDefault0 = mDefaultView.findViewById<ConstraintLayout>(R.id.group_default)

        // The listener receives this helper, so it can drive doGesture, stickToSide and the
        // position fields.
        groupDefault0.setOnTouchListener(DefaultViewTouchListener(this))

    }

    /**
     * Down coordinates that doGesture subtracts from the current event to get the slide delta.
     */
    var mLastDownX = 0f
    var mLastDownY = 0f
    var mTouchSlop = 20


    private fun initSideBarView() {
        mSideBarView = mDefaultView.findViewById<ImageView>(R.id.iv_side_bar)
        mSideBarView.setOnClickListener(SideBarClickListener(mSideBarView))

        // A mutable boolean holder given to the touch listener, so it can keep a flag across
        // separate touch events.
        val scmoveFlag = Ref.BooleanRef()
        scmoveFlag.element = false

        mSideBarView.setOnTouchListener(SideBarTouchListener(scmoveFlag))


    }


    /**
     * fragment.context!! throws if the fragment is not attached when this is called.
     */
    fun showOpenPermissionDialog(fragment: Fragment) {
        val mContext = fragment.context!!
        AlertDialog.Builder(mContext, AppCompatR.style.Theme_AppCompat_Dialog)
            .setTitle("此功能需要开启显示在应用上层权限")
            .setMessage("此功能需要开启显示在应用上层权限,请开启!")
            .setNegativeButton("不再使用", OpenPermissionCancelListener)
            .setPositiveButton(
                "去开启",
                OpenPermissionConfirmListener(fragment)
            )
            .create().show()
    }




    /**
     * Shrinks viewBall to zero scale and zero alpha over 200 ms; AnimateEndListener receives both
     * views to act when the animation ends.
     */
    internal fun animateForSideBarAndDefault(viewBall: View, viewSide: View) {
        val ofScaleX1 = PropertyValuesHolder.ofFloat("scaleX", 0f)
        val ofScaleY1 = PropertyValuesHolder.ofFloat("scaleY", 0f)
        val ofSetAlpha = PropertyValuesHolder.ofFloat("alpha", 0f)

        val objectSideAnimator =
            ObjectAnimator.ofPropertyValuesHolder(viewBall, ofScaleX1, ofScaleY1, ofSetAlpha)
        objectSideAnimator.addListener(AnimateEndListener(viewBall, viewSide))
        objectSideAnimator.duration = 200
        objectSideAnimator.start()


    }


    /**
     * Pixel threshold for a slide on the panel. It is a Long compared against Float deltas.
     */
    private const val CLICK_LIMIT = 300L
    const val LONG_CLICK_LIMIT = 400L
    var mBigBallX = 0f
    var mBigBallY = 0f


    /**
     * doActionUpGesture maps these to table slots: UP to 0, DOWN to 1, LEFT to 2, RIGHT to 3;
     * NONE, MOVE and GONE launch nothing.
     */
    private const val MODE_NONE = 0
    private const val MODE_UP = 2   //上滑
    private const val MODE_DOWN = 1
    private const val MODE_LEFT = 3
    private const val MODE_RIGHT = 4
    private const val MODE_MOVE = 5 //移动
    private const val MODE_GONE = 6 //消失


    /**
     * Shared by the panel scroll callback, doGesture and doActionUpGesture, so the direction
     * chosen while moving decides the action on release.
     */
    private var mCurrentMode = MODE_NONE


    /**
     * A single instance is posted by delayChangeToSideBar, and destroy clears it along with every
     * other callback on the ball view's handler.
     */
    internal val runnable: Runnable = ChangeToSideBarRunnable


    /**
     * removeViewImmediate detaches synchronously, so the same view can be added again right away
     * in changeWindowView.
     */
    private fun removeView() {
        log(this, "removeView()", TAG)
        isViewAdd = false
        mWindowManager.removeViewImmediate(mCurrentView)
    }

    /**
     * Drops every pending runnable on the ball view's handler; when the view is detached the
     * handler is null and nothing is removed.
     */
    private fun destroy() {
        mDefaultView.handler?.removeCallbacksAndMessages(null)
    }

    /**
     * How far the big ball is shifted toward a gesture direction; set to 0.4 times the ball size.
     */
    var OFFSET = 30
    /**
     * Sizes scale from the stored ball size: 100 gives background 150, big ball 100, inner ball
     * 80, holder 180 and OFFSET 40.
     */
    private fun initDefaultViewConfig() {

        //载入Sp存储的 config
        alpha = SpConfig.seekBar_float_windows_alpha * 0.1f

        val fwSize = SpConfig.seekBar_float_windows_size

        val imgBg = mDefaultView.findViewById<ImageView>(R.id.img_bg)
        var lp = imgBg.layoutParams
        OFFSET = (fwSize * 0.4).toInt()

        val fwBgSizeNum = (fwSize * 1.5).toInt()
        lp.height = fwBgSizeNum
        lp.width = fwBgSizeNum

        mDefaultView.findViewById<ImageView>(R.id.img_bg).layoutParams = lp

        val imgBigBall = mDefaultView.findViewById<ImageView>(R.id.img_big_ball)
        lp = mDefaultView.findViewById<ImageView>(R.id.img_big_ball).layoutParams
        lp.width = fwSize
        lp.height = fwSize
        imgBigBall.layoutParams = lp

        val imgBall = mDefaultView.findViewById<ImageView>(R.id.img_ball)
        lp = mDefaultView.findViewById<ImageView>(R.id.img_ball).layoutParams
        val fwInnerSize = (fwSize * 0.8).toInt()
        lp.height = fwInnerSize
        lp.width = fwInnerSize
        imgBall.layoutParams = lp

        val holder = mDefaultView.findViewById<ImageView>(R.id.iv_holder)
        lp = mDefaultView.findViewById<ImageView>(R.id.iv_holder).layoutParams
        val fwInnerHolderSize = (fwSize * 1.8).toInt()
        lp.height = fwInnerHolderSize
        lp.width = fwInnerHolderSize
        holder.layoutParams = lp
    }


    /**
     * Detaches the current view if it is attached, then attaches the new one with the shared
     * params. For the panel, a window x of 600 on a 1080-wide display is in the right half, so the
     * padding goes on the left.
     */
    internal fun changeWindowView(view: View) {
        if (isViewAdd) {
            removeView()
        }
        mCurrentView = view
        addView()
        if (view == mFunctionView) {
            if (mLayoutParams.x >= displaySizePoint.x / 2) {
                mFunctionView.setPadding(10, 5, 0, 5)
            } else {
                mFunctionView.setPadding(0, 5, 10, 5)
            }

            mFunctionView.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(context, R.anim.anim_recycler_view)
        } else {
            // The delayed switch to the side bar is scheduled only while the ball group is
            // visible.
            if (mDefaultView.findViewById<ConstraintLayout>(R.id.group_default).extGetVisibility()) {
                delayChangeToSideBar()
            }
        }
    }

    /**
     * Attaches mCurrentView, then changeWindowView detaches it and attaches it again, which also
     * applies the padding or side-bar logic.
     */
    fun show(context : Context = OPApplication.a()) {
        log(this, "show()", TAG)
        this.context = context
        isViewAdd = true
        mWindowManager.addView(mCurrentView, mLayoutParams)

        changeWindowView(mCurrentView)
    }


    private fun addView() {
        log(this, "addView()", TAG)
        isViewAdd = true
        mWindowManager.addView(mCurrentView, mLayoutParams)
    }

    /**
     * Acts only when the ball is the attached view, free drag is off and the small bar is enabled;
     * the side bar then appears after 2 s.
     */
    internal fun delayChangeToSideBar() {
        if (mCurrentView == mDefaultView && !SpConfig.scEnableFreeDrag && SpConfig.scEnableSmallBar) {
            log(this, "changeWindowView mDefaultView scEnableFreeDrag ", TAG)
            mDefaultView.postDelayed(runnable, 2000)
        }
    }

    /**
     * Indexes up to 3, so appSingleConfig must hold at least four entries. A null packageName
     * launches nothing. The big ball is then reset to its stored home position.
     */
    internal fun doActionUpGesture() {
        // 按手势方向启动对应的快捷应用
        val index = when (mCurrentMode) {
            MODE_DOWN -> 1
            MODE_UP -> 0
            MODE_LEFT -> 2
            MODE_RIGHT -> 3
            else -> -1
        }
        if (index >= 0) {
            val appConfig = appSingleConfig[index]
            appConfig.packageName?.let { Utils.start(context, it, appConfig.isShortcut) }
        }

        val imgBigBall = mDefaultView.findViewById<ImageView>(R.id.img_big_ball)
        imgBigBall.setImageResource(2131230851)
        imgBigBall.x = mBigBallX
        imgBigBall.y = mBigBallY
    }

    /**
     * Example with a slop of 20: dx=30, dy=-50 gives |dy| > |dx| and dy < 0, so the mode becomes
     * MODE_UP and the ball rises by OFFSET. Repeating the current direction returns early, and
     * MODE_GONE also blocks a downward switch.
     */
    internal fun doGesture(event: MotionEvent) {
        val dx = event.x - mLastDownX
        val dy = event.y - mLastDownY
        if (abs(dx) < mTouchSlop && abs(dy) < mTouchSlop) {
            return
        }
        if (abs(dx) > abs(dy)) {
            if (dx > 0) {
                if (mCurrentMode == MODE_RIGHT) return
                val imgBigBall = mDefaultView.findViewById<ImageView>(R.id.img_big_ball)
                imgBigBall.x = mBigBallX + OFFSET
                imgBigBall.y = mBigBallY
                mCurrentMode = MODE_RIGHT
            } else {
                if (mCurrentMode == MODE_LEFT) return
                val imgBigBall = mDefaultView.findViewById<ImageView>(R.id.img_big_ball)
                imgBigBall.x = mBigBallX - OFFSET
                imgBigBall.y = mBigBallY
                mCurrentMode = MODE_LEFT
            }
        } else {
            if (dy > 0) {
                if (mCurrentMode == MODE_DOWN || mCurrentMode == MODE_GONE) return
                val imgBigBall = mDefaultView.findViewById<ImageView>(R.id.img_big_ball)
                imgBigBall.setImageResource(2131230851)
                imgBigBall.x = mBigBallX
                imgBigBall.y = mBigBallY + OFFSET
                mCurrentMode = MODE_DOWN
            } else {
                if (mCurrentMode == MODE_UP) return
                val imgBigBall = mDefaultView.findViewById<ImageView>(R.id.img_big_ball)
                imgBigBall.setImageResource(2131230851)
                imgBigBall.x = mBigBallX
                imgBigBall.y = mBigBallY - OFFSET
                mCurrentMode = MODE_UP
            }
        }
    }


    /**
     * Example: a 1080 display, a 150-wide view and x=500 give a centre of 575, which is at least
     * 540, so finalMoveX = 930.
     */
    internal fun stickToSide() {
        log(this, "stickToSide() ", TAG)
        //把 mDefaultView 固定到边缘
        val viewMCenterX = mLayoutParams.x + mDefaultView.measuredWidth / 2      //view中心X
        finalMoveX =
            if (viewMCenterX >= displaySizePoint.x / 2) {// 假如 X坐标 大于 (屏幕最大 X坐标)/2 ，
                displaySizePoint.x - mDefaultView.measuredWidth                  //设置 final 为 屏幕最大X坐标
            } else {
                                                                                 //若小于 (屏幕最大 X坐标)/2<
                0                                                           //就是 0
            }

        // The vertical target is computed the same way from the display height and stored in
        // finalMoveY.
        val viewMCenterY = mLayoutParams.y + mDefaultView.measuredHeight / 2      //view中心Y
        finalMoveY = if (viewMCenterY >= displaySizePoint.y / 2) {// 假如 Y坐标 大于 (屏幕最大 Y坐标)/2 ，
            displaySizePoint.y - mDefaultView.measuredHeight                  //设置 final 为 屏幕最大Y坐标
        } else {
            0                                                           //就是 0
        }


        log(this, "finalMoveX:$finalMoveX   finalMoveY:$finalMoveY", TAG)


        if (finalMoveX > finalMoveY) {
            stickToSideAnimator(mLayoutParams.x, finalMoveX, true)
        } else
            stickToSideAnimator(mLayoutParams.x, finalMoveX, true)

        // Restarts the fade so the ball dims again after it is released at the edge.
        animatorAlpha()
    }

    /**
     * The duration in ms equals the distance in pixels, so 500→930 takes 430 ms and an equal start
     * and end takes 0. The update listener moves x or y according to isUpdateX.
     */
    internal fun stickToSideAnimator(value1: Int, value2: Int, isUpdateX: Boolean) {
        log(this, "stickToSideAnimator() ", TAG)

        val valueAnimator = ValueAnimator.ofInt(value1, value2)
            .setDuration(abs(value1 - value2).toLong())
        valueAnimator.interpolator = BounceInterpolator()
        valueAnimator.addUpdateListener(StickAnimatorUpdateListener(isUpdateX))
        valueAnimator.start()
    }

    /**
     * Keeps the same relative position when the display size changes: x=540 on 1080 is 0.5, which
     * becomes 1170 on 2340. The ratios must be taken before getSize overwrites the old size.
     */
    fun updateFloatWindowsLocation() {
        log(
            this,
            "updateFloatWindowsLocation() x:${mLayoutParams.x} y:${mLayoutParams.y} displaySizePoint:$displaySizePoint",
            TAG
        )
        val xR = mLayoutParams.x * 1.0 / displaySizePoint.x;
        val yR = mLayoutParams.y * 1.0 / displaySizePoint.y;

        log(this, "updateFloatWindowsLocation() xR:$xR yR:$yR ", TAG)

        mWindowManager.defaultDisplay.getSize(displaySizePoint)
        mLayoutParams.x = (displaySizePoint.x * xR).toInt()
        mLayoutParams.y = (displaySizePoint.y * yR).toInt()
        log(
            this,
            "updateFloatWindowsLocation() x:${mLayoutParams.x} y:${mLayoutParams.y} displaySizePoint:$displaySizePoint",
            TAG
        )

        updateViewLayout()
    }


    internal fun updateViewLayout() {
        // WindowManager only accepts this for a view it currently holds, so this must be called
        // while mCurrentView is attached.
        mWindowManager.updateViewLayout(mCurrentView, mLayoutParams)
    }

    fun visibleWindowView() {
        log(this, "visibleWindowView()", TAG)
        mCurrentView.visibility = View.VISIBLE
        updateFloatWindowsLocation()
    }

    fun hideWindowView() {
        log(this, "hideWindowView()", TAG)
        // GONE keeps the view attached, so updateViewLayout in updateFloatWindowsLocation still
        // applies.
        mCurrentView.visibility = View.GONE
        updateFloatWindowsLocation()
    }

    /**
     * Detaches the current view, then clears the pending ball callbacks.
     */
    fun dismissWindow() {
        log(this, "dismissWindow()", TAG)
        removeView()
        destroy()
    }

    /**
     * Initialized before the init block runs, because properties and init blocks run in
     * declaration order.
     */
    private var appSingleConfig: Array<AppConfig> = AppListConfig.appSingleConfig

    /**
     * Must already exist when init() reaches initFunctionView, which is why the init block is
     * declared last.
     */
    val appList = mutableListOf<AppConfig>()

    /**
     * Same size ratios as the stored-config version, but alpha and width are passed in directly
     * and the holder is made visible. It also posts InitDefaultViewConfigRunnable after 100 ms.
     */
    fun initDefaultViewConfig(f: Float, width: Int) {
        mDefaultView.alpha = f


        var lp: ViewGroup.LayoutParams
        val imgBg = mDefaultView.findViewById<ImageView>(R.id.img_bg)
        lp = imgBg.layoutParams
        OFFSET = (width * 0.4).toInt()
        val fwBgSize = (width * 1.5).toInt()
        lp.width = fwBgSize
        lp.height = fwBgSize
        val holder = mDefaultView.findViewById<ImageView>(R.id.iv_holder)
        holder.visibility = View.VISIBLE

        mDefaultView.findViewById<ImageView>(R.id.img_bg).layoutParams = lp

        val imgBigBall = mDefaultView.findViewById<ImageView>(R.id.img_big_ball)
        lp = mDefaultView.findViewById<ImageView>(R.id.img_big_ball).layoutParams
        lp.width = width
        lp.height = width
        imgBigBall.layoutParams = lp

        val imgBall = mDefaultView.findViewById<ImageView>(R.id.img_ball)
        lp = mDefaultView.findViewById<ImageView>(R.id.img_ball).layoutParams
        val fwInnerSize = (width * 0.8).toInt()
        lp.height = fwInnerSize
        lp.width = fwInnerSize
        imgBall.layoutParams = lp

        val holder2 = mDefaultView.findViewById<ImageView>(R.id.iv_holder)
        lp = mDefaultView.findViewById<ImageView>(R.id.iv_holder).layoutParams
        val fwInnerHolderSize = (width * 1.8).toInt()
        lp.height = fwInnerHolderSize
        lp.width = fwInnerHolderSize
        holder2.layoutParams = lp

        mDefaultView.postDelayed(InitDefaultViewConfigRunnable, 100)
    }

    fun checkFloatWindowPermission(context: Context): Boolean {
        // Settings.canDrawOverlays exists from API 23 and reports whether this app may draw over
        // other apps.
        return Settings.canDrawOverlays(context)
    }

    // 所有属性初始化之后再创建悬浮窗
    init {
        // Runs after every property above is initialized, so context, the LayoutParams, appList
        // and appSingleConfig are all ready for init().
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        init()
    }
}
