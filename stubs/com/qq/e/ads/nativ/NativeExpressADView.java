// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import com.qq.e.comm.pi.AdData;
import java.util.Collections;
import java.util.Map;

/** Never created by the stand-in, since it loads no ads. */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public AdData getBoundData() {
        return null;
    }

    public Map<String, Object> getExt() {
        return Collections.emptyMap();
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void preloadVideo() {
    }

    /**
     * This does nothing here, where the SDK renders the view and reports onRenderSuccess or
     * onRenderFail.
     */
    public void render() {
    }

    public void destroy() {
    }
}
