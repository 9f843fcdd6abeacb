// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import com.qq.e.comm.util.AdError;
import java.util.Collections;
import java.util.Map;

/** Never grants a reward: it only reports the error, and only a test's own call gives another outcome. */
public class RewardVideoAD {
    /** The listener of the last ad asked to load, for a test to drive to another outcome. */
    public static RewardVideoADListener lastListener;

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        lastListener = listener;
        AdError.noAd(listener::onError);
    }

    /**
     * This plays nothing here, where the SDK shows the loaded video.
     */
    public void showAD() {
    }

    public boolean hasShown() {
        return false;
    }

    public long getExpireTimestamp() {
        return 0;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, String> getExts() {
        return Collections.emptyMap();
    }
}
