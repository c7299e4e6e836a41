package refresh;

/**
 * The refresh layout as its listeners see it (YYRefreshLayout): they end the refresh or the load
 * more when their data has come.
 */
public interface RefreshEvent {
    void finishRefresh();

    void finishLoadMore();
}
