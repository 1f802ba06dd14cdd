/* Part of the backend stand-in (see BackendServer): sign-in and the account's info. Balances live in the
 * user's state under cash_balance, normal_balance (yuan, numbers) and gold_coin_balance (coins); other
 * areas' routes add to them. WeChat accounts are found by the code WeChat handed to the app. */
package backend;

import static backend.BackendServer.obj;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void install(BackendServer s) {
        Map<String, BackendServer.User> byWechat = new ConcurrentHashMap<>();

        s.route("login/auto_submit", call -> {
            BackendServer.User u = call.user;
            if (u == null) {
                throw new BackendServer.Refused(-2, "account not found");
            }
            return obj("yid", u.yid, "user_name", name(u), "user_id", u.userId,
                    "is_tourist", Boolean.TRUE.equals(u.state.get("tourist")));
        });

        s.route("login/tourists_submit", call -> {
            BackendServer.User u = s.newUser();
            u.state.put("tourist", true);
            u.state.put("create_time", System.currentTimeMillis() / 1000);
            return obj("yid", u.yid, "user_name", name(u), "user_id", u.userId);
        });

        s.route("login/wechat_submit", call -> {
            String code = wechatCode(call);
            BackendServer.User u = byWechat.computeIfAbsent(code, c -> {
                BackendServer.User n = s.newUser();
                n.state.put("create_time", System.currentTimeMillis() / 1000);
                bind(n, c);
                return n;
            });
            return obj("yid", u.yid, "user_id", u.userId, "nickname", u.getString("nick_name", ""),
                    "headimgurl", u.getString("avatar_image", ""), "novice_cash", "0");
        });

        s.route("login/tourists_bind_wechat", call -> {
            BackendServer.User guest = BackendServer.needUser(call);
            String code = wechatCode(call);
            BackendServer.User owner = byWechat.putIfAbsent(code, guest);
            if (owner != null && owner != guest) {
                // this WeChat already has an account: the app switches to it and shows what the guest had
                JSONObject user = obj("yid", owner.yid, "_id", owner.userId, "nick_name", owner.getString("nick_name", ""),
                        "headimgurl", owner.getString("avatar_image", ""), "bind_phone", "");
                JSONObject tmp = obj("cash_balance", guest.getDouble("cash_balance", 0), "normal_balance",
                        guest.getDouble("normal_balance", 0), "gold_coin_balance", guest.getInt("gold_coin_balance", 0),
                        "nick_name", name(guest), "headimgurl", "");
                throw new BackendServer.Refused(8888, "wechat already bound", obj("user", user, "user_tmp", tmp));
            }
            bind(guest, code);
            return obj("yid", guest.yid, "user_id", guest.userId, "nickname", guest.getString("nick_name", ""),
                    "headimgurl", guest.getString("avatar_image", ""), "bind_phone", "", "novice_cash", "0");
        });

        s.route("behaviors/info", call -> {
            BackendServer.User u = BackendServer.needUser(call);
            JSONObject info = obj("_id", u.userId, "user_name", name(u), "nick_name", u.getString("nick_name", ""),
                    "avatar_image", u.getString("avatar_image", ""),
                    "cash_balance", u.getDouble("cash_balance", 0), "normal_balance", u.getDouble("normal_balance", 0),
                    "gold_coin_balance", u.getInt("gold_coin_balance", 0), "level", QuizRoutes.userLevel(u),
                    "is_tourists", Boolean.TRUE.equals(u.state.get("tourist")),
                    "wechat_open_id", u.getString("wechat_open_id", ""),
                    "create_time", u.getString("create_time", ""), "has_password", false, "risk_status", true);
            JSONObject red = obj("cg_wait_count", u.getInt("cg_wait_count", 0), "daily_wait_count", u.getInt("daily_wait_count", 0),
                    "my_page_wait_count", u.getInt("my_page_wait_count", 0), "small_wait_count", u.getInt("small_wait_count", 0),
                    "task_wait_count", u.getInt("task_wait_count", 0));
            return obj("user_info", info, "red_notify_info", red, "can_luck", QuizRoutes.claimableLucky(u) ? 1 : 0,
                    "level_advance", u.getDouble("level_advance", 0), "gold_coin_rate", 100000, "cash_exchange_coin", 500000,
                    "bar_msg", u.getString("bar_msg", ""), "bar_button", u.getString("bar_button", ""));
        });
    }

    private static String wechatCode(BackendServer.Call call) {
        String code = call.param("wechat_code", null);
        if (code == null) {
            throw new BackendServer.Refused(-3, "wechat_code missing");
        }
        return code;
    }

    private static void bind(BackendServer.User u, String code) {
        u.state.put("tourist", false);
        u.state.put("wechat_code", code);
        u.state.put("wechat_open_id", "openid_" + code);
        u.state.put("nick_name", "微信用户" + u.userId);
        u.state.put("avatar_image", "http://img.example/avatar/" + u.userId + ".png");
    }

    private static String name(BackendServer.User u) {
        return u.getString("nick_name", "游客" + u.userId);
    }
}
