/*
 * Small helpers used across the app. Logging, toasts and seeded randoms forward to library calls,
 * and dp values become pixels through the system display density. Named EventChannels live in one
 * process-wide map. An EventChannel is a LiveData that delivers delayed values on the main thread
 * and hides from each observer any value delivered before it subscribed.
 */
package app.common.util

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelmevex.easyconfig.showToast
import com.pelmevex.updatelibrary.util.log
import kotlin.random.Random

object AppUtils {
    private val channels = HashMap<String, EventChannel<*>>()

    /**
     * Hands the message and tag to the update library's log extension; trace leaves the tag to
     * that extension's default.
     */
    fun log(any: Any, msg: String, tag: String) = any.log(msg, tag)

    fun trace(any: Any, msg: String) = any.log(msg)

    fun toast(any: Any, msg: String) = any.showToast(msg)

    fun random(seed: Long) = Random(seed)

    /**
     * Rounds to the nearest pixel, e.g. 200 dp on a 2.75 density screen gives 550 px.
     */
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * One channel per name for the whole process, whatever type it is asked for with.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(name: String, type: Class<T>): EventChannel<T> =
        channels.getOrPut(name) { EventChannel<T>() } as EventChannel<T>

    /**
     * Only an alias for get, so every name reaches the same map entry whichever helper is used.
     */
    fun <T> getChannel(name: String, type: Class<T>) = get(name, type)

    fun <T> eventChannel(name: String, type: Class<T>) = get(name, type)
}

val Float.px: Int get() = AppUtils.dpToPx(this)

fun Float.dp2pxInt(): Int = AppUtils.dpToPx(this)

/**
 * Delivers each value on the main thread, and only to observers that were registered before it
 * was posted, so a screen opened later does not replay an old event.
 */
class EventChannel<T> : MutableLiveData<T>() {
    private val handler = Handler(Looper.getMainLooper())
    private var version = 0

    // version rises only when the delayed runnable runs, not when postDelay is called, so an
    // observer that subscribes during the delay still receives the value.
    fun postDelay(value: T, delay: Long) {
        handler.postDelayed({
            version++
            setValue(value)
        }, delay)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // LiveData gives a newly active observer the value it already holds, and comparing against
        // the version saved here drops that value. Example: an observer added at version 3 ignores
        // it; the next delivery makes the version 4, and 4 > 3 lets it through.
        val since = version
        super.observe(owner) { if (version > since) observer.onChanged(it) }
    }
}
