package com.evveza.adreader.ui.classify.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.SectionedRecyclerview.SingleSectionAdapter;

/**
 * The list of a category's books: one section under the category's header line
 * (item_classify_recycler_head_tips), with the load error row at the bottom.
 */
public abstract class ClassifyAdapter<VH extends RecyclerView.ViewHolder> extends SingleSectionAdapter<VH> {

    protected ClassifyAdapter() {
        super(R.layout.item_classify_recycler_head_tips, R.id.headTV);
    }
}
