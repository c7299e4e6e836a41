/*
 * Reads the channel id, name, trace and preferred block from the intent, or the id and trace from
 * a route link, then asks the presenter for the first page. The presenter answers through the
 * AssembleContract.View methods. showConfigs builds one AssembleFragment per block and parks each
 * block's first ranks in firstPages. They are handed over once that block's page has its views,
 * either by the fragment lifecycle callback or, for pages restored by the fragment manager, in
 * instantiateItem. Later answers are routed by block id through findBlock. onDestroy cancels the
 * presenter and detaches this view.
 */
package com.evveza.adreader.ui.listlevelpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssembleConfigBean;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssembleContract;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssembleFragment;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePresenterImpl;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssembleRank;
import com.evveza.adreader.util.NumberUtil;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.ResourceUtils;
import com.evveza.common.util.Util;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组装层级页：一个频道（id）的各栏，每栏一页（AssembleFragment），多于一栏时上方是栏名标签。
 * 首页请求（action 97, blockId 0）给出各栏和它们第一页的榜单；之后每栏自己翻页、刷新，结果按栏转给该栏的页。
 * Also opened by the link ROUTE_BOOK_STORE_V4_CHAN_LIST + "/" + id.
 */
public class AssembleLevelPageActivity extends BaseActivity implements AssembleContract.View {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String KEY_ID = "KEY_ID";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_TRACE = "KEY_TRACE";
    private static final String KEY_BLOCK_PREFER = "KEY_BLOCK_PREFER";
    /** start() carries no level: the page counts as the first level below the store. */
    private static final int PAGE_LEVEL = 1;

    /**
     * Stays 0 when neither the extra nor a link supplies an id.
     */
    private int channelId;
    private String trace;
    private String blockPrefer;
    private AssemblePresenterImpl presenter;
    private TextView tipsView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments and titles run in parallel: index i is page i of the pager and its tab name.
     */
    private final List<AssembleFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /** First pages that wait for their block's page to have its views. */
    private final Map<Integer, List<AssembleRank>> firstPages = new HashMap<>();

    /**
     * Opens the level page of id, titled name; trace: the trace of the click that opens it;
     * blockPrefer: the id of the block shown first (empty: the first block).
     */
    public static void start(Activity activity, int id, String name, String trace, String blockPrefer) {
        // A null activity opens nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AssembleLevelPageActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_TRACE, trace);
        intent.putExtra(KEY_BLOCK_PREFER, blockPrefer);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assemble_level_page);
        Intent intent = getIntent();
        channelId = intent.getIntExtra(KEY_ID, 0);
        String name = intent.getStringExtra(KEY_NAME);
        trace = intent.getStringExtra(KEY_TRACE);
        blockPrefer = intent.getStringExtra(KEY_BLOCK_PREFER);
        Uri link = intent.getData();
        // Only a link under the channel-list route is used; any other data URI leaves the values
        // taken from the extras.
        if (link != null && link.toString().startsWith(ReaderConstants.ROUTE_BOOK_STORE_V4_CHAN_LIST)) {
            // the link's last segment is the id; the router passes the trace as "trace"
            channelId = NumberUtil.toInt(link.getLastPathSegment());
            trace = intent.getStringExtra("trace");
        }

        ((TextView) findViewById(R.id.assemble_level_page_title)).setText(name == null ? "" : name);
        findViewById(R.id.assemble_level_page_back).setOnClickListener(v -> finish());
        tabLayout = findViewById(R.id.assemble_level_page_tabs);
        viewPager = findViewById(R.id.assemble_level_page_pager);
        tipsView = findViewById(R.id.assemble_level_page_tips);
        // The tips view doubles as the reload button after a failure.
        tipsView.setOnClickListener(v -> loadBlocks());

