/*
 * Serializable event holding a code plus an int value callers set.
 */
package com.lannevel.box.message;

import java.io.Serializable;

public class PersonRefreshMessageEvent implements Serializable {
    public int vaule;
    public int code;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }


}
