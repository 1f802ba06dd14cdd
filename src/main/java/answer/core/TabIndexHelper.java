package answer.core;

import android.os.Bundle;

import com.torraria.video.home.me.PersonFragment;
import com.torraria.video.home.me.PersonFragment2;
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
                // When AppConfig.reviewing is 1, this tab uses PersonFragment2 instead of
                // PersonFragment.
                if (AppConfig.reviewing == 1) {
                    className = PersonFragment2.class.getName();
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
                    className = PersonFragment2.class.getName();
                } else {
                    className = PersonFragment.class.getName();
                }
                break;
        }
        return className;
    }
}
