/*
 * Keeps one overlay window for a floating ball and switches it between the inflated ball layout
 * and a panel of apps. The object's init block gets the WindowManager and runs init(), which fills
 * the shared mLayoutParams, inflates both layouts, sizes the ball from FloatViewConfig and wires
 * the touch and click listeners. showView removes whatever is showing and adds the given view with
 * the same mLayoutParams, so the window position carries over between the two views. removeView
 * and refreshLayout both act on mCurrentView, so it has to name the view that was last added. The
 * position lives in mLayoutParams.x/y and is rescaled against mDisplaySize when the screen size
 * changes.
 */
package com.pelmevex.oneplus.nh.manager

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
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.R as AppCompatR
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelmevex.easyconfig.extGetVisibility
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.AppInfo
import com.pelmevex.oneplus.nh.data.AppListConfig
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.widget.TouchClickLayout

import app.floatball.listener.BallTouchListener
import app.floatball.listener.CacheBallPositionRunnable
import app.floatball.listener.SideBarClickListener
import app.floatball.listener.SideBarTouchListener
import app.floatball.listener.ViewSwapAnimatorListener
import app.ui.DismissDialogListener

import app.common.util.AppUtils

import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Views and a Context are held in fields of a process-wide object, which the StaticFieldLeak lint
 * check would otherwise flag.
 */
@SuppressLint("StaticFieldLeak")
object WindowsHelper {
    private const val TAG = "WindowsHelper"

    /**
     * The lateinit views are all assigned while the object initializes, through init() and
     * initFunctionView(), so they are set before any outside code can read them.
     */
    lateinit var mDefaultView: View
    lateinit var mFunctionView: LinearLayout
    /**
     * This is the view last passed to addView; removeView and refreshLayout use it, so it has to
     * be kept in step with what showView adds.
     */
    lateinit var mCurrentView: View
    lateinit var mSideBarView: View
    private var mStatusBarHeight: Int = 0
    var mFinalMoveX: Int = 0
    var mFinalMoveY: Int = 0
    var mCurrentMode: Int = 0
    var mBigBallX: Float = 0.toFloat()
    var mBigBallY: Float = 0.toFloat()
    var mLastDownX: Float = 0.toFloat()
    var mLastDownY: Float = 0.toFloat()
    /**
     * Set to true before addView and to false before removeViewImmediate, even when those calls
     * fail inside runCatching.
     */
    var mIsShowing = false
        internal set
    /**
     * One params object is shared by both views, so position, type and flags persist when
     * switching between the ball and the panel.
     */
    var mLayoutParams = LayoutParams()
    /**
     * Resting opacity of the ball, set as the seek bar value times 0.1; for example, a value of 4
     * gives 0.4.
     */
    var mAlpha = 0.4f
        private set
    /**
     * Real screen size in pixels, filled in init() and refreshed in updateWindowLocation.
     */
    val mDisplaySize = Point()

    val mWindowManager: WindowManager
    var mContext: Context = OPApplication.getContext()
    /**
     * Recomputed as 40% of the ball size; for example, size 100 gives 40.
     */
    var mEdgeOffset = 30
    /**
     * Replaced in init() by the system's scaled touch slop, so 20 only applies before that.
     */
    var mTouchSlop = 20

    val defaultView: View
        get() = mDefaultView

    val functionView: LinearLayout
        get() = mFunctionView

    var mAppSingleConfig: Array<AppInfo> = AppListConfig.appSingleConfig
    /**
     * Rebuilt in initFunctionView from the saved app list, with one empty AppInfo appended when
     * direct add is enabled.
     */
    val mAppList: MutableList<AppInfo> = mutableListOf<AppInfo>()
    var mSideBarTouchArea = FloatViewConfig.seekBar_side_bar_touch_area
    val mHideRunnable = AutoHideRunnable

    /**
     * Kotlin initializes an object's members in declaration order, so mContext, mLayoutParams,
     * mDisplaySize and mAppList already exist when init() runs here. mWindowManager must be
     * assigned before init(), which calls getRealSize on its display.
     */
    init {
        mWindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        init()
    }

    val sideBarView: View
        get() = mSideBarView

