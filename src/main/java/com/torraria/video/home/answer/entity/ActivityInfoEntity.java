/*
 * Reply model for a time-limited event: a status, three description strings, a list of extract
 * entries, and a list of recent extracts with a head image and a message. Every level is
 * Serializable, so the whole reply can be put in an Intent or Bundle.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 限时活动信息
 */
public class ActivityInfoEntity implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An Integer, so a missing status stays null; unboxing it without a check throws
         * NullPointerException.
         */
        private Integer status;
        private String title_desc;
        private String l_desc;
        private String t_desc;
        private List<ExtractInfoBean> extract_info;
        private List<LastExtractInfoBean> last_extract_info;

        public Integer getStatus() {
            return status;
        }

        public String getTitle_desc() {
            return title_desc;
        }

        public String getL_desc() {
            return l_desc;
        }

        public String getT_desc() {
            return t_desc;
        }

        public List<ExtractInfoBean> getExtract_info() {
            return extract_info;
        }

        public List<LastExtractInfoBean> getLast_extract_info() {
            return last_extract_info;
        }

        /**
         * Position and type can only be set, not read, through this class; msg1 can be both set
         * and read.
         */
        public static class ExtractInfoBean implements Serializable {
            private int position;
            private String type;
            private String msg1;

            public void setPosition(int position) {
                this.position = position;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getMsg1() {
                return msg1;
            }

            public void setMsg1(String msg1) {
                this.msg1 = msg1;
            }
        }

        /**
         * Has getters only; nothing in this class sets head or msg.
         */
        public static class LastExtractInfoBean implements Serializable {
            private String head;
            private String msg;

            public String getHead() {
                return head;
            }

            public String getMsg() {
                return msg;
            }
        }
    }
}
