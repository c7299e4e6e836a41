/*
 * Turns the fragment's arguments into request parameters and a page trace, drives the load, and
 * shapes the result into tabs. initData shows the loading state and asks the model to load. The
 * model's callbacks come back here and reach the view through doUI. There renderResult either
 * shows the error state, or hides the default page and calls showTabs, which calls back into
 * buildTabs.
 */
package com.evveza.adreader.ui.main.rankListnew;

import android.os.Bundle;
import android.text.TextUtils;

import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.main.rankList.newversion.bean.TopListBean;
import com.evveza.adreader.ui.main.rankListnew.item.RankItemFragment;
import com.evveza.common.ui.mvp.YLPresenter;

import java.util.ArrayList;
import java.util.List;

import rank.RankBookList;

public class RankListPresenter extends YLPresenter<RankListFragment, RankListModel> {

    /**
     * Default page code; initIntentData replaces it with a trace built from a non-empty source,
     * and getPageTrace returns it.
     */
    private String pageCode = "30-2-9";
    private int classifyId;
    private int rankId;
    private int navType;
    private int navId;
    boolean isSecondFragment;
    String source;
    boolean supportBack = false;

    public RankListPresenter() {
    }

    private void showNetworkError() {
        ui.showNetworkStatus();
    }

    private void renderResult(RankBookList result) {
        // A null result, or a missing or empty topList, falls back to the network status state,
        // which shows state 1 even when connected.
        if (result == null || result.topList == null || result.topList.isEmpty()) {
            showNetworkError();
            return;
        }
        ui.hideDefaultPage();
        ui.showTabs(result);

    }

    public void onPageSelected(int position) {
    }

    public String getPageCode() {
        return pageCode;
    }

    @Override
    protected void initData() {
        super.initData();
        ui.showLoading();
        model.loadRankList(classifyId, rankId,navType,navId);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Without arguments the ints stay 0, source stays null and pageCode keeps its default.
        Bundle bundle = ui.getArguments();
        if (bundle != null) {
            supportBack = bundle.getBoolean("supportBack");
            classifyId = bundle.getInt("classifyID");
            rankId = bundle.getInt("rankId");
            navType = bundle.getInt("navType");
            navId = bundle.getInt("navId");
            isSecondFragment = bundle.getBoolean("is_second_fragment",false);
            source = bundle.getString("source");
            if (!TextUtils.isEmpty(source)) {
                pageCode = StatManager.getInstance().buildTrace(source, pageCode, "");
            }
        }
    }

    public void onLoadFailed(int code, String ex) {
        // code and ex are not used; any failure shows the same status.
        doUI(() -> showNetworkError());
    }

    public void onLoadSuccess(RankBookList result) {
        doUI(() -> renderResult(result));
    }

    /**
     * 根据接口返回的榜单数据构建 Tab 列表。
     * 每个榜单生成一个 {@link RankItemFragment}，
     * 若榜单属于"精选"类别（{@link TopListBean#isChoice()} 为 true），则同时注入已加载的书单数据。
     */
    public List<RankTab> buildTabs(List<TopListBean> topBeans) {
        List<RankTab> tabs = new ArrayList<>();
        // Beans without a classify are skipped, so there can be fewer tabs than beans; only choice
        // beans receive the model's book list, which is null before a successful load.
        for (TopListBean bean : topBeans) {
            if (bean.classify == null) {
                continue;
            }
            RankItemFragment fragment = RankItemFragment.newInstance(bean);
            if (bean.isChoice()) {
                fragment.setBookList(model.getBookList());
            }
            tabs.add(new RankTab(bean.classify.name, fragment));
        }
        return tabs;
    }
}
