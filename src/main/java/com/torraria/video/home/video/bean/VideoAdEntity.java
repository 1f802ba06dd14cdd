/*
 * Wraps a single SmallVideoEntity; both classes are Serializable, so the pair can be put whole
 * into a Bundle.
 */
package com.torraria.video.home.video.bean;

import java.io.Serializable;

/**
 * One item of the small-video list, handed to the tab in its arguments.
 */
public class VideoAdEntity implements Serializable {
    public SmallVideoEntity video;

    public VideoAdEntity(SmallVideoEntity video) {
        this.video = video;
    }
}
