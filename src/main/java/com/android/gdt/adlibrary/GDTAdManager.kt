/*
 * Wraps the ad SDK's splash, banner, interstitial, full-screen interstitial and reward-video
 * formats behind one singleton. Each load function runs a builder lambda on a fresh callbacks
 * object, builds a listener from those callbacks, creates the SDK ad with that listener, then
 * starts loading. Listeners reach their ad through a lambda or a reference holder because the ad
 * is built after its listener. Banner and both interstitial flows register an activity lifecycle
 * observer that destroys the ad on ON_DESTROY. Both interstitial flows call setupVideoOption,
 * which uses getVideoPlayPolicy to set muting, duration limits and playback policy before loading.
 */
package com.android.gdt.adlibrary

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import ads.core.util.log.LogUtil
import ads.listeners.BannerConfig
import ads.listeners.InterstitialCallbacks
import ads.listeners.SplashAdLoader
import ads.listeners.RewardVideoAdListener
import ads.listeners.RewardVideoCallbacks
import ads.listeners.SplashAdCallbacks

/**
 * As an object it keeps no per-ad state; each call holds its ad and callbacks in locals that its
 * listeners capture.
 */
object GDTAdManager : SplashAdLoader {

    /**
     * 加载开屏广告
     */
    override fun loadAd(
        activity: FragmentActivity,
        adContainer: ViewGroup?,
        skipContainer: View?,
        adPosId: String,
        builder: SplashAdCallbacks.() -> Unit
    ) {
        // Handlers the builder leaves null are skipped by the ?.invoke calls in SplashListener.
        val cbs = SplashAdCallbacks().also { builder(it) }  // 对广告回调函数的定义
        // The lambda {splashAD} reads this variable when a callback runs, not when the listener is
        // built, so it sees the assignment made below.
        var splashAD: SplashAD? = null

        // 拉取开屏广告
        val splashAdListener = SplashListener("GDTAdManager-SplashAD", cbs, {splashAD}, skipContainer)
        // cbs.timeout is passed as the fetch timeout, and skipContainer goes both to the SDK and
        // to the listener that rewrites its text each tick.
        val ad = SplashAD(activity, skipContainer, "YOUR_APP_ID", adPosId, splashAdListener, cbs.timeout)
        ad.fetchAndShowIn(adContainer)
        // Assigned only after fetchAndShowIn returns, so a callback delivered during that call
        // gets null from adInvoke and reports an empty click URL.
        splashAD = ad  // 再把初始化好的广告设置值
    }

    /**
     * Forwards splash events to the caller's callbacks; only onADLoaded is just logged and
     * forwards nothing.
     */
    private class SplashListener(
        val tag: String,
        val cbs: SplashAdCallbacks,
        val adInvoke: () -> SplashAD?,
        val skipContainer: View?
    )
    : SplashADListener {
        override fun onNoAD(adError: AdError?) {
            // adError may be null. The format then prints "null" for both fields.
            LogUtil.logMessage("onNoAD-msg:" + String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError?.errorCode, adError?.errorMsg))
            // onError receives the error as given, including null.
            cbs.onError?.invoke(adError)
        }

        override fun onADLoaded(expireTimestamp: Long) {
            LogUtil.logMessage("SplashADFetch expireTimestamp:$expireTimestamp")
        }

        override fun onADDismissed() {
            cbs.onDismiss?.invoke()
        }

        override fun onADClicked() {
            // With ext present the URL is the string form of ext["clickUrl"], which is "null" when
            // that key is missing; with no ad or no ext it is the empty string.
            val url = if (adInvoke()?.ext != null) "${adInvoke()!!.ext["clickUrl"]}" else ""
            LogUtil.logMessage("SplashADClicked clickUrl: $url")
            cbs.onClickUrl?.invoke(url)
        }

        override fun onADPresent() {
            cbs.onPresent?.invoke()
        }

        override fun onADExposure() {
            cbs.onExposure?.invoke()
        }

