package com.evveza.adreader.viewHolder.search;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * The "clear history" row at the end of the history list; a tap reports 40-2-5 and hands the
 * row to the listener.
 */
public class ClearHistoryViewHolder extends BaseViewHolder {

    public ClearHistoryViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        SearchRenderObject renderObject = (SearchRenderObject) object;
        rootView.setOnClickListener(v -> {
            StatManager.getInstance().track("40-2-5", "click",
                    StatManager.getInstance().buildParams(0, renderObject.trace, ""));
            if (viewHolderListener != null) {
                viewHolderListener.onClickListener(renderObject, renderObject.trace);
            }
        });
    }
}
