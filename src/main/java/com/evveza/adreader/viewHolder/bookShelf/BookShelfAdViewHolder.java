/*
 * Shows an ad entry of the shelf as a tile. The base constructor calls instantiateUI, which looks
 * up the cover and name views. renderView then fills them from the row's BookShelfItem and
 * installs a tap handler that forwards that item to the listener. The protected constructor lets
 * the list style reuse all of this with its own layout.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import image.ImageLoader;

/**
 * An ad slot of the shelf (type 3) as a grid tile: the entry's cover and name with an "AD" label.
 * A tap hands the entry to the listener.
 */
public class BookShelfAdViewHolder extends BaseViewHolder {

    /**
     * These fields have no initializers, so the values set by instantiateUI during the super
     * constructor survive; adding "= null" here would wipe them once the super constructor
     * returns.
     */
    private ImageView cover;
    private TextView name;

    public BookShelfAdViewHolder(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        this(inflater.inflate(R.layout.shelf_item_ad_grid, parent, false), activity);
    }

    /** The same slot in another layout (the list style). */
    protected BookShelfAdViewHolder(View view, FragmentActivity activity) {
        super(view, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        cover = rootView.findViewById(R.id.shelf_item_ad_cover);
        name = rootView.findViewById(R.id.shelf_item_ad_name);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfItem item = object instanceof BookShelfRenderObject
                ? ((BookShelfRenderObject) object).bookShelfItem : null;
        // Clearing the handler stops a recycled tile from opening its previous entry; the old name
        // and cover stay on screen.
        if (item == null) {
            rootView.setOnClickListener(null);
            return;
        }
        name.setText(item.getBookName());
        ImageLoader.loadRounded(cover, item.getBookCover(), 4, false);
        // The item is fixed at bind time, while the listener is read at tap time.
        rootView.setOnClickListener(v -> {
            if (viewHolderListener != null) {
                viewHolderListener.onClickListener(item, "");
            }
        });
    }
}
