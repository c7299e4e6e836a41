/*
 * Hosts a strip of rank tabs over a pager of RankItemFragment pages, plus a floating task icon.
 * The navigator adapter and the pager adapter both read the same tabs list. When the presenter
 * delivers data, showTabs replaces that list, notifies both adapters and jumps to the chosen tab.
 * isTopLevelTab picks the layout: a taller header with search, swipeable pages and a thin
 * underline, or a fixed pager with a wide pill indicator. The default page view covers the loading
 * and error states, and its retry restarts the presenter's load. The floating icon appears on
 * onShow unless the user closed it or this is a second-level instance.
 */
package com.evveza.adreader.ui.main.rankListnew;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookRankListActivity;
import com.evveza.adreader.ui.main.rankList.newversion.bean.TopListBean;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ResourceUtils;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.indicator.MagicIndicatorHelper;
import com.evveza.adreader.widget.DefaultPageView;
import com.evveza.common.ui.mvp.YLBaseFragment;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import image.ImageLoader;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import rank.RankBookList;
import titleview.ColorTitleView;

public class RankListFragment extends YLBaseFragment<RankListPresenter> {
    DefaultPageView defaultPageView;

    MagicIndicator magicIndicator;
    AutoViewPager viewPager;

    TabPagerAdapter pagerAdapter;
    CommonNavigatorAdapter navigatorAdapter;

    /**
     * Shared by both adapters through live reads; only showTabs changes it, and it notifies both
     * adapters afterwards.
     */
    List<RankTab> tabs = new ArrayList<>();
    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    /**
     * Set once the icon's image is loaded and its group shown, so later onShow calls skip that
     * work.
     */
    private boolean floatingIconShown;
    /**
     * Set by the close button; it keeps showFloatingIconIfNeeded from showing the icon again for
     * this instance.
     */
    private boolean closedByUser;

