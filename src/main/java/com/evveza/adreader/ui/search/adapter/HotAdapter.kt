/*
 * Binds each hot-search entry to a chip. Only the entry's title is bound: it is passed through
 * LanguageUtil.getRealStr and written into hot_tv, and no other field of the item is set here.
 */
package com.evveza.adreader.ui.search.adapter

import bean.PreferenceStore.RankListContract
import com.evveza.adreader.R
import com.evveza.common.util.LanguageUtil
import com.evveza.library.adapter.base.BaseAdapter
import com.evveza.library.adapter.base.viewholder.BaseViewHolder

/**
 * Hot-search chips: each shows its title and opens its url.
 */
class HotAdapter : BaseAdapter<RankListContract.HotSection.HotItem>(R.layout.item_hot_search) {

    override fun convert(holder: BaseViewHolder, item: RankListContract.HotSection.HotItem) {
        holder.setText(R.id.hot_tv, LanguageUtil.getRealStr(item.title))
    }
}
