// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.nativ;

public class ADSize {
    /**
     * Both sizes are ignored here.
     */
    public ADSize(int width, int height) {
    }
}
