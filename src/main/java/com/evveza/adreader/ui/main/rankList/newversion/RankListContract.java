/*
 * Defines the contract between a ranked-book list view and its presenter as two nested interfaces:
 * View2 takes display calls such as loading flags, titles, toasts and a RankBookList query, and
 * Presenter supplies item types, filters, paging values, book lookups and text formatting.
 */
package com.evveza.adreader.ui.main.rankList.newversion;

import com.evveza.adreader.ui.main.rankList.newversion.item.RankItem;
import com.evveza.common.base.BaseContractView;

import java.util.List;
import java.util.Map;

import rank.RankBookList;
import rank.RankFilter;
import rank.BookItem;

public interface RankListContract {

    /**
     * Typed through BaseContractView with this contract's Presenter, so every View2 implementation
     * is bound to that presenter type.
     */
    interface View2 extends BaseContractView<Presenter> {
        void showLoading(boolean show, int type);

        void showTitle(int type, String title);

        void setLoading(boolean loading);

        /**
         * Shares its signature with Presenter.getLoadState, where the flag is named isRefresh.
         */
        int getLoadState(boolean type);

        void showToast(String text);

        void showQuery(RankBookList bookList);

    }

    /**
     * Declares no type parameter or view accessor, so this interface gives an implementation no
     * reference back to a View2.
     */
    interface Presenter{

        int getItemType(int position);

        List<RankItem> mergeItems(List<RankItem> result, List<RankFilter> filters, String selectItem);

        void bindQuery(RankBookList bookList);

        List<RankFilter> loadFilters(RankBookList bookList);

        void setLoading(boolean isLoading);

        int getLoadState(boolean isRefresh);

        /**
         * Takes the visible item window, the total item count and a page size together in one
         * call.
         */
        void updateRange(int firstVisibleItem, int lastVisibleItem, int totalItemCount, int pageSize);

        String getUrl();

        Map<String, StringBuilder> getParamsMap();

        String getSource();

        void cancel();

        void showToast(String msg);

        void release();

        void setSelectedPosition(int firstVisibleItem, int pos);

        int getTabCount();

        int getSelectedIndex();

        void saveTitle(String cur);

        List<BookItem> searchBooks(String query, String bookId);

        List<BookItem> getBookList(int balance, int firstVisibleItem);

        BookItem getBookAt(int groupPos, int balance, int pos);

        String getCategoryName(int selectedIndex);

        int indexOfItem(int selectedIndex, String msgType);

        List<BookItem> filterBooks(List<RankFilter> result);

        String getRankName(int rankId);

        int compareRank(int anInt1, int firstVisibleItem);

        void reportEvent(String action, String title, boolean book);

        String formatTime(int hour, int minutes, int seconds);

        int parseCode(String code);

        String buildJson(List<RankItem> result);

        int getPageCount();

        int getOffset(int pos, int firstVisibleItem);

        int getCount(int selectedIndex);

        int getCurrentPage();
    }
}
