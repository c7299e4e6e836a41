/*
 * Fetches one ranking payload over HTTP, keeps it as rankBookList, and answers the view's
 * index-based questions against its nested layout: topList tabs, each with a classify and a
 * rankNavList of RankFilter navs, each nav holding books. Selection state (tab index, classify
 * name and id, nav index, book index, filter name) is written by loadFilters, saveTitle,
 * reportEvent, setSelectedPosition and release, and read back through getters whose names do not
 * match the field they return. Most lookups return 0, "" or null until updateRange has succeeded.
 * bindQuery must run before parseCode can find anything, and loadFilters before
 * setSelectedPosition can resolve a position other than 0.
 */
package com.evveza.adreader.ui.main.rankList.newversion;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.main.rankList.newversion.bean.TopListBean;
import com.evveza.adreader.ui.main.rankList.newversion.item.RankItem;
import com.evveza.adreader.ui.main.rankListnew.RankListModel;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rank.BookItem;
import rankmodel.ClassifyInfo;
import rank.RankBookList;
import rank.RankFilter;

/**
 * Registers itself on the view in the constructor, so the view can call back into it from then on.
 */
public class RankListPresenter implements RankListContract.Presenter {

    /**
     * Every callback and forwarding method checks this for null before use.
     */
    RankListContract.View2 view;
    /**
     * Null until a response with code 0 arrives; the lookup methods guard against that case.
     */
    RankBookList rankBookList;
    /**
     * Returned by getPageCount and used as the tab by getRankName and parseCode.
     */
    int selectedTabIndex = 0;//当前选中的tab的列表下标
    public String selectedClassifyName = "";//当前选中的tab的分类名字
    int selectedClassifyId = -1;//当前选中的tab的分类id
    int selectedNavIndex = 0;//当前选中的nav的索引
    String navName = "";//当前选中的nav的名字
    int selectedBookIndex = 0;//当前选中的列表中，选中的书籍的索引
    String selectedFilterName = ""; //当前选中的刷选项的名字

    /**
     * Nav list chosen by the last loadFilters call; indexOfFilter searches only this list.
     */
    private List<RankFilter> filters;
    /**
     * Maps a nav name to the comma-joined names of every classify that contains it. bindQuery
     * fills it, parseCode reads it, and getParamsMap hands out this same map.
     */
    private Map<String, StringBuilder> classifyNamesByNav = new HashMap<>();

    /**
     * The view learns about this presenter here, before any request is made.
     */
    public RankListPresenter(RankListContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }
    /**
     * Tag attached to the rank request so that cancel can drop it by the same tag.
     */
    String rankListTag = "rank_list_new_info";
    @Override
    public void updateRange(int rvType, int rvCode, int newType, int newCode) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("classify",rvType + "");
        hashMap.put("rankId", rvCode + "");
        hashMap.put("navType", newType + "");
        hashMap.put("navId", newCode + "");
        // This stays "1" until a request succeeds. A failed request leaves RankListModel.isReboot set,
        // so the next call sends it again.
        hashMap.put("isReboot", RankListModel.isReboot ? "1" : "0");

        // ActionUrl builds the URL from the same map that is posted as the form body.
        String opUrl = ActionUrl.getUrl(EvveZaApplication.getContext(), 75, hashMap);
        ApiEngine.postFormASyncWithTag(rankListTag, opUrl, hashMap, new ApiListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (view != null)
                    view.showTitle(errorCode, msg);
            }

