/*
 * Asks BarrageManager to show a rewarded video in its default scene and handles the result through
 * a listener. A load error shows a short toast and a skipped video shows a long one. A valid
 * reward calls TaskRequest.addAdReward, but only when the entity carries ad reward info. Each
 * showing is reported as an event whose name ends in dialogType.
 */
package answer.core;

import android.content.Context;
import android.widget.Toast;

import com.torraria.video.home.answer.entity.AnswerEntity;

/**
 * The task reward dialog's "watch a video for more" button: plays a rewarded video and, when it was
 * watched through, claims the ad reward of the task (tasks/ad_reward).
 */
public class RewardVideoHelper {

    public static void showTaskRewardVideo(final Context context, final AnswerEntity answerEntity, final String dialogType) {
        BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
            @Override
            public void onError(String error) {
                Toaster.show(context, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onReward(String msg, boolean isRewardValid) {
                // When the reward is valid but the entity is null or has no ad reward info,
                // nothing is claimed and no toast is shown.
                if (!isRewardValid) {
                    Toaster.show(context, "跳过视频，获取奖励失败", Toast.LENGTH_LONG);
                } else if (answerEntity != null && answerEntity.getAd_reward_info() != null) {
                    TaskRequest.addAdReward(context, answerEntity, null);
                }
            }

            @Override
            public void onShow(String msg) {
                BoxTrackerReporter.reportEvent("b_show_video_" + dialogType, null);
            }

            @Override
            public void onClose(String msg) {
            }
        }, BarrageManager.getDefaultRewardScene(), null, false);
    }
}
