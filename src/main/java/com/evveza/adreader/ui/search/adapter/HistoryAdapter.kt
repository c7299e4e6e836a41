package com.evveza.adreader.ui.search.adapter

import bean.SearchHistoryItem
import com.evveza.adreader.R
import com.evveza.common.util.LanguageUtil
import com.evveza.library.adapter.base.BaseAdapter
import com.evveza.library.adapter.base.viewholder.BaseViewHolder

/**
 * Search history chips: the keyword, or the name of a book picked from the suggestions.
 */
class HistoryAdapter : BaseAdapter<SearchHistoryItem>(R.layout.item_search_history) {

    override fun convert(holder: BaseViewHolder, item: SearchHistoryItem) {
        holder.setText(R.id.history_tv, LanguageUtil.getRealStr(item.keyword))
    }
}
