// Stand-in for MarkdownView (br.tiagohm.markdownview), which no registry serves: a WebView that
// fetches a markdown url off the main thread, renders it to HTML with commonmark and shows it.
package br.tiagohm.markdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class MarkdownView extends WebView {
    /** The loading listeners, told when a load starts, finishes or fails. */
    public final List<OnLoadingListener> loadingListeners = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fetches the markdown at url and shows it; the page's relative links resolve against url. */
    public void loadMarkdownFromUrl(String url) {
        new LoadTask().execute(url);
    }

    /** Fetches the last loaded markdown again. */
    @Override
    public void reload() {
        if (url != null) {
            loadMarkdownFromUrl(url);
        } else {
            super.reload();
        }
    }

    public interface OnLoadingListener {
        void onLoadStart(String url);

        void onLoadFinish(String url);

        void onLoadError(String url, Exception error);
    }

    private class LoadTask {
        public void execute(String markdownUrl) {
            url = markdownUrl;
            for (OnLoadingListener listener : loadingListeners) listener.onLoadStart(markdownUrl);
            new Thread(() -> {
                try {
                    String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(read(markdownUrl)));
                    mainHandler.post(() -> {
                        loadDataWithBaseURL(markdownUrl, html, "text/html", "utf-8", null);
                        for (OnLoadingListener listener : loadingListeners) listener.onLoadFinish(markdownUrl);
                    });
                } catch (Exception e) {
                    mainHandler.post(() -> {
                        for (OnLoadingListener listener : loadingListeners) listener.onLoadError(markdownUrl, e);
                    });
                }
            }).start();
        }

        private String read(String markdownUrl) throws Exception {
            try (InputStream input = new URL(markdownUrl).openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        }
    }
}
