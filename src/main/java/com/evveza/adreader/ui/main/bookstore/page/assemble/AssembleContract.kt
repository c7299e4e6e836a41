package com.evveza.adreader.ui.main.bookstore.page.assemble

/**
 * 组装页：一个频道的各栏（block），每栏一列榜单入口，分页加载。
 */
interface AssembleContract {

    interface View {
        /**
         * A request ended without data. isConfig: the first-page (all blocks) request;
         * isNetSuccess true: it answered but had nothing to show, false: the network failed.
         */
        fun showResult(isConfig: Boolean, blockId: Int, isNetSuccess: Boolean)

        /** One page of a block's ranks; empty when the page has none. */
        fun showRanks(blockId: Int, ranks: List<AssembleRank>)

        /** The channel's blocks, each with its first page of ranks. */
        fun showConfigs(configs: List<AssembleConfigBean>)
    }

    interface Presenter {
        fun loadPage(channelId: Int, blockId: Int, page: Int)

        fun loadFirstPage(channelId: Int)

        fun cancel()
    }
}
