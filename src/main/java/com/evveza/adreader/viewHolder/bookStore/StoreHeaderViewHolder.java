/*
 * Fills a section's title row from the first shown item, which must be a BookStoreHeaderOnlyText.
 * The base class pads the row first, and a tap on the right-side link goes through click with the
 * flag "more" and the jump URL.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;

/** A section's title row (types 2, 3, 22, 23): title, subtitle and the right-side link. */
public class StoreHeaderViewHolder extends StoreRowViewHolder {
    private final TextView title, subTitle, more;

    public StoreHeaderViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        title = itemView.findViewById(R.id.store_header_title);
        subTitle = itemView.findViewById(R.id.store_header_subtitle);
        more = itemView.findViewById(R.id.store_header_more);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookStoreRenderObject row = (BookStoreRenderObject) object;
        // An empty row gives null, which fails the instanceof check below, so nothing is set.
        Object item = row.items().isEmpty() ? null : row.items().get(0);
        if (!(item instanceof BookStoreHeaderOnlyText)) return;
        BookStoreHeaderOnlyText header = (BookStoreHeaderOnlyText) item;
        title.setText(header.getDisplayName());
        subTitle.setText(header.getSubTitle());
        // An empty subtitle collapses its line instead of leaving a blank gap under the title.
        subTitle.setVisibility(TextUtils.isEmpty(header.getSubTitle()) ? View.GONE : View.VISIBLE);
        // The link shows only when there is a URL to open.
        boolean hasLink = !TextUtils.isEmpty(header.getRightSideJumpUrl());
        more.setVisibility(hasLink ? View.VISIBLE : View.GONE);
        // With no right-side text from the header, the link falls back to the store_more string.
        more.setText(TextUtils.isEmpty(header.getRightSideText()) ? activity.getString(R.string.store_more) : header.getRightSideText());
        more.setOnClickListener(v -> click("more", header.getRightSideJumpUrl()));
    }
}
