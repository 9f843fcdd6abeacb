/*
 * Service-level tests of the floating ball. Setup grants overlay permission, installs two apps,
 * stores one in the app list and one in slot 3, enables the window and creates
 * FloatWindowsService. Once running, the window shows the default ball. A tap swaps in the panel
 * of stored apps. A horizontal swipe on the ball launches the slot's app and snaps the ball to an
 * edge. A straight drag on the side bar opens the panel. Each test ends by destroying the service.
 */
package com.pelmevex.oneplus.nh

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelmevex.oneplus.nh.data.AppInfo
import com.pelmevex.oneplus.nh.data.AppListConfig
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.SelectAppList
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.pelmevex.oneplus.nh.service.FloatWindowsService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class FloatBallTest {
    private lateinit var service: ServiceController<FloatWindowsService>

    @Before
    fun enable() {
        ShadowSettings.setCanDrawOverlays(true)
        installApp("com.tencent.mm", "微信")
        installApp("com.taobao.taobao", "淘宝")
        AppListConfig.appListConfig = SelectAppList(mutableListOf(AppInfo(name = "微信", packageName = "com.tencent.mm")))
        AppListConfig.appSingleConfig = Array(4) { AppInfo(packageName = "") }.also {
            it[3] = AppInfo(name = "淘宝", packageName = "com.taobao.taobao")
        }
        // The helper outlives each test's application; the service sets it to itself when running.
        WindowsHelper.mContext = app
        FloatWindowsService.enableFloatWindow(app)
        assertTrue(FloatViewConfig.scEnableFloatWindows)
        // enableFloatWindow sets the flag and asks for the service to start. Robolectric only
        // records that start, so the test then creates the service itself.
        assertEquals(FloatWindowsService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        service = Robolectric.buildService(FloatWindowsService::class.java).create()
        idle()
    }

    @After
    fun disable() {
        service.destroy()
    }

    private fun touch(vararg points: Pair<Int, Float>) {
        val ball = WindowsHelper.defaultView.findViewById<ConstraintLayout>(R.id.group_default)
        points.forEach { (action, x) ->
            val now = SystemClock.uptimeMillis()
            ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10f, 0))
        }
    }

    @Test
    fun tapShowsThePanelWithTheStoredApps() {
        assertTrue(FloatWindowsService.running)
        assertSame(WindowsHelper.defaultView, WindowsHelper.mCurrentView)
        // At the start only the ball's view is attached to the window manager.
        assertEquals(listOf(WindowsHelper.defaultView), Shadow.extract<ShadowWindowManagerImpl>(WindowsHelper.mWindowManager).views)
        touch(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_UP to 10f)
        assertSame(WindowsHelper.functionView, WindowsHelper.mCurrentView)
        val panel = WindowsHelper.functionView.findViewById<RecyclerView>(R.id.container)
        // The stored app, then the entry that opens the app list.
        assertEquals(2, panel.adapter!!.itemCount)
        idle(1)
        panel.getChildAt(0).performClick()
        assertEquals("com.tencent.mm", nextStartedActivity()!!.component!!.packageName)
        // Launching an app from the panel also returns the window to the ball.
        assertSame(WindowsHelper.defaultView, WindowsHelper.mCurrentView)
    }

    @Test
    fun aTapOnAnAppInThePanelIsNotAlsoThePanelsClick() {
        touch(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_UP to 10f)
        idle(1)
        var panelClicks = 0
        // A counting listener on the panel's root catches any click that leaks past the item.
        WindowsHelper.functionView.setOnClickListener { panelClicks++ }
        val item = WindowsHelper.functionView.findViewById<RecyclerView>(R.id.container).getChildAt(0)
        // Window coordinates of the item's centre, because the events go to the panel's root view
        // and not to the item itself.
        val at = IntArray(2).also { item.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            WindowsHelper.functionView.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, at[0] + item.width / 2f, at[1] + item.height / 2f, 0))
        }
        idle()
        assertEquals(0, panelClicks)
        assertEquals("com.tencent.mm", nextStartedActivity()!!.component!!.packageName)
    }

    @Test
    fun aStraightDragOnTheSideBarOpensThePanel() {
        // Down at 0, then move and up at 200, all at y 10: a straight horizontal drag.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f).forEach { (action, x) ->
            WindowsHelper.sideBarView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
        assertSame(WindowsHelper.functionView, WindowsHelper.mCurrentView)
    }

    @Test
    fun swipeLaunchesTheSlotsAppAndTheBallSnapsToTheEdge() {
        // Starting at x 250, after the swipe the ball must sit at the right edge, at display width
        // minus its measured width.
        WindowsHelper.mLayoutParams.x = 250
        touch(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)
        assertEquals("com.taobao.taobao", nextStartedActivity()!!.component!!.packageName)
        idle(1)
        val width = WindowsHelper.defaultView.measuredWidth
        assertEquals(WindowsHelper.mDisplaySize.x - width, WindowsHelper.mLayoutParams.x)
        // The inner ball is visible again once the snap has finished.
        assertEquals(View.VISIBLE, WindowsHelper.defaultView.findViewById<View>(R.id.img_ball).visibility)
    }
}
