package listener;

import refresh.RefreshEvent;

/**
 * Pull-to-refresh and load-more of a YYRefreshLayout; each gets the layout, which the listener
 * finishes when its data has come.
 */
public interface RefreshListener {
    void onRefresh(RefreshEvent event);

    void onLoadMore(RefreshEvent event);
}