        // a block's first page goes to its page once that page has its views
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                if (f instanceof AssembleFragment) {
                    AssembleFragment fragment = (AssembleFragment) f;
                    // remove() makes sure each block's first page is delivered at most once,
                    // whether this callback or instantiateItem gets there first.
                    List<AssembleRank> ranks = firstPages.remove(fragment.getBlockId());
                    if (ranks != null) {
                        fragment.onDataLoaded(fragment.getBlockId(), ranks);
                    }
                }
            }
        }, false);

        // The presenter holds this activity as its view until onDestroy clears it.
        presenter = new AssemblePresenterImpl(this);
        loadBlocks();
    }

    private void loadBlocks() {
        // Hides the old tips before each attempt, so a reload starts from a clean page.
        tipsView.setVisibility(View.GONE);
        // Offline, the network-failure tips show at once and the presenter is not called.
        if (!Util.Network.isConnected()) {
            showTips(false);
            return;
        }
        presenter.loadFirstPage(channelId);
    }

    /** Over the whole page: isSuccess, nothing to show; else the network failed, tap to reload. */
    private void showTips(boolean isSuccess) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(isSuccess ? R.string.error_no_content : R.string.error_reload);
        Drawable drawable = ResourceUtils.getDrawable(this,
                isSuccess ? R.drawable.error_no_content : R.drawable.error_no_network);
        tipsView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void showConfigs(@NonNull List<AssembleConfigBean> configs) {
        if (isFinishing()) {
            return;
        }
        // An empty answer counts as a success with nothing to show.
        if (configs.isEmpty()) {
            showTips(true);
            return;
        }
        if (!fragments.isEmpty()) {
            // the blocks are shown already (a reload after a failed first request lands here only once)
            return;
        }
        // Page opened first. For example, with blockPrefer "7" and blocks 3, 7 and 9, the second
        // block matches and current becomes 1. A null or unmatched blockPrefer keeps page 0.
        int current = 0;
        for (AssembleConfigBean config : configs) {
            AssembleFragment fragment = AssembleFragment.Companion.newInstance(channelId,
                    trace == null ? "" : trace, PAGE_LEVEL, config.getBlockId());
            fragment.setPresenter(presenter);
            fragment.setOver(true);
            List<AssembleRank> ranks = config.getRanks();
            // A null list becomes an empty one, so each page still gets a first delivery and can
            // leave its loading state.
            firstPages.put(config.getBlockId(), ranks == null ? new ArrayList<>() : ranks);
            if (String.valueOf(config.getBlockId()).equals(blockPrefer)) {
                current = fragments.size();
            }
            fragments.add(fragment);
            titles.add(config.getName() == null ? "" : config.getName());
        }
        // A limit equal to the page count makes the pager create every page, so every block's view
        // is built and its first page delivered.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Can return a fragment the manager already holds under this position's tag
                // instead of calling getItem.
                Object item = super.instantiateItem(container, position);
                if (item != fragments.get(position) && item instanceof AssembleFragment) {
                    // a page kept by the fragment manager across recreation stands in for the new one
                    AssembleFragment fragment = (AssembleFragment) item;
                    fragment.setPresenter(presenter);
                    fragment.setOver(true);
                    // Replacing the entry lets findBlock route later answers to the instance
                    // actually on screen.
                    fragments.set(position, fragment);
                    // This fragment's view may have been created before its first page was parked,
                    // when the callback found nothing; it is delivered here instead. Without a
                    // view yet, the lifecycle callback will do it.
                    if (fragment.getView() != null) {
                        List<AssembleRank> ranks = firstPages.remove(fragment.getBlockId());
                        if (ranks != null) {
                            fragment.onDataLoaded(fragment.getBlockId(), ranks);
                        }
                    }
                }
                return item;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // With a single block, the tabs are never set up or made visible.
        if (fragments.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);
        }
        // false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(current, false);
        // opened by a link, which names no title: the shown block's name from the answer
        TextView title = findViewById(R.id.assemble_level_page_title);
        if (TextUtils.isEmpty(title.getText())) {
            title.setText(titles.get(current));
        }
    }

    @Override
    public void showRanks(int blockId, @NonNull List<AssembleRank> ranks) {
        // An answer for a block with no page is dropped.
        AssembleFragment fragment = findBlock(blockId);
        if (fragment != null) {
            fragment.onDataLoaded(blockId, ranks);
        }
    }

    @Override
    public void showResult(boolean isConfig, int blockId, boolean isNetSuccess) {
        // A result of the first-page request shows tips only while no blocks exist; a failed
        // reload with blocks on screen leaves them as they are.
        if (isConfig) {
            if (fragments.isEmpty()) {
                showTips(isNetSuccess);
            }
            return;
        }
        AssembleFragment fragment = findBlock(blockId);
        if (fragment != null) {
            fragment.onLoadDone(blockId, isNetSuccess);
        }
    }

    @Nullable
    private AssembleFragment findBlock(int blockId) {
        for (AssembleFragment fragment : fragments) {
            if (fragment.getBlockId() == blockId) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Cancelling first, then clearing the view, so the presenter no longer holds this activity
        // once it is gone.
        presenter.cancel();
        presenter.setView(null);
        super.onDestroy();
    }
}
