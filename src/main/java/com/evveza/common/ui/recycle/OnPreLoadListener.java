package com.evveza.common.ui.recycle;

/**
 * Asked by a YLRecycleAdapter when its last rows are shown: onLoadMore runs while hasMore.
 */
public interface OnPreLoadListener {
    boolean hasMore();

    void onLoadMore();
}
