/*
 * Serializable holder for a remaining-time and a total-time counter, where each countDownTime call
 * lowers the remaining value by one.
 */
package com.lannevel.box.home.tinyredpacket;

import java.io.Serializable;

public class TinyRedPack implements Serializable {
    /**
     * 需要时间
     */
    private int need_time;

    /**
     * 总时间
     */
    private int total_time;

    public int getNeed_time() {
        return need_time;
    }

    public void setNeed_time(int need_time) {
        this.need_time = need_time;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public void countDownTime(){
        // A value already at or below zero is left unchanged, so this method never takes the count
        // below zero.
        if(need_time > 0) {
            int lTime = need_time - 1;
            this.need_time = lTime;
            setLeftTime(lTime);
        }
    }

    public void setLeftTime(int leftTime){
        need_time = leftTime;
    }
}