        override fun onADTick(millisUntilFinished: Long) {
            // A non-null skipContainer must be a TextView or the cast throws. Seconds are rounded:
            // 3400 ms gives 3.4, shown as 3; 2500 ms gives 2.5, rounded up to 3.
            if (skipContainer != null) {
                (skipContainer as TextView).text = String.format("点击跳过 %d", (millisUntilFinished / 1000f).roundToInt())
            }
            cbs.onTick?.invoke(millisUntilFinished)
        }
    }

    /**
     * Maps an auto-play policy to a play policy: ALWAYS to AUTO, NEVER to MANUAL, WIFI to AUTO
     * only if Wi-Fi is connected at call time, otherwise MANUAL. Any other value returns UNKNOWN.
     */
    fun getVideoPlayPolicy(autoPlayPolicy: Int, context: Context): Int {
        var videoPlayPolicy = VideoOption.VideoPlayPolicy.UNKNOWN
        when (autoPlayPolicy) {
            VideoOption.AutoPlayPolicy.ALWAYS -> videoPlayPolicy = VideoOption.VideoPlayPolicy.AUTO
            VideoOption.AutoPlayPolicy.NEVER -> videoPlayPolicy = VideoOption.VideoPlayPolicy.MANUAL
            VideoOption.AutoPlayPolicy.WIFI -> {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null result, such as on a device with no Wi-Fi network info, falls through to
                // MANUAL.
                val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (networkInfo != null && networkInfo.isConnected) {
                    return VideoOption.VideoPlayPolicy.AUTO
                }
                return VideoOption.VideoPlayPolicy.MANUAL
            }
        }
        return videoPlayPolicy
    }

    /**
     * Creates a banner that refreshes every cb.interval, attaches it to parent at full screen
     * width, hands it to onReceive and starts loading. Click URLs go to onClickUrl and close
     * events to onClose; the SDK's other banner events do nothing.
     */
    fun loadBannerAd(
        activity: FragmentActivity,
        parent: ViewGroup?,
        adPosId: String,
        builder: BannerConfig.() -> Unit
    ) {
        val cb = BannerConfig().also { builder(it) }
        var unifiedBannerView: UnifiedBannerView? = null
        val unifiedBannerADListener = object : UnifiedBannerADListener {
            override fun onNoAD(ex: AdError) {
                cb.onError?.invoke(ex)
                val msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", ex.errorCode, ex.errorMsg)
                LogUtil.logMessage("onNoAD  msg:$msg")
            }

            override fun onADReceive() {
            }

            override fun onADExposure() {
            }

            override fun onADClosed() {
                cb.onClose?.invoke()
            }

            override fun onADLeftApplication() {
            }

            override fun onADOpenOverlay() {
            }

            override fun onADCloseOverlay() {
            }

            override fun onADClicked() {
                // Same rule as the splash click: the string form of ext["clickUrl"] when ext
                // exists, else the empty string.
                val url = if (unifiedBannerView?.ext != null) "${unifiedBannerView!!.ext["clickUrl"]}" else ""
                LogUtil.logMessage("onADClicked : $url")
                cb.onClickUrl?.invoke(url)
            }
        }

        val bannerView = UnifiedBannerView(activity, "YOUR_APP_ID", adPosId, unifiedBannerADListener)
        bannerView.setRefresh(cb.interval)
        // Any existing children of parent are removed, so the banner replaces them rather than
        // stacking.
        parent?.removeAllViews()
        // With a null parent the banner is still created, loaded and passed to onReceive, but
        // never attached to a view.
        if (parent != null) {
            val psize = Point()
            // On a 1080-pixel-wide display the height is 1080 / 6.4 = 168.75, rounded to 169.
            activity.windowManager.defaultDisplay.getSize(psize)
            // 横幅按屏幕宽度铺满，宽高比 6.4:1
            val layoutParams = FrameLayout.LayoutParams(psize.x, (psize.x / 6.4f).roundToInt())
            parent.addView(bannerView, layoutParams)
        }
        unifiedBannerView = bannerView
        // onReceive runs before loadAD, so the caller gets the view before any load result.
        cb.onReceive?.invoke(bannerView)
        unifiedBannerView?.loadAD()
        // On activity destroy the banner is released and parent is emptied again.
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
                unifiedBannerView?.destroy()
                parent?.removeAllViews()
            }
        })
    }

    /**
     * Loads a popup interstitial; InterstitialListener shows it as soon as it is received.
     */
    fun loadUnifiedInterstitialAD(
        activity: FragmentActivity,
        adPosId: String,
        builder: InterstitialCallbacks.() -> Unit
    ) {
        // Captured by the listener lambda; it is assigned before loadAD, so load callbacks find
        // the ad.
        var iad: UnifiedInterstitialAD? = null
        val cbs = InterstitialCallbacks().also { builder(it) }
        val iml = InterstitialMediaListener("GDTAdManager-UnifiedInterstitialAD", cbs)
        val ial = InterstitialListener("GDTAdManager-UnifiedInterstitialAD", cbs, {iad}, iml)
        // 1. 初始化插屏广告
        iad = UnifiedInterstitialAD(activity, "YOUR_APP_ID", adPosId, ial)
        // 2. 设置视频素材的参数。
        setupVideoOption(activity, iad)
        // 3. 加载广告。
        iad.loadAD()

        // The observer reads iad at destroy time and releases the ad then.
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
                iad?.destroy()
            }
        })
    }

    /**
     * Same flow as loadUnifiedInterstitialAD, but loads with loadFullScreenAD and shows the ad
     * full screen once it is received.
     */
    fun loadUnifiedInterstitialFullScreenAD(
        activity: FragmentActivity,
        adPosId: String,
        builder: InterstitialCallbacks.() -> Unit
    ) {
        var iadfullscreen: UnifiedInterstitialAD? = null
        val cbs = InterstitialCallbacks().also { builder(it) }
        val iml = FullScreenMediaListener("GDTAdManager-UnifiedInterstitialFullScreenAD", cbs)
        // The activity is passed so that FullScreenListener can call showFullScreenAD with it.
        val ial = FullScreenListener("GDTAdManager-UnifiedInterstitialFullScreenAD", cbs, { iadfullscreen }, iml, activity)
        // 1. 初始化全屏插屏广告
        iadfullscreen = UnifiedInterstitialAD(activity, "YOUR_APP_ID", adPosId, ial)
        // 2. 设置视频素材的参数。
        setupVideoOption(activity, iadfullscreen)
        // 3. 加载广告。
        iadfullscreen.loadFullScreenAD()

        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
                iadfullscreen?.destroy()
            }
        })
    }

    fun loadRewardVideoAd(
        activity: FragmentActivity,
        adPosId: String,
        builder: RewardVideoCallbacks.() -> Unit
    ) {
        val cbs = RewardVideoCallbacks().also { builder(it) }
        // A mutable holder lets the separately defined listener read an ad that is assigned after
        // the listener is built.
        val adRef = Ref.ObjectRef<RewardVideoAD?>()
        val listener = RewardVideoAdListener("GDTAdManager-RewardVideoAD", adRef, cbs)
        // The listener reads the ad through adRef, so it is stored before loadAD(). The caller
        // receives the ad from the listener once it has loaded.
        adRef.element = RewardVideoAD(activity, "YOUR_APP_ID", adPosId, listener)
        adRef.element!!.loadAD()
    }

    /**
     * Must run before loadAD or loadFullScreenAD. Accepts only videos of 10 to 60 seconds and
     * auto-plays muted.
     */
    fun setupVideoOption(activity: Activity, iad: UnifiedInterstitialAD) {
        val option = VideoOption.Builder()
            .setAutoPlayMuted(true)                     // 设置视频播放页及详情页的自动播放时是否静音
            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)           // 设置视频自动播放策略
            .setDetailPageMuted(false)                  // 设置视频详情页是否静音
            .build()
        iad.setVideoOption(option)
        iad.setMinVideoDuration(10)     // 设置视频的最小时长，单位：s
        iad.setMaxVideoDuration(60)     // 设置视频的最大时长，单位：s
        // The policy is computed once here: with WIFI set, Wi-Fi connected now gives AUTO,
        // otherwise MANUAL, and later network changes do not update it.
        iad.setVideoPlayPolicy(getVideoPlayPolicy(option.autoPlayPolicy, activity))
    }

    /**
     * Lifecycle observer that destroys whatever ad adInvoke returns at ON_DESTROY, so an ad
     * created after registration is still released.
     */
    class NativeExpressAdObserver(
        val tag: String,
        val adInvoke: () -> NativeExpressADView?
    ) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            adInvoke()?.destroy()
        }
    }

    /**
     * Popup interstitial listener: exposure maps to onShow, close to onClose, failures to onError;
     * clicks are only logged.
     */
    private class InterstitialListener(
        val tag: String,
        val cbs: InterstitialCallbacks,
        val adInvoke: () -> UnifiedInterstitialAD?,
        val iml: InterstitialMediaListener
    ) : UnifiedInterstitialADListener {
        override fun onADReceive() {
            val ad = adInvoke()
            if (ad != null) {
                // The video media listener is attached only for native-video ads; other formats
                // get no video event handling.
                if (ad.adPatternType == AdPatternType.NATIVE_VIDEO) {// 设置视频素材播放相关事件的监听
                    ad.setMediaListener(iml)
                }
                LogUtil.logMessage("\"eCPM = \" + ${ad.ecpm} + \" , eCPMLevel = \" + ${ad.ecpmLevel}")
            }
            // onLoad runs before showAsPopupWindow, so the caller is told of the load before the
            // ad appears.
            cbs.onLoad?.invoke()
            adInvoke()?.showAsPopupWindow()
        }

        override fun onVideoCached() {
        }

        override fun onNoAD(ex: AdError?) {
            // A null error skips the log line but is still passed on to onError.
            if (ex != null) {
                val msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", ex.errorCode, ex.errorMsg)
                LogUtil.logMessage("onNoAD  msg:$msg")
            }
            cbs.onError?.invoke(ex)
        }

        /**
         * The click URL is logged but not forwarded to any callback.
         */
        override fun onADClicked() {
            adInvoke()?.let {
                val url = if (it.ext != null) it.ext["clickUrl"] else ""
                LogUtil.logMessage("onADClicked : $url")
            }
        }

        override fun onADExposure() {
            cbs.onShow?.invoke()
        }

        override fun onADClosed() {
            cbs.onClose?.invoke()
        }

        override fun onADLeftApplication() {
        }

        override fun onADOpened() {
        }
    }

    /**
     * Media listener for popup interstitial videos; only onVideoReady logs its duration, and the
     * other video events do nothing.
     */
    private class InterstitialMediaListener(
        val tag: String,
        val cbs: InterstitialCallbacks
    ) : UnifiedInterstitialMediaListener {
        override fun onVideoInit() {
        }

        override fun onVideoLoading() {
        }

        override fun onVideoReady(duration: Long) {
            LogUtil.logMessage("onVideoReady duration =$duration")
        }

        override fun onVideoStart() {
        }

        override fun onVideoPause() {
        }

        override fun onVideoComplete() {
        }

        override fun onVideoError(adError: AdError?) {
        }

        override fun onVideoPageOpen() {
        }

        override fun onVideoPageClose() {
        }
    }

    /**
     * Full-screen counterpart of InterstitialListener; it differs only in showing the ad with
     * showFullScreenAD on the held activity.
     */
    private class FullScreenListener(
        val tag: String,
        val cbs: InterstitialCallbacks,
        val adInvoke: () -> UnifiedInterstitialAD?,
        val iml: FullScreenMediaListener,
        val activity: FragmentActivity
    ) : UnifiedInterstitialADListener {

        override fun onADReceive() {
            val ad = adInvoke()
            if (ad != null) {
                if (ad.adPatternType == AdPatternType.NATIVE_VIDEO) {// 设置视频素材播放相关事件的监听
                    ad.setMediaListener(iml)
                }
                LogUtil.logMessage("\"eCPM = \" + ${ad.ecpm} + \" , eCPMLevel = \" + ${ad.ecpmLevel}")
            }
            cbs.onLoad?.invoke()
            adInvoke()?.showFullScreenAD(activity)  // 4. 展示全屏插屏广告
        }

        override fun onVideoCached() {
        }

        /**
         * As in the popup listener, a null error is not logged but still reaches onError.
         */
        override fun onNoAD(ex: AdError?) {
            if (ex != null) {
                val msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", ex.errorCode, ex.errorMsg)
                LogUtil.logMessage("onNoAD  msg:$msg")
            }
            cbs.onError?.invoke(ex)
        }

        override fun onADClicked() {
            adInvoke()?.let {
                val url = if (it.ext != null) it.ext["clickUrl"] else ""
                LogUtil.logMessage("onADClicked : $url")
            }
        }

        override fun onADExposure() {
            cbs.onShow?.invoke()
        }

        override fun onADClosed() {
            cbs.onClose?.invoke()
        }

        override fun onADLeftApplication() {
        }

        override fun onADOpened() {
        }
    }

    /**
     * Media listener for full-screen interstitial videos; only the ready duration is logged.
     */
    private class FullScreenMediaListener(
        val tag: String,
        val cbs: InterstitialCallbacks
    ) : UnifiedInterstitialMediaListener {
        override fun onVideoInit() {
        }

        override fun onVideoLoading() {
        }

        override fun onVideoReady(duration: Long) {
            LogUtil.logMessage("onVideoReady duration =$duration")
        }

        override fun onVideoStart() {
        }

        override fun onVideoPause() {
        }

        override fun onVideoComplete() {
        }

        override fun onVideoError(adError: AdError?) {
        }

        override fun onVideoPageOpen() {
        }

        override fun onVideoPageClose() {
        }
    }
}
