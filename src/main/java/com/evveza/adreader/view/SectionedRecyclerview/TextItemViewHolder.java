/*
 * Holds the bottom row's TextView and sets its text and color.
 */
package com.evveza.adreader.view.SectionedRecyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;

public class TextItemViewHolder extends RecyclerView.ViewHolder  {

    protected TextView textView;

    public TextItemViewHolder(View v, @IdRes int txtViewRes) {
        super(v);
        textView = (TextView) v.findViewById(txtViewRes);
    }

    public void bindText(String text, boolean ishighlight) {
        textView.setText(text);
        // Both branches set a color because a recycled holder keeps the last one. color_theme is
        // used when highlighted, and black666 otherwise.
        if (ishighlight) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_theme));
        }else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.black666));
        }
    }
}
