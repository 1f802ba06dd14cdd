/*
 * onCreateView wires everything in a fixed order: views, subclass hooks, the loader with this
 * fragment as its listener, the adapter, the scroll listener, the empty view, then the first load.
 * Every load callback, whatever its result, posts one update. That update refreshes all rows and
 * shows or hides the empty view by the loader's count.
 */
package com.lannevel.box.base.basefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.fragment.BaseFragment;

import answer.core.BaseDataLoader;
import answer.core.LoadCallback;

/**
 * A list tab: inflates getLayoutId() (a RelativeLayout `rootview` holding a RecyclerView
 * `recycler_view`), joins the loader to the adapter, loads the first page when isAutoLoad() and
 * the next one at the end of the list when isLoadMoreEnabled(); getEmptyView() shows while the
 * list is empty.
 */
public abstract class BaseRecyclerViewFragment extends BaseFragment implements View.OnClickListener, LoadCallback {

    protected RelativeLayout rootView;
    protected RecyclerView recyclerView;
    protected BaseRecyclerViewAdapter adapter;
    protected BaseDataLoader loader;
    /**
     * Added once to rootView, filling it. It is null when the subclass gives none.
     */
    private View emptyView;

    public abstract BaseRecyclerViewAdapter createAdapter();

    public abstract BaseDataLoader createDataLoader();

    public int getLayoutId() {
        return R.layout.base_recycler_view_fragment;
    }

    public void initRootView(RelativeLayout rootView) {
    }

    public void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public View getEmptyView() {
        return null;
    }

    public ILoadingView getLoadingView() {
        return null;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        rootView = view.findViewById(R.id.rootview);
        recyclerView = view.findViewById(R.id.recycler_view);
        initRootView(rootView);
        initRecyclerView(recyclerView);
        // The loader is created before createAdapter(), so a subclass can read the loader field
        // while building its adapter.
        loader = createDataLoader();
        loader.setLoadListener(this);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy is 0 after a layout that showed new rows: a page that doesn't fill the list asks for the next
                if (dy >= 0 && isLoadMoreEnabled() && !rv.canScrollVertically(1)
                        && loader.getState() != BaseDataLoader.STATE_RUNNING) {
                    // The STATE_RUNNING check stops scroll events during a load from asking for
                    // another page. Scrolling up (dy < 0) never loads.
                    loader.pullUp(null);
                }
            }
        });
        emptyView = getEmptyView();
        if (emptyView != null) {
            // Hidden until a load completes, so it does not cover the list while the first page
            // loads.
            emptyView.setVisibility(View.GONE);
            rootView.addView(emptyView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (isAutoLoad()) {
            // With isAutoLoad() false, the subclass has to start loading itself, or the list stays
            // empty.
            loader.refresh(null);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void loadNormal(boolean success, int count, Object nextPage) {
        onLoaded();
    }

    @Override
    public void loadPullUp(boolean success, int count, Object nextPage) {
        onLoaded();
    }

    @Override
    public void loadPullDown(boolean success, int count, Object nextPage) {
        onLoaded();
    }

    private void onLoaded() {
        // Posting runs the update on the list's UI thread, whichever thread called the callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // The whole list is refreshed, even for a page added at the end or a failed
                    // load.
                    adapter.notifyDataSetChanged();
                }
                if (emptyView != null) {
                    // Shown whenever the count is 0, so a failed first load with no rows shows it
                    // too.
                    emptyView.setVisibility(loader.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
