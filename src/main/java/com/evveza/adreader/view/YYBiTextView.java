package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that reports its taps: setBiInfo names the event (code, id, trace, extra params);
 * a ViewClickListener gets the trace of the page the tap opens.
 */
public class YYBiTextView extends AppCompatTextView implements BiInfoView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    @Override
    public ViewBiInfo biInfo() {
        return biInfo;
    }

    public YYBiTextView(Context context) {
        this(context, null);
    }

    public YYBiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
