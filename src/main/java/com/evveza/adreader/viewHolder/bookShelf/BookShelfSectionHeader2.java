package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A recommendation section's header (type 11) without an image:
 * its title and the jump text; a tap on the jump reports it (20-18-1) and opens the section's page.
 */
public class BookShelfSectionHeader2 extends BaseViewHolder {

    private TextView title;
    private TextView jump;

    public BookShelfSectionHeader2(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        this(inflater.inflate(R.layout.shelf_item_section_header2, parent, false), activity);
    }

    /** The same header in another layout (the one with the section's image). */
    protected BookShelfSectionHeader2(View view, FragmentActivity activity) {
        super(view, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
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
        title.setText(renderObject.sectionTitle);
        SectionRows.bindJump(jump, renderObject, activity);
    }
}
