/*
 * Parses one withdrawal option from server JSON into a mutable record. The record holds the
 * amount, the status, many display texts, values lifted from two optional nested objects (tax_info
 * and level_info) and two lists of field names. fromJson writes into the instance it is called on
 * rather than building a new one, so the object is created empty and then filled. The remaining
 * members are getters and setters over the parsed fields. Several fields are stored under names
 * that differ from their JSON keys, and five tax-related fields are public.
 */
package com.torraria.video.home.me.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawItemData implements Serializable {
    private double denomination;//金额
    private String reject_desc;
    private String l_desc;
    private String desc;
    private String tips;

    private String status;
    private String title;
    private int expire_time;
    private String withdraw_tips;
    private String withdraw_tips2;
    private String type;
    private String tips_url;
    private String exclude_channel;
    private String cash_back_desc;
    private String cash_back_desc_2;
    private boolean is_extract = false;
    private boolean show_extract_result = false;
    /**
     * These two strings start empty, but fromJson overwrites them with optString's result, which
     * is also empty when the key is missing.
     */
    private String extract_money = "";
    private String extract_desc = "";
    private String extract_title;
    /**
     * Created once per instance and only appended to by fromJson, never cleared, so calling
     * fromJson twice on the same object repeats every entry; e.g. ["name"] parsed twice yields
     * ["name","name"].
     */
    private ArrayList<String> mutable_fields = new ArrayList<>();
    private ArrayList<String> need_fields = new ArrayList<>();

    private String advance_desc;
    private double current_advance;//当前进度
    private double extract_advance;//兑换条件
    private double tax;
    /**
     * Public and also reachable through accessors; these are filled only when the JSON carries
     * tax_info.
     */
    public String amount;
    public String friends;
    public String tax_desc;
    /**
     * Marked transient, so Java serialization skips it and it is null after deserialization, while
     * the values copied out of it (tax, amount, friends, tax_desc, tax_need_friends) survive.
     */
    public transient JSONObject tax_info;
    public int tax_need_friends;
    /**
     * Read from the top-level need_friends key, unlike tax_need_friends, which comes from
     * tax_info.need_friends.
     */
    private int need_friends;
    private String reject_flag;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public String getTax_desc() {
        return tax_desc;
    }

    public void setTax_desc(String tax_desc) {
        this.tax_desc = tax_desc;
    }

    private String tx_type;
    private boolean is_need_verify;
    private String config;
    private boolean show_et_name;

    // Fills this instance from the server JSON and returns it, or null on a parse error
    public WithdrawItemData fromJson(JSONObject jsonObject) {
        try {
            // The only strict read: getDouble throws when denomination is missing or not numeric,
            // and because it runs first, the catch returns null with this object still unchanged.
            denomination = jsonObject.getDouble("denomination");//金额
            reject_desc = jsonObject.optString("reject_desc");//驳回理由
            l_desc = jsonObject.optString("l_desc");
            desc = jsonObject.optString("desc");
            tips = jsonObject.optString("tips");

            // The explicit 0.0 replaces org.json's NaN default, so a missing extract_advance
            // compares as zero instead of failing every comparison.
            extract_advance = jsonObject.optDouble("extract_advance", 0.0);
            status = jsonObject.optString("status");
            tx_type = jsonObject.optString("tx_type");
            advance_desc = jsonObject.optString("advance_desc");
            need_friends = jsonObject.optInt("need_friends");
            title = jsonObject.optString("title");
            // Same fallback text as RewardInfoEntity uses; each file keeps its own copy, so
            // editing one leaves the other unchanged.
            withdraw_tips = jsonObject.optString("withdraw_tips", "温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。");
            type = jsonObject.optString("type");
            exclude_channel = jsonObject.optString("exclude_channel");
            cash_back_desc = jsonObject.optString("cash_back_desc");
            cash_back_desc_2 = jsonObject.optString("cash_back_desc_2");
            is_extract = jsonObject.optBoolean("is_extract");
            show_extract_result = jsonObject.optBoolean("show_extract_result");
            extract_money = jsonObject.optString("extract_money");
            extract_desc = jsonObject.optString("extract_desc");
            // Several fields take keys with other names: is_verfiy_id, clause, clause_url,
            // desc_title, discriminate_plan and enter_name feed is_need_verify, withdraw_tips2,
            // tips_url, extract_title, config and show_et_name. Renaming either side must keep
            // this mapping.
            is_need_verify = jsonObject.optBoolean("is_verfiy_id", false);
            withdraw_tips2 = jsonObject.optString("clause");
            reject_flag = jsonObject.optString("reject_flag");
            tips_url = jsonObject.optString("clause_url");
            extract_title = jsonObject.optString("desc_title");
            config = jsonObject.optString("discriminate_plan");
            show_et_name = jsonObject.optBoolean("enter_name", false);
            expire_time = jsonObject.optInt("expire_time");

            this.tax_info = jsonObject.optJSONObject("tax_info");
            // When tax_info is absent, these five fields keep whatever they held before, so on a
            // reused instance the values from an earlier call remain.
            if (tax_info != null) {
                this.tax = tax_info.optDouble("tax", 0);
                this.amount = tax_info.optString("amount");
                this.friends = tax_info.optString("friends");
                this.tax_desc = tax_info.optString("tax_desc");
                this.tax_need_friends = tax_info.optInt("need_friends");
            }

            JSONArray mutable_fields = jsonObject.optJSONArray("mutable_fields");
            if (mutable_fields != null) {
                for (int i = 0; i < mutable_fields.length(); i++) {
                    getMutable_fields().add(mutable_fields.get(i).toString());
                }
            }
            JSONArray need_fields = jsonObject.optJSONArray("need_fields");
            if (need_fields != null) {
                for (int i = 0; i < need_fields.length(); i++) {
                    getNeed_fields().add(need_fields.get(i).toString());
                }
            }

            JSONObject level_info = jsonObject.optJSONObject("level_info");
            if (level_info != null) {
                // The same applies to level_info: without it, current_advance and level_desc are
                // left as they were.
                current_advance = level_info.optDouble("current_advance", 0);
                level_desc = level_info.optString("level_desc");
            }

            return this;
        } catch (Exception e) {
            return null;
        }
    }


    public double getCurrent_advance() {
        return current_advance;
    }

    private String level_desc;

    public String getLevel_desc() {
        return level_desc;
    }

    public JSONObject getTax_info() {
        return tax_info;
    }

    public void setTax_info(JSONObject tax_info) {
        this.tax_info = tax_info;
    }

    public String getTx_type() {
        return tx_type;
    }

    public void setTx_type(String tx_type) {
        this.tx_type = tx_type;
    }

    /**
     * Returns the same value as getDenomination().
     */
    public double getCashNum() {
        return denomination;
    }

    public double getDenomination() {
        return denomination;
    }

    public String getReject_desc() {
        return reject_desc;
    }

    public String getDesc() {

        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public String getType() {
        return type;
    }

    public String getExclude_channel() {
        return exclude_channel;
    }

    public String getCash_back_desc() {
        return cash_back_desc;
    }

    public String getCash_back_desc_2() {
        return cash_back_desc_2;
    }


    public boolean isIs_extract() {
        return is_extract;
    }

    public boolean isShow_extract_result() {
        return show_extract_result;
    }

    public String getExtract_money() {
        return extract_money;
    }

    public String getExtract_title() {
        return extract_title;
    }

    public String getExtract_desc() {
        return extract_desc;
    }


    public boolean isIs_need_verify() {
        return is_need_verify;
    }

    public String getWithdraw_tips2() {
        return withdraw_tips2;
    }

    public String getTips_url() {
        return tips_url;
    }

    public String getConfig() {
        return config;
    }

    public boolean isShow_et_name() {
        return show_et_name;
    }


    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public String getL_desc() {
        return l_desc;
    }

    public void setL_desc(String l_desc) {
        this.l_desc = l_desc;
    }

    public String getReject_flag() {
        return reject_flag;
    }

    public void setReject_flag(String reject_flag) {
        this.reject_flag = reject_flag;
    }

    public double getTax() {
        return tax;
    }

    public int getTax_need_friends() {
        return tax_need_friends;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public String getAdvance_desc() {
        return advance_desc;
    }

    public void setAdvance_desc(String advance_desc) {
        this.advance_desc = advance_desc;
    }

    public int getNeed_friends() {
        return need_friends;
    }

    public void setNeed_friends(int need_friends) {
        this.need_friends = need_friends;
    }

    public double getExtract_advance() {
        return extract_advance;
    }

    public void setExtract_advance(double extract_advance) {
        this.extract_advance = extract_advance;
    }
}
