// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;
import com.qq.e.comm.util.AdError;
import java.util.Collections;
import java.util.Map;

/** An empty banner: it stays blank. */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * The interval is dropped here, where the SDK's banner would rotate its ads at it.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdError.noAd(listener::onNoAD);
    }

    public void destroy() {
    }

    public Map<String, Object> getExt() {
        return Collections.emptyMap();
    }
}
