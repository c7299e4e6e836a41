package com.evveza.adreader.ui.main.rankListnew;

import com.evveza.adreader.ui.main.rankListnew.item.RankItemFragment;

/** A single top-bar tab entry used by {@link RankListFragment}. */
public class RankTab {
    /**
     * The pager adapter returns this same fragment for the tab's position.
     */
    RankItemFragment item;
    String title;

    public RankTab(String title, RankItemFragment item) {
        this.item = item;
        this.title = title;
    }
}
