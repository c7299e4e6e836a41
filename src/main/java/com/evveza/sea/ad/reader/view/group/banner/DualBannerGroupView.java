/*
 * Builds a two-item banner group on top of AdGroupView. It supplies the layout resource and a
 * fixed getLayout value, and maps item position 0 to the left container and any other position to
 * the right one. It binds no extra views, does nothing after inflation and has no remove cover.
 */
package com.evveza.sea.ad.reader.view.group.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.view.group.AdGroupCallback;
import com.evveza.sea.ad.base.view.group.AdGroupView;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

import java.util.List;

public class DualBannerGroupView extends AdGroupView {
    public DualBannerGroupView(Context context, List<AdRenderItem> items, AdGroupCallback adCallback) {
        super(context, items, adCallback);
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        // This layout has no remove cover, so callers always get null here.
        return null;
    }

    @Override
    public void onPostInflate() {

    }

    @Override
    public void bindViews() {

    }

    @Override
    protected ViewGroup getItemContainer(int pos) {
        // Only 0 selects the left container; 1, and equally any negative or larger position,
        // resolves to the right one.
        return pos == 0 ? (ViewGroup) findView(R.id.yyad_rpb_dual_banner_left) : (ViewGroup) findView(R.id.yyad_rpb_dual_banner_right);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yyad_rpb_dual_banner;
    }

    @Override
    public int getLayout() {
        return 302;
    }
}