    /**
     * Pill behind the selected title: EXACTLY mode fixes it at 26dp wide and 17dp high with a 26dp
     * radius; the 24 offset is passed as raw pixels, unlike the dp-converted sizes.
     */
    private IPagerIndicator createWideLineIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(ResourceUtils.getColor(R.color.common_10_percent_black));
        indicator.setYOffset(24f);
        indicator.setLineWidth(AppUtil2.dp2px(26f));
        indicator.setLineHeight(AppUtil2.dp2px(17f));
        indicator.setRoundRadius(AppUtil2.dp2px(26f));
        return indicator;
    }

    /**
     * Underline that follows the title's content width, 3dp high in the theme colour and lifted
     * 5dp from the bottom.
     */
    private IPagerIndicator createThinLineIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(ResourceUtils.getColor(R.color.color_theme));
        indicator.setLineHeight(AppUtil2.dp2px(3f));
        indicator.setYOffset(AppUtil2.dp2px(5f));
        return indicator;
    }

    /**
     * 初始化浮层按钮及其关闭按钮。
     */
    private void initFloatingIcon(View rootView) {
        floatingIconGroup = rootView.findViewById(R.id.book_rank_floating_icon_group);
        floatingIcon = rootView.findViewById(R.id.book_rank_floating_icon);
        // Stat info is attached before any reportShow or reportClick call on the icon.
        floatingIcon.setBiInfo("30-7-1", 2, "", new HashMap<>());
        // Without a task config the icon gets no image here; the group's visibility is left to
        // showFloatingIconIfNeeded.
        if (AppConfigCache.getInstance().config != null && AppConfigCache.getInstance().config.taskConfig != null) {
            ImageLoader.loadImage(getActivity(), AppConfigCache.getInstance().config.taskConfig.imageUrl, floatingIcon);
        }
        floatingIcon.setOnClickListener(this::onFloatingIconClick);

        YYImageView floatingClose = rootView.findViewById(R.id.book_rank_floating_close);
        floatingClose.setBiInfo("30-7-2", 2, "", new HashMap<>());
        floatingClose.setOnClickListener(v -> onFloatingCloseClick(floatingClose, v));
    }

    private void setupViewPager() {
        // The provider reads tabs on every call instead of copying it, so clearing and refilling
        // tabs in showTabs is enough before notifying.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), new PageProvider() {
            @Override
            public String getTitle(int position) {
                return tabs.get(position).title;
            }

            @Override
            public Fragment getFragment(int position) {
                return tabs.get(position).item;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                presenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });

        // Ties indicator movement to the pager's page changes; setupNavigator has already set the
        // navigator when initView reaches this.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    private void setupNavigator() {
        CommonNavigator navigator = new CommonNavigator(getActivity());
        // Assigned inside the call so showTabs can notify this adapter later.
        navigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return isTopLevelTab() ? createThinLineIndicator(context) : createWideLineIndicator(context);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTitleView titleView;
                // Both branches build the same view; only the text size differs, 18 for top-level
                // tabs and 16 for nested ones.
                if (isTopLevelTab()) {
                    titleView = new ColorTitleView(context, 1f, 16);
                    titleView.setTextSize(18);
                } else {
                    titleView = new ColorTitleView(context, 1f, 16);
                    titleView.setTextSize(16);
                }
                titleView.setNormalColor(getResources().getColor(R.color.black666));
                titleView.setSelectedColor(ResourceUtils.getColor(R.color.color_theme));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The shown title goes through LanguageUtil.getRealStr, while the pager's
                // getPageTitle and the matching in showTabs use the raw title.
                titleView.setText(LanguageUtil.getRealStr(tabs.get(index).title));
                titleView.setGravity(Gravity.CENTER);
                // index is captured per title view, so a tap selects that page.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }
        });

        magicIndicator.setNavigator(navigator);
    }

    private boolean isTopLevelTab() {
        // Top level when presenter.source is exactly main or the host is BookRankListActivity; the
        // presenter must have read its arguments before the views are built.
        return "main".equals(presenter.source) || getActivity() instanceof BookRankListActivity;
    }

    private void onFloatingIconClick(View view) {
        // Config is checked again at tap time, and a missing activity or config makes the tap do
        // nothing.
        if (getActivity() == null || AppConfigCache.getInstance().config == null || AppConfigCache.getInstance().config.taskConfig == null) {
            return;
        }
        // The trace returned by reportClick is passed on to the opened URL.
        String trace = floatingIcon.reportClick();
        AppUtil2.openUrl(getActivity(), AppConfigCache.getInstance().config.taskConfig.jumpUrl, "", trace);
    }

    private void onFloatingCloseClick(YYImageView floatingClose, View v) {
        closedByUser = true;
        floatingClose.reportClick();
        // floatingIconShown stays true, and closedByUser blocks any later show.
        floatingIconGroup.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        // Wired in initView only when the host is BookRankListActivity.
        getActivity().finish();
    }

    public static RankListFragment newInstance(boolean supportBack,
                                               int classifyId,
                                               int rankId,
                                               int navType,
                                               int navId,
                                               String source) {
        // Keys must match those read in RankListPresenter.initIntentData, including the
        // capitalised classifyID; is_second_fragment is not set, so it reads as false.
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportBack", supportBack);
        bundle.putInt("classifyID", classifyId);
        bundle.putInt("rankId", rankId);
        bundle.putInt("navType", navType);
        bundle.putInt("navId", navId);
        bundle.putString("source", source);
        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * 返回一个二级 RankListFragment 实例.主要是携带指定的参数
     */
    public static RankListFragment newSecondInstance(boolean isSecondFragment,String source) {
        // Only two keys are set, so the presenter reads the ints as 0 and supportBack as false
        // through Bundle defaults.
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_second_fragment", isSecondFragment);
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Lets the static TabPagerAdapter reach the fragment's tabs without holding the fragment
     * itself.
     */
    private interface PageProvider {
        public String getTitle(int position);

        public Fragment getFragment(int position);

        public int getCount();
    }

    @Override
    public void initView(View rootView) {
        defaultPageView = rootView.findViewById(R.id.view_default);
        defaultPageView.setRetryListener(this::onRetry);
        magicIndicator = rootView.findViewById(R.id.magic_indicator_1);
        viewPager = rootView.findViewById(R.id.book_store_view_pager_1);
        View topBarRoot = rootView.findViewById(R.id.book_vault_magic_tab_1);
        // Top level: an 88dp header, swipeable pages and the search icon, plus a back button only
        // when hosted by BookRankListActivity.
        if (isTopLevelTab()) {
            ViewGroup.LayoutParams params = topBarRoot.getLayoutParams();
            params.height = AppUtil2.dp2px(88);
            topBarRoot.setLayoutParams(params);

            viewPager.setScrollable(true);
            rootView.findViewById(R.id.line_book_rank_search).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.icon_book_rank_search).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.icon_book_rank_bg).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.icon_book_rank_search).setOnClickListener(new OnTimeClickListener() {
                @Override
                public void onTimeClick(View v) {
                    AppUtil2.openUrl(getActivity(), "evveza://bookStore/search/", "", "");
                }
            });
            if (getActivity() instanceof BookRankListActivity) {
                rootView.findViewById(R.id.book_vault_back).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.book_vault_back).setOnClickListener(this::onBackClick);
            }
        } else {
            // Nested: swiping is off, so pages change only through title taps.
            viewPager.setScrollable(false);
            rootView.findViewById(R.id.line_book_rank_search).setVisibility(View.GONE);
            rootView.findViewById(R.id.icon_book_rank_search).setVisibility(View.GONE);
            rootView.findViewById(R.id.icon_book_rank_bg).setVisibility(View.GONE);
        }
        // Navigator first, then the pager and its binding to the indicator, then the floating
        // icon.
        setupNavigator();
        setupViewPager();
        initFloatingIcon(rootView);
    }

    public void hideDefaultPage() {
        defaultPageView.hide();
    }

    public void showNetworkStatus() {
        // State 0 when there is no connection and 1 otherwise; showLoading uses 2.
        if (!Util.Network.isConnected()) {
            defaultPageView.showState(0);
        } else {
            defaultPageView.showState(1);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.book_rank_fragment, null);
    }

    @Override
    protected void onShow(boolean isShow) {
        super.onShow(isShow);
        // Only a change to visible triggers the floating icon check.
        if (isShow) {
            showFloatingIconIfNeeded();
        }
    }

    /**
     * 根据浮层配置、页面可见状态、是否被关闭以及是否为二级页面，选择性显示浮层按钮。
     */
    private void showFloatingIconIfNeeded() {
        if (!isHidden()
                && AppConfigCache.getInstance().config != null
                && AppConfigCache.getInstance().config.taskConfig != null
                && getActivity() != null
                && !closedByUser
                && !presenter.isSecondFragment
        ) {
            // reportShow runs on every qualifying onShow, while the image load and making the
            // group visible happen once.
            floatingIcon.reportShow();
            if (!floatingIconShown) {
                ImageLoader.loadImage(getActivity(), AppConfigCache.getInstance().config.taskConfig.imageUrl, floatingIcon);
                floatingIconGroup.setVisibility(View.VISIBLE);
                floatingIconShown = true;
            }
        }
    }

    public void showLoading() {
        defaultPageView.showState(2);
    }

    public void showTabs(RankBookList result) {
        // topList is non-null here because renderResult rejects results without it.
        List<TopListBean> topTabs = result.topList;
        tabs.clear();
        tabs.addAll(presenter.buildTabs(topTabs));
        // The adapters exist only after initView; if they are not there yet, they pick up the
        // refilled tabs when they are created.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
        // the chosen tab (75's choice) is shown: buildTabs handed it the loaded books
        for (TopListBean bean : topTabs) {
            // For each choice bean whose classify name equals a tab title, that tab is selected
            // without animation; if several match, the last one wins, and a null pager skips the
            // search.
            for (int i = 0; i < tabs.size() && viewPager != null; i++) {
                if (bean.isChoice() && bean.classify != null && TextUtils.equals(bean.classify.name, tabs.get(i).title)) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment stored for
     * that position, so a page already created keeps its fragment.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private final PageProvider pageProvider;

        TabPagerAdapter(FragmentManager fm, @NonNull PageProvider pageProvider) {
            super(fm);
            this.pageProvider = pageProvider;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pageProvider.getFragment(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return pageProvider.getCount();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageProvider.getTitle(position);
        }
    }

    /**
     * Restarts the load through initData, which shows the loading state before requesting.
     */
    public void onRetry() {
        presenter.initData();
    }

    /** The trace of this rank page, for the traces of what its pages open. */
    public String getPageTrace() {
        return presenter.getPageCode();
    }
}
