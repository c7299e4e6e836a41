/*
 * Hosts one RankListFragment built from the opening link's query values. Each value is read as an
 * int and is 0 when the link is missing or opaque. A banner-list link takes its rank id from the
 * last path segment instead. The fragment is added only when none with the tag exists, so a
 * recreated screen keeps the restored fragment.
 */
package com.evveza.adreader.activity;

import android.net.Uri;
import android.os.Bundle;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.ui.main.rankListnew.RankListFragment;
import com.evveza.adreader.util.NumberUtil;
import com.evveza.adreader.util.ReaderConstants;

/**
 * The rank screen on its own (top-level tabs, search and back): a RankListFragment opened by the
 * rank links, evveza://rank/index/v4 (optional query classify, rankId, navType, navId) and a rank's
 * banner list, evveza://bookStore/v4/section/bannerList/&lt;rankId&gt;.
 */
public class BookRankListActivity extends BaseActivity {
    private static final String TAG = "RankListFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity_book_rank_list);
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            Uri link = getIntent().getData();
            int classifyId = queryInt(link, "classify");
            int rankId = queryInt(link, "rankId");
            // For a banner-list link the last path segment replaces any rankId query value; a last
            // segment of 12 gives rankId 12.
            if (link != null && link.toString().startsWith(ReaderConstants.ROUTE_BOOK_STORE_V4_BANNER_LIST)) {
                rankId = NumberUtil.toInt(link.getLastPathSegment());
            }
            RankListFragment fragment = RankListFragment.newInstance(true, classifyId, rankId,
                    queryInt(link, "navType"), queryInt(link, "navId"), getIntent().getStringExtra("trace"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rank_list_root, fragment, TAG)
                    .commit();
        }
    }

    private static int queryInt(Uri link, String key) {
        // Opaque URIs cannot be queried, because getQueryParameter throws on them, so they give 0
        // just as a null link does.
        return link == null || link.isOpaque() ? 0 : NumberUtil.toInt(link.getQueryParameter(key));
    }
}
