package com.lannevel.box.base.baseloader;

/**
 * A list screen's loading indicator; BaseRecyclerViewFragment takes one from getLoadingView().
 */
public interface ILoadingView {
}
