package com.evveza.adreader.viewHolder.bookShelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * The sections' error row (type 13): "Failed to load. Tap to retry"; a tap hands the row to the
 * listener, and the shelf loads the sections again.
 */
public class BookShelfSectionError extends BaseViewHolder {

    public BookShelfSectionError(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_section_error, parent, false), activity);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        rootView.setOnClickListener(v -> {
            if (viewHolderListener != null) {
                viewHolderListener.onClickListener(object, "");
            }
        });
    }
}
