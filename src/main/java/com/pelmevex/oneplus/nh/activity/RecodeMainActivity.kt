/*
 * Runs the app's main screen: cards open other screens, a donate bottom sheet is built once and
 * reused, and a two-column grid lists items whose click opens a web page and logs an analytics
 * event. The grid's list is replaced three times in order: first the twenty generated moreItems,
 * then the bundled more_fun.json asset, then the result of loadItems on a background coroutine,
 * which pull-to-refresh repeats. onCreate also may show a change-log dialog, starts the
 * notification and floating-window services when their conditions hold, and arms a five-quick-taps
 * gesture on the title that sets a 24-hour ad-free time.
 */
package com.pelmevex.oneplus.nh.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.pelmevex.basewheel.base.BaseAdapter
import com.pelmevex.easyconfig.showToast
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.ItemMore
import com.pelmevex.oneplus.nh.data.SpConfig
import com.pelmevex.oneplus.nh.fragment.CenterFragment
import com.pelmevex.oneplus.nh.manager.AdManager
import com.pelmevex.oneplus.nh.service.FloatWindowsService
import com.pelmevex.oneplus.nh.service.NotificationService

import java.text.DateFormat
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_recode_main.*
import kotlinx.android.synthetic.main.dialog_ad_reward.view.*
import kotlinx.android.synthetic.main.item_more.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.floatball.listener.loadItems
import app.launcher.AppLauncher
import app.launcher.CircularRevealListener
import app.ui.DonateClickListener
import app.ui.ItemMoreAdapter
import app.ui.ItemMoreListType
import app.ui.SpacingItemDecoration
import app.common.util.AppUtils

import com.umeng.analytics.MobclickAgent

class RecodeMainActivity : BaseActivity() {
    /**
     * Assigned in onCreate before loadDataFromWeb first runs; calling loadDataFromWeb earlier
     * would throw because the lateinit property would still be unset.
     */
    private lateinit var mAdapter: BaseAdapter<ItemMore>
    private lateinit var dialog: BottomSheetDialog

