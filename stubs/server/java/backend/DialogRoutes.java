/* Part of the backend stand-in (see BackendServer): what the dialogs send — questionnaires, the coin
 * exchange, the inviter binding, the lucky wheel and the lottery rules (reward/lucky_day, tasks/ad_reward and
 * tasks/small_extract are QuizRoutes'). Balances are the account's (cash_balance in yuan, gold_coin_balance in
 * coins); the wheel slots and rule texts are in dialogs.json. Each claim changes a balance once. */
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
        s.route("lottery/get_ggk_rules", call -> ggkRules());
        s.route("lottery/lucky_guess_rules", call -> BackendServer.dataObject("dialogs.json").getJSONObject("guess_rules"));
    }

    private static double addCash(BackendServer.User u, double yuan) {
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
        if (level > u.getInt("game_level", 0)) {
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

    private static Object ggkRules() {
        JSONObject rules = BackendServer.dataObject("dialogs.json").getJSONObject("ggk_rules").clone();
        JSONArray items = new JSONArray();
        int hour = LocalTime.now().getHour();
        for (Object o : rules.getJSONArray("items")) {
            JSONObject slot = ((JSONObject) o).clone();
            boolean now = hour >= slot.getIntValue("from") && hour < slot.getIntValue("to");
            items.add(obj("time", String.format("%02d:00-%02d:00", slot.getIntValue("from"), slot.getIntValue("to")),
                    "desc", slot.getString("desc"), "status", now ? 1 : 0));
        }
        rules.put("items", items);
        return rules;
    }
}
