/*
 * Response model for the scratch-card rules: a code and, under data, a title, the top and bottom
 * descriptions, and the rule rows that LotteryRuleAdapter shows. In that adapter a row with status
 * 1 is highlighted and every other row is plain.
 */
package com.torraria.video.home.joy.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 刮刮卡规则
 */
public class LotteryRuleEntry implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String top_desc;
        private String bottom_desc;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public String getTop_desc() {
            return top_desc;
        }

        public String getBottom_desc() {
            return bottom_desc;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {
            private String desc;
            private String time;
            /**
             * An int, so a row whose response leaves out status reads as 0 and is shown plain.
             */
            private int status;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
