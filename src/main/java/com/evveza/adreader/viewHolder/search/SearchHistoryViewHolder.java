/*
 * Shows one history keyword and reports a tap on it. instantiateUI finds the text view, so it must
 * have run before renderView. Each render replaces the row's click listener, so a recycled row
 * reports its current keyword, then passes the row and its trace to the listener.
 */
package com.evveza.adreader.viewHolder.search;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.util.LanguageUtil;

import java.util.HashMap;

/**
 * A history keyword row; a tap reports 40-2-4 (pos) and hands the row to the listener.
 */
public class SearchHistoryViewHolder extends BaseViewHolder {

    private TextView keywordTv;

    public SearchHistoryViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        keywordTv = rootView.findViewById(R.id.search_history_tv);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        SearchRenderObject renderObject = (SearchRenderObject) object;
        keywordTv.setText(LanguageUtil.getRealStr(renderObject.searchName));
        // The lambda keeps the object bound at this render, so pos and trace come from the keyword
        // the row shows when it is tapped.
        rootView.setOnClickListener(v -> {
            HashMap<String, String> args = new HashMap<>();
            // pos is searchNameIndex, the keyword's index among those shown.
            args.put("pos", String.valueOf(renderObject.searchNameIndex));
            StatManager.getInstance().track("40-2-4", "click",
                    StatManager.getInstance().buildParams(0, renderObject.trace, args));
            // A row without a listener still reports the tap.
            if (viewHolderListener != null) {
                viewHolderListener.onClickListener(renderObject, renderObject.trace);
            }
        });
    }
}
