/*
 * An event object with one public int code, set only through the constructor.
 */
package com.lannevel.box.message;

import java.io.Serializable;

/**
 * Asks the quiz screens to refresh; code says what.
 */
public class AnswerRefreshMessageEvent implements Serializable {
    public int code;

    public AnswerRefreshMessageEvent(int code) {
        this.code = code;
    }
}
