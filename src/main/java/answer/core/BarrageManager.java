/*
 * Serves rewarded-video and feed-ad requests through one shared instance. init fills FeedAdCache
 * with one ad, and only on its first call. getFeedAd takes whatever that cache returns.
 * showRewardVideo answers every scene by posting the full show, reward and close sequence to the
 * main thread.
 */
package answer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannevel.union.sdk.UnionFeedAd;

import java.util.Map;

/**
 * The app's ad facade: rewarded videos by scene and the feed ad. Stand-in for the ad SDK it fronts
 * (ads are not rebuilt here): a rewarded video reports shown, rewarded and closed at once, on the main
 * thread, and the feed ad is whatever FeedAdCache holds.
 */
public class BarrageManager {

    public interface RewardVideoListener {
        void onError(String error);

        void onReward(String msg, boolean isRewardValid);

        void onShow(String msg);

        void onClose(String msg);
    }

    private static final BarrageManager INSTANCE = new BarrageManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first init so that later calls don't prepare the cache again. Nothing clears it.
     */
    private boolean started;

    public static BarrageManager getInstance() {
        return INSTANCE;
    }

    public static String getDefaultRewardScene() {
        return "reward_default";
    }

    public static String getForceRewardScene() {
        return "reward_force";
    }

    public static String getForceRewardAltScene() {
        return "reward_force_alt";
    }

    public void init(Context context) {
        if (!started) {
            started = true;
            FeedAdCache.prepareCache(1);
        }
    }

    /**
     * Returns before any callback runs. The posted runnable calls onShow, then onReward with a
     * valid reward, then onClose, each with the scene as its message, so the listener must be
     * non-null. This class never calls onError.
     */
    public void showRewardVideo(final RewardVideoListener listener, final String scene, Map<String, String> extra, boolean force) {
        Logger.log("BarrageManager", "showRewardVideo scene=" + scene + " force=" + force);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShow(scene);
                listener.onReward(scene, true);
                listener.onClose(scene);
            }
        });
    }

    public UnionFeedAd getFeedAd() {
        return FeedAdCache.pollAd();
    }
}
