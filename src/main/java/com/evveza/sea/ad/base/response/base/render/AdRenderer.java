package com.evveza.sea.ad.base.response.base.render;

import java.util.ArrayList;
import java.util.List;

import adview.AdView;

/**
 * The views an ad was rendered into, in the order they attached; the ad's lifecycle reaches them
 * through it.
 */
public class AdRenderer {
    private final List<AdView> views = new ArrayList<>();

    /** A view attached the ad. */
    public void register(AdView view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** The index of the view the ad attached to last; -1 before any. */
    public int getIndex() {
        return views.size() - 1;
    }

    /** The view the ad attached to last; null before any. */
    public AdView getView() {
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** The ad was destroyed: its views are let go. */
    public void clear() {
        views.clear();
    }
}
