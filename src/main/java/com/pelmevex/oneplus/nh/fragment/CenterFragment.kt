/*
 * Builds the center settings screen and wires its rows to service restarts, system
 * notification-access settings, dialogs, donation options and ads. onViewCreated attaches the
 * click handlers once per view, and onResume refreshes the notification-listener status on every
 * return to the foreground. When SpConfig.showAd is set, onResume also loads a banner into
 * bannerContainer. The support entry plays a reward video and falls back to a full-screen
 * interstitial if that fails. Each ad callback reports an outcome to MobclickAgent as an
 * "adShowed" value under a per-ad event name, and the companion helpers take the fragment
 * explicitly because they have no instance of their own.
 */
package com.pelmevex.oneplus.nh.fragment

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProviders

import com.android.gdt.adlibrary.GDTAdManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelmevex.easyconfig.showToast
import com.pelmevex.oneplus.nh.BuildConfig
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.SpConfig
import com.pelmevex.oneplus.nh.service.FloatWindowsService
import com.pelmevex.oneplus.nh.service.NotificationService
import com.pelmevex.oneplus.nh.service.NotificationMonitorService
import com.umeng.analytics.MobclickAgent

import app.launcher.AppLauncher
import app.launcher.CircularRevealListener
import app.ui.listener.CenterViewModel
import app.ui.listener.LoadAnimationClickListener
import app.ui.listener.WeChatPayClickListener

import app.common.utils.Dialog
import app.common.util.dp2pxInt

