// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.qq.e.comm.util.AdError;
import java.util.Collections;
import java.util.Map;

public class SplashAD {
    /** The listener of the last ad asked to load, for a test to drive to another outcome. */
    public static SplashADListener lastListener;

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /**
     * The container is left empty here, where the SDK would show the splash in it.
     */
    public void fetchAndShowIn(ViewGroup container) {
        lastListener = listener;
        AdError.noAd(listener::onNoAD);
    }

    public Map<String, Object> getExt() {
        return Collections.emptyMap();
    }
}
