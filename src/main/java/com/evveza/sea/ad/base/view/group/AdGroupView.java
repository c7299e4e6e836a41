package com.evveza.sea.ad.base.view.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-ad layout of the ad pool (getLayout() is the pool status that picks it). create
 * inflates getLayoutId(), lets the subclass find its views (bindViews), puts the view of the ad
 * at each position into getItemContainer(pos), then onPostInflate, and hands the root to the
 * callback.
 */
public abstract class AdGroupView {
    protected final Context context;
    protected final List<AdRenderItem> items;
    protected final AdGroupCallback adCallback;
    protected View root;

    public AdGroupView(Context context, List<AdRenderItem> items, AdGroupCallback adCallback) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
        this.adCallback = adCallback;
    }

    public View create(ViewGroup parent) {
        root = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        bindViews();
        for (int pos = 0; pos < items.size(); pos++) {
            AdRenderItem item = items.get(pos);
            ViewGroup container = getItemContainer(pos);
            View view = item instanceof BaseTemplateAd ? ((BaseTemplateAd<?>) item).getAdView(context) : null;
            if (container == null || view == null) {
                if (adCallback != null) adCallback.onItemError(pos, 20005, "no view for the ad at " + pos);
                continue;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onPostInflate();
        if (adCallback != null) adCallback.onGroupCreated(this, root);
        return root;
    }

    public View getView() {
        return root;
    }

    public List<AdRenderItem> getItems() {
        return items;
    }

    /** A view of the inflated layout; null before create. */
    public View findView(int id) {
        return root == null ? null : root.findViewById(id);
    }

    public abstract AdRemoveCoverView getRemoveCoverView();

    public abstract void onPostInflate();

    public abstract void bindViews();

    protected abstract ViewGroup getItemContainer(int pos);

    public abstract int getLayoutId();

    /** The pool status the layout serves. */
    public abstract int getLayout();
}
