/*
 * Withdrawal success details as read from a response: the amount as a double, a title, content
 * text and a next_level number. Nothing changes them after they are filled.
 */
package com.torraria.video.home.me.withdraw;

import java.io.Serializable;

/**
 * 提现成功信息
 */
public class WithdrawSuccessEntity implements Serializable {
    private double cash_num;
    private String title;
    private String content;
    private int next_level;

    public double getCash_num() {
        return cash_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNext_level() {
        return next_level;
    }
}
