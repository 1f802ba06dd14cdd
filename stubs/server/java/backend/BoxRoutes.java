/* Part of the backend stand-in (see BackendServer): the box's app and game centres, search, category
 * lists, recently used and cloud collection, computed from apps.json, games.json and the user's state. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class BoxRoutes {
    static final int HOME_PAGE = 2;
    static final int GAME_PAGE = 6;
    static final int DETAIL_PAGE = 5;

    private BoxRoutes() {
    }

    static void install(BackendServer s) {
        s.route("app/home", call -> {
            JSONArray cats = BackendServer.dataArray("apps.json");
            int page = call.intParam("page_num", 0);
            List<Object> list = page < 1 ? cats : slice(cats, (page - 1) * HOME_PAGE, HOME_PAGE);
            return BackendServer.obj("category_list", list);
        });
        s.route("app/games", call -> {
            JSONObject data = BackendServer.dataObject("games.json");
            int page = Math.max(1, call.intParam("page_num", 1));
            JSONObject out = BackendServer.obj();
            if (page == 1) {
                JSONArray rows = new JSONArray();
                List<JSONObject> played = used(call, "last_use", "game");
                if (!played.isEmpty()) {
                    rows.add(BackendServer.obj("name", "最近常玩", "style", "last_use", "last_use_list", played));
                }
                for (Object o : data.getJSONArray("sections")) {
                    JSONObject sec = (JSONObject) o;
                    JSONArray items = new JSONArray();
                    for (Object id : sec.getJSONArray("ids")) {
                        items.add(find(String.valueOf(id)));
                    }
                    rows.add(BackendServer.obj("name", sec.getString("name"), "style", sec.getString("style"), "data", items));
                }
                out.put("category", rows);
            }
            out.put("game_list", slice(data.getJSONArray("games"), (page - 1) * GAME_PAGE, GAME_PAGE));
            return out;
        });
        s.route("app/category/list", call -> {
            String name = call.param("origin_category", "");
            List<Object> items = new ArrayList<>();
            if ("game".equals(call.param("category", "app"))) {
                for (Object o : BackendServer.dataObject("games.json").getJSONArray("sections")) {
                    if (name.equals(((JSONObject) o).getString("name"))) {
                        for (Object id : ((JSONObject) o).getJSONArray("ids")) {
                            items.add(find(String.valueOf(id)));
                        }
                    }
                }
            } else {
                for (Object o : BackendServer.dataArray("apps.json")) {
                    if (name.equals(((JSONObject) o).getString("name"))) {
                        items.addAll(((JSONObject) o).getJSONArray("data"));
                    }
                }
            }
            int page = Math.max(0, call.intParam("page_num", 0));
            return new JSONArray(slice(items, page * DETAIL_PAGE, DETAIL_PAGE));
        });
        s.route("app/search", call -> {
            String key = call.param("key", "");
            JSONArray result = new JSONArray();
            for (JSONObject item : all(kind(call.param("category", "app")))) {
                if (!key.isEmpty() && item.getString("name").contains(key)) {
                    result.add(item);
                }
            }
            return BackendServer.obj("result", result);
        });
        s.route("app/last_use/add", call -> {
            BackendServer.User user = BackendServer.needUser(call);
            String id = call.param("app_id", "");
            if (find(id) == null) {
                throw new BackendServer.Refused(-2, "no such app");
            }
            List<String> ids = ids(user, "last_use");
            ids.remove(id);
            ids.add(0, id);
            return BackendServer.obj("app_id", id);
        });
        s.route("app/last_use/list", call ->
                BackendServer.obj("last_use_list", used(call, "last_use", kind(call.param("category", "all")))));
        s.route("app/last_use/delete", call -> BackendServer.obj("deleted", delete(call, "last_use")));
        s.route("app/collect/list", call ->
                BackendServer.obj("collect_list", used(call, "collect", kind(call.param("category", "all")))));
        s.route("app/collect/delete", call -> BackendServer.obj("deleted", delete(call, "collect")));
    }

    /** "app", "game" or "all" from a category or source tag such as "app_detail". */
    static String kind(String category) {
        return category.contains("game") ? "game" : category.contains("app") ? "app" : "all";
    }

    static List<JSONObject> all(String kind) {
        List<JSONObject> out = new ArrayList<>();
        if (!"game".equals(kind)) {
            for (Object c : BackendServer.dataArray("apps.json")) {
                for (Object o : ((JSONObject) c).getJSONArray("data")) {
                    out.add(item((JSONObject) o, "app"));
                }
            }
        }
        if (!"app".equals(kind)) {
            for (Object o : BackendServer.dataObject("games.json").getJSONArray("games")) {
                out.add(item((JSONObject) o, "game"));
            }
        }
        return out;
    }

    static JSONObject item(JSONObject o, String kind) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(o);
        copy.put("category", kind);
        return copy;
    }

    static JSONObject find(String id) {
        for (JSONObject item : all("all")) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The user's list under key (recently used, or the cloud collection that starts as the data's "cloud" items). */
    @SuppressWarnings("unchecked")
    static List<String> ids(BackendServer.User user, String key) {
        return (List<String>) user.state.computeIfAbsent(key, k -> {
            List<String> ids = new ArrayList<>();
            if ("collect".equals(k)) {
                for (JSONObject item : all("all")) {
                    if (item.getBooleanValue("cloud")) {
                        ids.add(item.getString("id"));
                    }
                }
            }
            return ids;
        });
    }

    static List<JSONObject> used(BackendServer.Call call, String key, String kind) {
        List<JSONObject> out = new ArrayList<>();
        if (call.user != null) {
            for (String id : ids(call.user, key)) {
                JSONObject item = find(id);
                if (item != null && ("all".equals(kind) || kind.equals(item.getString("category")))) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    static int delete(BackendServer.Call call, String key) {
        List<String> ids = ids(BackendServer.needUser(call), key);
        int n = 0;
        for (Object id : JSON.parseArray(call.param("app_id_list", "[]"))) {
            n += ids.remove(String.valueOf(id)) ? 1 : 0;
        }
        return n;
    }

    static List<Object> slice(List<?> list, int from, int size) {
        List<Object> out = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
