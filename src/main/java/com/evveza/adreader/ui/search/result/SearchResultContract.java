/*
 * Defines the presenter and view sides of the search results screen, where the presenter runs
 * paged searches and the view shows loading, counts, errors, filters and sort options.
 */
package com.evveza.adreader.ui.search.result;

import bean.SearchConditions;
import bean.SearchFilterParams;

import com.evveza.common.base.BaseContractView;

import java.util.HashMap;

public interface SearchResultContract {

    interface Presenter {

        /**
         * Requests one page of results for keyword with the given page size, source and filter
         * key/value map.
         */
        void search(int page, int pageSize, String keyword, int source, HashMap<String, String> filter);

        void onRefresh();

        void cancel();
    }

    /**
     * View side of the screen, tied to its Presenter through BaseContractView.
     */
    interface View2 extends BaseContractView<Presenter> {

        void showLoading();

        void showSearchResults(int totalCount, String source);

        void showError(int code, String error);

        void showFiltrates(SearchFilterParams filterParams, String searchName, int sourceCount);

        void showOrderOptions(SearchConditions orderOptions);

    }
}
