/*
 * Builds a two-item side-by-side group for the full-screen ad page on top of AdGroupView, with
 * item 0 on the left and any other position on the right. bindViews looks up the remove cover in
 * the inflated layout. getRemoveCoverView returns it, which means it is null until binding has
 * happened.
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

public class VerticalDualGroupView extends AdGroupView {
    /**
     * Set only in bindViews; getRemoveCoverView returns null before that call.
     */
    AdRemoveCoverView removeCoverView;
    public VerticalDualGroupView(Context context, List<AdRenderItem> items, AdGroupCallback adCallback) {
        super(context, items, adCallback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yyad_rpc_vertical_dual;
    }

    @Override
    public void bindViews() {
        removeCoverView = (AdRemoveCoverView) findView(R.id.yyad_screen_vertical_dual_remove_cover);
    }

    @Override
    protected ViewGroup getItemContainer(int pos) {
        // Position 0 selects the left container; all other values, even out-of-range ones, select
        // the right one.
        return pos == 0 ? (ViewGroup) findView(R.id.yyad_screen_vertical_dual_left) : (ViewGroup) findView(R.id.yyad_screen_vertical_dual_right);
    }

    @Override
    public int getLayout() {
        return 405;
    }

    @Override
    public void onPostInflate() {

    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCoverView;
    }
}
