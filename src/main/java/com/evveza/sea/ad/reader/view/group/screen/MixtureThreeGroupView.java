/*
 * Builds a three-item group for the full-screen ad page on top of AdGroupView. Item 0 fills the
 * left container, and items 1 and 2 share the right side as top and bottom. bindViews looks up the
 * remove cover, which getRemoveCoverView then returns. Other than that, the class only supplies
 * its layout resource and a fixed getLayout value.
 */
package com.evveza.sea.ad.reader.view.group.screen;

import android.content.Context;
import android.view.ViewGroup;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.view.group.AdGroupCallback;
import com.evveza.sea.ad.base.view.group.AdGroupView;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

import java.util.List;

public class MixtureThreeGroupView extends AdGroupView {
    /**
     * Filled in by bindViews; it stays null before that, and getRemoveCoverView returns it
     * unchanged.
     */
    AdRemoveCoverView removeCoverView;
    public MixtureThreeGroupView(Context context, List<AdRenderItem> items, AdGroupCallback adCallback) {
        super(context, items, adCallback);
    }

    @Override
    public void bindViews() {
        removeCoverView = (AdRemoveCoverView) findView(R.id.yyad_screen_mixture_three_remove_cover);
    }

    @Override
    protected ViewGroup getItemContainer(int pos) {
        // Only 0 and 1 are matched explicitly. Position 2, and any negative or larger index, falls
        // through to the right-bottom container.
        if (pos == 0) {
            return (ViewGroup) findView(R.id.yyad_screen_mixture_three_left);
        } else if (pos == 1) {
            return (ViewGroup) findView(R.id.yyad_screen_mixture_three_right_top);
        } else {
            return (ViewGroup) findView(R.id.yyad_screen_mixture_three_right_bottom);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.yyad_rpc_mixture_three;
    }

    @Override
    public void onPostInflate() {

    }

    @Override
    public int getLayout() {
        return 406;
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCoverView;
    }
}
