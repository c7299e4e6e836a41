/*
 * Shows one book-store channel. onViewCreated reads the channel id and flags from the arguments,
 * creates a BookStorePagePresenter, builds a trace id, binds the views and finally calls reload to
 * request the channel. The presenter answers through loadSuccess, loadErrorNoData or
 * loadErrorNoNet, each of which moves the work to the UI thread. Success sets the bar title and
 * adds a child BookStorePageFragment. Failure shows the no-net or no-content layout, and tapping
 * that layout calls reload again. The loading dialog is shown by reload and dismissed by every
 * outcome.
 */
package com.evveza.adreader.ui.main.bookstoresingle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.evveza.adreader.R;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.bookStorePageActivity.BookStorePageContract;
import com.evveza.adreader.ui.bookStorePageActivity.BookStorePagePresenter;
import com.evveza.adreader.ui.main.bookstore.page.BookStorePageFragment;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;

import pagedata.BookStorePageData;

import java.util.HashMap;

public class BookStoreSingleFragment extends YYBasePageFragment implements BookStorePageContract.View2 {

    private static final String KEY_CHAN_ID = "CHAN_ID";
    private static final String KEY_HIDE_SEARCH = "hide_search";
    private static final String KEY_CLASSIFY = "classify";
    private LoadingDialog loadingDialog;
    /**
     * Stays 0 when there are no arguments or the channel-id string is empty.
     */
    private int chanId;
    private BookStorePageContract.Presenter presenter;
    private FrameLayout pageGroup;
    private TextView barText;
    private ViewGroup noNetLayout, noContentLayout;
    /**
     * Decides which BookStorePageFragment factory loadPage uses. Only newClassifyInstance sets it
     * to true.
     */
    private boolean hideSearch;
    private String traceId;
    /**
     * When true, onViewCreated hides the top bar that holds the title and the search icon.
     */
    private boolean classify;


    /**
     * Sets hide-search to true and stores the category flag. The channel id is passed as a string
     * and parsed in onViewCreated, so it must be numeric or empty.
     */
    public static BookStoreSingleFragment newClassifyInstance(String trace, String chanId, boolean isClassify) {
        BookStoreSingleFragment fragment = new BookStoreSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HIDE_SEARCH, true);
        bundle.putBoolean(KEY_CLASSIFY, isClassify);
        bundle.putString(KEY_CHAN_ID, chanId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves both flags false, so the top bar is visible and loadPage uses the plain page factory
     * with "0" as its last argument.
     */
    public static BookStoreSingleFragment newInstance(String chanId) {
        BookStoreSingleFragment fragment = new BookStoreSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHAN_ID, chanId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showLoading() {
        // loadingDialog is null until onViewCreated runs. The isShowing check keeps a dialog that
        // is already open from being shown twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showLoading();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_store_page;
    }

    /**
     * Left empty because the first request is made directly by reload at the end of onViewCreated.
     */
    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void setPresenter(BookStorePageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadErrorNoData(int code, String msg) {
        // The activity check drops callbacks that arrive after the fragment has been detached.
        if (getActivity() == null)
            return;

        YYHandler.getInstance().runOnUi(this::showNoContent);
    }

    @Override
    public void loadErrorNoNet(int code, String msg) {
        if (getActivity() == null)
            return;
        YYHandler.getInstance().runOnUi(this::showNoNet);
    }

    @Override
    public void loadSuccess(BookStorePageData pageData) {
        if (getActivity() == null)
            return;
        // Unlike the error callbacks, success also requires the inherited isAttached flag before
        // it touches the views.
        if (isAttached)
            YYHandler.getInstance().runOnUi(() -> showData(pageData));
    }

    private void loadPage(int lastChanId) {
        BookStorePageFragment fragment;
        if (hideSearch) {
            fragment = BookStorePageFragment.newClassifyInstance(traceId, chanId, lastChanId, classify);
        } else {
            // The page fragment gets the trace, this channel and lastChanId from the response.
            // Which factory is used depends on hideSearch.
            fragment = BookStorePageFragment.newInstance(traceId, chanId, lastChanId, "0");
        }
        fragment.setListener(null);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.book_store_page_group, fragment, BookStorePageFragment.class.getName());
        // Allowing state loss lets the transaction commit even after the host has saved its state,
        // as can happen with a late network callback. The cost is that this add may be lost if the
        // state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showNoContent() {
        dismissLoading();
        noContentLayout.setVisibility(View.VISIBLE);
        pageGroup.setVisibility(View.GONE);
    }


    private void showNoNet() {
        dismissLoading();
        noNetLayout.setVisibility(View.VISIBLE);
        pageGroup.setVisibility(View.GONE);
    }

    private void showData(BookStorePageData pageData) {
        dismissLoading();
        pageGroup.setVisibility(View.VISIBLE);
        barText.setText(pageData.title);
        loadPage(pageData.lastChanId);
    }

    private void openSearch(View v, String id) {
        if (getActivity() == null) {
            return;
        }
        AppUtil2.handleSchemeJump(getActivity(), "evveza://bookStore/search/", id, "");
    }

    private void onNoNetClick(View v) {
        reload();
    }

    private void onNoContentClick(View v) {
        reload();
    }

    private void reload() {
        // Both error layouts are hidden before the request, so only the layout for the new outcome
        // becomes visible.
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        showLoading();
        // The presenter only exists once onViewCreated has constructed it, so reload must not run
        // before then.
        presenter.loadChannel(chanId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // the presenter registers itself through setPresenter
        new BookStorePagePresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String chanIdString = bundle.getString(KEY_CHAN_ID);
            if (!TextUtils.isEmpty(chanIdString))
                chanId = Integer.parseInt(chanIdString);
            hideSearch = bundle.getBoolean(KEY_HIDE_SEARCH, false);
            classify = bundle.getBoolean(KEY_CLASSIFY, false);
        }
        loadingDialog = new LoadingDialog(getActivity(), 0);
        // The trace is built after the arguments are parsed, so it carries the parsed channel id,
        // or "0" when none was given.
        traceId = StatManager.getInstance().buildTrace("30", "30-2-6", String.valueOf(chanId));

        if (classify) {
            mRootView.findViewById(R.id.book_store_page_bar).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.book_store_page_bar).setVisibility(View.VISIBLE);
        }
        pageGroup = mRootView.findViewById(R.id.book_store_page_group);
        barText = mRootView.findViewById(R.id.book_store_page_bar_text);

        YYImageView searchView = mRootView.findViewById(R.id.book_store_page_search);
        searchView.setImageResource(R.drawable.vector_search_white);
        // The search icon carries the same trace id, so its click is reported against this
        // channel.
        searchView.setBiInfo("33-10-1", 0, traceId, new HashMap<>());
        searchView.setOnClickListener(this::openSearch);

        noNetLayout = mRootView.findViewById(R.id.view_no_net_layout);
        noContentLayout = mRootView.findViewById(R.id.view_no_content_layout);
        noNetLayout.setOnClickListener(this::onNoNetClick);
        noContentLayout.setOnClickListener(this::onNoContentClick);
        // reload comes last, after every view field is bound, because the result callbacks write
        // to these fields.
        reload();
    }
}
