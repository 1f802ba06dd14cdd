/* Part of the backend stand-in (see BackendServer): the task tab (sign-in, daily and pass tasks) and the
 * "me" tab's withdrawals. Task and withdraw definitions come from tasks.json and withdraw.json; progress,
 * claims and balances are the user's state. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;

final class TaskMeRoutes {
    /** Balances, under the keys the account routes read: cash in yuan, coins. */
    static final String CASH = "cash_balance";
    static final String COIN = "gold_coin_balance";
    /** Levels passed in the quiz, one a right answer (the pass tasks' and the answer task's progress). */
    static final String LEVEL = "game_level";

    private TaskMeRoutes() {
    }

    static void install(BackendServer s) {
        s.route("tasks/save_daily_task", TaskMeRoutes::saveDailyTask);
        s.route("tasks/save_cg_task", TaskMeRoutes::saveCgTask);
        s.route("behaviors/extract_cash_denomination", TaskMeRoutes::denominations);
        s.route("behaviors/extract_cash", TaskMeRoutes::extractCash);
        // the user's withdrawals, newest first (amount, time, state), as extractCash keeps them
        s.route("behaviors/extract_cash_record", call -> BackendServer.obj("list",
                BackendServer.needUser(call).state.getOrDefault("withdraw_records", new JSONArray())));
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    static boolean signedToday(BackendServer.User u) {
        return today().equals(u.getString("sign_date", ""));
    }

    /** Days of the current 7-day round already signed. */
    static int signedDays(BackendServer.User u) {
        int days = u.getInt("sign_days", 0);
        return signedToday(u) ? (days - 1) % 7 + 1 : days % 7;
    }

    private static int dailyProgress(BackendServer.User u, String type) {
        switch (type) {
            case "sign":
                return signedToday(u) ? 1 : 0;
            case "answer":
                return u.getInt(LEVEL, 0);
            case "withdraw":
                return u.getInt("withdraw_count:" + today(), 0);
            default:
                return 0;
        }
    }

    static Object taskList(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        JSONObject def = BackendServer.dataObject("tasks.json");
        JSONArray rewards = def.getJSONArray("sign_rewards");
        JSONArray signs = new JSONArray();
        int done = signedDays(u);
        for (int i = 1; i <= rewards.size(); i++) {
            int status = i <= done ? -1 : (i == done + 1 && !signedToday(u) ? 1 : 0);
            signs.add(BackendServer.obj("task_order_num", i, "status", status, "title", "第" + i + "天",
                    "reward", rewards.get(i - 1)));
        }
        JSONArray daily = new JSONArray();
        for (Object o : def.getJSONArray("daily_tasks")) {
            JSONObject t = ((JSONObject) o).clone();
            int progress = dailyProgress(u, t.getString("type"));
            t.put("fishing_num", progress);
            t.put("status", dailyClaimed(u, t.getIntValue("task_order_num")) ? -1
                    : progress >= t.getIntValue("total_num") ? 1 : 0);
            int status = t.getIntValue("status");
            t.put("icon", icon(status == -1 ? "task_done_btn" : status == 1 ? "get_reward_btn" : "not_complete"));
            daily.add(t);
        }
        JSONArray cg = new JSONArray();
        for (Object o : def.getJSONArray("cg_tasks")) {
            JSONObject t = ((JSONObject) o).clone();
            if (!cgClaimed(u, t.getIntValue("level"), t.getString("type"))) {
                t.put("now_level", u.getInt(LEVEL, 0));
                boolean reached = u.getInt(LEVEL, 0) >= t.getIntValue("need_level");
                t.put("icon", icon(!reached ? "not_complete" : "go_extract".equals(t.getString("type")) ? "withdraw_btn_txt" : "get_reward_btn"));
                cg.add(t);
            }
        }
        return BackendServer.obj("sign_title", def.get("sign_title"), "sign_icon", icon(signedToday(u) ? "task_done_btn" : "sign_in_btn"),
                "next_level", def.get("next_level"), "sign_in_list", signs, "daily_task_list", daily,
                "cg_task_list", cg, "cg_gf_task_list", new JSONArray());
    }

    /** A task button's art: the app's own drawable, by name, as a URI it can load. */
    private static String icon(String drawable) {
        return "android.resource://com.together.answer/drawable/" + drawable;
    }

    static Object signIn(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        if (signedToday(u)) {
            throw new BackendServer.Refused(-1, "今天已经签到过了");
        }
        JSONArray rewards = BackendServer.dataObject("tasks.json").getJSONArray("sign_rewards");
        int day = signedDays(u) + 1;
        if (call.intParam("task_order_num", 0) != day) {
            throw new BackendServer.Refused(-1, "未到领奖时间，请稍后");
        }
        u.state.put("sign_days", u.getInt("sign_days", 0) + 1);
        u.state.put("sign_date", today());
        return payCoins(u, rewards.getIntValue(day - 1));
    }

    private static boolean dailyClaimed(BackendServer.User u, int order) {
        return u.state.containsKey("daily_claimed:" + today() + ":" + order);
    }

    private static Object saveDailyTask(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        int order = call.intParam("task_order_num", 0);
        for (Object o : BackendServer.dataObject("tasks.json").getJSONArray("daily_tasks")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("task_order_num") != order) {
                continue;
            }
            if (dailyClaimed(u, order)) {
                throw new BackendServer.Refused(-1, "这个任务奖励已经领取了～");
            }
            if (dailyProgress(u, t.getString("type")) < t.getIntValue("total_num")) {
                throw new BackendServer.Refused(-1, "需要先完成任务哦～");
            }
            u.state.put("daily_claimed:" + today() + ":" + order, true);
            return payCoins(u, t.getIntValue("reward"));
        }
        throw new BackendServer.Refused(-1, "任务不存在");
    }

    private static boolean cgClaimed(BackendServer.User u, int level, String type) {
        return u.state.containsKey("cg_claimed:" + level + ":" + type);
    }

    private static Object saveCgTask(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        int level = call.intParam("task_level", 0);
        String type = call.param("task_type", "");
        for (Object o : BackendServer.dataObject("tasks.json").getJSONArray("cg_tasks")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("level") != level || !type.equals(t.getString("type"))
                    || !("win".equals(type) || "guafen".equals(type))) {
                continue;
            }
            int missing = t.getIntValue("need_level") - u.getInt(LEVEL, 0);
            if (missing > 0) {
                throw new BackendServer.Refused(-1, "还差" + missing + "道题即可领取奖励");
            }
            if (cgClaimed(u, level, type)) {
                throw new BackendServer.Refused(-1, "这个任务奖励已经领取了～");
            }
            u.state.put("cg_claimed:" + level + ":" + type, true);
            double reward = t.getDoubleValue("reward");
            u.state.put(CASH, round(u.getDouble(CASH, 0) + reward));
            return reward(reward, "cash");
        }
        throw new BackendServer.Refused(-1, "任务不存在");
    }

    private static Object payCoins(BackendServer.User u, int coins) {
        u.state.put(COIN, u.getInt(COIN, 0) + coins);
        return reward(coins, "gold");
    }

    private static JSONObject reward(double amount, String type) {
        return BackendServer.obj("reward", amount, "reward_type", type,
                "dialog_info", BackendServer.obj("reward_type", type));
    }

    private static double round(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static Object denominations(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        JSONObject def = BackendServer.dataObject("withdraw.json");
        JSONArray cashs = new JSONArray();
        for (Object o : def.getJSONArray("extract_cashs")) {
            JSONObject c = ((JSONObject) o).clone();
            boolean used = c.getBooleanValue("once") && u.state.containsKey("withdrawn:" + c.getString("tx_type"));
            c.put("status", used ? "-2" : "0");
            c.put("type", c.getString("tx_type"));
            c.remove("once");
            cashs.add(c);
        }
        JSONArray rewards = new JSONArray();
        for (Object o : def.getJSONArray("reward_info")) {
            JSONObject r = ((JSONObject) o).clone();
            r.put("secend_progress", Math.min(u.getInt(LEVEL, 0), r.getIntValue("progress")));
            r.put("reward_extract", BackendServer.obj("type", "tx_type_task", "reject_desc", ""));
            if (r.getIntValue("withdraw_type") == 1) {
                // the lucky wheel (reward/lucky_draw), at the first lucky day not drawn yet; gone once all are
                JSONObject day = QuizRoutes.nextUndrawnLuckyDay(u);
                if (day == null) {
                    continue;
                }
                r.put("level", day.getIntValue("level"));
            }
            rewards.add(r);
        }
        return BackendServer.obj("extract_cashs", cashs, "reward_info", rewards, "notice", def.get("notice"),
                "check_code_desc", def.get("check_code_desc"), "is_answer", true);
    }

    private static Object extractCash(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        double amount;
        try {
            amount = Double.parseDouble(call.param("amount", ""));
        } catch (NumberFormatException e) {
            throw new BackendServer.Refused(-1, "提现金额有误");
        }
        String type = call.param("type", "");
        for (Object o : BackendServer.dataObject("withdraw.json").getJSONArray("extract_cashs")) {
            JSONObject c = (JSONObject) o;
            if (type.equals(c.getString("tx_type")) && c.getBooleanValue("once")
                    && u.state.containsKey("withdrawn:" + type)) {
                throw new BackendServer.Refused(-1, "已提现");
            }
        }
        double cash = u.getDouble(CASH, 0);
        if (amount <= 0 || amount > cash) {
            throw new BackendServer.Refused(-1, "余额不足");
        }
        u.state.put(CASH, round(cash - amount));
        u.state.put("withdrawn:" + type, true);
        u.state.put("withdraw_count:" + today(), u.getInt("withdraw_count:" + today(), 0) + 1);
        ((JSONArray) u.state.computeIfAbsent("withdraw_records", k -> new JSONArray())).add(0, BackendServer.obj("cash_num", amount,
                "create_time", LocalDateTime.now().withNano(0).toString().replace('T', ' '), "status_desc", "审核中"));
        return BackendServer.obj("cash_num", amount, "title", "提现成功",
                "content", amount + "元将在1-3个工作日内到账微信", "next_level", QuizRoutes.userLevel(u) + 1);
    }
}
