package com.evveza.adreader.ui.search.adapter

import bean.PreferenceStore.RankListContract
import com.evveza.adreader.R
import com.evveza.adreader.service.db.StatManager
import com.evveza.common.util.LanguageUtil
import com.evveza.library.adapter.base.BaseAdapter
import com.evveza.library.adapter.base.viewholder.BaseViewHolder
import java.util.HashMap

/**
 * The rank card's rows: place number and book name; the card's title is the adapter's header.
 */
class RankAdapter : BaseAdapter<RankListContract.RankSection.RankItem>(R.layout.item_hot_search_rank) {

    override fun convert(holder: BaseViewHolder, item: RankListContract.RankSection.RankItem) {
        val place = holder.bindingAdapterPosition - headerLayoutCount + 1
        holder.setText(R.id.rank_index_tv, place.toString())
        holder.setText(R.id.rank_name_tv, LanguageUtil.getRealStr(item.name))
    }

    /**
     * Reports one exposure (40-5-2 show) of the row at list child index [childIndex] (the header
     * is child 0). A row already in [exposed] (key rankId_bookId) is not reported again; a
     * reported one is recorded in [exposed] and in [reported].
     */
    fun reportExposure(
        reported: MutableMap<String, String>,
        exposed: HashMap<String, String>,
        childIndex: Int,
        cfgId: String,
        traceId: String,
        item: RankListContract.RankSection.RankItem
    ) {
        val key = "${item.rankId}_${item.bookId}"
        if (exposed.containsKey(key)) return
        val args = HashMap<String, String>()
        args["pos"] = (childIndex - headerLayoutCount).toString()
        args["rankId"] = item.rankId.toString()
        args["cfgId"] = cfgId
        args["bookId"] = item.bookId.toString()
        StatManager.getInstance().track("40-5-2", "show",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1_40-5-1", args))
        exposed[key] = key
        reported[key] = key
    }
}
