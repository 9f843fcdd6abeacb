package ads.listeners

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * configure receives a SplashAdCallbacks for the caller to set handlers on.
 */
interface NativeAdLoader {
    fun loadAd(
        activity: FragmentActivity,
        container: ViewGroup?,
        skipView: View?,
        logo: String,
        configure: SplashAdCallbacks.() -> Unit
    )
}
