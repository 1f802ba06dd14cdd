package answer.core;

import android.os.Bundle;

import com.torraria.video.home.me.PersonFragment;
import com.lannevel.box.home.personal.PersonalTabFragment;
import com.torraria.video.home.task.TaskFragment;
import com.torraria.video.home.together.PictureFragment;
import com.torraria.video.home.video.VideoTabFragment;

import java.util.List;

public class TabIndexHelper {

    /**
     * Maps a fixed tab position to a fragment class name. Positions other than 0, 1 and 2 fall
     * back to PictureFragment.
     */
    public static String getFragmentName(int position, Bundle args) {
        String className = PictureFragment.class.getName();
        switch (position) {
            case 0:
                className = PictureFragment.class.getName();
                break;
            case 1:
                className = TaskFragment.class.getName();
                break;
            case 2:
                // When AppConfig.reviewing is 1, this tab uses PersonalTabFragment instead of
                // PersonFragment.
                if (AppConfig.reviewing == 1) {
                    className = PersonalTabFragment.class.getName();
                } else {
                    className = PersonFragment.class.getName();
                }
                break;
        }
        return className;
    }

    /**
     * Same mapping, but keyed by the server's navigation key, and an unknown key gives
     * PictureFragment. A null or empty list returns the default. A position outside the list
     * throws from get.
     */
    public static String getFragmentNameFromList(List<TabIndexManager.NavigationTab> indexSettingsList, int position, Bundle args) {
        String className = PictureFragment.class.getName();
        if (indexSettingsList == null || indexSettingsList.size() == 0) {
            return className;
        }
        Logger.log("TabIndexHelperTag", "position--" + position + "--getTabName " + indexSettingsList.get(position).name);
        switch (indexSettingsList.get(position).key) {
            case "key_answer_page":
                className = PictureFragment.class.getName();
                break;
            case "key_task_page":
                className = TaskFragment.class.getName();
                break;
            case "key_video_page":
                className = VideoTabFragment.class.getName();
                break;
            case "key_my_page":
                if (AppConfig.reviewing == 1) {
                    className = PersonalTabFragment.class.getName();
                } else {
                    className = PersonFragment.class.getName();
                }
                break;
            case "key_app_page":
                className = com.lannevel.box.home.app.AppCenterFragment.class.getName();
                break;
            case "key_app_b_page":
                className = com.lannevel.box.home.appstyleB.AppStyleBCenterFragment.class.getName();
                break;
            case "key_app_d_page":
                className = com.lannevel.box.home.appstyleD.AppStyleDCenterFragment.class.getName();
                break;
            case "key_game_page":
                className = com.lannevel.box.home.game.GameCenterFragment.class.getName();
                break;
            case "key_guess_video_page":
                className = com.torraria.video.home.answer.GuessVideoFragment.class.getName();
                break;
            case "key_guess_video_new_page":
                className = com.torraria.video.home.answer.GuessVideoFragmentNew.class.getName();
                break;
            case "key_emoji_page":
                className = com.torraria.video.home.emoji.EmojiFragment.class.getName();
                break;
            case "key_draw_page":
                className = com.torraria.video.home.gourmet.DrawFragment.class.getName();
                break;
            case "key_gourmet_page":
                className = com.torraria.video.home.gourmet.GourmetFragment.class.getName();
                break;
            case "key_red_task_page":
                className = com.lannevel.box.home.redtask.RedTaskTabFragment.class.getName();
                break;
        }
        return className;
    }
}
