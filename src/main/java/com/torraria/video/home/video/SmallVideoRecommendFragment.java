/*
 * Builds a vertical RecyclerView of full-screen SmallVideoPlayer views, with PagerSnapHelper
 * snapping one video per screen, and tracks the adapter position that is on screen. Playback
 * depends on playWanted: once startPlay has been called, settling on a new video, or the view at
 * that position attaching, starts that player. The list is either the copy from the arguments or
 * grows page by page from the server. The loading flag keeps only one request in flight, and an
 * empty page stops further fetches.
 */
package com.torraria.video.home.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import answer.core.ImageLoader;
import answer.core.Logger;

/**
 * The list's videos one per screen, paged vertically; the video on screen plays with SmallVideoPlayer
 * once startPlay() was called (SmallVideoPlayer.preloaded gates the start). Without a handed-over list, the
 * list comes from the server a page at a time, the next page asked for once the last video is reached.
 */
public class SmallVideoRecommendFragment extends BaseFragment {
    /**
     * The player last started here. It is cleared in onDestroyView together with recyclerView.
     */
    public SmallVideoPlayer currentPlayer;
    private List<VideoAdEntity> videoList = new ArrayList<>();
    /**
     * Adapter position of the video meant to be on screen: first the start position from the
     * arguments, then whichever position the snap helper settles on.
     */
    private int position;
    /**
     * Set by startPlay and never cleared here, so after the first call each later settle on a new
     * video plays it.
     */
    private boolean playWanted;
    private RecyclerView recyclerView;
    /**
     * True while more server pages may exist. It becomes false for a handed-over list and after an
     * empty page.
     */
    private boolean fromServer = true;
    private boolean loading;
    /**
     * Starts at 0 and goes up by one after each parsed reply, so the first request asks for page
     * 0.
     */
    private int pageNum;

    public static SmallVideoRecommendFragment newInstance(int initPosition, List<VideoAdEntity> videoList, String clickFrom) {
        return withArgs(new SmallVideoRecommendFragment(), initPosition, videoList, clickFrom);
    }

    static <T extends SmallVideoRecommendFragment> T withArgs(T fragment, int initPosition, List<VideoAdEntity> videoList, String clickFrom) {
        Bundle args = new Bundle();
        args.putInt("initPosition", initPosition);
        // The list is copied into a new ArrayList before it is stored, so later changes to the
        // caller's list do not reach the fragment. A null list stores no key, and onCreate then
        // keeps fetching from the server.
        if (videoList != null) {
            args.putSerializable("videoList", new ArrayList<>(videoList));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("initPosition", 0);
            if (args.getSerializable("videoList") != null) {
                // The value read back is the ArrayList of VideoAdEntity that withArgs stored.
                videoList = (List<VideoAdEntity>) args.getSerializable("videoList");
                fromServer = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_video, container, false);
        recyclerView = view.findViewById(R.id.small_video_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new VideoAdapter());
        // Skipped when the position is past the end of the list, as with an empty list still
        // waiting for its first page; position keeps the value it was given.
        if (position < videoList.size()) {
            recyclerView.scrollToPosition(position);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // The snapped view is looked up on every state change but used only once scrolling
                // is idle.
                View snapped = snapHelper.findSnapView(layoutManager);
                if (newState != RecyclerView.SCROLL_STATE_IDLE || snapped == null) return;
                int snappedPosition = layoutManager.getPosition(snapped);
                // Reaching the last video asks for the next page. With 10 videos, settling on
                // index 9 loads. loadPage returns at once for a handed-over list, an ended list or
                // a request already in flight.
                if (snappedPosition >= videoList.size() - 1) loadPage();
                // Only a change of video starts playback, so settling back on the same video
                // leaves its player alone.
                if (snappedPosition != position) {
                    position = snappedPosition;
                    if (playWanted) startPlay();
                }
            }
        });
        // With no handed-over videos the list starts empty, and no scroll can ask for the first
        // page, so it is requested here.
        if (videoList.isEmpty()) loadPage();
        return view;
    }

    /**
     * Appends the server's next page of videos; an empty page ends the list.
     */
    void loadPage() {
        if (!fromServer || loading) return;
        loading = true;
        RetrofitHttpManager.post("http://api.example/video/small_video_list")
                .params("page_num", String.valueOf(pageNum))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        loading = false;
                        try {
                            // A reply without data or video_list throws into the catch, which logs
                            // it. pageNum and fromServer stay unchanged, so the next trigger asks
                            // for the same page again.
                            SmallVideoEntity[] page = new Gson().fromJson(new JSONObject(result).getJSONObject("data")
                                    .getJSONArray("video_list").toString(), SmallVideoEntity[].class);
                            // An empty page ends server paging for good, though pageNum still goes
                            // up.
                            fromServer = page.length > 0;
                            pageNum++;
                            int start = videoList.size();
                            for (SmallVideoEntity video : page) {
                                videoList.add(new VideoAdEntity(video));
                            }
                            // The list grows even while there is no view; a view built later reads
                            // the whole list through getItemCount. With 10 videos and a page of 5,
                            // positions 10 to 14 are reported as inserted.
                            if (recyclerView != null) {
                                recyclerView.getAdapter().notifyItemRangeInserted(start, page.length);
                            }
                        } catch (Exception e) {
                            Logger.error("SmallVideoRecommendFragment", e);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references point into the destroyed view. Without them, startPlay only records the
        // request until a new view exists.
        currentPlayer = null;
        recyclerView = null;
    }

    /**
     * Plays the video on screen now, or as soon as its page is laid out.
     */
    public void startPlay() {
        // Set before the view check, so a page that is not laid out yet still starts later in
        // onViewAttachedToWindow.
        playWanted = true;
        if (recyclerView == null) return;
        // Null while the view for that position is not laid out yet; playback then starts when it
        // attaches.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            play((SmallVideoPlayer) holder.itemView);
        }
    }

    private void play(SmallVideoPlayer player) {
        // Skips only when this player is already both the fragment's current player and Jzvd's
        // current one, so a player that Jzvd has switched away from is started again.
        if (player == currentPlayer && player == Jzvd.CURRENT_JZVD) return;
        currentPlayer = player;
        player.startVideo();
    }

    @Override
    public String getPageName() {
        return null;
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a SmallVideoPlayer that fills the list and serves directly as the
            // holder's item view; play and startPlay cast it back.
            SmallVideoPlayer player = new SmallVideoPlayer(parent.getContext());
            player.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(player) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SmallVideoPlayer player = (SmallVideoPlayer) holder.itemView;
            SmallVideoEntity video = videoList.get(position).video;
            // Records the adapter position on the player, because one player view is rebound to
            // many videos as it is recycled.
            player.index = position;
            player.setDataSourceEntity(video);
            // Called with the URL and title on every bind, replacing whatever the recycled player
            // held before.
            player.setUp(video.play_url, video.title);
            ImageLoader.load(player.posterImageView, video.cover_url);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Compares the holder's adapter position with the tracked position, so only the page
            // meant to be on screen starts, such as the first page after scrollToPosition.
            if (playWanted && holder.getAdapterPosition() == position) {
                play((SmallVideoPlayer) holder.itemView);
            }
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }
    }
}
