/*
 * Keeps a pool of timestamped feed ads, plus screen sizes used to size them. pollAd removes the
 * head of the pool, calls prepareCache, and returns that ad only if it is under an hour old.
 * prepareCache does nothing unless enabledFlag is 1; otherwise it measures the screen the first
 * time it runs.
 */
package answer.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lannevel.union.sdk.UnionFeedAd;

import java.util.LinkedList;
import com.lannevel.box.BaseApplication;

public class FeedAdCache {

    private static LinkedList<CachedAd> adPool = new LinkedList<CachedAd>();
    private static int screenWidth, screenHeight, screenWidthMargin;
    private static int adHeight;
    private static float adHeightRatio = 0.37f;

    public static int enabledFlag = 1;

    public static class CachedAd {
        public long timestamp;
        public UnionFeedAd ad;
    }

    private static void initScreenMetrics() {
        WindowManager wm = (WindowManager) BaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Example: a 1080x1920 display gives screenWidthMargin 1030 and adHeight (int)(1920 x
        // 0.37) = 710.
        screenWidthMargin = screenWidth - 50;
        adHeight = (int) (screenHeight * adHeightRatio);
    }

    public static void prepareCache(int maxAdCount) {
        try {
            if (enabledFlag != 1) {
                return;
            }
            // A screenWidthMargin of 0 marks the metrics as not yet read, so the display is
            // measured once per process.
            if (screenWidthMargin == 0) {
                initScreenMetrics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UnionFeedAd pollAd() {
        if (adPool.size() > 0) {
            CachedAd feedAd = adPool.pop();
            prepareCache(1);
            // 60 * 60 * 1000 ms is one hour. An older ad has already been popped from the pool, so
            // it is dropped and the caller gets null.
            if (feedAd != null && System.currentTimeMillis() - feedAd.timestamp < 60 * 60 * 1000) {
                return feedAd.ad;
            }
        }
        return null;
    }

    public static boolean hasCachedAd() {
        return adPool.size() > 0;
    }
}
