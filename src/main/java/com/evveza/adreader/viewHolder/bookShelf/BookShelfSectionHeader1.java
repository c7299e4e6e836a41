package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import image.ImageLoader;

/**
 * A recommendation section's header (type 10) with the section's image (sectionHeaderUrl):
 * its title and the jump text; a tap on the jump reports it (20-18-1) and opens the section's page.
 */
public class BookShelfSectionHeader1 extends BaseViewHolder {

    private ImageView image;
    private TextView title;
    private TextView jump;

    public BookShelfSectionHeader1(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_section_header1, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        image = rootView.findViewById(R.id.shelf_item_section_image);
        title = rootView.findViewById(R.id.shelf_item_section_title);
        jump = rootView.findViewById(R.id.shelf_item_section_jump);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        if (!(object instanceof BookShelfRenderObject)) {
            return;
        }
        BookShelfRenderObject renderObject = (BookShelfRenderObject) object;
        if (TextUtils.isEmpty(renderObject.sectionHeaderUrl)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(image.getContext(), renderObject.sectionHeaderUrl, image);
        }
        title.setText(renderObject.sectionTitle);
        SectionRows.bindJump(jump, renderObject, activity);
    }
}