    /**
     * Animates this view's scaleX, scaleY and alpha to 0 over 200 ms, then hands both this view
     * and child to ViewSwapAnimatorListener.
     */
    fun View.animateScaleOut(child: View) {
        val pvhScalX = PropertyValuesHolder.ofFloat("scaleX", 0f)
        val pvhScalY = PropertyValuesHolder.ofFloat("scaleY", 0f)
        val pvhAlp = PropertyValuesHolder.ofFloat("alpha", 0f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhScalX, pvhScalY, pvhAlp)
        objectAnimator.addListener(ViewSwapAnimatorListener(this, child))
        objectAnimator.duration = 200
        objectAnimator.start()
    }

    /**
     * Sizes each ball layer from the configured size. With size 60, img_bg becomes 90,
     * img_big_ball 60, img_ball 48, iv_holder 108, and mEdgeOffset 24. The whole view then fades
     * from opaque to mAlpha over 4 s after a 1 s delay.
     */
    fun applyViewSize() {
        mAlpha = FloatViewConfig.seekBar_float_windows_alpha * 0.1f
        val size = FloatViewConfig.seekBar_float_windows_size
        val mImageView: ImageView = mDefaultView.findViewById(R.id.img_bg)
        val marginLayoutParams = mImageView.layoutParams
        mEdgeOffset = (size.toDouble() * 0.4).toInt()
        marginLayoutParams.height = (size.toDouble() * 1.5).toInt()
        marginLayoutParams.width = marginLayoutParams.height
        mDefaultView.findViewById<ImageView>(R.id.img_bg).layoutParams = marginLayoutParams
        // Each LayoutParams is fetched, changed and set back, because setLayoutParams is what
        // requests a new layout.
        mDefaultView.findViewById<ImageView>(R.id.img_big_ball).layoutParams = mDefaultView.findViewById<ImageView>(R.id.img_big_ball).layoutParams.apply {
            width = size
            height = size
        }
        mDefaultView.findViewById<ImageView>(R.id.img_ball).layoutParams = mDefaultView.findViewById<ImageView>(R.id.img_ball).layoutParams.apply {
            width = (size.toDouble() * 0.8).toInt()
            // Inside apply, width already holds the new value, so the view stays square.
            height = width
        }
        mDefaultView.findViewById<ImageView>(R.id.iv_holder).layoutParams = mDefaultView.findViewById<ImageView>(R.id.iv_holder).layoutParams.apply {
            width = (size.toDouble() * 1.8).toInt()
            height = width
        }
        ObjectAnimator.ofFloat(mDefaultView, "alpha", 1.0f, mAlpha).apply {
            duration = 4000
            setStartDelay(1000)
            start()
        }
    }

    /**
     * Only one view is in the window at a time, so a shown view is removed before the new one is
     * added. Errors from addView are swallowed, but mCurrentView and mIsShowing are updated
     * anyway.
     */
    fun showView(view: View) {
        if (mIsShowing) {
            removeView()
        }
        mCurrentView = view
        mIsShowing = true
        runCatching {
            mWindowManager.addView(mCurrentView, mLayoutParams)
        }

        if (view === mFunctionView) {
            // Padding goes on the side that faces the screen center. On a 1080 px wide display,
            // x=600 is past 540, so the 10 px of padding goes on the left.
            if (mLayoutParams.x >= mDisplaySize.x / 2) {
                mFunctionView.setPadding(10, 5, 0, 5)
            } else {
                mFunctionView.setPadding(0, 5, 10, 5)
            }
            mFunctionView.layoutAnimation = AnimationUtils.loadLayoutAnimation(mContext, R.anim.anim_recycler_view)
        } else if (mDefaultView.findViewById<ConstraintLayout>(R.id.group_default).extGetVisibility()) {
            scheduleAutoHide()
        }
    }

    fun canDrawOverlays(context: Context): Boolean {
        // Settings.canDrawOverlays exists from API 23 onward.
        return Settings.canDrawOverlays(context)
    }

    fun scheduleAutoHide() {
        // mHideRunnable is posted only for the default ball, with free drag off and the small bar
        // enabled. Every other combination does nothing.
        if (mCurrentView === mDefaultView && !FloatViewConfig.scEnableFreeDrag) {
            if (FloatViewConfig.scEnableSmallBar) {
                mDefaultView.postDelayed(mHideRunnable, 2000)
            }
        }
    }

