package com.evveza.adreader.ui.main.bookclassify.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.ClickUtil;

import java.util.HashMap;

/**
 * A tag tile, three a row; a tap reports the click and goes to the listener with the row's trace.
 * Its exposure is reported once per page (reportExposure).
 */
public class ClassifyGridViewHolder extends BaseViewHolder {

    private TextView nameView;

    public ClassifyGridViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        nameView = rootView.findViewById(R.id.classify_tag_name);
        rootView.setOnClickListener(v -> {
            ClassifyRenderObject item = (ClassifyRenderObject) viewRenderObject;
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
        nameView.setText(item.tagBean == null ? "" : item.tagBean.name);
    }

    /** Reports "show" for this row unless exposed already holds it; then records it there. */
    @SuppressWarnings("unchecked")
    public void reportExposure(HashMap exposed) {
        ClassifyRenderObject item = (ClassifyRenderObject) viewRenderObject;
        if (item == null || item.biEvent == null) {
            return;
        }
        String key = item.biEvent + ":" + item.moduleId + ":" + item.biId;
        if (exposed.containsKey(key)) {
            return;
        }
        exposed.put(key, true);
        item.reportBi("show");
    }
}
