package com.evveza.adreader.viewHolder.bookShelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * The sections' end row (type 14): "That's all for now · More in the store"; a tap opens the
 * book store tab.
 */
public class BookShelfSectionJump extends BaseViewHolder {

    public BookShelfSectionJump(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_section_jump, parent, false), activity);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        rootView.setOnClickListener(v ->
                AppUtil2.openUrl(activity, ReaderConstants.ROUTE_TAB_BOOK_STORE, "", ShelfBookRow.PAGE_TRACE));
    }
}
