/*
 * Loads each channel's page one after another, then builds the tabs. onViewCreated parses the
 * channel ids and creates the presenter, and onLazyLoad starts the chain. loadNextChannel asks for
 * channelIds[loadedIds.size()], and each success or no-data answer appends to loadedIds and
 * channels on the UI thread before asking for the next. channels and loadedIds stay index-aligned
 * with channelIds. Once all have answered, showTabs adds a tab for each non-null page, and
 * selectTab adds or shows child fragments found by tag. A no-network answer halts the chain until
 * the retry layout is tapped.
 */
package com.evveza.adreader.ui.main.bookstore;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.bookStorePageActivity.BookStorePageContract;
import com.evveza.adreader.ui.bookStorePageActivity.BookStorePagePresenter;
import com.evveza.adreader.ui.main.bookstore.page.BookStorePageFragment;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;

import java.util.ArrayList;
import java.util.List;

import pagedata.BookStorePageData;

/**
 * The book store: one tab per channel of KEY_CHANNEL_IDS (comma-separated; the boy and girl
 * channels when none), titled by the channel's page (action 20), each tab a BookStorePageFragment.
 * KEY_CHOICE_ID picks the tab shown first. Without arguments (an app link to the screen) the
 * same keys are read from the link's query: channelIds, choiceId, blockPrefer, trace, level.
 */
public class BookStoreFragment extends YYBasePageFragment implements BookStorePageContract.View2 {
    public static final String KEY_CHANNEL_IDS = "KEY_CHANNEL_IDS";
    public static final String KEY_CHOICE_ID = "KEY_CHOICE_ID";
    public static final String KEY_BLOCK_PREFER = "KEY_BLOCK_PREFER";
    public static final String KEY_TRACE = "KEY_TRACE";
    public static final String KEY_LEVEL = "KEY_LEVEL";
    /** the store's audience channels: boy, girl */
    static final String DEFAULT_CHANNEL_IDS = "1,2";

    private BookStorePageContract.Presenter presenter;
    /**
     * Index i here matches channels[i] and loadedIds[i]; ids that fail to parse take no slot.
     */
    private final List<Integer> channelIds = new ArrayList<>();
    /** the channels' pages, in channelIds order, as they come */
    private final List<BookStorePageData> channels = new ArrayList<>();
    /**
     * Its size is the index of the next channel to ask; each success or no-data answer adds one
     * entry.
     */
    private final List<Integer> loadedIds = new ArrayList<>();
    private LinearLayout tabsView;
    private View noNetLayout;
    private String choiceId, trace;
    private int level;
    /**
     * The index into channels of the tab shown; -1 until selectTab first runs.
     */
    private int current = -1;

    public static BookStoreFragment newInstance(Bundle bundle) {
        BookStoreFragment fragment = new BookStoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.store_fragment_book_store;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fragment arguments take precedence; the link's query is read only when there are none.
        Bundle args = getArguments() != null ? getArguments() : linkArgs();
        String ids = args.getString(KEY_CHANNEL_IDS);
        // E.g. "3, x,5" gives 3 and 5: trim handles the space and "x" is skipped. A null or empty
        // value uses "1,2".
        for (String id : (TextUtils.isEmpty(ids) ? DEFAULT_CHANNEL_IDS : ids).split(",")) {
            try {
                channelIds.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignore) {
            }
        }
        choiceId = args.getString(KEY_CHOICE_ID);
        trace = args.getString(KEY_TRACE, "");
        // getInt yields 0 when the key is absent.
        level = args.getInt(KEY_LEVEL);
        tabsView = view.findViewById(R.id.store_channel_tabs);
        noNetLayout = view.findViewById(R.id.view_no_net_layout);
        // A no-network answer does not grow loadedIds, so this retry asks the same channel again.
        noNetLayout.setOnClickListener(v -> {
            noNetLayout.setVisibility(View.GONE);
            loadNextChannel();
        });
        // presenter is only assigned in setPresenter, and loadNextChannel dereferences it, so it
        // must be set before onLazyLoad runs.
        new BookStorePagePresenter(this);
    }

    /** The keys of the screen's app link (evveza://bookStore/secSet?channelIds=1,2&choiceId=2). */
    private Bundle linkArgs() {
        Bundle bundle = new Bundle();
        Uri link = getActivity() == null ? null : getActivity().getIntent().getData();
        // Uri.getQueryParameter throws on an opaque URI. An empty bundle makes the caller use the
        // defaults.
        if (link == null || link.isOpaque()) return bundle;
        bundle.putString(KEY_CHANNEL_IDS, link.getQueryParameter("channelIds"));
        bundle.putString(KEY_CHOICE_ID, link.getQueryParameter("choiceId"));
        bundle.putString(KEY_BLOCK_PREFER, link.getQueryParameter("blockPrefer"));
        bundle.putString(KEY_TRACE, link.getQueryParameter("trace"));
        String level = link.getQueryParameter("level");
        int pageLevel = 0;
        try {
            // TextUtils.isDigitsOnly is true for "", hence the isEmpty check. "2" gives 2; "-1" or
            // "a" gives 0. A digit string too long for int throws NumberFormatException, which is
            // caught and leaves 0.
            pageLevel = TextUtils.isDigitsOnly(level == null ? "" : level) && !TextUtils.isEmpty(level)
                    ? Integer.parseInt(level) : 0;
        } catch (NumberFormatException ignore) {
        }
        bundle.putInt(KEY_LEVEL, pageLevel);
        return bundle;
    }

