/* Part of the backend stand-in (see BackendServer): what the dialogs send — questionnaires, the coin
 * exchange, the inviter binding, the lucky wheel and lucky-day claims, ad rewards, tiny red packets and the
 * lottery rules. Balances are the account's (cash_balance in yuan, gold_coin_balance in coins); the tables
 * (wheel slots, lucky-day rewards, rule texts) are in dialogs.json. Each claim changes a balance once. */
package backend;

import static backend.BackendServer.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalTime;
import java.util.Random;

final class DialogRoutes {
    static final String CASH = "cash_balance";
    static final String COIN = "gold_coin_balance";
    static final int COIN_RATE = 100000;
    private static final Random RANDOM = new Random();

    private DialogRoutes() {
    }

    static void install(BackendServer s) {
        s.route("behaviors/answer_summit", DialogRoutes::answerSummit);
        s.route("behaviors/gold_coin_exchange", DialogRoutes::coinExchange);
        s.route("bind/bind_relation", call -> bindRelation(s, call));
        s.route("reward/lucky_draw", DialogRoutes::luckyDraw);
        s.route("reward/lucky_day", DialogRoutes::luckyDay);
        s.route("tasks/ad_reward", DialogRoutes::adReward);
        s.route("tasks/small_extract", DialogRoutes::smallExtract);
        s.route("lottery/get_ggk_rules", call -> ggkRules());
        s.route("lottery/lucky_guess_rules", call -> BackendServer.dataObject("dialogs.json").getJSONObject("guess_rules"));
    }

    static double addCash(BackendServer.User u, double yuan) {
        double cash = BigDecimal.valueOf(u.getDouble(CASH, 0) + yuan).setScale(2, RoundingMode.HALF_UP).doubleValue();
        u.state.put(CASH, cash);
        return cash;
    }

    private static void once(BackendServer.User u, String key, String refusal) {
        if (u.state.putIfAbsent(key, true) != null) {
            throw new BackendServer.Refused(-1, refusal);
        }
    }

    private static Object answerSummit(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        String source = call.param("source", "config");
        JSONArray answers;
        try {
            answers = JSON.parseArray(call.param("answer_list", "[]"));
        } catch (RuntimeException e) {
            throw new BackendServer.Refused(-1, "答案格式有误");
        }
        if (answers.isEmpty()) {
            throw new BackendServer.Refused(-1, "请完成所有题目");
        }
        for (Object o : answers) {
            JSONArray picked = ((JSONObject) o).getJSONArray("answer_list");
            if (picked == null || picked.isEmpty()) {
                throw new BackendServer.Refused(-1, "请完成所有题目");
            }
        }
        once(u, "questionnaire:" + source, "问卷已提交");
        u.state.put("questionnaire_answers:" + source, answers.toJSONString());
        if (!"task".equals(source)) {
            return obj();
        }
        double reward = 0.3;
        addCash(u, reward);
        return obj("reward", reward, "reward_type", "cash");
    }

    private static Object coinExchange(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        int amount = call.intParam("amount", 0);
        int coins = u.getInt(COIN, 0);
        if (amount <= 0 || amount > coins) {
            throw new BackendServer.Refused(-1, "金币不足");
        }
        u.state.put(COIN, coins - amount);
        double cash = (double) amount / COIN_RATE;
        return obj("cash", cash, CASH, addCash(u, cash), COIN, coins - amount);
    }

    private static Object bindRelation(BackendServer s, BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        String teacherId = call.param("teacherId", "");
        if (teacherId.isEmpty()) {
            throw new BackendServer.Refused(-1, "请输入邀请码");
        }
        if (teacherId.equals(u.userId)) {
            throw new BackendServer.Refused(-1, "不能填写自己的邀请码");
        }
        BackendServer.User teacher = null;
        for (BackendServer.User other : BackendServer.users(s).values()) {
            if (other.userId.equals(teacherId)) {
                teacher = other;
            }
        }
        if (teacher == null) {
            throw new BackendServer.Refused(-1, "邀请码不存在");
        }
        if (u.state.putIfAbsent("teacher_id", teacherId) != null) {
            throw new BackendServer.Refused(-1, "已绑定邀请人");
        }
        teacher.state.merge("invite_count", 1, (a, b) -> ((Number) a).intValue() + 1);
        return obj("res", teacherId);
    }

