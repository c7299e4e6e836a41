/*
 * Shows a row's title text. The TextView is looked up once in instantiateUI and filled on each
 * renderView; the object passed must be a ClassifyRenderObject or the cast fails.
 */
package com.evveza.adreader.ui.main.bookclassify.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A classify title row (二级分类 or a module's name).
 */
public class ClassifyHeaderViewHolder extends BaseViewHolder {

    private TextView titleView;

    public ClassifyHeaderViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        titleView = rootView.findViewById(R.id.classify_title_text);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        titleView.setText(((ClassifyRenderObject) object).title);
    }
}
