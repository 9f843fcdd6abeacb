/*
 * Reacts to native express video events. When preloading is on, it waits until the video is
 * cached, then places the ad view stored in adRef into the container and renders it. Otherwise it
 * only logs the player state on init, start, pause and completion. The preloadVideo box is only
 * read here, never written.
 */
package ads.listeners

import android.view.ViewGroup
import com.pelmevex.updatelibrary.util.log
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.pi.AdData
import com.qq.e.comm.util.AdError
import kotlin.jvm.internal.Ref

class NativeVideoListener(
    val adRef: Ref.ObjectRef<NativeExpressADView?>,
    val tag: String,
    val callbacks: NativeExpressCallbacks,
    val preloadVideo: Ref.BooleanRef,
    val container: ViewGroup,
) : NativeExpressMediaListener {
    override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {
        // Without preloading, the view has already been added and rendered on load, so a cached
        // event changes nothing.
        if (preloadVideo.element) {
            // Nothing happens if no ad view has been stored yet.
            if (null != adRef.element) {
                // The container is emptied first so the cached ad becomes its only child.
                if (this.container.childCount > 0) {
                    this.container.removeAllViews()
                }
                this.container.addView(adRef.element)
                adRef.element!!.render()
            }
        }
    }

    override fun onVideoComplete(nativeExpressADView: NativeExpressADView?) {
        // Logs come from the view stored in adRef rather than from the event's argument.
        log("onVideoComplete: " + videoInfo(adRef.element!!.boundData.getProperty(AdData.VideoPlayer::class.java)))
    }

    override fun onVideoError(nativeExpressADView: NativeExpressADView?, adError: AdError?) {
    }

    override fun onVideoInit(nativeExpressADView: NativeExpressADView?) {
        log("onVideoInit: " + videoInfo(adRef.element!!.getBoundData().getProperty(AdData.VideoPlayer::class.java)))
    }

    override fun onVideoLoading(nativeExpressADView: NativeExpressADView?) {
    }

    override fun onVideoPageClose(nativeExpressADView: NativeExpressADView?) {
    }

    override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView?) {
    }

    override fun onVideoPause(nativeExpressADView: NativeExpressADView?) {
        log("onVideoPause: " + videoInfo(adRef.element!!.getBoundData().getProperty<AdData.VideoPlayer>(AdData.VideoPlayer::class.java)))
    }

    override fun onVideoReady(nativeExpressADView: NativeExpressADView?, videoDuration: Long) {
    }

    override fun onVideoStart(nativeExpressADView: NativeExpressADView?) {
        log("onVideoStart: " + videoInfo(adRef.element!!.getBoundData().getProperty(AdData.VideoPlayer::class.java)))
    }

    /**
     * Uses the same format as in NativeExpressAdListener: state, duration and position, or null
     * when there is no player.
     */
    private fun videoInfo(videoPlayer: AdData.VideoPlayer?): String? {
        if (videoPlayer == null) {
            return null
        }
        return "{state:" + videoPlayer.getVideoState() + "," + "duration:" + videoPlayer.getDuration() + "," +
                "position:" + videoPlayer.getCurrentPosition() + "}"
    }
}
