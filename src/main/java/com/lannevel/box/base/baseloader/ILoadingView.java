package com.lannevel.box.base.baseloader;

/**
 * A list screen's loading indicator, the type of BaseRecyclerViewFragment.getLoadingView().
 */
public interface ILoadingView {
}
