/*
 * Wraps a row view and its TextView found by id, for section header text; the three-argument form
 * also changes the left padding.
 */
package com.evveza.adreader.view.SectionedRecyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.util.AppUtil2;

public class PaddedTextViewHolder extends RecyclerView.ViewHolder {

    protected TextView textView;

    public PaddedTextViewHolder(View v, @IdRes int txtViewRes) {
        super(v);
        textView = (TextView) v.findViewById(txtViewRes);
    }
    public PaddedTextViewHolder(View v, @IdRes int txtViewRes,int padding) {
        this(v,txtViewRes);
        // Padding is given in dp and converted by AppUtil2.dp2px. A negative value or a missing
        // text view skips it, and the top, right and bottom padding are kept.
        if(textView!=null&&padding>=0){
            textView.setPadding(AppUtil2.dp2px(padding),textView.getPaddingTop(),textView.getPaddingRight(),textView.getPaddingBottom());
        }
    }

    public void bindText(String text) {
        textView.setText(text);
    }


}
