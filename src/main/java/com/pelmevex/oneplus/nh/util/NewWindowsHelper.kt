/*
 * Builds and shows a draggable floating window that holds a boom menu, with one button for each of
 * the first nine entries of AppListConfig's a_4 list. show() stores its context in the shared
 * field and sets isViewAdd, then configures a FloatBuilder whose initializer wires the menu inside
 * the inflated app_boom layout. Tapping the menu button grows root_view to 1080 by 1080 and plays
 * a scale-and-fade-in animation. When the menu hides, root_view shrinks back to wrap content and
 * the view fades. Clicking a button passes the a_4 entry at that index to Utils.start.
 */
package com.pelmevex.oneplus.nh.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.R
import com.nightonke.boommenu.Animation.OrderEnum
import com.nightonke.boommenu.BoomButtons.BoomButton
import com.nightonke.boommenu.BoomButtons.ButtonPlaceAlignmentEnum
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum
import com.nightonke.boommenu.BoomMenuButton
import com.nightonke.boommenu.ButtonEnum
import com.nightonke.boommenu.Piece.PiecePlaceEnum
import n.f.a.FloatBuilder
import n.f.a.b.DismissAnimator
import n.f.a.b.ShowAnimator
import n.f.a.f.ScreenUtils
import n.h.a.BoomListener

/**
 * The object keeps a Context in a field, which lint reports for singletons, so this check is
 * turned off here.
 */
@SuppressLint("StaticFieldLeak")
object NewWindowsHelper {

    const val TAG = "WindowsHelper"

    /**
     * show() sets this to true, and nothing in this object sets it back to false.
     */
    var isViewAdd = false

    /**
     * Starts from OPApplication.a(); every show() call replaces it with that call's argument.
     */
    var context: Context = OPApplication.a()

    fun show(context: Context = OPApplication.a()){
        this.context = context
        log(this, "show()", TAG)
        isViewAdd = true
        FloatBuilder(context).apply {
            setLayoutId(R.layout.app_boom)
            setInitializer { view ->
                val bmb: BoomMenuButton = view.findViewById(R.id.bmb)
                bmb.buttonEnum = ButtonEnum.TextInsideCircle
                bmb.piecePlaceEnum = PiecePlaceEnum.DOT_9_1
                bmb.buttonPlaceEnum = ButtonPlaceEnum.SC_9_1
                bmb.buttonPlaceAlignmentEnum = ButtonPlaceAlignmentEnum.Top
                bmb.setInFragment(true)
                bmb.orderEnum = OrderEnum.RANDOM
                // Worked example: a list of 12 entries yields 9 buttons (indices 0 to 8), and a
                // list of 4 yields 4 buttons.
                AppListConfig.getAppListConfig().a_4.size.let {
                    // At most 9 buttons fit the DOT_9_1 layout
                    for (i in 0 until Math.min(it, 9)) {
                        println(i.toString())
                        // Every button uses the same builder, so only the button's position links
                        // it to an a_4 entry in onClicked.
                        bmb.addBuilder(BuilderManager.getTextInsideCircleButtonBuilder())
                    }
                }
                bmb.setOnBoomListener(object : BoomListener {

                    override fun onBoomDidShow() {}
                    // Undoes the 1080 by 1080 enlargement made in the click listener, so the
                    // collapsed window takes only the space of its content again.
                    override fun onBoomDidHide() {
                        view.findViewById<FrameLayout>(R.id.root_view).let { rootView->
                            (rootView.layoutParams as FrameLayout.LayoutParams).let {
                                it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                rootView.layoutParams = it
                            }
                        }
                        view.animate().alphaBy(0.2f).start()

                        // Fades the view from fully opaque to 0.1 alpha over one second, so the
                        // idle window is left faint.
                        ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f).setDuration(
                            1000
                        ).start()
                    }
                    override fun onBackgroundClick() {}
                    override fun onBoomWillShow() {}
                    override fun onBoomWillHide() {}
                    // index matches the loop position used when adding builders, so it stays below
                    // min(size, 9) as long as a_4 has not shrunk since show().
                    override fun onClicked(index: Int, boomButton: BoomButton?) {
                        AppListConfig.getAppListConfig().a_4[index].run {
                            Utils.start(context,b.toString(),f)
                        }
                    }
                })
                bmb.setBtnOnClickListener(View.OnClickListener{
                    // Enlarge the float window so the opened menu has room
                    view.findViewById<FrameLayout>(R.id.root_view).let {
                            rootView ->
                        (rootView.layoutParams as FrameLayout.LayoutParams).let {
                            // These are fixed pixel sizes and do not depend on the screen.
                            it.width = 1080
                            it.height = 1080
                            rootView.layoutParams = it
                        }
                    }
                    // The X scale, Y scale and alpha values all run from 0 to 1 in one animator,
                    // so the view grows and fades in at the same time.
                    val pvh_x = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f)
                    val pvh_y = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f)
                    val pvh_alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
                    val obj_op: ObjectAnimator =
                        ObjectAnimator.ofPropertyValuesHolder(
                            view,
                            pvh_x,
                            pvh_y,
                            pvh_alpha
                        )
                    obj_op.addListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(animator: Animator) {}
                        // This runs only after the grow-in has finished, so the call never
                        // overlaps the 500 ms animation.
                        override fun onAnimationEnd(animator: Animator) {
                            bmb.b(false)
                        }

                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}

                    })
                    // 设置动画时间
                    obj_op.duration = 500

                    // 开始动画
                    obj_op.start()
                })
                bmb.isNestedScrollingEnabled = true
            }
            setShowPattern(ShowPattern.ALL_TIME)
            setSidePattern(SidePattern.RESULT_HORIZONTAL)
            setTag("testFloat")
            setAnimEnable(false)
            setDragEnable(true)
            setLocation(100,200)
            // Anchors the window to the right edge, centred vertically, with a 200 pixel vertical
            // offset.
            setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 200)
            setMatchParent(widthMatch = false, heightMatch = false)
            setShowAnimator(ShowAnimator())
            setDismissAnimator(DismissAnimator())
            setDisplayHeight {context -> ScreenUtils.getRealHeight(context) }
            registerCallbacks {
                createResult { _, _, _ -> }
                show { }
                hide { }
                dismiss { }
                touchEvent { _, _ -> }
                drag { _, _ -> }
                dragEnd { }
            }
        }.show()
    }

}
