/*
 * Shows a GDT native express ad inside a given container, but only when ad display is switched on
 * in SpConfig. The ad request, the express listener and the video listener are wired together
 * through two shared Ref holders: one for a preload flag and one for the loaded ad view. Because
 * they share these holders, each sees the others' updates. Every load outcome the callbacks
 * receive is sent to Umeng as one event with a different adShowed value, and an activity lifecycle
 * observer is given read access to the ad view holder.
 */
package com.pelmevex.oneplus.nh.manager

import ads.listeners.NativeExpressAdListener
import ads.listeners.NativeExpressCallbacks
import ads.listeners.NativeVideoListener
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.launcher.CircularRevealListener
import com.android.gdt.adlibrary.GDTAdManager.NativeExpressAdObserver
import com.pelmevex.oneplus.nh.data.SpConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.umeng.analytics.MobclickAgent
import kotlin.jvm.internal.Ref

/**
 * GDT 广告管理对象
 */
object AdManager {
    /**
     * 展示信息流
     *
     * @param fragmentActivity FragmentActivity
     * @param adContainer ViewGroup
     */
    fun showNativeExpressAd(
        fragmentActivity: FragmentActivity,
        adContainer: ViewGroup
    ) {
        // Returns before anything is attached or requested, so with ads off no listener, load
        // request or analytics event happens.
        if(!SpConfig.showAd) return

        adContainer.viewTreeObserver.addOnGlobalLayoutListener(CircularRevealListener(adContainer))

        // Mutable holder starting at true; both listeners receive this same object, so a change
        // made by one is seen by the other.
        val preloadVideo = Ref.BooleanRef()
        preloadVideo.element = true
        // Starts empty; the listeners get the same holder and the lifecycle observer below reads
        // it through a lambda, so it sees whatever value is held when it runs, not this null.
        val nativeExpressADView = Ref.ObjectRef<NativeExpressADView?>()
        nativeExpressADView.element = null
        val tag = "GDTAdManager-NativeExpressAd"

        // All four outcomes log the same event name and differ only in adShowed: close gives
        // click, error gives no, loaded gives yes and render failure gives renderFail.
        val callbacks = NativeExpressCallbacks().apply {
            onClose = {
                hashMapOf("adShowed" to "click").run {
                    MobclickAgent.onEvent(
                        fragmentActivity,
                        "um_event_native_express_ad_result",
                        this
                    )
                }
            }
            onError = {
                hashMapOf("adShowed" to "no").run {
                    MobclickAgent.onEvent(
                        fragmentActivity,
                        "um_event_native_express_ad_result",
                        this
                    )
                }
            }
            onLoaded = {
                hashMapOf("adShowed" to "yes").run {
                    MobclickAgent.onEvent(
                        fragmentActivity,
                        "um_event_native_express_ad_result",
                        this
                    )
                }
            }
            onRenderFail = {
                hashMapOf("adShowed" to "renderFail").run {
                    MobclickAgent.onEvent(
                        fragmentActivity,
                        "um_event_native_express_ad_result",
                        this
                    )
                }
            }
        }

        val nativeVideoListener = NativeVideoListener(
            nativeExpressADView, tag, callbacks, preloadVideo, adContainer
        )

        // Takes the video listener as an argument, so that listener has to be built first.
        val nativeExpressADListener = NativeExpressAdListener(
            tag,
            callbacks,
            nativeExpressADView,
            adContainer,
            nativeVideoListener,
            preloadVideo
        )

        // -1：广告的宽度为屏幕的宽度（竖屏）或者屏幕宽度-2*padding的宽度（横版）
        // -2：广告的高度自适应
        val adSize = ADSize(
            -1,
            -2
        )

        val nativeExpressAD = NativeExpressAD(
            fragmentActivity,
            adSize,
            "YOUR_GDT_APP_ID",
            "YOUR_GDT_PLACEMENT_ID",
            nativeExpressADListener
        )

        // 通过VideoOption来配置视频播放相关逻辑，例如自动播放策略，是否静音等
        nativeExpressAD.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setDetailPageMuted(false)
                .build()
        )
        nativeExpressAD.setMinVideoDuration(10)
        nativeExpressAD.setMaxVideoDuration(60)
        nativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO)
        // Requests one ad; results then arrive through nativeExpressADListener and the callbacks
        // above.
        nativeExpressAD.loadAD(1)

        fragmentActivity.lifecycle.addObserver(
            NativeExpressAdObserver(tag) { nativeExpressADView.element }
        )
    }
}
