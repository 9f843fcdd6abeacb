/*
 * Fills an InterstitialCallbacks object with handlers that report each interstitial ad outcome to
 * Umeng, using the given activity as the event context.
 */
package com.pelmevex.oneplus.nh.manager

import ads.listeners.InterstitialCallbacks
import androidx.fragment.app.FragmentActivity
import com.umeng.analytics.MobclickAgent

/**
 * Being a function type, an instance can be passed wherever an (InterstitialCallbacks) -> Unit
 * setup block is expected.
 */
class UnifiedInterstitialCallbacksSetup(
    private val fragmentActivity: FragmentActivity,
)
    : (InterstitialCallbacks) -> Unit {
    override fun invoke(callbacks: InterstitialCallbacks) {
        // Each handler sends the same event with a different adShowed value: close gives click,
        // error gives no and load gives yes; any handler already set on these fields is replaced.
        callbacks.onClose = {
            hashMapOf("adShowed" to "click").run {
                MobclickAgent.onEvent(
                    fragmentActivity,
                    "um_event_unifiedinterstitial_ad_result",
                    this
                )
            }
        }
        callbacks.onError = {
            hashMapOf("adShowed" to "no").run {
                MobclickAgent.onEvent(
                    fragmentActivity,
                    "um_event_unifiedinterstitial_ad_result",
                    this
                )
            }
        }
        callbacks.onLoad = {
            hashMapOf("adShowed" to "yes").run {
                MobclickAgent.onEvent(
                    fragmentActivity,
                    "um_event_unifiedinterstitial_ad_result",
                    this
                )
            }
        }
    }
}
