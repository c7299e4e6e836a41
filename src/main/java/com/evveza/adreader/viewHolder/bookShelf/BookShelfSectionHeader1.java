/*
 * Adds a section image to the type-11 header by passing its own layout through the parent's
 * protected constructor. The parent's renderView sets the title and jump, and this class then
 * shows or hides the image from sectionHeaderUrl.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;

import image.ImageLoader;

/**
 * A recommendation section's header (type 10) with the section's image (sectionHeaderUrl) above
 * the header's title and jump.
 */
public class BookShelfSectionHeader1 extends BookShelfSectionHeader2 {

    /**
     * Looked up after the parent's title and jump, so this layout must also hold those ids.
     */
    private ImageView image;

    public BookShelfSectionHeader1(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_section_header1, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        image = rootView.findViewById(R.id.shelf_item_section_image);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, isEditMode, isSelected, listener);
        // The parent returns early on the same check; this one guards the cast below.
        if (!(object instanceof BookShelfRenderObject)) {
            return;
        }
        String url = ((BookShelfRenderObject) object).sectionHeaderUrl;
        // A null or empty URL hides the image, so a recycled header does not keep the previous
        // section's picture.
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(image.getContext(), url, image);
        }
    }
}
