package com.torraria.video.home.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.ArrayList;
import java.util.List;

import answer.core.ImageLoader;

/**
 * The list's videos one per screen, paged vertically; the video on screen plays with SmallVideoPlayer
 * once startPlay() was called (SmallVideoPlayer.preloaded gates the start).
 */
public class SmallVideoRecommendFragment extends BaseFragment {
    public SmallVideoPlayer currentPlayer;
    private List<VideoAdEntity> videoList = new ArrayList<>();
    private int position;
    private boolean playWanted;
    private RecyclerView recyclerView;

    public static SmallVideoRecommendFragment newInstance(int initPosition, List<VideoAdEntity> videoList, String clickFrom) {
        return withArgs(new SmallVideoRecommendFragment(), initPosition, videoList, clickFrom);
    }

    static <T extends SmallVideoRecommendFragment> T withArgs(T fragment, int initPosition, List<VideoAdEntity> videoList, String clickFrom) {
        Bundle args = new Bundle();
        args.putInt("initPosition", initPosition);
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
                videoList = (List<VideoAdEntity>) args.getSerializable("videoList");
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
        if (position < videoList.size()) {
            recyclerView.scrollToPosition(position);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                View snapped = snapHelper.findSnapView(layoutManager);
                if (newState != RecyclerView.SCROLL_STATE_IDLE || snapped == null) return;
                int snappedPosition = layoutManager.getPosition(snapped);
                if (snappedPosition != position) {
                    position = snappedPosition;
                    if (playWanted) startPlay();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentPlayer = null;
        recyclerView = null;
    }

    /**
     * Plays the video on screen now, or as soon as its page is laid out.
     */
    public void startPlay() {
        playWanted = true;
        if (recyclerView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            play((SmallVideoPlayer) holder.itemView);
        }
    }

    private void play(SmallVideoPlayer player) {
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
            SmallVideoPlayer player = new SmallVideoPlayer(parent.getContext());
            player.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(player) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SmallVideoPlayer player = (SmallVideoPlayer) holder.itemView;
            SmallVideoEntity video = videoList.get(position).video;
            player.index = position;
            player.setDataSourceEntity(video);
            player.setUp(video.play_url, video.title);
            ImageLoader.load(player.posterImageView, video.cover_url);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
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
