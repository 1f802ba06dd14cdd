/*
 * Event carrying an integer code from the constants below plus an optional string payload, for
 * handlers of tab switches, share rewards, the support dialog and recent-app list updates.
 */
package com.lannevel.box.message;

import java.io.Serializable;

public class MessageEvent implements Serializable{
    public int messageCode = -1;


    /**
     * 切换底部tab页面
     */
    public static final int CHANGE_TAB_CODE = 2;
    public static final int SHARE_SUCCESS_REWARD_CODE = 4;
    /**
     * 客服
     */
    public static final int SHOW_KEFU_DIALOG_CODE = 5;

    public static final int TITLE_LEVEL_CODE = 6;
    public static final int TITLE_SIGN_CODE = 7;
    /**
     * 最近使用APP列表更新 (value: {"result": last_use/list response, "type": category})
     */
    public static final int LAST_USE_CHANGED_CODE = 8;

    /**
     * Stays null when the one-argument constructor is used; for LAST_USE_CHANGED_CODE it holds the
     * payload described above.
     */
    public String value;

    public MessageEvent(int mCode) {
        messageCode = mCode;
    }

    public MessageEvent(int mCode, String mValue) {
        messageCode = mCode;
        value = mValue;
    }
}
