package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import androidx.annotation.Nullable;

/**
 * A CheckedTextView whose owner reports a tap with reportClick (the event set by setBiInfo).
 */
public class YYCheckedTextView extends CheckedTextView implements BiInfoView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    @Override
    public ViewBiInfo biInfo() {
        return biInfo;
    }

    public YYCheckedTextView(Context context) {
        this(context, null);
    }

    public YYCheckedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
