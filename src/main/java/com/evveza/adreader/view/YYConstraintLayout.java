/*
 * A ConstraintLayout with no behaviour of its own, and the one-argument constructor passes null
 * attributes to the other.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The app's ConstraintLayout (the shelf's add-more tile).
 */
public class YYConstraintLayout extends ConstraintLayout {

    public YYConstraintLayout(Context context) {
        this(context, null);
    }

    public YYConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
