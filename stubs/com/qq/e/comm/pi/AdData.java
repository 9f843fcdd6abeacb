// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();

    int getECPM();

    String getECPMLevel();

    int getVideoDuration();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
