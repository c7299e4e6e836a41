/*
 * Rebuilds the tab strip of a rank section on every bind: one equal-width TextView per
 * BookStoreHeaderSmallRank among the shown items, coloured as selected when its id equals the
 * row's mRankId. A tap hands that rank to the page's listener with the flag "rankTab"; changing
 * which books show is left to that listener.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;

/**
 * The tab row of a rank section (types 4, 5, 6): one tab per rank; the shown rank (the row's
 * mapKey) is marked, and a tap shows another rank's books in the section's rows.
 */
public class StoreRankTabsViewHolder extends StoreRowViewHolder {
    private final TextView title;
    private final LinearLayout tabs;

    public StoreRankTabsViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        title = itemView.findViewById(R.id.store_tabs_title);
        tabs = itemView.findViewById(R.id.store_tabs);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookStoreRenderObject row = (BookStoreRenderObject) object;
        // Tabs are created anew on each bind, so the old tabs and their listeners are dropped
        // first.
        tabs.removeAllViews();
        for (Object item : row.items()) {
            if (!(item instanceof BookStoreHeaderSmallRank)) continue;
            BookStoreHeaderSmallRank rank = (BookStoreHeaderSmallRank) item;
            // Set on every pass, so the title ends up from the last rank in the list; with no
            // ranks it keeps its earlier text.
            title.setText(rank.getRankDisplayName());
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setText(rank.getName());
            // Only a tab whose id equals mRankId gets the selected colour; if none matches, every
            // tab looks normal.
            boolean selected = rank.getId() == row.mRankId;
            tab.setTextColor(ContextCompat.getColor(activity, selected ? R.color.store_tab_selected : R.color.store_tab_normal));
            tab.setOnClickListener(v -> click("rankTab", rank));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
