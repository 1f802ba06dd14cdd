/* Part of the backend stand-in (see BackendServer): the app's settings, its bottom tabs and the update check.
 * Settings come from config.json / behaviors_config.json; a user's state entry "config.<key>" overrides one
 * for that user (as a server would per test group). */
package backend;

import static backend.BackendServer.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void install(BackendServer s) {
        s.route("config", call -> {
            JSONObject file = BackendServer.dataObject("config.json");
            return obj("first_task", file.getIntValue("first_task"), "guide_news_img", file.getString("guide_news_img"),
                    "config_data", forUser(file.getJSONObject("config_data"), call.user));
        });

        s.route("behaviors/config", call -> {
            JSONObject data = forUser(BackendServer.dataObject("behaviors_config.json"), call.user);
            String uid = call.user == null ? "" : call.user.userId;
            data.put("inviter_friend_url", "http://h5.example/invite?uid=" + uid);
            data.put("share_video_url", "http://h5.example/share_video?uid=" + uid);
            if (!QuizRoutes.allAnswered(call.user)) {
                data.put("end_text", "");
            }
            return data;
        });

        s.route("navigation_config", call -> {
            Object own = call.user == null ? null : call.user.state.get("navigation_list");
            return obj("navigation_list", own != null ? own : BackendServer.dataArray("navigation.json"));
        });

        // answered bare (no envelope): the app reads mode, desc, fileName and url at the top level
        s.route("app_update", call -> {
            JSONObject latest = BackendServer.dataObject("app_update.json");
            JSONArray force = latest.getJSONArray("force_channels");
            String mode = force.contains(call.param("channel", "")) ? "force" : "suggest";
            return new BackendServer.Raw(obj("mode", mode, "desc", latest.getString("desc"),
                    "fileName", latest.getString("fileName"),
                    "url", System.getProperty(BackendServer.PROPERTY) + "/" + latest.getString("fileName")));
        });
        // the download itself: no signed build can be had here, so the app's signature check refuses the file
        String file = BackendServer.dataObject("app_update.json").getString("fileName");
        s.route(file, call -> new BackendServer.Raw(obj("fileName", file, "signed", false)));
    }

    /** One of config.json's config_data settings as this user gets it. */
    static Object value(BackendServer.User user, String key) {
        return forUser(BackendServer.dataObject("config.json").getJSONObject("config_data"), user).get(key);
    }

    private static JSONObject forUser(JSONObject values, BackendServer.User user) {
        JSONObject out = new JSONObject(true);
        for (String key : values.keySet()) {
            Object own = user == null ? null : user.state.get("config." + key);
            out.put(key, own != null ? own : values.get(key));
        }
        return out;
    }
}