class CenterFragment : Fragment(), LifecycleObserver {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is checked when the fragment attaches, so a host that lacks the marker
        // interface crashes here instead of at some later interaction.
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val centerViewModel =
            ViewModelProviders.of(this).get(CenterViewModel::class.java)
        return inflater.inflate(R.layout.center_fragment, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * An empty marker interface with nothing to call; it exists only so that onAttach can test the
     * host's type.
     */
    interface OnFragmentInteractionListener

    /**
     * Results with any other request code fall into the empty else branch and are ignored. Only
     * grantResults[0] decides the outcome, and an empty array, as when the request is cancelled,
     * counts as a denial and shows the toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            permissionRequestCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppLauncher.saveWechatPayQr(activity!!)
                } else {
                    showToast("您拒绝了存储权限!!!")
                }
            }
            else -> {
            }
        }
    }

    val storagePermissions = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"

    )
    /**
     * This must equal the code passed when the storage permissions are requested, or
     * onRequestPermissionsResult drops the result.
     */
    val permissionRequestCode = 1000
    override fun onResume() {
        super.onResume()
        // This block runs on every resume, not just the first, so each return to the screen adds
        // another layout listener and requests another banner into the same container.
        if (SpConfig.showAd) {
            // The reveal listener is registered before the load starts, so it sees the layout
            // passes that occur when the banner is inserted.
            requireView()
                    .findViewById<FrameLayout>(R.id.bannerContainer)
                    .viewTreeObserver
                    .addOnGlobalLayoutListener(CircularRevealListener(requireView().findViewById(R.id.bannerContainer)))
            GDTAdManager.loadBannerAd(
                    requireActivity(),
                    requireView().findViewById(R.id.bannerContainer),
                    "YOUR_BANNER_POS_ID"//开发者申请的banner广告 AD(广点通)
            ) {
                // A successful load records nothing, so only clicks, errors and closes reach
                // analytics.
                onReceive = {
                }
                onClickUrl = {
                    MobclickAgent.onEvent(
                            context,
                            "um_event_banner_ad_result",
                            hashMapOf("adShowed" to "click")
                    )
                }
                onError = {
                    MobclickAgent.onEvent(
                            context,
                            "um_event_banner_ad_result",
                            hashMapOf("adShowed" to "no")
                    )
                }
                onClose = {
                    MobclickAgent.onEvent(
                            context,
                            "um_event_banner_ad_result",
                            hashMapOf("adShowed" to "yes")
                    )
                }
            }
        }
        // The text is read again on each resume, so it shows the new state once the user returns
        // from the settings screen opened by openNotificationListenerService.
        requireView().findViewById<TextView>(R.id.nt_service_status).setText(
                getString(
                        if (NotificationMonitorService.connected) {
                            R.string.nt_enable_complete
                        } else {
                            R.string.nt_enable_uncomplete
                        }
                )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() is safe to call here because onCreateView has already returned the
        // inflated layout.
        requireView().findViewById<TextView>(R.id.tv_about).setOnClickListener {
            // The about text receives BuildConfig.VERSION_NAME as its only format argument, so the
            // dialog shows the installed version name.
            Dialog.simple(requireActivity())
                    .title(R.string.app_fullname_cn)
                    .desc(getString(R.string.author_introduction_desc_holder, BuildConfig.VERSION_NAME))
                    .show()
        }
        // The label and the status text below both lead to the same settings flow, so either one
        // can be tapped.
        requireView().findViewById<TextView>(R.id.tv_ntification_service).setOnClickListener {
            openNotificationListenerService(this,it)
        }
        requireView().findViewById<TextView>(R.id.nt_service_status).setOnClickListener {
            openNotificationListenerService(this,it)
        }
        requireView().findViewById<TextView>(R.id.tv_restart).setOnClickListener {
            // A single tap triggers the restart; the method name says nothing about how the click
            // is detected.
            doubleClick(requireActivity())
        }
        requireView().findViewById<TextView>(R.id.tv_setting).setOnClickListener {
            Dialog.init()
                    .title("关于隐藏图标")
                    .desc("通过在拨号界面输入: *#*#{随机密码}#*#* 来显示被隐藏的启动图标\n若连上述方法都无法怪启动图标,可卸载应用后从文件管理器(目录为/sdcard/Mtk一加启动器/)默认位置双击重新安装,若文件不存在,请以官宣apk安装一次应用即可看到apk文件")
                    .show(requireActivity())
        }
        requireView().findViewById<TextView>(R.id.tv_donate_by_ad).setOnClickListener {
            showRewardAd(this)
        }
        // One sheet is built for each view creation and handed to the tv_donate listener; it is
        // not shown at this point.
        val bottomSheetDialog = BottomSheetDialog(requireActivity())
        bottomSheetDialog.setContentView(R.layout.bottom_sheet)
        // A 200dp peek becomes 600 px at a density of 3.0. Because isHideable is false, dragging
        // the sheet down collapses it to this height and never removes it.
        bottomSheetDialog.behavior.peekHeight = 200f.dp2pxInt()
        bottomSheetDialog.behavior.isHideable = false
        // The !! means these ids must exist in R.layout.bottom_sheet, or onViewCreated throws a
        // NullPointerException.
        bottomSheetDialog.findViewById<ImageView>(R.id.iv_ali_pay)!!.setOnClickListener {
            invokeAliPay()
        }
        bottomSheetDialog.findViewById<ImageView>(R.id.iv_wechat_pay)!!.setOnClickListener(WeChatPayClickListener(this))
        bottomSheetDialog.findViewById<TextView>(R.id.tv_reward)!!.setOnClickListener {
            invokeWeChat()
        }
        requireView().findViewById<TextView>(R.id.tv_donate)
                .setOnClickListener(LoadAnimationClickListener(this, bottomSheetDialog))
    }

    private fun invokeAliPay() = AppLauncher.gotoAlipay(requireActivity())

    /**
     * The about-the-author page opens in an in-app web view, not in an external browser.
     */
    private fun invokeWeChat() =
        AppLauncher.gotoCommonWebView(requireActivity(), "http://www.blog.example/?postId=102&isrrr=1")

    companion object {
        /**
         * Brings the app's services back up: the notification service is restarted, and the float
         * window service started again when it is enabled but not running.
         */
        fun doubleClick(context: Context) {
            // Stopping the service first forces a fresh instance. Starting it on its own would
            // only send a new start command to a service that is already running.
            context.stopService(Intent(context, NotificationService::class.java))
            NotificationService.startNotificationService(context)
            // The float window service is restarted only when it is enabled in config and not
            // already running, which avoids a duplicate start.
            if (FloatViewConfig.scEnableFloatWindows && !FloatWindowsService.running) {
                FloatWindowsService.enableFloatWindow(context)
            }
            showToast("服务已重启")
        }

        // When the listener is already connected, only the click event is logged. The application
        // context works here only because FLAG_ACTIVITY_NEW_TASK is added to each intent.
        private fun openNotificationListenerService(fragment : CenterFragment, view: View){
            MobclickAgent.onEvent(fragment.context, "um_event_use_notification_permission_click")
            if (!NotificationMonitorService.connected) {
                val context = OPApplication.getContext()
                try {
                    // The public settings action is tried first because it is the standard way to
                    // reach notification-access settings.
                    val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // On devices without that action, the fallback names the settings activity
                    // directly and passes the fragment to show as an extra. A failure here is
                    // printed and otherwise ignored, so the user sees nothing.
                    try {
                        val intent = Intent()
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings\$NotificationAccessSettingsActivity"
                        )
                        intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
                        context.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Successful loads log nothing. Events are recorded on show, click and error, and the
        // reward callback only thanks the user with a toast.
        private fun showRewardAd(fragment: CenterFragment) {
            GDTAdManager.loadRewardVideoAd(
                    fragment.requireActivity(),
                    "YOUR_REWARD_VIDEO_POS_ID"
            ) {
                onLoad = {
                }
                onError = {
                    MobclickAgent.onEvent(
                            fragment.context,
                            "um_event_support_by_reward_ad",
                            hashMapOf("adShowed" to "no")
                    )
                    // 激励视频失败时改为展示插屏广告
                    showUnifiedInterstitialAD(fragment)
                }
                onShow = {
                    MobclickAgent.onEvent(
                            fragment.context,
                            "um_event_support_by_reward_ad",
                            hashMapOf("adShowed" to "yes")
                    )
                }
                onClick = {
                    MobclickAgent.onEvent(
                            fragment.context,
                            "um_event_support_by_reward_ad",
                            hashMapOf("adShowed" to "click")
                    )
                }
                onReward = {
                    showToast("感谢支持")
                }
            }
        }

        private fun showUnifiedInterstitialAD(fragment: CenterFragment) {
            // This is reached only from the reward ad's error path, so both ads are never shown
            // for the same tap.
            GDTAdManager.loadUnifiedInterstitialFullScreenAD(
                    fragment.requireActivity(),
                    "YOUR_INTERSTITIAL_POS_ID"//开发者申请的交互广告
            ) {
                // Here the event is logged on load instead of on show, so it counts ads that were
                // fetched, not ads that were seen.
                onLoad = {
                    MobclickAgent.onEvent(
                            fragment.context,
                            "um_event_unifiedinterstitial_ad_result",
                            hashMapOf("adShowed" to "yes")
                    )
                }
                onError = {
                    MobclickAgent.onEvent(
                            fragment.context,
                            "um_event_unifiedinterstitial_ad_result",
                            hashMapOf("adShowed" to "no")
                    )
                }
                onClose = {
                    MobclickAgent.onEvent(
                            fragment.context,
                            "um_event_unifiedinterstitial_ad_result",
                            hashMapOf("adShowed" to "click")
                    )
                }
            }
        }
    }

}
