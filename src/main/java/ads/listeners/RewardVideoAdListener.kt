/*
 * Forwards reward video ad SDK events to a RewardVideoCallbacks set, reading the ad from the
 * shared adRef box. On load, it logs the expiry and eCPM and passes the ad to onLoad. It then
 * shows the ad at once if it has not been shown and is more than a second from expiry; otherwise
 * it loads it again.
 */
package ads.listeners

import android.os.SystemClock
import com.pelmevex.updatelibrary.util.log
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class RewardVideoAdListener(
    val tag: String,
    val adRef: Ref.ObjectRef<RewardVideoAD?>,
    val callbacks: RewardVideoCallbacks,
) : RewardVideoADListener {
    override fun onADClick() {
        val exts = adRef.element!!.getExts()
        val clickUrl: String = exts["clickUrl"] ?: ""
        log("onADClick clickUrl: " + clickUrl)
        callbacks.onClick?.invoke(clickUrl)
    }

    override fun onADClose() {
        callbacks.onClose?.invoke()
    }

    override fun onADExpose() {
    }

    override fun onADLoad() {
        // 广告加载成功，可在此回调后进行广告展示
        val message =
            "load ad success ! expireTime = " + Date(System.currentTimeMillis() + adRef.element!!.getExpireTimestamp() - SystemClock.elapsedRealtime())
        log("onADLoad  MSG:" + message)
        log("onADLoad  eCPM = " + adRef.element!!.getECPM() + " , eCPMLevel = " + adRef.element!!.getECPMLevel())
        adRef.element?.let {
            callbacks.onLoad?.invoke(it)
            val hasShow = it.hasShown()
            // If the ad has not been shown (false or null) and expiry is more than 1000 ms away,
            // it is shown now; if expiry is closer, a new load starts instead.
            if (hasShow != true) {
                if (SystemClock.elapsedRealtime() < it.expireTimestamp - 1000) {
                    it.showAD()
                } else {
                    it.loadAD()
                }
            }
            // An ad that has already been shown is never shown again; it is loaded anew instead.
            if (hasShow == true) {
                it.loadAD()
            }
        }
    }

    override fun onADShow() {
        callbacks.onShow?.invoke()
    }

    override fun onError(adError: AdError?) {
        val error = String.format(
            Locale.getDefault(),
            "onError, error code: %d, error msg: %s",
            adError?.errorCode,
            adError?.errorMsg
        )
        log("onError msg:" + error)
        callbacks.onError?.invoke(adError)
    }

    override fun onReward() {
        callbacks.onReward?.invoke()
    }

    override fun onVideoCached() {}
    override fun onVideoComplete() {}
}
