/*
 * Response model for the lucky-guess rules: a code and a message, and under data the guide texts
 * and a list of reward rules, each with a type, a name and a reward. Nothing sets the fields
 * except a rule's type, so whatever reads the response must fill them.
 */
package com.torraria.video.home.joy.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 幸运竞猜规则
 */
public class LotteryGuessRulesEntry implements Serializable {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String guide;
        private String guide_desc;
        private String instructions;
        private String desc;
        /**
         * Stays null when the response has no such list, so callers must check it before
         * iterating.
         */
        private List<LuckyGuessRulesBean> lucky_guess_rules;

        public String getGuide() {
            return guide;
        }

        public String getGuide_desc() {
            return guide_desc;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getDesc() {
            return desc;
        }

        public List<LuckyGuessRulesBean> getLucky_guess_rules() {
            return lucky_guess_rules;
        }

        public static class LuckyGuessRulesBean implements Serializable {
            private String type;
            private String name;
            private String reward;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public String getReward() {
                return reward;
            }
        }
    }
}
