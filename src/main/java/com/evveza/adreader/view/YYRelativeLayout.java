/*
 * A RelativeLayout with only the two view constructors; the context-only one passes null
 * attributes to the attribute constructor, so both reach the same super call.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * The app's RelativeLayout (the shelf's top banner).
 */
public class YYRelativeLayout extends RelativeLayout {

    public YYRelativeLayout(Context context) {
        this(context, null);
    }

    public YYRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
