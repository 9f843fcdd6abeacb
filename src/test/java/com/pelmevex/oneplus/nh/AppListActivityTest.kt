/*
 * Robolectric tests of the app picker screen. They cover sorting by pinyin initial, checking apps
 * into the stored list, reordering the picked strip by drag, showing stored apps that are no
 * longer installed, and filling swipe slots. Each test starts from five installed apps and a
 * set-up activity. It waits until the adapter has items, then lays the lists out at a fixed size
 * so view holders exist to click. Stored lists are asserted only after pause, stop and destroy,
 * because the config is read once the screen has closed.
 */
package com.pelmevex.oneplus.nh

import android.accessibilityservice.AccessibilityService
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.tabs.TabLayout
import com.pelmevex.oneplus.nh.activity.AppListActivity
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.pelmevex.oneplus.nh.data.AppInfo
import com.pelmevex.oneplus.nh.data.AppListConfig
import com.pelmevex.oneplus.nh.data.SelectAppList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AppListActivityTest {
    /**
     * Replaced by tests that reopen the screen; activity always reads the current controller.
     */
    private lateinit var controller: ActivityController<AppListActivity>
    private val activity get() = controller.get()

    @Before
    fun launch() {
        installApp("com.tencent.mm", "微信")
        installApp("com.taobao.taobao", "淘宝")
        installApp("com.eg.android.AlipayGphone", "支付宝")
        installApp("us.zoom.videomeetings", "Zoom")
        installApp("com.MobileTicket", "12306")
        controller = Robolectric.buildActivity(AppListActivity::class.java).setup()
        // The adapter fills after setup returns; without this wait, items would be empty and every
        // position lookup would give -1.
        idleUntil { activity.listAdapter.items.isNotEmpty() }
        activity.findViewById<RecyclerView>(R.id.mRecyclerView).measureAndLayout()
    }

    private fun RecyclerView.measureAndLayout() {
        // A RecyclerView creates no children until it is measured and laid out. At 1080 by 4000 px
        // all five rows fit, so every position has a holder.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * Returns -1 for a package not in the list, which makes the !! in row throw.
     */
    private fun position(pkg: String) = activity.listAdapter.items.indexOfFirst { it.packageName == pkg }

    private fun row(pkg: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Laid out again on each call, since clicks and tab changes rebind rows.
        list.measureAndLayout()
        return list.findViewHolderForAdapterPosition(position(pkg))!!.itemView
    }

    private fun selectTab(index: Int) {
        activity.findViewById<TabLayout>(R.id.tab_type).getTabAt(index)!!.select()
        idle()
    }

    @Test
    fun userAppsAreListedByPinyinInitial() {
        val items = activity.listAdapter.items
        val initials = listOf("com.MobileTicket", "com.taobao.taobao", "com.tencent.mm", "com.eg.android.AlipayGphone", "us.zoom.videomeetings")
            .map { pkg -> items.first { it.packageName == pkg }.firstChar }
        assertEquals(listOf('1', 'T', 'W', 'Z', 'Z'), initials)
        assertEquals(initials.sorted(), initials)
        // pinyins is the whole label's pinyin in upper case, with no separators.
        assertEquals("ZHIFUBAO", items.first { it.name == "支付宝" }.pinyins)
        // Non-letter initials share the '#' header; letters head their own group.
        assertEquals('#'.code.toLong(), activity.listAdapter.getHeaderId(position("com.MobileTicket")))
        // Header ids are character codes, so rows with equal initials share one header; 'W' gives
        // 87.
        assertEquals('W'.code.toLong(), activity.listAdapter.getHeaderId(position("com.tencent.mm")))
    }

    @Test
    fun checkedAppIsStoredWhenTheScreenCloses() {
        // A row click toggles that row's check box.
        row("com.tencent.mm").performClick()
        assertTrue(row("com.tencent.mm").findViewById<MaterialCheckBox>(R.id.cb_check).isChecked)
        controller.pause().stop().destroy()
        assertEquals(listOf("com.tencent.mm"), AppListConfig.appListConfig.list.map { it.packageName })

        // Checking it again does not add it twice; unchecking removes it.
        controller = Robolectric.buildActivity(AppListActivity::class.java).setup()
        idleUntil { activity.listAdapter.items.isNotEmpty() }
        // On the reopened screen the stored app shows as checked, so one click unchecks it.
        row("com.tencent.mm").findViewById<MaterialCheckBox>(R.id.cb_check).performClick()
        controller.pause().stop().destroy()
        assertTrue(AppListConfig.appListConfig.list.isEmpty())
    }

    @Test
    fun pickedAppsAreReorderedBySidewaysDrags() {
        // Picks three apps in order A, B, C, which fill positions 0 to 2 of the picked strip.
        listOf("com.tencent.mm", "com.taobao.taobao", "com.eg.android.AlipayGphone").forEach { row(it).performClick() }
        val strip = activity.findViewById<RecyclerView>(R.id.mSelectRecyclerView)
        // Long press, then a move whose far edge passes the target's: the drop lands there.
        fun drag(from: Int, to: Int) {
            strip.measureAndLayout()
            val held = strip.findViewHolderForAdapterPosition(from)!!.itemView
            val target = strip.findViewHolderForAdapterPosition(to)!!.itemView
            // The extra 2 px moves the held item's edge just past the target's edge: right edges
            // when dragging right, left edges when dragging left.
            val dx = if (to > from) target.right - held.right + 2f else target.left - held.left - 2f
            val touch = { action: Int, x: Float -> strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, held.height / 2f, 0)) }
            val x = held.left + held.width / 2f
            touch(MotionEvent.ACTION_DOWN, x)
            // The press goes down before the long click, so the moves that follow belong to the
            // same gesture.
            held.performLongClick()
            repeat(2) { touch(MotionEvent.ACTION_MOVE, x + dx) }
            touch(MotionEvent.ACTION_UP, x + dx)
            idle(1)
        }
        // Trace: A B C with 0 moved to 2 gives B C A; then 2 moved to 1 gives B A C, which is the
        // stored order asserted below.
        drag(0, 2)
        drag(2, 1)
        controller.pause().stop().destroy()
        assertEquals(listOf("com.taobao.taobao", "com.tencent.mm", "com.eg.android.AlipayGphone"),
            AppListConfig.appListConfig.list.map { it.packageName })
    }

    @Test
    fun anUninstalledStoredAppStillShowsByName() {
        // The first screen is closed before the config is planted, so saving on close cannot
        // overwrite the planted values.
        controller.pause().stop().destroy()
        val gone = AppInfo(name = "旧应用", packageName = "gone.app")
        AppListConfig.appListConfig = SelectAppList(mutableListOf(gone))
        // Four swipe slots. An empty package name marks a slot as unset, and slot 0 holds the app
        // that is not installed.
        AppListConfig.appSingleConfig = Array(4) { AppInfo(packageName = "") }.also { it[0] = gone }
        controller = Robolectric.buildActivity(AppListActivity::class.java).setup()
        idleUntil { activity.listAdapter.items.isNotEmpty() }
        val strip = activity.findViewById<RecyclerView>(R.id.mSelectRecyclerView).apply { measureAndLayout() }
        assertEquals("旧应用", strip.getChildAt(0).findViewById<TextView>(R.id.icon_name).text)
        // Tab 1 shows the swipe slots inside a ViewPager2, whose first child is its internal
        // RecyclerView.
        selectTab(1)
        val pages = activity.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        pages.measureAndLayout()
        assertEquals("旧应用", pages.getChildAt(0).findViewById<TextView>(R.id.icon_name).text)
    }

    @Test
    fun anUnsetModeShowsTheSlotsWithTheCheckOff() {
        // With no mode set, the slot pages stay visible and check events are not suppressed.
        // Laying out the action list must not throw.
        activity.currentType.value = null
        assertFalse(activity.suppressCheck)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewPager).visibility)
        activity.findViewById<RecyclerView>(R.id.recycler_view_accessibility).measureAndLayout()
    }

    @Test
    fun swipeSlotsStoreAnAppOrAnAccessibilityAction() {
        selectTab(1)
        // On tab 1 a row click fills the first free slot, slot 0.
        row("com.taobao.taobao").performClick()
        selectTab(2)
        val actions = activity.findViewById<RecyclerView>(R.id.recycler_view_accessibility)
        actions.measureAndLayout()
        // On tab 2, checking the first accessibility action fills the next slot with the back
        // action; slot 2 stays empty.
        actions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<MaterialCheckBox>(R.id.cb_check).performClick()
        controller.pause().stop().destroy()
        val slots = AppListConfig.appSingleConfig
        assertEquals("com.taobao.taobao", slots[0].packageName)
        assertTrue(slots[1].isAccessibility)
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, slots[1].accessibilityType)
        assertEquals("", slots[2].packageName)
    }
}
