/*
 * Holds a row view and the TextView found in it by the given id, and sets that view's text.
 * TipsSectionAdapter uses it for its tips row above all sections.
 */
package com.evveza.adreader.view.SectionedRecyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    protected TextView headerTextView = null;

    public HeaderViewHolder(View v, @IdRes int headRes) {
        super(v);
        headerTextView = (TextView) v.findViewById(headRes);
    }

    public void setHeaderText(String headerText) {
        headerTextView.setText(headerText);
    }
}
