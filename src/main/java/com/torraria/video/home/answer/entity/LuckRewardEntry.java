/*
 * Reply model for claiming a lucky-list reward: a code, a message, and data with a reward
 * description and a tx_type string. Nothing here sets them, and missing keys give 0 or null.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;

/**
 * 幸运榜领奖结果
 */
public class LuckRewardEntry implements Serializable {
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
        private String reward_desc;
        private String tx_type;

        public String getReward_desc() {
            return reward_desc;
        }

        public String getTx_type() {
            return tx_type;
        }
    }
}
