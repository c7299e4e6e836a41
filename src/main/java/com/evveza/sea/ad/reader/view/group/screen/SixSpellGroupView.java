/*
 * Builds a six-item grid group for the full-screen ad page on top of AdGroupView. getItemContainer
 * maps positions 0 to 5 row by row, left then right, onto the top, middle and bottom containers of
 * the inflated layout. Apart from that it supplies only its layout resource and a fixed getLayout
 * value. It binds no extra views and has no remove cover.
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

public class SixSpellGroupView extends AdGroupView {
    public SixSpellGroupView(Context context, List<AdRenderItem> items, AdGroupCallback adCallback) {
        super(context, items, adCallback);
    }

    @Override
    public void bindViews() {

    }

    @Override
    protected ViewGroup getItemContainer(int pos) {
        // The order runs row by row, left then right: 0 and 1 are the top row, 2 and 3 the middle
        // row, 4 and 5 the bottom row. The final else also takes any negative or larger index, so
        // out-of-range positions land in the bottom-right cell.
        if (pos == 0) {
            return (ViewGroup) findView(R.id.yyad_rpc_six_spell_top_left);
        } else if (pos == 1) {
            return (ViewGroup) findView(R.id.yyad_rpc_six_spell_top_right);
        } else if (pos == 2) {
            return (ViewGroup) findView(R.id.yyad_rpc_six_spell_middle_left);
        } else if (pos == 3) {
            return (ViewGroup) findView(R.id.yyad_rpc_six_spell_middle_right);
        } else if (pos == 4) {
            return (ViewGroup) findView(R.id.yyad_rpc_six_spell_bottom_left);
        } else {
            return (ViewGroup) findView(R.id.yyad_rpc_six_spell_bottom_right);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.yyad_rpc_six_spell;
    }

    @Override
    public void onPostInflate() {

    }

    @Override
    public int getLayout() {
        return 417;
    }

    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        // This grid has no remove cover, so the result is always null.
        return null;
    }
}
