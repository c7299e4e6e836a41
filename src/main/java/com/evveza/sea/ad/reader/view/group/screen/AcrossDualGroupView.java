/*
 * Builds a two-item group for the full-screen ad page on top of AdGroupView, stacking item 0 in
 * the top container and any other position in the bottom one. bindViews looks up the remove cover
 * from the inflated layout, and getRemoveCoverView hands it out. That means the cover is only
 * available once bindViews has run.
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

public class AcrossDualGroupView extends AdGroupView {
    /**
     * Assigned only in bindViews and still null before that, so getRemoveCoverView returns null
     * until the views are bound.
     */
    AdRemoveCoverView removeCoverView;

    public AcrossDualGroupView(Context context, List<AdRenderItem> items, AdGroupCallback adCallback) {
        super(context, items, adCallback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yyad_rpc_across_dual;
    }

    @Override
    public void bindViews() {
        removeCoverView = (AdRemoveCoverView) findView(R.id.yyad_screen_across_dual_remove_cover);
    }

    @Override
    protected ViewGroup getItemContainer(int pos) {
        // Position 0 maps to the top container, and every other value maps to the bottom one,
        // including out-of-range values.
        return pos == 0 ? (ViewGroup) findView(R.id.yyad_screen_across_dual_top) : (ViewGroup) findView(R.id.yyad_screen_across_dual_bottom);
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return removeCoverView;
    }

    @Override
    public void onPostInflate() {

    }

    @Override
    public int getLayout() {
        return 404;
    }
}
