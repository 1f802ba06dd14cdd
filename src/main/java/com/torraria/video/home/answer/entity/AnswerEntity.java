/*
 * Holds the fields of one answer result as a plain serializable bean. It has scalar values at the
 * top level plus four nested beans for level, dialog, ad-reward and activity details, each reached
 * through a getter and setter pair. No member computes anything: unset numbers read as 0 and unset
 * strings and nested beans as null, except in AdRewardInfoBean, whose getters turn null into an
 * empty string. Every nested class also implements Serializable, which Java serialization needs
 * for any non-null nested object it writes. None declares serialVersionUID, so the runtime derives
 * one from each class's members and changing those members changes it.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;

public class AnswerEntity implements Serializable {
    /**
     * Kept as an int rather than a boolean; the class attaches no meaning to its values and checks
     * none of them.
     */
    private int is_right;// 是否答对
    private int next_extract;
    private float reward;//奖励
    /**
     * ad_reward is text while reward is a float, so the two cannot be compared or added without
     * parsing first.
     */
    private String ad_reward;
    private float stars_ratio;//星星比例
    private float continuous_reward;
    private String continuous_reward_type;
    private float continuous_ratio;//连击比例
    private String reward_type;
    /**
     * continuous_win is held as text, not as a number.
     */
    private String continuous_win;
    private String music_id;//音乐id
    private String desc;

    /**
     * The nested beans stay null until set and their getters return them as stored, so callers
     * check for null before reading inside them.
     */
    private LevelInfoBean level_info;
    private DialogInfoBean dialog_info;
    private AdRewardInfoBean ad_reward_info;
    private ActivityInfo activity_info;

    /**
     * These accessors are camel-cased while the field is activity_info, unlike the other accessors
     * in this class, which keep the underscore names.
     */
    public ActivityInfo getActivityInfo() {
        return activity_info;
    }

    public void setActivityInfo(ActivityInfo activity_info) {
        this.activity_info = activity_info;
    }

    public LevelInfoBean getLevel_info() {
        return level_info;
    }

    public void setLevel_info(LevelInfoBean level_info) {
        this.level_info = level_info;
    }

    public String getAd_reward() {
        return ad_reward;
    }

    public void setAd_reward(String ad_reward) {
        this.ad_reward = ad_reward;
    }

    public float getStars_ratio() {
        return stars_ratio;
    }

    public void setStars_ratio(float stars_ratio) {
        this.stars_ratio = stars_ratio;
    }

    public float getContinuous_ratio() {
        return continuous_ratio;
    }

    public void setContinuous_ratio(float continuous_ratio) {
        this.continuous_ratio = continuous_ratio;
    }

    public String getReward_type() {
        return reward_type;
    }

    public void setReward_type(String reward_type) {
        this.reward_type = reward_type;
    }

    public float getContinuous_reward() {
        return continuous_reward;
    }

    public void setContinuous_reward(float continuous_reward) {
        this.continuous_reward = continuous_reward;
    }

    public String getContinuous_reward_type() {
        return continuous_reward_type;
    }

    public void setContinuous_reward_type(String continuous_reward_type) {
        this.continuous_reward_type = continuous_reward_type;
    }

    public String getContinuous_win() {
        return continuous_win;
    }

    public void setContinuous_win(String continuous_win) {
        this.continuous_win = continuous_win;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    /**
     * One of two setReward overloads: a float argument such as 2.5f lands here and keeps its
     * fraction, while an int literal such as 3 picks the int overload below and is stored as 3.0.
     */
    public void setReward(float reward) {
        this.reward = reward;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DialogInfoBean getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(DialogInfoBean dialog_info) {
        this.dialog_info = dialog_info;
    }

    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public int getNext_extract() {
        return next_extract;
    }

    public void setNext_extract(int next_extract) {
        this.next_extract = next_extract;
    }


    public float getReward() {
        return reward;
    }

    /**
     * The int is widened to float, which holds every integer exactly only up to 16,777,216;
     * 16,777,217 is stored as 16,777,216.0.
     */
    public void setReward(int reward) {
        this.reward = reward;
    }


    public AdRewardInfoBean getAd_reward_info() {
        return ad_reward_info;
    }

    public void setAd_reward_info(AdRewardInfoBean ad_reward_info) {
        this.ad_reward_info = ad_reward_info;
    }

    /**
     * Level details; current_level is numeric while current_advance and level_desc are text.
     */
    public static class LevelInfoBean implements Serializable {
        private int current_level;
        private String current_advance;
        private String level_desc;

        public int getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(int current_level) {
            this.current_level = current_level;
        }

        public String getCurrent_advance() {
            return current_advance;
        }

        public void setCurrent_advance(String current_advance) {
            this.current_advance = current_advance;
        }

        public String getLevel_desc() {
            return level_desc;
        }

        public void setLevel_desc(String level_desc) {
            this.level_desc = level_desc;
        }
    }

    /**
     * Ad-reward details whose getters never return null.
     */
    public static class AdRewardInfoBean implements Serializable {
        private String ad_type;
        private String question_id;
        private String task_order_num;
        private String task_level;

        /**
         * Each getter in this bean maps a null field to "", so callers can call String methods on
         * the result without a null check; the setters still store null as given, so the field
         * itself may be null.
         */
        public String getAd_type() {
            return null == ad_type ? "" : ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getQuestion_id() {
            return null == question_id ? "" : question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getTask_order_num() {
            return null == task_order_num ? "" : task_order_num;
        }

        public void setTask_order_num(String task_order_num) {
            this.task_order_num = task_order_num;
        }

        public String getTask_level() {
            return null == task_level ? "" : task_level;
        }

        public void setTask_level(String task_level) {
            this.task_level = task_level;
        }

    }

    /**
     * Dialog details, including a nested PBtnsInfoBean that is null until set.
     */
    public static class DialogInfoBean implements Serializable{
        private String cur_chapter;
        private String next_chapter;
        private int is_chapter;
        /**
         * is_first_video is the only boolean flag in this bean; is_chapter and force_video are
         * ints.
         */
        private boolean is_first_video;
        private int dialogType;
        private String reward_type;
        private int force_video;
        private String strTitleInfo;
        private String strMessageInfo;
        private PBtnsInfoBean pBtnsInfo;

        public String getCur_chapter() {
            return cur_chapter;
        }

        public void setCur_chapter(String cur_chapter) {
            this.cur_chapter = cur_chapter;
        }

        public String getNext_chapter() {
            return next_chapter;
        }

        public void setNext_chapter(String next_chapter) {
            this.next_chapter = next_chapter;
        }

        public int getIs_chapter() {
            return is_chapter;
        }

        public void setIs_chapter(int is_chapter) {
            this.is_chapter = is_chapter;
        }

        /**
         * The boolean getter keeps the field name as it stands after the "is" prefix, giving
         * isIs_first_video.
         */
        public boolean isIs_first_video() {
            return is_first_video;
        }

        public void setIs_first_video(boolean is_first_video) {
            this.is_first_video = is_first_video;
        }

        public int getDialogType() {
            return dialogType;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public int getForce_video() {
            return force_video;
        }

        public void setForce_video(int force_video) {
            this.force_video = force_video;
        }

        /**
         * The field pBtnsInfo is reached through getPBtnsInfo and setPBtnsInfo, with its first
         * letter upper-cased.
         */
        public PBtnsInfoBean getPBtnsInfo() {
            return pBtnsInfo;
        }

        public void setPBtnsInfo(PBtnsInfoBean pBtnsInfo) {
            this.pBtnsInfo = pBtnsInfo;
        }

        public String getReward_type() {
            return reward_type;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }

        public String getStrMessageInfo() {
            return strMessageInfo;
        }

        public void setStrMessageInfo(String strMessageInfo) {
            this.strMessageInfo = strMessageInfo;
        }

        public String getStrTitleInfo() {
            return strTitleInfo;
        }

        public void setStrTitleInfo(String strTitleInfo) {
            this.strTitleInfo = strTitleInfo;
        }

        /**
         * Three text values, all null until set.
         */
        public static class PBtnsInfoBean implements Serializable{
            private String desc;
            private String descs;
            private String strBtnType;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDescs() {
                return descs;
            }

            public void setDescs(String descs) {
                this.descs = descs;
            }

            public String getStrBtnType() {
                return strBtnType;
            }

            public void setStrBtnType(String strBtnType) {
                this.strBtnType = strBtnType;
            }

        }
    }

    /**
     * Activity details; is_jump is an int flag and the two descriptions are text.
     */
    public static class ActivityInfo implements Serializable{
        private int is_jump;
        private String advance_desc;
        private String l_desc;

        public int getIs_jump() {
            return is_jump;
        }

        public void setIs_jump(int is_jump) {
            this.is_jump = is_jump;
        }

        public String getAdvance_desc() {
            return advance_desc;
        }

        public void setAdvance_desc(String advance_desc) {
            this.advance_desc = advance_desc;
        }

        public String getL_desc() {
            return l_desc;
        }

        public void setL_desc(String l_desc) {
            this.l_desc = l_desc;
        }

    }
}
