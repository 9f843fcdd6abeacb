// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onVideoPageOpen();

    void onVideoPageClose();
}
