/*
 * Defines how the bookshelf presenter and its view talk to each other. The presenter starts
 * section and section-book-list loads and records book exposure. The view receives each load
 * result as render-object rows or as an error code and message.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.base.BaseContractView;

import java.util.List;

public interface BookShelfContract {
    interface Presenter {

        void loadSectionInfo(boolean isUpdateItem);

        void loadSectionBookList(int sectionId, String bookIds, int startIndex, boolean isLastPage, int rankId);

        String reportBookExposure(BookShelfRecommend._$1Bean.ListBean list, boolean locConfirm, int i);

        void cancel();
    }

    interface View2 extends BaseContractView<Presenter> {

        void showSectionInfoError(int code, String msg, boolean isUpdateItem);
        /**
         * startIndex receives the number of book rows just built, so later numbering can continue
         * from it.
         */
        void showSectionInfo(List<BookShelfRenderObject> shelfRenderItems, List<Integer> sectionBookIds, boolean isUpdateItem, int startIndex, int sectionId);

        void showSectionBookListError(int code, String msg);
        /**
         * isLastPage receives the task's showFooter flag, and lastIndex receives the bookIndex of
         * the last book row built.
         */
        void showSectionBookList(List<BookShelfRenderObject> shelfRenderItems, boolean isLastPage, int lastIndex);
    }
}
