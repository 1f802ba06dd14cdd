/* Part of the backend stand-in (see BackendServer): the box's red-task tab. tasks/task_list and
 * tasks/task_sign_in are TaskMeRoutes' paths; these handlers serve both callers: the task tab's fields,
 * plus task_list (a sign-in card and the task groups of redtasks.json) for the box, whose sign-in sends
 * no task_order_num and signs today's day of the same 7-day round. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class RedTaskRoutes {
    private RedTaskRoutes() {
    }

    static void install(BackendServer s) {
        s.route("tasks/task_list", RedTaskRoutes::taskList);
        s.route("tasks/task_sign_in", RedTaskRoutes::signIn);
    }

    private static Object taskList(BackendServer.Call call) {
        JSONObject data = call.user == null ? new JSONObject(true) : (JSONObject) TaskMeRoutes.taskList(call);
        JSONArray list = new JSONArray();
        if (call.user != null) {
            JSONArray signs = new JSONArray();
            for (Object reward : BackendServer.dataObject("tasks.json").getJSONArray("sign_rewards")) {
                signs.add(BackendServer.obj("reward", reward));
            }
            int days = TaskMeRoutes.signedDays(call.user);
            boolean signed = TaskMeRoutes.signedToday(call.user);
            list.add(BackendServer.obj("view_type", 2, "sign_count", days, "sign_list", signs,
                    "rank", signed ? days : days + 1, "status", signed ? 1 : 0));
        }
        for (Object group : BackendServer.dataArray("redtasks.json")) {
            JSONObject row = ((JSONObject) group).clone();
            row.put("view_type", 3);
            list.add(row);
        }
        data.put("task_list", list);
        return data;
    }

    private static Object signIn(BackendServer.Call call) {
        if (call.params.containsKey("task_order_num")) {
            return TaskMeRoutes.signIn(call);
        }
        BackendServer.User u = BackendServer.needUser(call);
        call.params.put("task_order_num", String.valueOf(TaskMeRoutes.signedDays(u) + 1));
        JSONObject data = (JSONObject) TaskMeRoutes.signIn(call);
        data.put("reward", data.getIntValue("reward"));
        data.put("video_button", "");
        return data;
    }
}