    private static Object luckyDraw(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        int level = call.intParam("level", 0);
        if (level > u.getInt("level", 0)) {
            throw new BackendServer.Refused(-1, "等级不足，继续答题升级吧");
        }
        once(u, "lucky_draw:" + level, "该等级已抽过奖");
        JSONArray slots = BackendServer.dataObject("dialogs.json").getJSONArray("wheel");
        int index = RANDOM.nextInt(slots.size());
        double reward = slots.getDoubleValue(index);
        addCash(u, reward);
        return obj("rotary_index", index, "next_level", level + 1, "tx_type", reward <= 1 ? "tx_small" : "tx_big",
                "reward", String.valueOf(reward));
    }

    private static Object luckyDay(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        int level = call.intParam("level", 0);
        JSONObject day = null;
        for (Object o : BackendServer.dataObject("dialogs.json").getJSONArray("lucky_day")) {
            if (((JSONObject) o).getIntValue("level") == level) {
                day = (JSONObject) o;
            }
        }
        if (day == null) {
            throw new BackendServer.Refused(-1, "没有这一档奖励");
        }
        if (u.getInt("level", 0) < level) {
            throw new BackendServer.Refused(-1, "还未达到" + level + "级");
        }
        once(u, "lucky_day:" + level, "已领取");
        double reward = day.getDoubleValue("reward");
        addCash(u, reward);
        return obj("reward_desc", "恭喜获得" + reward + "元", "tx_type", reward <= 1 ? "tx_small" : "tx_big");
    }

    private static Object adReward(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        String key = call.param("ad_type", "") + ":" + call.param("task_order_num", "") + ":"
                + call.param("task_level", "") + ":" + call.param("question_id", "");
        once(u, "ad_reward:" + key, "奖励已领取");
        double reward = 0.05;
        addCash(u, reward);
        return obj("ad_reward", String.valueOf(reward), "reward", reward, "desc", "观看视频奖励",
                "dialog_info", obj("reward_type", "cash", "strTitleInfo", "+" + reward + "元"));
    }

    private static Object smallExtract(BackendServer.Call call) {
        BackendServer.User u = BackendServer.needUser(call);
        int index = call.intParam("index", 0);
        boolean video = "1".equals(call.param("if_video", "0"));
        if (video && !u.state.containsKey("small_extract:" + index)) {
            throw new BackendServer.Refused(-1, "请先领取红包");
        }
        once(u, (video ? "small_extract_video:" : "small_extract:") + index, "红包已领取");
        int gold = 100 * (index + 1);
        u.state.put(COIN, u.getInt(COIN, 0) + gold);
        return obj("desc", "恭喜获得" + gold + "金币", "ad_gold", gold, "button", video ? "知道了" : "看视频再领一份",
                "reward", gold, "dialog_info", obj("reward_type", "coin"),
                "ad_reward_info", obj("ad_type", "small_extract", "task_order_num", String.valueOf(index),
                        "task_level", "0", "question_id", ""));
    }

    private static Object ggkRules() {
        JSONObject rules = (JSONObject) BackendServer.dataObject("dialogs.json").getJSONObject("ggk_rules").clone();
        JSONArray items = new JSONArray();
        int hour = LocalTime.now().getHour();
        for (Object o : rules.getJSONArray("items")) {
            JSONObject slot = (JSONObject) ((JSONObject) o).clone();
            boolean now = hour >= slot.getIntValue("from") && hour < slot.getIntValue("to");
            items.add(obj("time", String.format("%02d:00-%02d:00", slot.getIntValue("from"), slot.getIntValue("to")),
                    "desc", slot.getString("desc"), "status", now ? 1 : 0));
        }
        rules.put("items", items);
        return rules;
    }
}
