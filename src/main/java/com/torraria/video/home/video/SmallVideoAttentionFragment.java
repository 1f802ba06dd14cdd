/*
 * Attention-page variant of the recommend fragment that shows only the list it was created with
 * and never fetches pages from the server.
 */
package com.torraria.video.home.video;

import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.List;

/**
 * The logged-in user's attention page: the videos it is handed, shown and played as on the recommend page.
 */
public class SmallVideoAttentionFragment extends SmallVideoRecommendFragment {

    /**
     * Stores its arguments through the shared withArgs, so the list is copied and the start
     * position is read the same way as on the recommend page.
     */
    public static SmallVideoAttentionFragment newInstance(int initPosition, List<VideoAdEntity> videoList, String clickFrom) {
        return withArgs(new SmallVideoAttentionFragment(), initPosition, videoList, clickFrom);
    }

    /**
     * Called each time the video tab shows; the list is handed in, so there is nothing to refresh.
     */
    public void onTabVisible() {
    }

    /**
     * The attention list is only handed in; the server's pages are the recommend page's.
     */
    @Override
    void loadPage() {
    }
}
