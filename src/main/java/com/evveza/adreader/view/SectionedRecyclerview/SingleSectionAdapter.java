/*
 * Specializes the sectioned adapter to one section that always has a header and never a footer,
 * with no top row and an optional bottom row of error text. Subclasses supply item holders and
 * counts, plus getItemText for the header and getErrorText for the bottom row. The header inflates
 * the layout and text-view id given to the constructor. The bottom row uses the load-error layout.
 * Its taps reach clickListener only when clickable is set and the tap is not a fast repeat.
 */
package com.evveza.adreader.view.SectionedRecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.classify.adapter.ClassifyAdapter;
import com.evveza.common.ClickUtil;

public abstract class SingleSectionAdapter<VH extends RecyclerView.ViewHolder>
        extends SectionedRecyclerAdapter<PaddedTextViewHolder, VH,
        RecyclerView.ViewHolder, HeaderViewHolder, TextItemViewHolder> {

    /**
     * Called with no arguments from accepted bottom-row taps.
     */
    protected SectionClickListener clickListener;
    @LayoutRes
    private int itemLayoutRes;
    @IdRes
    private int textViewId;

    public SingleSectionAdapter(@LayoutRes int itemLayoutRes,
                                @IdRes int textViewId) {
        this.itemLayoutRes = itemLayoutRes;
        this.textViewId = textViewId;
    }

    @LayoutRes
    protected int getItemLayoutRes() {
        return itemLayoutRes;
    }

    @IdRes
    protected int getTextViewId() {
        return textViewId;
    }

    @Override
    protected int getSectionCount() {
        // With one section the layout is the header at 0, items at 1 to n, then the bottom row if
        // enabled.
        return 1;
    }

    @Override
    protected boolean hasFooter(int section) {
        return false;
    }

    @Override
    protected boolean hasHeader(int section) {
        return true;
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder footer, int section) {
    }

    @Override
    protected void bindBottomViewHolder(TextItemViewHolder holder) {
        holder.bindText(getErrorText(), clickable);
    }

    @Override
    protected void bindHeaderViewHolder(PaddedTextViewHolder holder, int section) {
        // The section argument is ignored since there is only one.
        holder.bindText(getItemText());
    }


    @Override
    protected TextItemViewHolder createBottomViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_book_store_item_load_error, parent, false);
        TextItemViewHolder holder = new TextItemViewHolder(v, R.id.item_vh_text);
        // The tap handler is set once at creation because it does not depend on position.
        holder.itemView.setOnClickListener((view) -> {
            onItemClicked(view);
        });

        return holder;
    }

    @Override
    protected HeaderViewHolder createTopViewHolder(ViewGroup parent, int viewType) {
        // No top row is built here; the setTopEnabled override keeps hasTop false.
        return null;
    }

    @Override
    protected void bindTopViewHolder(HeaderViewHolder holder) {
    }

    @Override
    protected PaddedTextViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
        // ClassifyAdapter instances get a 20 dp left inset on the header text; other subclasses
        // keep the layout's padding.
        if(this instanceof ClassifyAdapter){
            return new PaddedTextViewHolder(v, getTextViewId(),20);
        }else {
            return new PaddedTextViewHolder(v, getTextViewId());
        }

    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected abstract String getErrorText();

    protected abstract String getItemText();

    private void onItemClicked(View view) {
        // Repeat taps are filtered by ClickUtil, keyed on the view id.
        if (!ClickUtil.isFastDoubleClick(view.getId())) {

            if (clickable) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        }
    }

    @Override
    public void setTopEnabled(boolean hasTop) {
        // Ignores the argument and passes false, so this setter never turns on a top row.
        super.setTopEnabled(false);
    }
}
