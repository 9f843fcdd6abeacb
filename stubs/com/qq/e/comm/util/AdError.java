// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Runs the listener's no-ad callback on the main thread, as the SDK delivers its callbacks. */
    public static void noAd(NoAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onNoAD(new AdError(1, "no ad: ad service stand-in")));
    }

    public interface NoAdCallback {
        void onNoAD(AdError error);
    }
}
