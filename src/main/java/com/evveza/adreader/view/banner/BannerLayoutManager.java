package com.evveza.adreader.view.banner;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The banner's horizontal layout: one page across; getCurrentPosition is the page most in view.
 */
public class BannerLayoutManager extends LinearLayoutManager {

    public BannerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    /** The page most in view; RecyclerView.NO_POSITION while nothing is laid out. */
    public int getCurrentPosition() {
        int position = findFirstCompletelyVisibleItemPosition();
        return position >= 0 ? position : findFirstVisibleItemPosition();
    }
}
