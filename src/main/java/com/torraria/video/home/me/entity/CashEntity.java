/*
 * Holds a withdrawal-page payload as plain data: a notice string, a list of cash-out options and a
 * list of reward progress entries, and each option can carry a nested level record. No parsing or
 * logic lives here. Values arrive only through the setters and leave through the getters, which
 * hand back the stored references. Every class in the tree implements Serializable, so the whole
 * object graph can be written with Java serialization.
 */
package com.torraria.video.home.me.entity;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, Java serialization derives one from the class's members, so
 * adding, removing or retyping a field can make previously serialized copies unreadable.
 */
public class CashEntity implements Serializable {

    private String notice;
    /**
     * Both lists stay null until a setter runs, so readers must handle null; for serialization to
     * work, the list instances stored here must themselves be serializable.
     */
    private List<ExtractCashsBean> extract_cashs;
    private List<RewardInfoBean> reward_info;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Returns the same list object that was set, so adding to or removing from it changes this
     * entity.
     */
    public List<ExtractCashsBean> getExtract_cashs() {
        return extract_cashs;
    }

    public void setExtract_cashs(List<ExtractCashsBean> extract_cashs) {
        this.extract_cashs = extract_cashs;
    }

    public List<RewardInfoBean> getReward_info() {
        return reward_info;
    }

    public void setReward_info(List<RewardInfoBean> reward_info) {
        this.reward_info = reward_info;
    }

    /**
     * One progress entry. Its int fields read 0 when never set, so a missing value can't be told
     * apart from a real zero.
     */
    public static class RewardInfoBean implements Serializable {

        private String desc;
        private int progress;
        private int secend_progress;
        private int withdraw_type;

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

    /**
     * One cash-out option. Booleans and numbers start at false and 0, while the strings, the
     * nested level record and the three lists start null.
     */
    public static class ExtractCashsBean implements Serializable {

        private double denomination;
        private String desc;
        /**
         * Stored as float, whereas denomination and the level record's current_advance are double;
         * comparing them widens this value to double and may show float rounding, e.g. 0.1f
         * becomes 0.10000000149011612.
         */
        private float extract_advance;
        private String title_desc;
        private String tx_type;
        private String type;
        private String withdraw_tips;
        private String reject_desc;
        private int status;
        /**
         * Nothing here creates this record, so getLevel_info() returns null until setLevel_info
         * has been called.
         */
        private LevelInfoBean level_info;
        private String title;
        private boolean enter_name;
        private List<String> mutable_fields;
        private List<String> need_fields;
        /**
         * Holds boxed Integer values, so unboxing an element that is null throws
         * NullPointerException.
         */
        private List<Integer> extract_advance_limit;


        public double getDenomination() {
            return denomination;
        }

        public void setDenomination(double denomination) {
            this.denomination = denomination;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isEnter_name() {
            return enter_name;
        }

        public void setEnter_name(boolean enter_name) {
            this.enter_name = enter_name;
        }

        public float getExtract_advance() {
            return extract_advance;
        }

        public void setExtract_advance(float extract_advance) {
            this.extract_advance = extract_advance;
        }

        public LevelInfoBean getLevel_info() {
            return level_info;
        }

        public void setLevel_info(LevelInfoBean level_info) {
            this.level_info = level_info;
        }

        public String getReject_desc() {
            return reject_desc;
        }

        public void setReject_desc(String reject_desc) {
            this.reject_desc = reject_desc;
        }



        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_desc() {
            return title_desc;
        }

        public void setTitle_desc(String title_desc) {
            this.title_desc = title_desc;
        }

        public String getTx_type() {
            return tx_type;
        }

        public void setTx_type(String tx_type) {
            this.tx_type = tx_type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWithdraw_tips() {
            return withdraw_tips;
        }

        public void setWithdraw_tips(String withdraw_tips) {
            this.withdraw_tips = withdraw_tips;
        }

        public List<Integer> getExtract_advance_limit() {
            return extract_advance_limit;
        }

        public void setExtract_advance_limit(List<Integer> extract_advance_limit) {
            this.extract_advance_limit = extract_advance_limit;
        }

        public List<String> getMutable_fields() {
            return mutable_fields;
        }

        public void setMutable_fields(List<String> mutable_fields) {
            this.mutable_fields = mutable_fields;
        }

        public List<String> getNeed_fields() {
            return need_fields;
        }

        public void setNeed_fields(List<String> need_fields) {
            this.need_fields = need_fields;
        }

        /**
         * Declared static, so an instance needs no enclosing ExtractCashsBean and serializes
         * without carrying one along.
         */
        public static class LevelInfoBean implements Serializable{

            private String advance_desc;
            private String level_desc;
            private double current_advance;

            public String getAdvance_desc() {
                return advance_desc;
            }

            public void setAdvance_desc(String advance_desc) {
                this.advance_desc = advance_desc;
            }

            public double getCurrent_advance() {
                return current_advance;
            }

            public void setCurrent_advance(double current_advance) {
                this.current_advance = current_advance;
            }

            public String getLevel_desc() {
                return level_desc;
            }

            public void setLevel_desc(String level_desc) {
                this.level_desc = level_desc;
            }
        }
    }
}
