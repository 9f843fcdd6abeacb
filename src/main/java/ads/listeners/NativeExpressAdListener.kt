/*
 * Turns native express ad SDK events into calls on a NativeExpressCallbacks set, and manages the
 * container view that shows the ad. adRef and preloadVideo are mutable Ref boxes, so whatever this
 * listener stores in them or resets is visible to every other holder of the same boxes. On load,
 * the old ad view is destroyed and the first new one is stored. Unless preloading, that view is
 * then added to the container and rendered. Render success or failure is then reported through the
 * callbacks, and closing empties and hides the container.
 */
package ads.listeners

import android.view.View
import android.view.ViewGroup
import com.pelmevex.updatelibrary.util.log
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.pi.AdData
import com.qq.e.comm.util.AdError
import kotlin.jvm.internal.Ref

class NativeExpressAdListener(
    val tag: String,
    val callbacks: NativeExpressCallbacks,
    val adRef: Ref.ObjectRef<NativeExpressADView?>,
    val container: ViewGroup,
    val mediaListener: NativeVideoListener,
    val preloadVideo: Ref.BooleanRef,
) : NativeExpressAD.NativeExpressADListener {
    override fun onADClicked(nativeExpressADView: NativeExpressADView?) {
        // The click URL comes from the view's ext map, so a null view or a missing key logs null.
        log("onADClicked  url:" + nativeExpressADView?.ext?.get("clickUrl"))
    }

    override fun onADCloseOverlay(nativeExpressADView: NativeExpressADView?) {
    }

    override fun onADClosed(nativeExpressADView: NativeExpressADView?) {
        // The container is cleared and hidden only if it holds a view, but the close callback
        // fires either way.
        if (this.container.childCount > 0) {
            this.container.removeAllViews()
            this.container.visibility = View.GONE
        }
        callbacks.onClose?.invoke(nativeExpressADView)
    }

    override fun onADExposure(nativeExpressADView: NativeExpressADView?) {
    }

    override fun onADLeftApplication(nativeExpressADView: NativeExpressADView?) {
    }

    override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
        // A null list does nothing.
        adList?.let {
            // The previously stored ad view is destroyed before it is replaced, so it is released
            // before the new one takes its place.
            adRef.element?.destroy()
            if (this.container.visibility != View.VISIBLE) {
                this.container.visibility = View.VISIBLE
            }
            if (this.container.childCount > 0) {
                this.container.removeAllViews()
            }
            // Only the first ad in the list is used.
            adRef.element = it[0]
            log("onADLoaded, video info: " + adInfo(adRef.element!!) + ' ')
            // Video ads get the media listener. When preloading is on, they also start caching,
            // and the media listener's onVideoCached adds and renders them later.
            if (adRef.element!!.boundData.adPatternType == AdPatternType.NATIVE_VIDEO) {
                adRef.element!!.setMediaListener(this.mediaListener)
                if (preloadVideo.element) {
                    adRef.element!!.preloadVideo()
                }
            } else {
                // Non-video ads clear the flag so they render below, and the cleared value stays
                // in the shared box for later loads.
                preloadVideo.element = false
            }
            // Example: a video ad with preloadVideo true skips this step and is shown from
            // onVideoCached, while with false it is added and rendered immediately.
            if (!preloadVideo.element) {
                this.container.addView(adRef.element)
                adRef.element!!.render()
            }
        }
    }

    override fun onADOpenOverlay(nativeExpressADView: NativeExpressADView?) {
    }

    override fun onNoAD(adError: AdError?) {
        log("onNoAD  errorCode:" + adError?.errorCode + " errorMsg:" + adError?.errorMsg)
        callbacks.onError?.invoke(adError)
    }

    override fun onRenderFail(nativeExpressADView: NativeExpressADView?) {
        callbacks.onRenderFail?.invoke(nativeExpressADView)
    }

    override fun onRenderSuccess(nativeExpressADView: NativeExpressADView?) {
        // Render success, not onADLoaded, is what reports the ad as loaded to the callbacks.
        callbacks.onLoaded?.invoke(nativeExpressADView)
    }

    // Describes the bound ad data and logs its eCPM details
    private fun adInfo(nativeExpressADView: NativeExpressADView): String? {
        // With no bound data this returns null and skips the eCPM log.
        val boundData = nativeExpressADView.boundData ?: return null
        val info = StringBuilder("title:")
        info.append(boundData.getTitle())
        info.append(",")
        info.append("desc:")
        info.append(boundData.getDesc())
        info.append(",")
        info.append("patternType:")
        info.append(boundData.getAdPatternType())
        // Video ads append the player state, which is null when the VideoPlayer property is
        // absent.
        if (boundData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            info.append(", video info: ")
            info.append(videoInfo(boundData.getProperty(AdData.VideoPlayer::class.java)))
        }
        log(
            "eCPM = " + boundData.getECPM() + " , eCPMLevel = " + boundData.getECPMLevel() + " , " +
                    "videoDuration = " + boundData.getVideoDuration()
        )
        return info.toString()
    }

    /**
     * Formats state, duration and position as a brace-wrapped string, or returns null when there
     * is no player.
     */
    private fun videoInfo(videoPlayer: AdData.VideoPlayer?): String? {
        if (videoPlayer == null) {
            return null
        }
        return "{state:" + videoPlayer.getVideoState() + "," + "duration:" + videoPlayer.getDuration() + "," +
                "position:" + videoPlayer.getCurrentPosition() + "}"
    }

}
