package com.evveza.library.adapter.base.loadmore

/** Where the load-more row of a list stands. */
enum class LoadMoreStatus {
    /** Idle, ready to load the next page. */
    Complete,
    Loading,
    Fail,
    /** No more pages. */
    End
}
