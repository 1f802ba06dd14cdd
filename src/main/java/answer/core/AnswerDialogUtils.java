/*
 * Routes a tap on an answer dialog's button either to a tab switch or to a rewarded video, and
 * reports ad clicks and video impressions to the tracker. handleAnswerClick reads the button type
 * from the entity's dialog info. If the entity, its dialog info or its button info is missing, it
 * falls back to a default-scene reward video, and closing that video refreshes the user. A valid
 * reward from the forced-scene video hands the same entity to TaskRequest.addAdReward, so the
 * entity passed in is the one that gets credited.
 */
package answer.core;

import android.content.Context;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.home.answer.entity.AnswerEntity;

import java.util.HashMap;

public class AnswerDialogUtils {
    /**
     * Only "go_answer" and "go_ad_reward" do anything; any other button type returns quietly.
     * dialogType is passed unchanged into the video listener and is used for its show event.
     */
    public static void handleAnswerClick(final Context context, final AnswerEntity answerEntity, final String dialogType) {
        if (answerEntity == null || answerEntity.getDialog_info() == null || answerEntity.getDialog_info().getPBtnsInfo() == null) {
            showAnswerErrorDialog(dialogType);
            return;
        }
        String strBtnType = answerEntity.getDialog_info().getPBtnsInfo().getStrBtnType();
        // c keeps this no-match value unless a branch matches. The hash test only narrows the
        // candidate, and equals confirms the exact string before c is set.
        char c = 65535;
        int iHashCode = strBtnType.hashCode();
        if (iHashCode != -10134795) {
            if (iHashCode == 2055661620 && strBtnType.equals("go_ad_reward")) {
                c = 1;
            }
        } else if (strBtnType.equals("go_answer")) {
            c = 0;
        }
        if (c == 0) {
            postPageEvent("key_answer_page");
        } else {
            if (c != 1) {
                return;
            }
            showForceWatchVideoAd(context, answerEntity, dialogType);
        }
    }

    private static void showForceWatchVideoAd(final Context context, final AnswerEntity answerEntity, final String dialogType) {
        Logger.log("forceWatchVideoAD", ">>answerEntity " + answerEntity);
        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        // The ad_type parameter is attached only when reward info exists. Otherwise the same click
        // event is reported with a null map.
        if (answerEntity != null && answerEntity.getAd_reward_info() != null) {
            HashMap map = new HashMap();
            map.put("ad_type", answerEntity.getAd_reward_info().getAd_type());
            BoxTrackerReporter.reportEvent("b_click_task_dialog_ad_item", map);
        } else {
            BoxTrackerReporter.reportEvent("b_click_task_dialog_ad_item", null);
        }
        Logger.log("forceWatchVideoAD", ">>showRewardVideoAd ");
        BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
            @Override
            public void onReward(String msg, boolean isRewardValid) {
                Logger.log("forceWatchVideoAD", ">>showRewardVideoAd isReward " + isRewardValid);
                // The reward is credited only when the listener reports isRewardValid. A close, an
                // error or an invalid reward only logs, or does nothing.
                if (isRewardValid) {
                    TaskRequest.addAdReward(context, answerEntity, null);
                }
            }

            @Override
            public void onClose(String msg) {
            }

            @Override
            public void onError(String error) {
                Logger.log("forceWatchVideoAD", ">>showRewardVideoAd onError ");
            }

            @Override
            public void onShow(String msg) {
                HashMap map = new HashMap();
                map.put("dialogType", dialogType);
                BoxTrackerReporter.reportEvent("b_show_video", map);
            }
        }, BarrageManager.getForceRewardScene(), null, false);
    }

    private static void postPageEvent(String tabKey) {
        BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, tabKey));
    }

    private static void showAnswerErrorDialog(final String dialogType) {
        BarrageManager.getInstance().showRewardVideo(new BarrageManager.RewardVideoListener() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onReward(String msg, boolean isRewardValid) {
                Logger.log("DialogItemClick", "showAnswerErrorDialog onReward");
            }

            @Override
            public void onClose(String msg) {
                // Closing the fallback video reloads user info, while its onReward only logs. The
                // account is therefore refreshed whenever that video ends with a close.
                UserAccountManager.getInstance().refreshUserInfo();
            }

            @Override
            public void onShow(String msg) {
                HashMap map = new HashMap();
                map.put("dialogType", dialogType);
                BoxTrackerReporter.reportEvent("b_show_video", map);
            }
        }, BarrageManager.getDefaultRewardScene(), null, false);
    }
}
