/*
 * Reply model for the tiny red packet list: a code, and data holding the packets and a share URL.
 */
package com.lannevel.box.home.tinyredpacket;

import java.io.Serializable;
import java.util.List;

/**
 * The tasks/small_list answer: the tiny red packets and the share page.
 */
public class RedData implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable like its outer class, because serialising RedData also writes this object and
     * each TinyRedPack in its list.
     */
    public static class DataBean implements Serializable {
        private List<TinyRedPack> red_envelope_list;
        private String red_share_url;

        public List<TinyRedPack> getRed_envelope_list() {
            return red_envelope_list;
        }

        public String getRed_share_url() {
            return red_share_url;
        }
    }
}
