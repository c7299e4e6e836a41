/*
 * Provides the load-more footer layout and fills its one text view from the load-more status.
 * Complete leaves the text blank, and each of the loading, failed and end states shows its own
 * string resource.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evveza.adreader.R
import com.evveza.library.adapter.base.loadmore.BaseLoadMoreView
import com.evveza.library.adapter.base.loadmore.LoadMoreStatus
import com.evveza.library.adapter.base.viewholder.BaseViewHolder

/** 组装页列表的加载更多尾行：加载中、加载失败（点击重试）、没有更多。 */
class LoadMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.assemble_load_more, parent, false)

    override fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        val text = holder.getView<TextView>(R.id.assemble_load_more_text)
        when (loadMoreStatus) {
            // Clearing the text leaves a blank footer after a page completes, instead of the last
            // message.
            LoadMoreStatus.Complete -> text.text = ""
            LoadMoreStatus.Loading -> text.setText(R.string.assemble_load_more_loading)
            LoadMoreStatus.Fail -> text.setText(R.string.assemble_load_more_fail)
            LoadMoreStatus.End -> text.setText(R.string.assemble_load_more_end)
        }
    }
}
