/*
 * A list adapter of rank entries, each row showing a rank name, with a load-more footer counted as
 * one extra item after the data. getItemCount adds the module's footer count, getItemViewType
 * gives the footer position LOAD_MORE_VIEW, and onCreateViewHolder and onBindViewHolder send that
 * type to the module. Every bind first gives the module a chance to start loading more. The module
 * also holds the RecyclerView only while the adapter is attached to it.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evveza.adreader.R
import com.evveza.library.adapter.base.BaseAdapter
import com.evveza.library.adapter.base.module.BaseLoadMoreModule
import com.evveza.library.adapter.base.viewholder.BaseViewHolder

/**
 * 组装页一栏的榜单列表：每行一个榜单名，列表尾是加载更多（loadMoreModule）。
 */
class RankListContract : BaseAdapter<AssembleRank>(R.layout.assemble_rank_item) {

    companion object {
        /**
         * The view type that getItemViewType returns for the footer position and
         * onCreateViewHolder checks for.
         */
        const val LOAD_MORE_VIEW = 0x10000222
    }

    val loadMoreModule = BaseLoadMoreModule(this)

    override fun convert(holder: BaseViewHolder, item: AssembleRank) {
        holder.setText(R.id.assemble_rank_name, item.name)
    }

    /**
     * position indexes data directly, not an adapter position that counts headers.
     */
    fun getItem(position: Int): AssembleRank = data[position]

    /** Replaces the rows; load more starts over. */
    override fun setList(list: Collection<AssembleRank>?) {
        super.setList(list)
        // Resetting after super.setList sets load more back to its starting state for the new
        // list.
        loadMoreModule.reset()
    }

    /** Appends the rows of a later page. */
    fun addData(newData: Collection<AssembleRank>) {
        data.addAll(newData)
        // Start = headers + old size, e.g. 1 header, 10 old and 5 new rows gives data size 15, so
        // the insert begins at 1 + 15 - 5 = 11 for 5 items.
        notifyItemRangeInserted(headerLayoutCount + data.size - newData.size, newData.size)
    }

    /**
     * The footer adds loadMoreViewCount on top of the base count.
     */
    override fun getItemCount(): Int = super.getItemCount() + loadMoreModule.loadMoreViewCount

    override fun getItemViewType(position: Int): Int {
        if (loadMoreModule.isLoadMoreView(position)) return LOAD_MORE_VIEW
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == LOAD_MORE_VIEW) return loadMoreModule.createViewHolder(parent)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Runs for every bound position before the footer check, so the module sees every position
        // that is shown.
        loadMoreModule.autoLoadMore(position)
        if (holder.itemViewType == LOAD_MORE_VIEW) {
            loadMoreModule.convert(holder, position)
            return
        }
        super.onBindViewHolder(holder, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Cleared again in onDetachedFromRecyclerView, so the module does not keep a detached
        // list.
        loadMoreModule.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        loadMoreModule.recyclerView = null
    }
}
