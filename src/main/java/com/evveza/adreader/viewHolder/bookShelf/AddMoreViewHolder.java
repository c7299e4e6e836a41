package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import app.databinding.FragmentBookShelfItemAddMoreNewBinding;

/**
 * The grid's "add books" tile (type 5), R.layout.fragment_book_shelf_item_add_more_new through
 * its binding. A tap hands the entry to the listener (the shelf opens the store, and drops the tap
 * in edit mode); in edit mode the tile is dimmed.
 */
public class AddMoreViewHolder extends BaseViewHolder {

    static final float EDIT_MODE_ALPHA = 0.4f;

    private FragmentBookShelfItemAddMoreNewBinding binding;

    public AddMoreViewHolder(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(FragmentBookShelfItemAddMoreNewBinding.inflateInto(inflater, parent, false).getRoot(), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        binding = FragmentBookShelfItemAddMoreNewBinding.bind(rootView);
    }

    /** The tile's views (background, "+" icon, text). */
    public FragmentBookShelfItemAddMoreNewBinding getBinding() {
        return binding;
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfItem item = object instanceof BookShelfRenderObject
                ? ((BookShelfRenderObject) object).bookShelfItem : null;
        rootView.setAlpha(isEditMode ? EDIT_MODE_ALPHA : 1f);
        rootView.setOnClickListener(v -> {
            if (viewHolderListener != null && item != null) {
                viewHolderListener.onClickListener(item, "");
            }
        });
    }
}
