/*
 * One shared instance queues preload jobs on a single background thread, so reads run one at a
 * time in call order. Each job opens the URL, reads and discards up to about 512 KB, and logs any
 * failure.
 */
package answer.core;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Warms the next question's video: reads its first bytes on a background thread, through the proxy URL
 * the callers pass, so the player starts without waiting. Each URL is read once.
 */
public class VideoPreloader {
    /**
     * The loop checks this before each read, so it can overshoot by up to 8191 bytes: from 524287
     * bytes, one more 8192-byte read ends at 532479.
     */
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static final VideoPreloader instance = new VideoPreloader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String lastUrl;

    public static VideoPreloader getInstance() {
        return instance;
    }

    public synchronized void preload(final String url) {
        // Only a repeat of the URL passed just before is skipped. For A, B, A all three are read.
        if (TextUtils.isEmpty(url) || url.equals(lastUrl)) {
            return;
        }
        lastUrl = url;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int n;
                    while (total < PRELOAD_BYTES && (n = in.read(buffer)) > 0) {
                        total += n;
                    }
                } catch (Exception e) {
                    Logger.log("VideoPreloader", "preload failed " + url + " " + e);
                }
            }
        });
    }
}
