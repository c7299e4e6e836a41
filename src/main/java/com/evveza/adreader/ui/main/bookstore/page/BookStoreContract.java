package com.evveza.adreader.ui.main.bookstore.page;

import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.common.base.BaseContractView;

import java.util.List;

/**
 * A book store page: the presenter loads sections (a channel's, a scene's) and their continuation
 * (recommendation or feed pages, a channel module's pages) and hands the view rows to show.
 */
public interface BookStoreContract {

    interface View2 extends BaseContractView<Presenter> {
        /** the page's level, sent in every trace as plv */
        int getPageLevel();

        /** rows of a section page; isClear replaces the list, isFirstPage is the first section page */
        void showPageData(List<BookStoreRenderObject> data, boolean hasBanner, boolean hasMore, boolean isClear, boolean isFirstPage);

        /** rows appended by load more */
        void showMoreData(List<BookStoreRenderObject> data, boolean hasMore, boolean isClear);

        void onLoadFail(int code, String msg, boolean isClear);

        void onLoadMoreFail(int code, String msg, boolean isClear);
    }

    interface Presenter {
        void loadScene(int scene, String pre, boolean isClearData);

        void loadChannelPage(String id, boolean isShowTitleInner, String pre, int position);

        void loadRecommend(String id, String pre, String title);

        void cancel();

        void loadFeedPage(String ch, boolean isFirst, boolean isPositive, String title, String pre);
    }
}