    /**
     * runCatching catches any exception from loadItems, so both outcomes end by clearing the
     * refresh spinner, whether the refresh came from a swipe or from onCreate.
     */
    fun loadDataFromWeb() {
        // Loads in the background, so the main thread that both callers run on is not held; the
        // results are applied on the UI thread.
        GlobalScope.launch {
            runCatching {
                loadItems()
            }.onSuccess {
                runOnUiThread {
                    showToast("刷新完成")
                    this@RecodeMainActivity.mAdapter.run {
                        // The list is replaced, not merged, so whatever the asset or an earlier
                        // refresh loaded is dropped.
                        items.clear()
                        items.addAll(it)
                        notifyDataSetChanged()
                    }
                    findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
                }
            }.onFailure {
                runOnUiThread {
                    showToast(it.message.toString())
                    findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
                }
            }
        }
    }

    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Matched in onRequestPermissionsResult to save the QR image once storage access is granted.
     */
    val storagePermissionRequestCode = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recode_main)
        // Built once here so each tap on card_donate shows the same sheet.
        dialog = BottomSheetDialog(this).apply { setContentView(R.layout.dialog_donate) }
        // The sheet first opens 200dp tall, and because it is not hideable, a downward swipe
        // cannot hide it.
        dialog.behavior.peekHeight = AppUtils.dpToPx(200f)
        dialog.behavior.isHideable = false
        // The !! calls throw if dialog_donate lacks one of these views, so the layout must keep
        // all three ids.
        dialog.findViewById<ImageView>(R.id.iv_ali_pay)!!.setOnClickListener {
            AppLauncher.gotoAlipay(this)
        }
        dialog.findViewById<ImageView>(R.id.iv_wechat_pay)!!.setOnClickListener(DonateClickListener(this))
        dialog.findViewById<TextView>(R.id.tv_reward)!!.setOnClickListener {
            AppLauncher.gotoCommonWebView(this, "http://www.blog.example/?postId=102&isrrr=1")
        }
        findViewById<CardView>(R.id.card_about).setOnClickListener { AppLauncher.gotoBasePage(this);showToast("FQ") }
        findViewById<CardView>(R.id.card_config).setOnClickListener { AppLauncher.gotoConfigPatched(this) }
        findViewById<CardView>(R.id.card_setting).setOnClickListener { AppLauncher.gotoSystemSetting(this) }
        findViewById<CardView>(R.id.card_donate).setOnClickListener {dialog.show() }
        findViewById<CardView>(R.id.card_guider).setOnClickListener {
            run { AppLauncher.gotoCommonWebView(this, "https://guide.example/index.html") }
        }
        findViewById<CardView>(R.id.card_permission).setOnClickListener { AppLauncher.gotoRootPermissionManager(this) }
        findViewById<CardView>(R.id.card_reboot_service).setOnClickListener { refreshServices() }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            AppLauncher.gotoCommonWebView(this, "http://www.blog.example/?postId=57&isrrr=1")
        }
        findViewById<TextView>(R.id.tv_old).setOnClickListener {
            AppLauncher.gotoCommonWebView(this, "http://www.blog.example/?postId=97&isrrr=1")
        }
        mAdapter = ItemMoreAdapter(R.layout.item_more).apply {
            // moreItems is declared below but, as a property initializer, it is filled during
            // construction, before onCreate runs.
            items.addAll(moreItems)
            // The icon index wraps with the modulo: with 16 icons, position 17 uses index 1;
            // positions under 16 use their own index.
            converter = { holder: RecyclerView.ViewHolder, data: ItemMore, position: Int ->
                holder.itemView.iv_icon.setImageResource(iconResIds[if (position >= iconResIds.size) position % iconResIds.size else position])
                holder.itemView.tv_title.text = data.title
                holder.itemView.tv_desc.text = data.desc
                holder.itemView.setOnClickListener {
                    // Sends the clicked item's title under the key click_item before opening the
                    // page.
                    MobclickAgent.onEvent(
                        this@RecodeMainActivity,
                        "um_event_click_click_more_item",
                        HashMap<String, String>(2).apply { this["click_item"] = data.title.toString() })
                    // WebViewForMoreActivity receives the item's url under the extra key "url".
                    val intent = Intent(this@RecodeMainActivity, WebViewForMoreActivity::class.java)
                    intent.putExtra("url", data.url)
                    startActivity(intent)
                }
            }
        }

        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.addItemDecoration(SpacingItemDecoration())
        // A swipe reruns the same background load that onCreate starts below.
        mSwipeRefreshLayout.setOnRefreshListener { loadDataFromWeb() }


        run {
            // The asset is read on the main thread; use closes the reader even if readText throws.
            with(assets.open("more_fun.json").bufferedReader().use { it.readText() }) {
                // If fromJson returns null, the generated items stay in the grid.
                Gson().fromJson<List<ItemMore>>(this, ItemMoreListType().type)?.let {
                    mAdapter.items.clear()
                    mAdapter.items.addAll(it)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // Started after the asset load, so a successful network result overwrites the asset list.
        loadDataFromWeb()

        // Not cancelable, so the dialog closes only through one of its two buttons.
        if (SpConfig.showTips_41) with(AlertDialog.Builder(this)) {
            setTitle("更新说明")
            setMessage(getString(R.string.changeLog))
            setCancelable(false)
            setPositiveButton("我知道了") { dialog, _ -> dialog.dismiss() }
            setNegativeButton("去配置应用") { _, _ -> AppLauncher.gotoConfigPatched(this@RecodeMainActivity) }
            show()
        }

        // The notification service is started here only when the permission is already granted;
        // request code 0 has no branch in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.FOREGROUND_SERVICE), 0)
        } else NotificationService.startNotificationService()

        // Checking running keeps a second start from happening when the service is already up.
        if (FloatViewConfig.scEnableFloatWindows && !FloatWindowsService.running) {
            FloatWindowsService.enableFloatWindow(this)
        }

        findViewById<TextView>(R.id.tv_title).let { view ->
            view.setOnClickListener {
                //src:需要拷贝的数组  srcPos:从src的哪个位置开始拷贝  dst:目标数组，用于存放拷贝的数据  dstPos:从dst的哪个位置开始存放拷贝数据  length:拷贝的长度
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.size - 1)
                // Each tap shifts the five stored times left and writes the current uptime last,
                // so the array holds the latest five taps.
                clickTimestamps[clickTimestamps.size - 1] = SystemClock.uptimeMillis()
                val first = clickTimestamps[0]
                val second = clickTimestamps[clickTimestamps.size - 1] - 800 //800毫秒内连续点击才合法
                // Fires when the oldest of the five taps is within 800ms of the newest: taps at
                // 1000, 1150, 1300, 1450 and 1600 give 1000 >= 800, so it fires. The zero-filled
                // start only passes if uptime is under 800ms.
                if (first >= second) {
                    // 1000 * 60 * 60 * 24 is 86,400,000ms; the value is stored as a string, so it
                    // is parsed back to Long to format it.
                    SpConfig.adTime = (System.currentTimeMillis() + 1000 * 60 * 60 * 24).toString() //24小时
                    val s = DateFormat.getDateTimeInstance()
                    val string = s.format(SpConfig.adTime!!.toLong())
                    with(androidx.appcompat.app.AlertDialog.Builder(this)) {
                        setView(layoutInflater.inflate(R.layout.dialog_ad_reward, null, false).apply {
                            // The ad is loaded into the inflated layout's adContainer before the
                            // dialog is shown.
                            AdManager.showNativeExpressAd(this@RecodeMainActivity, adContainer)
                        })
                        setTitle("获得去广告奖励至:$string")
                        setPositiveButton("我知道了") { dialog, _ -> dialog.dismiss() }
                        // The dialog is created before show() so the reveal listener can be
                        // attached; findViewById may return null at this point, which the check
                        // guards.
                        create().apply {
                            val decorView = this.findViewById<FrameLayout>(R.id.rootView)
                            if (decorView != null) {
                                val circularRevealListener = CircularRevealListener(decorView)
                                decorView.viewTreeObserver.addOnGlobalLayoutListener(
                                    circularRevealListener)
                            }
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * Delegates to CenterFragment.doubleClick with this activity.
     */
    private fun refreshServices() = CenterFragment.doubleClick(this)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            storagePermissionRequestCode -> {
                // An empty grantResults, as when the request is cancelled, falls through to the
                // refusal toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) AppLauncher.saveWechatPayQr(
                    this)
                else {
                    showToast("您拒绝了存储权限!!!")
                }
            }
        }
    }

    /**
     * Sixteen icons, reused in order by the grid's modulo indexing.
     */
    private val iconResIds = intArrayOf(
        R.mipmap.app_icon_baidu,
        R.mipmap.app_icon_dingding,
        R.mipmap.app_icon_dji,
        R.mipmap.app_icon_kuaishou,
        R.mipmap.app_icon_meituan,
        R.mipmap.app_icon_pinduoduo,
        R.mipmap.app_icon_sina,
        R.mipmap.app_icon_suning,
        R.drawable.ic_launcher_round,
        R.mipmap.app_icon_taobao,
        R.mipmap.shape_test_1,
        R.mipmap.shape_test_2,
        R.mipmap.shape_test_3,
        R.mipmap.shape_test_4,
        R.mipmap.shape_test_5,
        R.mipmap.shape_test_6)

    /**
     * Twenty entries whose titles carry their index 0 to 19; all share the same url and
     * description.
     */
    private val moreItems = mutableListOf<ItemMore>().apply {
        repeat(20) {
            this@apply += ItemMore(url = "https://tinypng.com",
                title = "哈哈哈$it",
                desc = "哈哈哈哈哈哈哈",
                0)
        }
    }

    /**
     * Starts as five zeros, so no trigger can happen before five real taps once uptime exceeds
     * 800ms.
     */
    private val clickTimestamps = LongArray(5)
}
