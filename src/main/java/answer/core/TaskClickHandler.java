package answer.core;

import android.content.Context;
import android.content.Intent;

import com.lannevel.box.home.redtask.entity.TaskEntity;
import com.lannevel.box.x5Webview.WebViewActivity;

public class TaskClickHandler {
    public static void handleTaskClick(final TaskEntity entity, final Context context, final int position) {
        Logger.log("task", "clickItem position=" + position);
        // Checked first because a switch on a null String would throw.
        if (entity.getTodo_type() == null) {
            return;
        }
        Logger.log("task", "taskEntity.getTodo_type()=" + entity.getTodo_type());
        switch (entity.getTodo_type()) {
            case "url_web":
                openWebTask(entity, context);
                break;
            case "reward_video":
                break;
            case "new_enter_gift":
                break;
            case "tab_task":
                openTabTask(entity.getTodo());
                break;
            default:
                break;
        }
    }

    private static void openWebTask(final TaskEntity entity, Context context) {
        WebViewActivity.startWebViewActivity(context, entity.getTodo(), new WebViewActivity.IntentConfigurer() {
            @Override
            public void configure(Intent intent) {
                // Tags the intent as coming from the red-packet task list and passes the task
                // title along.
                WebViewActivity.setFrom(intent, "redpacket_task", null);
                intent.putExtra("from", "p_task");
                intent.putExtra("title", entity.getTitle());
            }
        });
    }

    private static void openTabTask(String selectTab) {
    }

}