            @Override
            public void onResponse(ApiResponse apiResponse) {
                // Only code 0 counts as success. Any other code goes to showTitle with an empty
                // message, the same view method a transport failure reaches.
                if (apiResponse.getCode() == 0) {
                    RankListModel.isReboot = false;
                    // The whole payload is replaced, but the selection fields are not reset here.
                    // Indexes from the old payload can therefore exceed the new lists, which is
                    // why the getters bound-check.
                    rankBookList = AppUtil2.jsonToObject(apiResponse.getData(), RankBookList.class);
                    if (view != null)
                        view.showQuery(rankBookList);
                } else {
                    if (view != null)
                        view.showTitle(apiResponse.getCode(), "");
                }
            }
        }, true);
    }

    @Override
    public void saveTitle(String title) {
        if (rankBookList == null || isEmpty(rankBookList.topList))
            return;
        for (int i = 0; i < rankBookList.topList.size(); i++) {
            TopListBean topListBean = rankBookList.topList.get(i);
            if (topListBean != null) {
                if (topListBean.classify != null) {
                    if (!TextUtils.isEmpty(title) && title.equals(topListBean.classify.name)) {
                        selectedTabIndex = i;
                        selectedClassifyName = topListBean.classify.name;
                        selectedClassifyId = topListBean.classify.id;
                    }
                }
            }
        }

        if (view != null)
            view.showLoading(true,-1);

    }

    @Override
    public String getRankName(int index) {
        if (rankBookList == null || isEmpty(rankBookList.topList))
            return "";
        //从当前选中的菜单中，查找name
        List<RankFilter> filters = null;
        // A selectedTabIndex outside the current topList's size gives an empty name.
        if (!isEmpty(rankBookList.topList) && selectedTabIndex < rankBookList.topList.size() && rankBookList.topList.get(selectedTabIndex) != null) {
            if (isEmpty(rankBookList.topList.get(selectedTabIndex).rankNavList)) {
                return "";
            } else {
                filters = rankBookList.topList.get(selectedTabIndex).rankNavList;
                if (index < filters.size()) {
                    return filters.get(index).rankName;
                } else {
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    @Override
    public int compareRank(int rvCode, int index) {
        if (rankBookList == null || isEmpty(rankBookList.topList) || rvCode >= rankBookList.topList.size())
            return 0;

        TopListBean topListBean = rankBookList.topList.get(rvCode);

        if (topListBean == null || isEmpty(topListBean.rankNavList) || index >= topListBean.rankNavList.size())
            return 0;

        RankFilter filter = topListBean.rankNavList.get(index);
        return filter != null ? filter.id : 0;
    }

    @Override
    public int indexOfItem(int rvCode, String titleName) {
        if (rankBookList == null || isEmpty(rankBookList.topList) || rvCode >= rankBookList.topList.size())
            return 0;

        TopListBean topListBean = rankBookList.topList.get(rvCode);
        if (topListBean != null && !isEmpty(topListBean.rankNavList)) {
            for (int mm = 0; mm < topListBean.rankNavList.size(); mm++) {

                RankFilter filter = topListBean.rankNavList.get(mm);
                if (filter != null && titleName.equals(filter.name)) {
                    return mm;
                }
            }
        }
        return 0;
    }

    @Override
    public List<RankFilter> loadFilters(RankBookList rankBookList) {
        if (isEmpty(rankBookList.topList))
            return null;
        List<RankFilter> navList = findChosenNavList(rankBookList);
        List<BookItem> bookList = filterBooks(navList);
        markSelectedBook(bookList);
        // Kept so that a later setSelectedPosition can translate a nav name into a position in
        // this list.
        filters = navList;
        return navList;
    }

    @Override
    public void reportEvent(String name, String eventName, boolean b) {

        if (rankBookList == null || isEmpty(rankBookList.topList))
            return;
        for (int i = 0; i < rankBookList.topList.size(); i++) {
            TopListBean topListBean = rankBookList.topList.get(i);
            if (topListBean != null) {
                if (topListBean.classify != null) {
                    if (!TextUtils.isEmpty(name) && name.equals(topListBean.classify.name)) {
                        selectedTabIndex = i;
                        selectedClassifyName = topListBean.classify.name;
                        selectedClassifyId = topListBean.classify.id;
                    }
                }
            }
        }

        // An empty eventName resets the filter to the "全部" label, the same default
        // setSelectedPosition uses.
        if (!TextUtils.isEmpty(eventName))
            selectedFilterName = eventName;
        else
            selectedFilterName = "全部";

        if (view != null)
            view.showLoading(b,-1);
    }

    @Override
    public int getPageCount() {
        return selectedTabIndex;
    }

    @Override
    public List<RankItem> mergeItems(List<RankItem> mItems, List<RankFilter> filters, String cacheUTM) {
        for (int mm = 0; mm < filters.size(); mm++) {
            RankFilter filter = filters.get(mm);
            int type = isEmpty(filter.books) ? 1 : 2;
            RankItem item = RankItem.newInstance(cacheUTM,
                    mm, filter.code,
                    type, filter.name);
            // Each item keeps a reference back to this presenter.
            item.setPresenter(this);
            mItems.add(item);
        }
        return mItems;
    }

    /**
     * @param groupIndex tab
     * @param chiId      nav
     */
    @Override
    public List<BookItem> getBookList(int groupIndex, int chiId) {
        if (rankBookList == null || isEmpty(rankBookList.topList) || groupIndex >= rankBookList.topList.size())
            return null;

        TopListBean topListBean = rankBookList.topList.get(groupIndex);
        if (topListBean == null || isEmpty(topListBean.rankNavList) || chiId >= topListBean.rankNavList.size())
            return null;

        RankFilter filter = topListBean.rankNavList.get(chiId);
        if (filter == null || isEmpty(filter.books))
            return null;
        return filter.books;
    }

    @Override
    public int getSelectedIndex() {
        return selectedClassifyId;
    }

    @Override
    public void setSelectedPosition(int rvCode, int index) {
        if (rankBookList == null || isEmpty(rankBookList.topList)) {
            return;
        }

        TopListBean topListBean = findTopListByClassify(rvCode);
        String filterName = findNavNameById(topListBean, index);
        int result = indexOfFilter(filterName);
        selectedFilterName = "全部";
        if (view != null)
            view.showLoading(true,result);
    }

    @Override
    public int getTabCount() {
        return selectedBookIndex;
    }

    @Override
    public String buildJson(List<RankItem> mItems) {
        RankItem item = mItems.get(selectedNavIndex);
        return item.getPageName();
    }

    @Override
    public BookItem getBookAt(int groupPosition, int childPosition, int currentItem) {
        if (rankBookList == null || isEmpty(rankBookList.topList) || groupPosition >= rankBookList.topList.size())
            return null;

        TopListBean topListBean = rankBookList.topList.get(groupPosition);
        if (topListBean == null || isEmpty(topListBean.rankNavList) || childPosition >= topListBean.rankNavList.size())
            return null;

        RankFilter filter = topListBean.rankNavList.get(childPosition);
        if (filter == null || isEmpty(filter.books) || currentItem >= filter.books.size())
            return null;

        BookItem book = filter.books.get(currentItem);
        return book != null ? book : null;
    }

    @Override
    public void cancel() {
        if (rankListTag != null)
            HttpEngine.getInstance().cancel(rankListTag);
    }

    @Override
    public void setLoading(boolean loading) {
        if (view != null)
            view.setLoading(loading);
    }

    @Override
    public int getLoadState(boolean isNotifyChange) {
        return view != null ? view.getLoadState(isNotifyChange) : 0;
    }

    @Override
    public String getSource() {
        return selectedClassifyName;
    }

    @Override
    public Map<String, StringBuilder> getParamsMap() {
        return classifyNamesByNav;
    }

    @Override
    public void release() {
        if (AppUtil2.isRestrictedMode()) {
            return;
        }
        if (AppSettingsStore.hasKey("sex_type_name")) {
            String channelName = AppSettingsStore.getSexTypeName();
            String eventName = null;
            if ("boy".equals(channelName)) {
                eventName = "男频";
            } else if ("girl".equals(channelName)) {
                eventName = "女频";
            } else return;
            reportEvent(eventName, "", true);
        }
    }

    @Override
    public String getUrl() {
        return selectedFilterName;
    }

    @Override
    public int getItemType(int i) {
        if (rankBookList == null || isEmpty(rankBookList.topList) || i > rankBookList.topList.size() - 1)
            return 0;
        ClassifyInfo classifyInfo = rankBookList.topList.get(i).classify;
        return classifyInfo != null ? classifyInfo.id : 0;
    }

    @Override
    public void bindQuery(RankBookList bookList) {
        //每个nav名字，对应包含它的分类名字，用逗号分隔
        if (isEmpty(bookList.topList))
            return;
        for (int j = 0; j < bookList.topList.size(); j++) {
            TopListBean top = bookList.topList.get(j);

            if (top != null && !isEmpty(top.rankNavList)) {
                for (int k = 0; k < top.rankNavList.size(); k++) {
                    RankFilter rankFilter = top.rankNavList.get(k);
                    if (classifyNamesByNav.containsKey(rankFilter.name)) {
                        StringBuilder builder = classifyNamesByNav.get(rankFilter.name);
                        // An existing entry whose text is empty is left unchanged.
                        if(TextUtils.isEmpty(builder))
                            continue;
                        // This is a substring check, so binding the same response again does not
                        // append a classify name a second time.
                        if (!builder.toString().contains(top.classify.name)) {
                            if(builder.toString().length() != 0)
                                builder.append(",");
                            builder.append(top.classify.name);
                        }
                    } else {
                        classifyNamesByNav.put(rankFilter.name, new StringBuilder().append(top.classify.name));
                    }
                }
            }
        }
    }

    @Override
    public List<BookItem> searchBooks(String classify, String nav) {
        List<BookItem> bookList = null;
        if (rankBookList == null || isEmpty(rankBookList.topList))
            return bookList;
        List<RankFilter> filters = findNavListByName(classify);
        bookList = findBookListByName(filters, nav);
        return bookList;
    }

    @Override
    public void showToast(String toast) {
        if (view != null)
            view.showToast(toast);
    }

    @Override
    public List<BookItem> filterBooks(List<RankFilter> filters) {
        if (isEmpty(filters))
            return null;
        for (int n = 0; n < filters.size(); n++) {
            RankFilter filter = filters.get(n);
            if (filter.choice == 1) {//默认选中条目
                selectedNavIndex = n;
                return filter.books;
            }
        }
        return null;
    }

    @Override
    public String getCategoryName(int index) {
        if (isEmpty(rankBookList.topList) || index >= rankBookList.topList.size())
            return "";
        return rankBookList.topList.get(index).classify != null ? rankBookList.topList.get(index).classify.name : "";
    }

    @Override
    public int getCount(int rvCode) {
        if (rankBookList == null || isEmpty(rankBookList.topList) || rvCode >= rankBookList.topList.size())
            return 0;
        TopListBean topListBean = rankBookList.topList.get(rvCode);
        return topListBean != null && topListBean.classify != null ? topListBean.classify.id : 0;
    }

    @Override
    public int getOffset(int rvCode, int index) {
        if (rankBookList == null || isEmpty(rankBookList.topList) || rvCode >= rankBookList.topList.size())
            return 0;

        TopListBean topListBean = rankBookList.topList.get(rvCode);
        if (topListBean == null || isEmpty(topListBean.rankNavList) || index >= topListBean.rankNavList.size())
            return 0;

        RankFilter filter = topListBean.rankNavList.get(index);
        if (filter == null || isEmpty(filter.books))
            return 0;

        for (int m = 0; m < filter.books.size(); m++) {
            BookItem bookItem = filter.books.get(m);
            if (bookItem != null) {
                if (selectedFilterName.equals(bookItem.name)) {
                    return m;
                }
            }
        }
        return 0;
    }

    @Override
    public int getCurrentPage() {
        return selectedNavIndex;
    }

    @Override
    public String formatTime(int pos1, int pos2, int pos3) {
        if (isEmpty(rankBookList.topList) || pos1 >= rankBookList.topList.size())
            return "";
        StringBuilder sb = new StringBuilder();
        ClassifyInfo classifyInfo = rankBookList.topList.get(pos1).classify;
        if (classifyInfo != null) {
            sb.append(classifyInfo.name);
        }
        TopListBean topListBean = rankBookList.topList.get(pos1);
        if (topListBean == null || isEmpty(topListBean.rankNavList) || pos2 >= topListBean.rankNavList.size())
            return "";
        RankFilter rankFilter = topListBean.rankNavList.get(pos2);
        if (rankFilter != null && !isEmpty(rankFilter.books) && pos3 < rankFilter.books.size()) {
            sb.append("·");
            sb.append(rankFilter.books.get(pos3).name);
        }

        String classifyName = sb.toString();
        return classifyName;
    }

    @Override
    public int parseCode(String classNames) {
        int position = 0;
        //根据nav名字，查找包含它的分类所在的position
        StringBuilder builder = classifyNamesByNav.get(classNames);
        if (builder != null && builder.toString().contains(selectedClassifyName)) {
            position = selectedTabIndex;
        } else {
            if (builder != null && builder.length() > 1) {
                int index = findTabIndexByName(builder.toString().split(",")[0]);
                position = index;
            } else {
                position = 0;
            }
        }
        return position;
    }

    /**
     * The loop does not break, so if several books have choice 1, the last one wins.
     */
    private void markSelectedBook(List<BookItem> bookList) {
        if (!isEmpty(bookList)) {
            for (int k = 0; k < bookList.size(); k++) {
                BookItem item = bookList.get(k);
                if (item.choice == 1) {//推荐选定
                    selectedBookIndex = k;
                    selectedFilterName = item.name;
                }
            }
        }
    }

    /**
     * The first tab with choice 1 wins. A tab with no classify selects it with name "" and id -1.
     */
    private List<RankFilter> findChosenNavList(RankBookList rankBookList) {
        for (int i = 0; i < rankBookList.topList.size(); i++) {
            TopListBean topListBean = rankBookList.topList.get(i);
            if (topListBean != null) {
                if (topListBean.choice == 1) {//推荐选定
                    selectedTabIndex = i;
                    selectedClassifyName = topListBean.classify != null ? topListBean.classify.name : "";
                    selectedClassifyId = topListBean.classify != null ? topListBean.classify.id : -1;
                    return topListBean.rankNavList;
                }
            }
        }
        return null;
    }


    /**
     * Matches by classify id and makes the match the selected tab. Returns null without changing
     * the selection when nothing matches.
     */
    private TopListBean findTopListByClassify(int classifyId) {
        for (int i = 0; i < rankBookList.topList.size(); i++) {
            TopListBean topListBean = rankBookList.topList.get(i);
            if (topListBean != null) {
                if (topListBean.classify != null) {
                    if (classifyId == topListBean.classify.id) {
                        selectedTabIndex = i;
                        selectedClassifyName = topListBean.classify.name;
                        selectedClassifyId = topListBean.classify.id;
                        return topListBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches nav by id, not position, and returns its name, or null.
     */
    private String findNavNameById(TopListBean topListBean, int index) {
        if (topListBean == null || isEmpty(topListBean.rankNavList))
            return null;

        for (int j = 0; j < topListBean.rankNavList.size(); j++) {
            RankFilter filter = topListBean.rankNavList.get(j);
            if (filter != null && filter.id == index)
                return filter.name;
        }
        return null;
    }

    /**
     * A null or empty filterName never matches, so the result falls back to 0.
     */
    private int indexOfFilter(String filterName) {
        if (isEmpty(filters))
            return 0;
        for (int i = 0; i < filters.size(); i++) {
            if (!TextUtils.isEmpty(filterName) && !TextUtils.isEmpty(filters.get(i).name) &&
                    filterName.equals(filters.get(i).name))
                return i;
        }
        return 0;
    }

    /**
     * Returns the books of the first nav whose name equals navName, or null.
     */
    private List<BookItem> findBookListByName(List<RankFilter> filters, String navName) {
        if (isEmpty(filters))
            return null;
        for (int j = 0; j < filters.size(); j++) {
            RankFilter rankFilter = filters.get(j);
            if (rankFilter != null && !TextUtils.isEmpty(rankFilter.name) && rankFilter.name.equals(navName)) {
                return rankFilter.books;
            }
        }
        return null;
    }

    /**
     * Skips tabs with no classify name and returns the navs of the first tab whose classify name
     * equals classifyName.
     */
    private List<RankFilter> findNavListByName(String classifyName) {
        for (int i = 0; i < rankBookList.topList.size(); i++) {
            ClassifyInfo classifyInfo = rankBookList.topList.get(i).classify;
            if (classifyInfo == null || TextUtils.isEmpty(classifyInfo.name))
                continue;

            if (classifyInfo.name.equals(classifyName)) {
                return rankBookList.topList.get(i).rankNavList;
            }
        }
        return null;
    }

    /**
     * Returns the position of the first tab whose classify name equals classifyName, or 0 when
     * none does.
     */
    private int findTabIndexByName(String classifyName) {
        if (rankBookList == null || isEmpty(rankBookList.topList))
            return 0;
        for (int i = 0; i < rankBookList.topList.size(); i++) {
            TopListBean topListBean = rankBookList.topList.get(i);
            if (topListBean != null) {
                if (topListBean.classify != null) {
                    if (classifyName.equals(topListBean.classify.name))
                        return i;
                }
            }
        }
        return 0;
    }

    /**
     * Treats null and a list of size 0 alike.
     */
    private boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
