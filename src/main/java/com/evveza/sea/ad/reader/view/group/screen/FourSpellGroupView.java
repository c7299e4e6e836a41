/*
 * Builds a four-item grid group for the full-screen ad page on top of AdGroupView.
 * getItemContainer maps positions 0 to 3 onto the four corner containers of the inflated layout.
 * Apart from that it only supplies its layout resource and a fixed getLayout value. It binds no
 * extra views and offers no remove cover.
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

public class FourSpellGroupView extends AdGroupView {

    public FourSpellGroupView(Context context, List<AdRenderItem> items, AdGroupCallback adCallback) {
        super(context, items, adCallback);
    }

    @Override
    public void bindViews() {

    }

    @Override
    protected ViewGroup getItemContainer(int pos) {
        // Positions 0, 1 and 2 pick top-left, top-right and bottom-left. The final else catches 3
        // but also any negative or larger position, so an out-of-range index lands in the
        // bottom-right cell rather than failing.
        if (pos == 0) {
            return (ViewGroup) findView(R.id.yyad_rpc_four_spell_top_left);
        } else if (pos == 1) {
            return (ViewGroup) findView(R.id.yyad_rpc_four_spell_top_right);
        } else if (pos == 2) {
            return (ViewGroup) findView(R.id.yyad_rpc_four_spell_bottom_left);
        } else {
            return (ViewGroup) findView(R.id.yyad_rpc_four_spell_bottom_right);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.yyad_rpc_four_spell;
    }

    @Override
    public void onPostInflate() {

    }

    @Override
    public int getLayout() {
        return 416;
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        // This grid has no remove cover, so the result is always null.
        return null;
    }
}