    /**
     * Order matters here: the display size and params are set first, applyViewSize needs
     * mDefaultView already inflated, and initFunctionView runs last.
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun init() {
        // 设置LayoutParam
        // 获取的是REAL_SIZE
        mWindowManager.defaultDisplay.getRealSize(mDisplaySize)
        // From API 26, overlays from regular apps must use TYPE_APPLICATION_OVERLAY, because
        // TYPE_SYSTEM_ALERT is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT
        }
        mLayoutParams.format = PixelFormat.RGBA_8888
        mLayoutParams.gravity = Gravity.START or Gravity.TOP
        // NOT_TOUCH_MODAL passes touches outside the window to the apps below it. NOT_FOCUSABLE
        // leaves key input with the app underneath. LAYOUT_IN_SCREEN makes y count from the top of
        // the whole screen.
        mLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_LAYOUT_IN_SCREEN

        // 设置悬浮窗口长宽数据
        mLayoutParams.width = LayoutParams.WRAP_CONTENT
        mLayoutParams.height = LayoutParams.WRAP_CONTENT

        // The ball starts at the left edge, 400 px from the top.
        mLayoutParams.x = 0
        mLayoutParams.y = 400
        // Inflating with a null root ignores the layout's root params; the window size comes from
        // mLayoutParams instead.
        mDefaultView = LayoutInflater.from(mContext).inflate(R.layout.float_ball_view, null)
        mCurrentView = mDefaultView
        // getIdentifier returns 0 when the platform dimension is not found, and in that case
        // mStatusBarHeight stays 0.
        val resourceId = mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            mStatusBarHeight = OPApplication.getContext().resources.getDimensionPixelSize(resourceId)
            AppUtils.log(this, "statusBarHeight---->$mStatusBarHeight", TAG)
        }

        mDefaultView.findViewById<ConstraintLayout>(R.id.group_default).setOnTouchListener(BallTouchListener(this))
        val viewConfiguration = ViewConfiguration.get(mContext)
        mTouchSlop = viewConfiguration.scaledTouchSlop
        applyViewSize()
        mDefaultView.postDelayed(CacheBallPositionRunnable, 100)
        mSideBarView = mDefaultView.findViewById<ImageView>(R.id.iv_side_bar)
        mSideBarView.setOnClickListener(SideBarClickListener(mSideBarView))
        // shared flag handed to the side bar touch listener
        val sideBarTouchState = Ref.BooleanRef()
        // The flag starts false; Ref.BooleanRef gives the listener a mutable holder it can share.
        sideBarTouchState.element = false
        mSideBarView.setOnTouchListener(SideBarTouchListener(sideBarTouchState))
        initFunctionView()
    }

    /**
     * Uses the same size math as applyViewSize, but sets the alpha at once instead of fading it.
     * It also makes iv_holder visible and posts HideAnimationRunnable 100 ms later.
     */
    fun updateDefaultView(alpha: Float, size: Int) {
        mDefaultView.alpha = alpha
        mEdgeOffset = (size.toDouble() * 0.4).toInt()
        val mImageView: ImageView = mDefaultView.findViewById(R.id.img_bg)
        val marginLayoutParams = mImageView.layoutParams
        marginLayoutParams.height = (size.toDouble() * 1.5).toInt()
        marginLayoutParams.width = marginLayoutParams.height
        mDefaultView.findViewById<ImageView>(R.id.iv_holder).visibility = View.VISIBLE
        mDefaultView.findViewById<ImageView>(R.id.img_bg).layoutParams = marginLayoutParams
        mDefaultView.findViewById<ImageView>(R.id.img_big_ball).layoutParams = mDefaultView.findViewById<ImageView>(R.id.img_big_ball).layoutParams.apply {
            width = size
            height = size
        }
        mDefaultView.findViewById<ImageView>(R.id.img_ball).layoutParams = mDefaultView.findViewById<ImageView>(R.id.img_ball).layoutParams.apply {
            width = (size.toDouble() * 0.8).toInt()
            height = width
        }
        mDefaultView.findViewById<ImageView>(R.id.iv_holder).layoutParams = mDefaultView.findViewById<ImageView>(R.id.iv_holder).layoutParams.apply {
            width = (size.toDouble() * 1.8).toInt()
            height = width
        }
        mDefaultView.postDelayed(HideAnimationRunnable, 100)
    }

