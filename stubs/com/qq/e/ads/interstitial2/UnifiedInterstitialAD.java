// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import java.util.Collections;
import java.util.Map;

public class UnifiedInterstitialAD {
    /** The listener of the last ad asked to load, for a test to drive to another outcome. */
    public static UnifiedInterstitialADListener lastListener;

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        lastListener = listener;
        AdError.noAd(listener::onNoAD);
    }

    public void loadFullScreenAD() {
        AdError.noAd(listener::onNoAD);
    }

    /**
     * This shows nothing here, where the SDK opens the loaded ad as a popup.
     */
    public void showAsPopupWindow() {
    }

    public void showFullScreenAD(Activity activity) {
    }

    public void destroy() {
    }

    public int getAdPatternType() {
        return 0;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, Object> getExt() {
        return Collections.emptyMap();
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }
}
