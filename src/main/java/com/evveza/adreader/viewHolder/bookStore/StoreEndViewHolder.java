package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A row without items of its own: the end of the list (type 100, its text) and the placeholders
 * that open a section without a title (25, 26, 27).
 */
public class StoreEndViewHolder extends StoreRowViewHolder {

    public StoreEndViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }
}
