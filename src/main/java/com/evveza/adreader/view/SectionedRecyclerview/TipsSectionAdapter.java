/*
 * Variant of the sectioned adapter for any number of sections, each with a header and no footer.
 * It also supports a top row of tips text and a bottom row of error text. Subclasses supply
 * getSectionCount, item counts and holders, plus getItemText per section, getTipsText and
 * getErrorText. Headers inflate the constructor's layout and text-view id, while the top row uses
 * its own tips layout. No click handler is attached to the bottom row here.
 */
package com.evveza.adreader.view.SectionedRecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;

public abstract  class TipsSectionAdapter<VH extends RecyclerView.ViewHolder> extends SectionedRecyclerAdapter<PaddedTextViewHolder, VH, RecyclerView.ViewHolder, HeaderViewHolder, TextItemViewHolder> {

    @LayoutRes
    private int itemLayoutRes;
    @IdRes
    private int textViewId;
    public TipsSectionAdapter(@LayoutRes int itemLayoutRes,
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
        // Here clickable only selects the text color.
        holder.bindText(getErrorText(), clickable);
    }

    @Override
    protected void bindTopViewHolder(HeaderViewHolder holder) {
        // The tips text is fetched on each bind, so a notify call refreshes it.
        holder.setHeaderText(getTipsText());
    }

    @Override
    protected void bindHeaderViewHolder(PaddedTextViewHolder holder, int section) {
        // The section index is passed on, so each header can show its own text.
        holder.bindText(getItemText(section));
    }


    @Override
    protected TextItemViewHolder createBottomViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_book_store_item_load_error, parent, false);
        return new TextItemViewHolder(v, R.id.item_vh_text);
    }

    @Override
    protected HeaderViewHolder createTopViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classify_recycler_head_tips, parent, false);
        return new HeaderViewHolder(v, R.id.headTV);
    }


    @Override
    protected PaddedTextViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
        return new PaddedTextViewHolder(v, getTextViewId());

    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // hasFooter returns false, so no position is marked as a footer.
        return null;
    }

    protected abstract String getItemText(int section);

    protected abstract String getErrorText();

    protected abstract String getTipsText();




}
