/*
 * Runs the classify tab. It asks the presenter for the channel list, builds one text tab per
 * channel over a ViewPager, and keeps the marked tab in step with the page shown. The presenter
 * field is assigned only in setPresenter, and loadChannels uses it right after the presenter is
 * constructed, so that construction must hand it back. Results come in through showClassifyList or
 * loadError; both are posted to the UI thread and dropped once the view is gone. Each page gets
 * this host as its loading cover and asks it whether the page is on screen.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.ProDialogView;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import classify.BookClassifyResponse;

/**
 * The classify tab: the channel list (action 74 without a channel) as tabs over a pager with one
 * BookClassifyFragment per channel. It is the pages' progress dialog (a loading cover) and tells
 * them whether they show. A failed list with no tabs shows the no-net view; a tap loads again.
 */
public class BookClassifyHostFragment extends Fragment implements BookClassifyContract.BookClassifyListView, ProDialogView {

    /**
     * Trace code handed to every channel page made by the adapter.
     */
    private static final String TRACE = "43";

    private BookClassifyContract.BookClassifyPresenter presenter;
    private AppBarLayout appBarLayout;
    private LinearLayout tabsLayout;
    private ViewPager viewPager;
    private View loadingView;
    private View noNetView;
    /**
     * Filled only by showClassifyList. Its size is the pager's count, and whether it is empty
     * decides between the no-net view and a toast on failure.
     */
    private final List<BookClassifyBean> channels = new ArrayList<>();
    private PageAdapter adapter;

    public static BookClassifyHostFragment newInstance() {
        return new BookClassifyHostFragment();
    }

    @Override
    public void setPresenter(BookClassifyContract.BookClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classify_host_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.classify_host_appbar);
        tabsLayout = view.findViewById(R.id.classify_host_tabs);
        viewPager = view.findViewById(R.id.classify_host_pager);
        loadingView = view.findViewById(R.id.classify_host_loading);
        noNetView = view.findViewById(R.id.classify_host_no_net);
        // A tap on the no-net view repeats the same load as the first one.
        noNetView.setOnClickListener(v -> loadChannels());
        adapter = new PageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // The instance is not kept here; the field is set only if setPresenter is called during
        // this construction.
        new BookClassifyPresenterImpl(this);
        loadChannels();
    }

    private void loadChannels() {
        // The no-net view is hidden before each load, so a retry shows only the loading cover.
        noNetView.setVisibility(View.GONE);
        showProDialog();
        // An empty channel id asks for the channel list rather than one channel's content.
        presenter.loadClassifyList("");
    }

    @Override
    public void showClassifyList(BookClassifyResponse response) {
        // The answer may arrive off the UI thread. The getView check skips it after onDestroyView,
        // when the view fields still point at a dropped layout.
        YYHandler.getInstance().runOnUi(() -> {
            if (getView() == null) {
                return;
            }
            hideProDialog();
            // A null list or an empty list is treated the same as a load error.
            if (response == null || response.getClassifyList() == null || response.getClassifyList().isEmpty()) {
                onListFailed();
                return;
            }
            channels.clear();
            channels.addAll(response.getClassifyList());
            // The adapter is told first, so the pager's count already matches the new tabs when
            // buildTabs reads its current item.
            adapter.notifyDataSetChanged();
            buildTabs();
        });
    }

    @Override
    public void loadError(int code, String msg) {
        YYHandler.getInstance().runOnUi(() -> {
            if (getView() == null) {
                return;
            }
            hideProDialog();
            onListFailed();
        });
    }

    private void onListFailed() {
        // If tabs are already shown, a failed reload keeps them and only shows a toast.
        if (channels.isEmpty()) {
            noNetView.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.show(getActivity(), R.string.http_error, Toast.LENGTH_SHORT);
        }
    }

    private static String channelTitle(BookClassifyBean bean) {
        // Falls back to the id when there is no second-level name; for example, id 7 with an empty
        // name gives "7".
        return bean.secondClassify != null && !TextUtils.isEmpty(bean.secondClassify.name)
                ? bean.secondClassify.name : String.valueOf(bean.id);
    }

    private void buildTabs() {
        // Tabs are rebuilt from scratch, so a reload does not add a second row of tabs.
        tabsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < channels.size(); i++) {
            final int position = i;
            TextView tab = (TextView) inflater.inflate(R.layout.classify_host_tab, tabsLayout, false);
            tab.setText(channelTitle(channels.get(i)));
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabsLayout.addView(tab);
        }
        // Marked here because onPageSelected does not fire when a reload leaves the current item
        // unchanged.
        markTab(viewPager.getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(requireContext(),
                    i == position ? R.color.colorPrimary : R.color.text_secondary));
        }
    }

    /** Opens or folds the header above the pages. */
    public void setHeaderExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded, true);
        }
    }

    /** True while this tab shows. */
    private boolean isShowing() {
        // MainActivity hides a tab's fragment with hide() when another tab is chosen, so isResumed
        // alone would stay true behind other tabs.
        return isResumed() && !isHidden();
    }

    @Override
    public void showProDialog() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProDialog() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter's work with the view. Results already posted are caught by the
        // getView checks.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    /** One page per channel; each page gets this host as its dialog and visibility. */
    private class PageAdapter extends FragmentPagerAdapter {

        PageAdapter() {
            // The child manager makes the pages belong to this fragment, not to the activity.
            super(getChildFragmentManager());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            BookClassifyBean bean = channels.get(position);
            return BookClassifyFragment.newInstance(bean.id, channelTitle(bean), TRACE);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // instantiateItem also returns pages the manager already holds, for example after a
            // restore, whereas getItem only makes new ones. Wiring the pages here reaches both
            // kinds.
            BookClassifyFragment page = (BookClassifyFragment) super.instantiateItem(container, position);
            page.setProgressDialog(BookClassifyHostFragment.this);
            // True only while the host shows and this page is current. For example, page 2 answers
            // false while the pager is on page 1.
            page.setVisibilityListener(() -> isShowing() && viewPager.getCurrentItem() == position);
            return page;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return channelTitle(channels.get(position));
        }
    }
}
