/*
 * An event carrying a code, a display name, a head image string and a cash amount as a double. All
 * are public and set by the constructor.
 */
package com.lannevel.box.message;

import java.io.Serializable;

/**
 * A cash-out barrage line: who withdrew how much.
 */
public class BarrageMessageEvent implements Serializable {
    public int code;
    public String name;
    public String headImg;
    public double cash_num;

    public BarrageMessageEvent(int code, String name, String headImg, double cash_num) {
        this.code = code;
        this.name = name;
        this.headImg = headImg;
        this.cash_num = cash_num;
    }
}
