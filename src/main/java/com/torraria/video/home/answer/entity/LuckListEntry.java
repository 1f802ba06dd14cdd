/*
 * Wraps one response holding a status code, an encrypt flag, a message and a data block. The data
 * block carries a title, a top description and a list of per-day rows. Every member is a plain
 * field with a getter and setter; nothing is checked or computed. Unset numbers read as 0, unset
 * booleans as false, and unset strings, lists and beans as null.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 幸运榜
 */
public class LuckListEntry implements Serializable {

    private int code;
    private DataBean data;
    /**
     * A primitive boolean, so a missing value reads as false rather than null.
     */
    private boolean encrypt;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable{
        private String title;
        private String top_desc;
        /**
         * Returned as stored, not copied, so changes made through the getter's result change this
         * bean; it is null until set.
         */
        private List<DayListBean> day_list;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTop_desc() {
            return top_desc;
        }

        public void setTop_desc(String top_desc) {
            this.top_desc = top_desc;
        }

        public List<DayListBean> getDay_list() {
            return day_list;
        }

        public void setDay_list(List<DayListBean> day_list) {
            this.day_list = day_list;
        }

        /**
         * One row of day_list; btn_status, expire_time and is_expired are ints and the rest are
         * text, so day_level and reach_level must be parsed before any numeric comparison.
         */
        public static class DayListBean implements Serializable{
            private String btn_desc;
            private int btn_status;
            /**
             * Held as an int, so it holds at most 2,147,483,647.
             */
            private int expire_time;
            private int is_expired;
            private String left_desc;
            private String middle_desc;
            private String toast_desc;
            private String day_level;
            private String reach_level;
            private String tx_type;

            public String getBtn_desc() {
                return btn_desc;
            }

            public void setBtn_desc(String btn_desc) {
                this.btn_desc = btn_desc;
            }

            public int getBtn_status() {
                return btn_status;
            }

            public void setBtn_status(int btn_status) {
                this.btn_status = btn_status;
            }

            public int getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(int expire_time) {
                this.expire_time = expire_time;
            }

            public int getIs_expired() {
                return is_expired;
            }

            public void setIs_expired(int is_expired) {
                this.is_expired = is_expired;
            }

            public String getLeft_desc() {
                return left_desc;
            }

            public void setLeft_desc(String left_desc) {
                this.left_desc = left_desc;
            }

            public String getMiddle_desc() {
                return middle_desc;
            }

            public void setMiddle_desc(String middle_desc) {
                this.middle_desc = middle_desc;
            }

            public String getToast_desc() {
                return toast_desc;
            }

            public void setToast_desc(String toast_desc) {
                this.toast_desc = toast_desc;
            }

            public String getDay_level() {
                return day_level;
            }

            public void setDay_level(String day_level) {
                this.day_level = day_level;
            }

            public String getReach_level() {
                return reach_level;
            }

            public void setReach_level(String reach_level) {
                this.reach_level = reach_level;
            }

            public String getTx_type() {
                return tx_type;
            }

            public void setTx_type(String tx_type) {
                this.tx_type = tx_type;
            }
        }
    }
}
