package com.evveza.library.adapter.base.loadmore

import android.view.View
import android.view.ViewGroup
import com.evveza.library.adapter.base.viewholder.BaseViewHolder

/** The load-more row of a list: its view, and what it shows in each status. */
abstract class BaseLoadMoreView {

    abstract fun getRootView(parent: ViewGroup): View

    abstract fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus)
}
