/*
 * Loads a splash ad by position id into optional container and skip views; results reach the
 * caller only through the handlers its lambda sets.
 */
package ads.listeners

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * builder receives a SplashAdCallbacks for the caller to set handlers on.
 */
interface SplashAdLoader {
    fun loadAd(
        activity: FragmentActivity,
        adContainer: ViewGroup?,
        skipContainer: View?,
        adPosId: String,
        builder: SplashAdCallbacks.() -> Unit
    )
}
