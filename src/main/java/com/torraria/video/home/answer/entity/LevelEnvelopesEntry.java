/*
 * Reply model for level red packets: a code and a list of rows, each with a level, a description,
 * advance and reward as doubles, and a status. Missing keys leave ints at 0, doubles at 0.0 and
 * strings null, and the whole tree is Serializable.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 等级红包
 */
public class LevelEnvelopesEntry implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<RedListBean> red_list;

        public List<RedListBean> getRed_list() {
            return red_list;
        }

        public static class RedListBean implements Serializable {
            private int level;
            private String desc;
            /**
             * These are doubles, so values such as 0.3 keep their fraction rather than being cut
             * to whole numbers.
             */
            private double advance;
            private double reward;
            private int status;

            public int getLevel() {
                return level;
            }

            public String getDesc() {
                return desc;
            }

            public double getAdvance() {
                return advance;
            }

            public double getReward() {
                return reward;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
