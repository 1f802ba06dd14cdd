/*
 * Turns one reward JSON object into a flat record of progress numbers, text and two field-name
 * lists, some of which come from an optional nested reward_extract object. formJson is the entry
 * point. It reads the flat keys first and stops early if reward_extract is absent; otherwise it
 * copies reward_extract's text values and both string arrays. The two lists are created with each
 * instance and filled in place through their getters.
 */
package com.torraria.video.home.me.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardInfoEntity implements Serializable {
    private int level;
    private String reject_desc;
    private String withdraw_tips;
    private String type;
    /**
     * Initialised eagerly so formJson can append through the getter without a null check;
     * replacing a list with null via its setter would make such appends throw.
     */
    private ArrayList<String> mutable_fields = new ArrayList<>();
    private ArrayList<String> need_fields = new ArrayList<>();

    public String getReject_desc() {
        return reject_desc;
    }

    public void setReject_desc(String reject_desc) {
        this.reject_desc = reject_desc;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    private String desc;
    private String cash_num;
    private int progress;
    private int secend_progress;
    private int withdraw_type;

    /**
     * Builds and returns a fresh instance and leaves the receiver untouched, so any instance, even
     * an empty one, can be used to call it. Missing keys fall back to org.json defaults: 0 for
     * ints and an empty string for strings. A null json throws NullPointerException on the first
     * read, and the catch turns that into a null result.
     */
    public RewardInfoEntity formJson(JSONObject json) {
        try {
            RewardInfoEntity rewardInfoEntity = new RewardInfoEntity();
            rewardInfoEntity.setProgress(json.optInt("progress"));
            rewardInfoEntity.setSecend_progress(json.optInt("secend_progress"));
            rewardInfoEntity.setDesc(json.optString("desc"));
            rewardInfoEntity.setCash_num(json.optString("cash_num"));
            rewardInfoEntity.setWithdraw_type(json.optInt("withdraw_type"));
            rewardInfoEntity.setLevel(json.optInt("level"));
            JSONObject reward_extract = json.optJSONObject("reward_extract");
            // Without reward_extract, the result keeps reject_desc, withdraw_tips and type at null
            // (not empty) and both lists empty.
            if (reward_extract == null) {
                return rewardInfoEntity;
            }
            rewardInfoEntity.setReject_desc(reward_extract.optString("reject_desc"));
            // The fixed text is used only when withdraw_tips is missing; a present empty string is
            // kept as is.
            rewardInfoEntity.setWithdraw_tips(reward_extract.optString("withdraw_tips", "温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。"));
            rewardInfoEntity.setType(reward_extract.optString("type"));
            JSONArray mutable_fields = reward_extract.optJSONArray("mutable_fields");
            if (mutable_fields != null) {
                for (int i = 0; i < mutable_fields.length(); i++) {
                    // Each element is stored via toString, so a numeric element 3 becomes "3" and
                    // non-string items are flattened to their JSON text.
                    rewardInfoEntity.getMutable_fields().add(mutable_fields.get(i).toString());
                }
            }
            JSONArray need_fields = reward_extract.optJSONArray("need_fields");
            if (need_fields != null) {
                for (int i = 0; i < need_fields.length(); i++) {
                    rewardInfoEntity.getNeed_fields().add(need_fields.get(i).toString());
                }
            }
            return rewardInfoEntity;
        } catch (Exception e) {
        }
        return null;
    }


    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public void setMutable_fields(ArrayList<String> mutable_fields) {
        this.mutable_fields = mutable_fields;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public void setNeed_fields(ArrayList<String> need_fields) {
        this.need_fields = need_fields;
    }


    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public void setWithdraw_tips(String withdraw_tips) {
        this.withdraw_tips = withdraw_tips;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCash_num() {
        return cash_num;
    }

    public void setCash_num(String cash_num) {
        this.cash_num = cash_num;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSecend_progress() {
        return secend_progress;
    }

    public void setSecend_progress(int secend_progress) {
        this.secend_progress = secend_progress;
    }

    public int getWithdraw_type() {
        return withdraw_type;
    }

    public void setWithdraw_type(int withdraw_type) {
        this.withdraw_type = withdraw_type;
    }
}
