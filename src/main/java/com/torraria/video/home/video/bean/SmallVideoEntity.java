/*
 * Plain Serializable holder of a small video's title, play URL and cover URL, set by the
 * constructor and then read or changed through public fields.
 */
package com.torraria.video.home.video.bean;

import java.io.Serializable;

/**
 * One small video: what its player plays and shows.
 */
public class SmallVideoEntity implements Serializable {
    public String title;
    public String play_url;
    public String cover_url;

    public SmallVideoEntity(String title, String play_url, String cover_url) {
        this.title = title;
        this.play_url = play_url;
        this.cover_url = cover_url;
    }
}