    @Override
    protected void onLazyLoad() {
        loadNextChannel();
    }

    /** The channels' pages are asked one after another; the tabs come when all have answered. */
    private void loadNextChannel() {
        // With 3 channels and 2 answered, channelIds[2] is asked; with 3 answered, the tabs are
        // built.
        int next = loadedIds.size();
        if (next < channelIds.size()) {
            presenter.loadChannel(channelIds.get(next));
        } else {
            showTabs();
        }
    }

    @Override
    public void setPresenter(BookStorePageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** A channel without a page is left out. */
    @Override
    public void loadErrorNoData(int code, String msg) {
        // Answers are posted to the UI thread; once detached they are dropped, so the views and
        // requireContext are not touched.
        YYHandler.getInstance().runOnUi(() -> {
            if (!isAttached) return;
            loadedIds.add(channelIds.get(loadedIds.size()));
            // A null slot keeps channels aligned with channelIds; showTabs and selectTab skip it.
            channels.add(null);
            loadNextChannel();
        });
    }

    @Override
    public void loadErrorNoNet(int code, String msg) {
        YYHandler.getInstance().runOnUi(() -> {
            if (!isAttached) return;
            // The chain stops here, with loadedIds unchanged, until the layout is tapped.
            noNetLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void loadSuccess(BookStorePageData pageData) {
        YYHandler.getInstance().runOnUi(() -> {
            if (!isAttached) return;
            loadedIds.add(channelIds.get(loadedIds.size()));
            channels.add(pageData);
            loadNextChannel();
        });
    }

    private void showTabs() {
        tabsView.removeAllViews();
        int first = -1;
        for (int i = 0; i < channels.size(); i++) {
            BookStorePageData channel = channels.get(i);
            if (channel == null) continue;
            int index = i;
            TextView tab = new TextView(requireContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(AppUtil2.dp2px(16), 0, AppUtil2.dp2px(16), 0);
            tab.setTextSize(16);
            tab.setText(channel.title);
            // The tag holds the channels index; skipped channels make a tab's child position
            // differ from that index, so selectTab compares tags.
            tab.setTag(index);
            tab.setOnClickListener(v -> selectTab(index));
            tabsView.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // && binds tighter than ||, so the first non-null channel is chosen. A later channel
            // matching choiceId replaces it, unless the current pick already matches. With ids 1,2
            // and choiceId "2", i=0 sets first=0, then i=1 sets first=1.
            if (first < 0 || String.valueOf(channelIds.get(i)).equals(choiceId)
                    && !String.valueOf(channelIds.get(first)).equals(choiceId)) {
                first = i;
            }
        }
        // When no channel has a page, no tab is made and nothing is shown.
        if (first >= 0) selectTab(first);
    }

    /** Shows the channel's page (made the first time), hides the others. */
    private void selectTab(int index) {
        // A tap on the tab already shown does nothing.
        if (index == current) return;
        current = index;
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            View tab = tabsView.getChildAt(i);
            boolean selected = Integer.valueOf(index).equals(tab.getTag());
            ((TextView) tab).setTextColor(ContextCompat.getColor(requireContext(),
                    selected ? R.color.store_tab_selected : R.color.store_tab_normal));
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i) == null) continue;
            String tag = pageTag(i);
            // Pages are kept under "store_page_<channel id>", so each is made once and then only
            // hidden or shown.
            Fragment page = fm.findFragmentByTag(tag);
            if (i == index) {
                if (page == null) {
                    BookStorePageFragment newPage = BookStorePageFragment.newInstance(trace, channelIds.get(i),
                            channels.get(i).lastChanId, "0");
                    newPage.setPageLevel(level);
                    ft.add(R.id.store_channel_pages, newPage, tag);
                } else {
                    ft.show(page);
                }
            } else if (page != null) {
                ft.hide(page);
            }
        }
        // The switch commits even after the state was saved; it can then be lost on restore
        // instead of throwing.
        ft.commitAllowingStateLoss();
    }

    private String pageTag(int index) {
        return "store_page_" + channelIds.get(index);
    }

    /** The shown channel's page; null before the tabs came. */
    @Nullable
    public BookStorePageFragment getCurrentPage() {
        if (current < 0) return null;
        Fragment page = getChildFragmentManager().findFragmentByTag(pageTag(current));
        // Also null when no fragment carries the tag yet.
        return page instanceof BookStorePageFragment ? (BookStorePageFragment) page : null;
    }
}
