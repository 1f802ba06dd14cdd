/* Part of the backend stand-in (see BackendServer): the answer tab's paths. Questions in questions.json,
 * reward tiers in quiz.json; each user's progress and balances in its state. */
package backend;

import static backend.BackendServer.dataArray;
import static backend.BackendServer.dataObject;
import static backend.BackendServer.needUser;
import static backend.BackendServer.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class QuizRoutes {
    /** Shared with the account routes: the balances behaviors/info reports. */
    static final String GOLD = "gold_coin_balance";
    static final String CASH = "cash_balance";

    private QuizRoutes() {
    }

    /** The latest cash rewards of all users: the answer tab's barrage. */
    private static final List<JSONObject> recent = new CopyOnWriteArrayList<>();

    static void install(BackendServer s) {
        recent.clear();
        s.route("game/get_question", QuizRoutes::getQuestion);
        s.route("game/submit_answer", QuizRoutes::submitAnswer);
        s.route("tasks/ad_reward", QuizRoutes::adReward);
        s.route("reward/lucky_day_info", call -> luckyDays(needUser(call)));
        s.route("reward/lucky_day", QuizRoutes::claimLuckyDay);
        s.route("activity/activity_info", QuizRoutes::activityInfo);
        s.route("envelopes/get_level_envelopes", call -> obj("red_list", levelList(needUser(call))));
        s.route("envelopes/submit_level_envelopes", QuizRoutes::claimLevel);
        s.route("clock/clock_info", call -> clockInfo(needUser(call)));
        s.route("clock/submit_clock", QuizRoutes::claimClock);
        s.route("tasks/small_list", call -> smallList(needUser(call)));
        s.route("tasks/small_extract", QuizRoutes::smallExtract);
    }

    private static JSONObject conf() {
        return dataObject("quiz.json");
    }

    private static int level(BackendServer.User u) {
        return u == null ? 0 : u.getInt("game_level", 0);
    }

    private static List<JSONObject> lastTen() {
        List<JSONObject> all = new ArrayList<>(recent);
        return all.subList(Math.max(0, all.size() - 10), all.size());
    }

    static void addCash(BackendServer.User u, double yuan) {
        u.state.put(CASH, Math.round((u.getDouble(CASH, 0) + yuan) * 100) / 100.0);
        recent.add(obj("head", u.getString("avatar_image", ""), "msg",
                "恭喜" + u.getString("nick_name", "游客" + u.userId) + "获得<font color='#F47961'>" + yuan + "元</font>"));
    }

    /** Whether this user has answered every question (the answer tab then shows behaviors/config's end_text). */
    static boolean allAnswered(BackendServer.User u) {
        return u != null && u.getInt("q_index", 0) + (u.state.containsKey("q_failed") ? 1 : 0) >= dataArray("questions.json").size();
    }

    /** The user's current question; after a wrong answer the next load moves on unless it is a revive. */
    private static Object getQuestion(BackendServer.Call call) {
        BackendServer.User u = call.user;
        JSONArray qs = dataArray("questions.json");
        int index = u == null ? 0 : u.getInt("q_index", 0);
        if (u != null && u.state.remove("q_failed") != null && !"1".equals(call.params.get("is_relive"))) {
            u.state.put("q_index", ++index);
        }
        if (index >= qs.size()) {
            throw new BackendServer.Refused(-404, "题目已全部答完");
        }
        JSONObject q = qs.getJSONObject(index);
        JSONObject subject = q.clone();
        subject.remove("time_limit");
        int lv = level(u);
        JSONObject nextLevel = nextUnclaimed(u, conf().getJSONArray("levels"), "level", "level_claimed_");
        JSONObject firstClock = conf().getJSONArray("clocks").getJSONObject(0);
        int nextLucky = nextLucky(u);
        return obj("question_id", q.getString("_id"), "music_id", q.getString("_id"), "subject_info", subject,
                "next_subject_info", index + 1 < qs.size() ? qs.getJSONObject(index + 1) : null,
                "time_limit", q.getIntValue("time_limit"), "if_hard", false,
                "total_game_count", u == null ? 0 : u.getInt("total_game_count", 0), "game_level", lv,
                "continuous_win", String.valueOf(u == null ? 0 : u.getInt("continuous_win", 0)),
                "next_extract", Math.max(0, nextLucky - lv), "next_luck_level", nextLucky, "can_luck_level", lv,
                "can_luck", claimableLucky(u) ? 1 : 0,
                "day_icon", obj("bottom_desc", "幸运日", "icon_status", claimableLucky(u) ? 1 : 0),
                "level_red", obj("advance", nextLevel == null ? 100 : Math.min(100, lv * 100 / nextLevel.getIntValue("level"))),
                "clock_info", obj("l_desc", Math.min(lv, firstClock.getIntValue("answers")) + "/" + firstClock.getIntValue("answers")),
                "activity_info", activity(u, lv), "scroll_msg_list", lastTen());
    }

    /** The limited-time activity's entry: progress toward joining, and the one answer that says it joined. */
    private static JSONObject activity(BackendServer.User u, int lv) {
        JSONObject a = conf().getJSONObject("activity");
        int join = a.getIntValue("join_level");
        boolean joinedNow = u != null && lv >= join && u.state.putIfAbsent("activity_joined", true) == null;
        return obj("advance_desc", lv < join ? "再答对" + (join - lv) + "题报名" : "已报名", "l_desc", a.getString("l_desc"),
                "is_jump", 0, "join_success", joinedNow ? 1 : 0);
    }

    private static Object submitAnswer(BackendServer.Call call) {
        BackendServer.User u = needUser(call);
        JSONArray qs = dataArray("questions.json");
        int index = u.getInt("q_index", 0);
        if (index >= qs.size() || !qs.getJSONObject(index).getString("_id").equals(call.params.get("question_id"))) {
            throw new BackendServer.Refused(-2, "题目已过期，请刷新");
        }
        JSONObject q = qs.getJSONObject(index);
        boolean right = q.getString("_id").equals(call.params.get("answer_id"));
        u.state.put("total_game_count", u.getInt("total_game_count", 0) + 1);
        int gold = conf().getIntValue("gold_per_answer");
        // the questionnaire (dialogType 4) once, after a right answer, while one is configured and not yet answered
        Object questions = ConfigRoutes.value(u, "answer_conf");
        boolean questionnaire = right && questions instanceof List && !((List<?>) questions).isEmpty()
                && !u.state.containsKey("questionnaire:config") && u.state.putIfAbsent("questionnaire_sent", true) == null;
        JSONObject dialog = obj("dialogType", questionnaire ? 4 : 1, "reward_type", "gold", "strTitleInfo", "",
                "pBtnsInfo", obj("desc", "", "descs", right ? "继续答题" : "下一题", "strBtnType", ""));
        if (right) {
            u.state.put("game_level", level(u) + 1);
            u.state.put("continuous_win", u.getInt("continuous_win", 0) + 1);
            u.state.put("q_index", index + 1);
            u.state.put(GOLD, u.getInt(GOLD, 0) + gold);
            u.state.put("answered_right_" + q.getString("_id"), gold);
            dialog.put("strMessageInfo", "恭喜获得" + gold + "金币");
        } else {
            u.state.put("continuous_win", 0);
            u.state.put("q_failed", true);
            dialog.put("strMessageInfo", "答错了，看视频可复活");
        }
        int nextLucky = nextLucky(u);
        return obj("is_right", right ? 1 : 0, "reward", right ? gold : 0, "reward_type", "gold",
                "music_id", q.getString("_id"), "next_extract", Math.max(0, nextLucky - level(u)),
                "continuous_win", String.valueOf(u.getInt("continuous_win", 0)), "dialog_info", dialog,
                "ad_reward_info", obj("ad_type", "answer_double", "question_id", q.getString("_id"),
                        "task_order_num", "", "task_level", ""));
    }

    /** Doubles a right answer's reward once, after the rewarded video. */
    private static Object adReward(BackendServer.Call call) {
        BackendServer.User u = needUser(call);
        String qid = call.param("question_id", "");
        Object gold = u.state.remove("answered_right_" + qid);
        if (gold == null) {
            throw new BackendServer.Refused(-1, "奖励已领取");
        }
        u.state.put(GOLD, u.getInt(GOLD, 0) + (Integer) gold);
        return obj("ad_reward", "+" + gold + "金币", "desc", "奖励翻倍成功",
                "dialog_info", obj("reward_type", "gold", "strTitleInfo", "+" + gold + "金币"));
    }

    private static JSONObject nextUnclaimed(BackendServer.User u, JSONArray tiers, String key, String prefix) {
        for (int i = 0; i < tiers.size(); i++) {
            JSONObject t = tiers.getJSONObject(i);
            if (u == null || !u.state.containsKey(prefix + t.getIntValue(key))) {
                return t;
            }
        }
        return null;
    }

    /** The first lucky day this user hasn't claimed, or the last one once all are claimed. */
    private static int nextLucky(BackendServer.User u) {
        JSONArray days = conf().getJSONArray("lucky_days");
        JSONObject next = nextUnclaimed(u, days, "level", "lucky_claimed_");
        return (next != null ? next : days.getJSONObject(days.size() - 1)).getIntValue("level");
    }

    /** The first lucky day whose lucky wheel (reward/lucky_draw) this user hasn't drawn, or null. */
    static JSONObject nextUndrawnLuckyDay(BackendServer.User u) {
        return nextUnclaimed(u, conf().getJSONArray("lucky_days"), "level", "lucky_draw:");
    }

    /** The user's level: the highest of quiz.json's level rows ("2级用户", 答对2题) its right answers reach. */
    static int userLevel(BackendServer.User u) {
        int reached = 0;
        for (Object o : conf().getJSONArray("levels")) {
            int lv = ((JSONObject) o).getIntValue("level");
            reached = level(u) >= lv ? Math.max(reached, lv) : reached;
        }
        return reached;
    }

    static boolean claimableLucky(BackendServer.User u) {
        JSONArray days = conf().getJSONArray("lucky_days");
        for (int i = 0; u != null && i < days.size(); i++) {
            int lv = days.getJSONObject(i).getIntValue("level");
            if (level(u) >= lv && !u.state.containsKey("lucky_claimed_" + lv)) {
                return true;
            }
        }
        return false;
    }

    private static Object luckyDays(BackendServer.User u) {
        JSONArray days = conf().getJSONArray("lucky_days");
        JSONArray list = new JSONArray();
        for (int i = 0; i < days.size(); i++) {
            JSONObject d = days.getJSONObject(i);
            int lv = d.getIntValue("level");
            int status = u.state.containsKey("lucky_claimed_" + lv) ? 4 : level(u) >= lv ? 1 : 0;
            list.add(obj("day_level", String.valueOf(Math.min(level(u), lv)), "reach_level", String.valueOf(lv),
                    "middle_desc", "答对" + lv + "题领" + d.getDoubleValue("reward") + "元", "btn_status", status,
                    "toast_desc", "再答对" + Math.max(0, lv - level(u)) + "题可领取", "tx_type", "tx_small"));
        }
        return obj("title", "幸运日", "top_desc", "已答对" + level(u) + "题", "day_list", list);
    }

    private static Object claimLuckyDay(BackendServer.Call call) {
        BackendServer.User u = needUser(call);
        int lv = call.intParam("level", -1);
        for (Object o : conf().getJSONArray("lucky_days")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("level") == lv && level(u) >= lv && u.state.putIfAbsent("lucky_claimed_" + lv, true) == null) {
                addCash(u, d.getDoubleValue("reward"));
                return obj("reward_desc", "获得" + d.getDoubleValue("reward") + "元", "tx_type", "tx_small");
            }
        }
        throw new BackendServer.Refused(-1, "未达到领取条件");
    }

    private static Object activityInfo(BackendServer.Call call) {
        BackendServer.User u = needUser(call);
        JSONObject a = conf().getJSONObject("activity");
        JSONArray slots = new JSONArray();
        for (int i = 0; i < 8; i++) {
            slots.add(obj("position", i, "type", i % 2 == 0 ? "cash" : "gold", "msg1", (i + 1) + (i % 2 == 0 ? "元" : "金币")));
        }
        return obj("status", level(u) >= a.getIntValue("join_level") ? 2 : 1, "title_desc", a.getString("title_desc"),
                "l_desc", a.getString("l_desc"), "t_desc", a.getString("t_desc"), "extract_info", slots,
                "last_extract_info", new JSONArray());
    }

    private static JSONArray levelList(BackendServer.User u) {
        JSONArray list = new JSONArray();
        for (Object o : conf().getJSONArray("levels")) {
            JSONObject t = (JSONObject) o;
            int lv = t.getIntValue("level");
            int status = u.state.containsKey("level_claimed_" + lv) ? -1 : level(u) >= lv ? 1 : 0;
            list.add(obj("level", lv, "desc", "答对" + lv + "题", "advance", Math.min(100, level(u) * 100 / lv),
                    "reward", t.getDoubleValue("reward"), "status", status));
        }
        return list;
    }

    private static Object claimLevel(BackendServer.Call call) {
        BackendServer.User u = needUser(call);
        int lv = call.intParam("level", -1);
        for (Object o : conf().getJSONArray("levels")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("level") == lv && level(u) >= lv && u.state.putIfAbsent("level_claimed_" + lv, true) == null) {
                addCash(u, t.getDoubleValue("reward"));
                return obj("reward", String.valueOf(t.getDoubleValue("reward")));
            }
        }
        throw new BackendServer.Refused(-1, "等级未达到或已领取");
    }

    private static Object clockInfo(BackendServer.User u) {
        JSONArray list = new JSONArray();
        JSONArray clocks = conf().getJSONArray("clocks");
        for (int i = 0; i < clocks.size(); i++) {
            JSONObject c = clocks.getJSONObject(i);
            int need = c.getIntValue("answers");
            int status = u.state.containsKey("clock_claimed_" + i) ? -2 : level(u) >= need ? 1
                    : i > 0 && !u.state.containsKey("clock_claimed_" + (i - 1)) ? -1 : 0;
            list.add(obj("desc", "答对" + need + "题", "l_desc", Math.min(level(u), need) + "/" + need,
                    "advance", Math.min(100, level(u) * 100 / need), "reward", c.getDoubleValue("reward"), "status", status));
        }
        return obj("title", "打卡赚钱", "desc", "每日答题打卡", "l_desc", "已答对" + level(u) + "题", "clock_list", list);
    }

    /** Claims the first claimable clock-in tier whose reward is the amount asked for. */
    private static Object claimClock(BackendServer.Call call) {
        BackendServer.User u = needUser(call);
        if (call.param("wechat_open_id", "").isEmpty()) {
            throw new BackendServer.Refused(-1, "请先绑定微信");
        }
        double amount = Double.parseDouble(call.param("amount", "-1"));
        JSONArray clocks = conf().getJSONArray("clocks");
        for (int i = 0; i < clocks.size(); i++) {
            JSONObject c = clocks.getJSONObject(i);
            if (c.getDoubleValue("reward") == amount && level(u) >= c.getIntValue("answers")
                    && u.state.putIfAbsent("clock_claimed_" + i, true) == null) {
                addCash(u, amount);
                return obj("cash_num", String.valueOf(amount), "title", "打卡成功");
            }
        }
        throw new BackendServer.Refused(-1, "未达到打卡条件");
    }

    private static int needTime(BackendServer.User u, int i, int total) {
        Object opened = u.state.get("small_opened_" + i);
        long passed = opened == null ? Long.MAX_VALUE : (System.currentTimeMillis() - (Long) opened) / 1000;
        return (int) Math.max(0, total - Math.min(passed, total));
    }

    private static Object smallList(BackendServer.User u) {
        JSONObject p = conf().getJSONObject("small_packets");
        JSONArray list = new JSONArray();
        for (int i = 0; i < p.getIntValue("count"); i++) {
            list.add(obj("need_time", needTime(u, i, p.getIntValue("total_time")), "total_time", p.getIntValue("total_time")));
        }
        return obj("red_envelope_list", list, "red_share_url", "");
    }

    private static Object smallExtract(BackendServer.Call call) {
        BackendServer.User u = needUser(call);
        JSONObject p = conf().getJSONObject("small_packets");
        int i = call.intParam("index", -1);
        if (i < 0 || i >= p.getIntValue("count") || needTime(u, i, p.getIntValue("total_time")) > 0) {
            throw new BackendServer.Refused(-1, "红包还未到领取时间");
        }
        u.state.put("small_opened_" + i, System.currentTimeMillis());
        int gold = p.getIntValue("gold") * ("1".equals(call.params.get("if_video")) ? 2 : 1);
        u.state.put(GOLD, u.getInt(GOLD, 0) + gold);
        return obj("reward", gold, "reward_type", "gold", "desc", "获得" + gold + "金币", "ad_gold", gold, "button", "开心收下",
                "dialog_info", obj("dialogType", 1, "reward_type", "gold", "strTitleInfo", "", "strMessageInfo", "获得" + gold + "金币",
                        "pBtnsInfo", obj("desc", "", "descs", "开心收下", "strBtnType", "")));
    }
}
