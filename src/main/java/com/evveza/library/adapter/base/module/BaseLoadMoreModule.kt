package com.evveza.library.adapter.base.module

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evveza.library.adapter.base.BaseAdapter
import com.evveza.library.adapter.base.listener.OnLoadMoreListener
import com.evveza.library.adapter.base.loadmore.BaseLoadMoreView
import com.evveza.library.adapter.base.loadmore.LoadMoreStatus
import com.evveza.library.adapter.base.viewholder.BaseViewHolder

/**
 * Load more of a BaseAdapter: one row after the rows (and the footer) that shows the status and
 * asks the listener for the next page when the list comes within preLoadNumber rows of its end
 * (isAutoLoadMore) or when the row is tapped after a failure. The row is there while a listener is
 * set, load more is on and the list has rows; loadMoreEnd(true) takes it away.
 */
class BaseLoadMoreModule(private val adapter: BaseAdapter<*>) {

    private var loadMoreListener: OnLoadMoreListener? = null
    /** Off while a list that does not fill the screen may not load more. */
    private var nextLoadEnable = true

    /** The list the adapter is attached to. */
    var recyclerView: RecyclerView? = null

    var loadMoreView: BaseLoadMoreView? = null

    var loadMoreStatus = LoadMoreStatus.Complete
        private set

    var isLoadEndMoreGone = false
        private set

    /** The next page is asked for by itself as the list nears its end. */
    var isAutoLoadMore = true

    /** How many rows before the end the next page is asked for (at least 1). */
    var preLoadNumber = 1
        set(value) {
            if (value > 1) field = value
        }

    /** Off: a list whose rows do not fill the screen asks for no next page. */
    var isEnableLoadMoreIfNotFullPage = true

    var isEnableLoadMore = false
        set(value) {
            val had = hasLoadMoreView()
            field = value
            val has = hasLoadMoreView()
            if (had && !has) {
                adapter.notifyItemRemoved(loadMoreViewPosition)
            } else if (!had && has) {
                loadMoreStatus = LoadMoreStatus.Complete
                adapter.notifyItemInserted(loadMoreViewPosition)
            }
        }

    val loadMoreViewPosition: Int
        get() = adapter.headerLayoutCount + adapter.data.size + adapter.footerLayoutCount

    val loadMoreViewCount: Int
        get() = if (hasLoadMoreView()) 1 else 0

    /** Sets the listener and turns load more on. */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
        isEnableLoadMore = true
    }

    fun hasLoadMoreView(): Boolean {
        if (loadMoreListener == null || loadMoreView == null || !isEnableLoadMore) return false
        if (loadMoreStatus == LoadMoreStatus.End && isLoadEndMoreGone) return false
        return adapter.data.isNotEmpty()
    }

    fun isLoadMoreView(position: Int): Boolean = hasLoadMoreView() && position == loadMoreViewPosition

    fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val holder = BaseViewHolder(loadMoreView!!.getRootView(parent))
        holder.itemView.setOnClickListener {
            if (loadMoreStatus == LoadMoreStatus.Fail || loadMoreStatus == LoadMoreStatus.Complete) {
                loadMoreToLoading()
            }
        }
        return holder
    }

    fun convert(holder: BaseViewHolder, position: Int) {
        loadMoreView?.convert(holder, position, loadMoreStatus)
    }

    /** Called as row position is bound: asks for the next page near the end. */
    fun autoLoadMore(position: Int) {
        if (!isAutoLoadMore || !hasLoadMoreView()) return
        if (position < adapter.itemCount - preLoadNumber) return
        if (loadMoreStatus != LoadMoreStatus.Complete || !nextLoadEnable) return
        invokeLoadMoreListener()
    }

    /** Shows loading and asks for the next page (a tap on the row). */
    fun loadMoreToLoading() {
        if (loadMoreStatus == LoadMoreStatus.Loading) return
        loadMoreStatus = LoadMoreStatus.Loading
        adapter.notifyItemChanged(loadMoreViewPosition)
        invokeLoadMoreListener()
    }

    private fun invokeLoadMoreListener() {
        loadMoreStatus = LoadMoreStatus.Loading
        // not while the list is laying out its rows
        val list = recyclerView
        if (list != null) {
            list.post { loadMoreListener?.onLoadMore() }
        } else {
            loadMoreListener?.onLoadMore()
        }
    }

    /** The page came: ready for the next one. */
    fun loadMoreComplete() {
        if (!hasLoadMoreView()) return
        loadMoreStatus = LoadMoreStatus.Complete
        adapter.notifyItemChanged(loadMoreViewPosition)
        checkDisableLoadMoreIfNotFullPage()
    }

    /** No more pages; gone: the row is taken away instead of saying so. */
    fun loadMoreEnd(gone: Boolean = false) {
        if (!hasLoadMoreView()) return
        isLoadEndMoreGone = gone
        loadMoreStatus = LoadMoreStatus.End
        if (gone) {
            adapter.notifyItemRemoved(loadMoreViewPosition)
        } else {
            adapter.notifyItemChanged(loadMoreViewPosition)
        }
    }

    /** The page failed: the row offers a retry. */
    fun loadMoreFail() {
        if (!hasLoadMoreView()) return
        loadMoreStatus = LoadMoreStatus.Fail
        adapter.notifyItemChanged(loadMoreViewPosition)
    }

    /** New rows from the first page: load more starts over. */
    fun reset() {
        if (loadMoreListener != null) {
            isEnableLoadMore = true
            loadMoreStatus = LoadMoreStatus.Complete
            isLoadEndMoreGone = false
            nextLoadEnable = true
        }
    }

    private fun checkDisableLoadMoreIfNotFullPage() {
        if (isEnableLoadMoreIfNotFullPage) return
        val list = recyclerView ?: return
        val manager = list.layoutManager as? LinearLayoutManager ?: return
        nextLoadEnable = false
        list.post {
            val full = manager.findLastCompletelyVisibleItemPosition() + 1 != adapter.itemCount
                    || manager.findFirstCompletelyVisibleItemPosition() != 0
            if (full) nextLoadEnable = true
        }
    }
}
