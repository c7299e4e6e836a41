/*
 * Binds a theme row: renderView sets the name from classifyBean and the background from bgColor.
 * The click listener, set once in instantiateUI, reads viewRenderObject at tap time, so it acts on
 * the row the holder is bound to then.
 */
package com.evveza.adreader.ui.main.bookclassify.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.ClickUtil;

/**
 * A theme tile, two a row, on its own background colour; a tap reports the click and goes to
 * the listener with the row's trace.
 */
public class ClassifyPairViewHolder extends BaseViewHolder {

    private TextView nameView;

    public ClassifyPairViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        nameView = rootView.findViewById(R.id.classify_theme_name);
        rootView.setOnClickListener(v -> {
            ClassifyRenderObject item = (ClassifyRenderObject) viewRenderObject;
            // Fast repeated taps on the same view id are dropped, so one tap reports "click" only
            // once.
            if (item == null || viewHolderListener == null || ClickUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            item.reportBi("click");
            viewHolderListener.onClickListener(item, item.clickTrace());
        });
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        ClassifyRenderObject item = (ClassifyRenderObject) object;
        nameView.setText(item.classifyBean == null ? "" : item.classifyBean.name);
        try {
            // Color.parseColor throws a RuntimeException for a malformed colour string or a null
            // bgColor; either case falls back to light grey instead of crashing the bind.
            rootView.setBackgroundColor(Color.parseColor(item.bgColor));
        } catch (RuntimeException e) {
            rootView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