    /**
     * Each call inflates a new panel and rebuilds mAppList and mAppSingleConfig from
     * AppListConfig, then attaches a new adapter and listeners to that panel.
     */
    fun initFunctionView() {
        mFunctionView = LayoutInflater.from(mContext).inflate(R.layout.layout_function, null) as LinearLayout
        mAppList.clear()
        mAppList.addAll(AppListConfig.appListConfig.list)
        mAppSingleConfig = AppListConfig.appSingleConfig
        if (FloatViewConfig.scEnableDirectAdd) {
            mAppList.add(AppInfo())
        }

        mFunctionView.findViewById<RecyclerView>(R.id.container).apply {
            (layoutManager as GridLayoutManager).spanCount = if (FloatViewConfig.scEnableSingleColumn) 1 else 2
            adapter = AppListAdapter()
        }
        mFunctionView.findViewById<RecyclerView>(R.id.container).adapter?.notifyDataSetChanged()
        mFunctionView.setOnClickListener(FunctionViewClickNoOp)
        (mFunctionView as TouchClickLayout).onSlideScroll = FunctionViewSlideScrollListener
        mFunctionView.layoutAnimation = AnimationUtils.loadLayoutAnimation(mContext, R.anim.anim_recycler_view)
    }

    fun removeView() {
        mIsShowing = false
        runCatching {
            // removeViewImmediate detaches the view synchronously. Failures, such as the view not
            // being attached, are swallowed.
            mWindowManager.removeViewImmediate(mCurrentView)
        }
    }

    fun showOverlayPermissionDialog(fragment: Fragment) {
        // The fragment must be attached, or context!! throws. The negative button uses
        // DismissDialogListener, and the positive one uses OpenOverlaySettingsListener with this
        // fragment.
        AlertDialog.Builder(fragment.context!!, AppCompatR.style.Theme_AppCompat_Dialog)
                .setTitle("此功能需要开启显示在应用上层权限")
                .setMessage("此功能需要开启显示在应用上层权限,请开启!")
                .setNegativeButton("不再使用", DismissDialogListener)
                .setPositiveButton("去开启", OpenOverlaySettingsListener(fragment))
                .create()
                .show()
    }

    fun animateToEdge(start: Int, end: Int, updateX: Boolean) {
        // The duration in milliseconds equals the pixel distance, so a move from 300 to 0 takes
        // 300 ms and equal ends give 0 ms. Each animated value goes to EdgeAnimatorUpdateListener
        // along with updateX.
        val valueAnimator = ValueAnimator.ofInt(start, end).setDuration(abs(start - end).toLong())
        valueAnimator.interpolator = BounceInterpolator()
        valueAnimator.addUpdateListener(EdgeAnimatorUpdateListener(updateX))
        valueAnimator.start()
    }

    fun updateWindowLocation() {
        AppUtils.log(this, "updateFloatWindowsLocation() x:${mLayoutParams.x} y:${mLayoutParams.y} displaySizePoint:$mDisplaySize", TAG)
        // The ratios are taken against the old size, before getRealSize overwrites it. For
        // example, x=540 on a 1080 px wide display is 0.5, and after a change to 2340 px wide, x
        // becomes 1170.
        val xRatio = 1.0 * mLayoutParams.x / mDisplaySize.x
        val yRatio = 1.0 * mLayoutParams.y / mDisplaySize.y
        AppUtils.log(this, "updateFloatWindowsLocation() xR:$xRatio yR:$yRatio ", TAG)
        // 1.刷新数据
        mWindowManager.defaultDisplay.getRealSize(mDisplaySize)
        // 2.根据横竖屏，更新坐标
        mLayoutParams.x = (mDisplaySize.x * xRatio).toInt()
        mLayoutParams.y = (mDisplaySize.y * yRatio).toInt()
        AppUtils.log(this, "updateFloatWindowsLocation() x:${mLayoutParams.x} y:${mLayoutParams.y} displaySizePoint:${mDisplaySize}", TAG)
        // 3.更新布局
        refreshLayout()
    }

    fun refreshLayout() {
        runCatching {
            // updateViewLayout throws when the view is not in the window, and runCatching ignores
            // that.
            mWindowManager.updateViewLayout(mCurrentView, mLayoutParams)
        }
    }
}
