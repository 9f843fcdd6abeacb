/*
 * Tests RecodeMainActivity. Each card opens its screen or restarts the notification service, and
 * the donate sheet saves a code image. The "more" grid keeps its bundled items when the server is
 * unreachable and takes the server's items on refresh. Five title taps set a one-day ad-free
 * window. The server address comes from the more.base.url system property. launch points it at a
 * closed port, and clearServer removes it after each test so it cannot carry into the next one.
 */
package com.pelmevex.oneplus.nh

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.more.server.MoreServer
import com.pelmevex.oneplus.nh.activity.AppListActivity
import com.pelmevex.oneplus.nh.activity.MainActivity
import com.pelmevex.oneplus.nh.activity.PermissionActivity
import com.pelmevex.oneplus.nh.activity.RecodeMainActivity
import com.pelmevex.oneplus.nh.activity.SettingsActivity
import com.pelmevex.oneplus.nh.activity.WebViewActivity
import com.pelmevex.oneplus.nh.activity.WebViewForMoreActivity
import com.pelmevex.oneplus.nh.data.ItemMore
import com.pelmevex.oneplus.nh.data.SpConfig
import com.pelmevex.oneplus.nh.service.NotificationService
import com.pelmevex.basewheel.base.BaseAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @After
    fun clearServer() {
        System.clearProperty("more.base.url")
    }

    private fun launch(): RecodeMainActivity {
        grantAppPermissions()
        // Nothing listens here, so the first load from the "more" server fails.
        System.setProperty("more.base.url", "http://localhost:1/")
        return Robolectric.buildActivity(RecodeMainActivity::class.java).setup().get().also {
            // Waiting for the failure toast means every test starts after the first load has
            // finished.
            idleUntil { lastToast() != null }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun RecodeMainActivity.gridTitles() =
        (findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseAdapter<ItemMore>).items.map { it.title }

    @Test
    fun cardsOpenTheirScreens() {
        val activity = launch()
        // Earlier starts are dropped, so each card's click gives the next started activity.
        shadowOf(app).clearNextStartedActivities()
        val cards = mapOf(
            R.id.card_config to AppListActivity::class.java, R.id.card_setting to SettingsActivity::class.java,
            R.id.card_permission to PermissionActivity::class.java, R.id.card_about to MainActivity::class.java,
            R.id.card_guider to WebViewActivity::class.java
        )
        cards.forEach { (card, screen) ->
            activity.findViewById<CardView>(card).performClick()
            assertEquals(screen.name, nextStartedActivity()!!.component!!.className)
        }
        activity.findViewById<CardView>(R.id.card_reboot_service).performClick()
        // The reboot card starts the notification service rather than an activity.
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        activity.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0).performClick()
        val more = nextStartedActivity()!!
        assertEquals(WebViewForMoreActivity::class.java.name, more.component!!.className)
        // The first bundled grid item opens in the web screen, with its address passed as the url
        // extra.
        assertEquals("https://tinypng.com", more.getStringExtra("url"))
    }

    @Test
    fun donateSheetSavesTheWechatCode() {
        val activity = launch()
        activity.findViewById<CardView>(R.id.card_donate).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_wechat_pay).performClick()
        assertEquals("已保存到相册,请用微信扫码", lastToast())
    }

    @Test
    fun gridKeepsTheBundledItemsWhenTheServerIsDown() {
        val activity = launch()
        assertEquals(listOf("TinyPNG", "哔哩哔哩", "知乎", "微博", "豆瓣", "翻译"), activity.gridTitles())
        // The failure toast carries the error text, which names the unreachable host.
        assertTrue(lastToast()!!.contains("localhost"))
        // The refresh spinner is stopped after the failed load.
        assertEquals(false, activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing)
    }

    @Test
    fun pullToRefreshTakesTheServersItems() {
        val activity = launch()
        // Port 0 lets the system pick a free port; the stubs file supplies the items it serves.
        val server = MoreServer.start(0, File("stubs/more_list.json").toPath())
        try {
            System.setProperty("more.base.url", "http://localhost:${server.address.port}/")
            val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
            // SwipeRefreshLayout keeps its refresh listener in a private field, so the test reads
            // it by reflection and calls it as a pull gesture would.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            // The load runs in the background: the main thread is back before the server answers.
            assertEquals("TinyPNG", activity.gridTitles().first())
            idleUntil { lastToast() == "刷新完成" }
            // The bundled items are replaced, not added to.
            assertEquals(listOf("图片压缩", "抠图", "正则测试", "JSON 格式化"), activity.gridTitles())
            assertEquals("刷新完成", lastToast())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun fiveQuickTitleTapsGiveADayWithoutAds() {
        val activity = launch()
        val title = activity.findViewById<View>(R.id.tv_title)
        // The value before any tap, which may be null.
        val before = SpConfig.adTime
        // The uptime clock starts near zero here; a device has been up far longer than 800 ms.
        idle(2)
        // Four taps change nothing; only the fifth sets adTime.
        repeat(4) { title.performClick() }
        assertEquals(before, SpConfig.adTime)
        title.performClick()
        val adFree = SpConfig.adTime!!.toLong() - System.currentTimeMillis()
        assertNotEquals(before, SpConfig.adTime)
        // One day is 86,400,000 ms, and the lower bound leaves 400 s for time passing between the
        // tap and this check.
        assertTrue(adFree in 86_000_000..86_400_000)
    }
}
