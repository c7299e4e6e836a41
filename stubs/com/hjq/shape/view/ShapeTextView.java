// Stands in for ShapeView's ShapeTextView (getActivity/ShapeView on JitPack, not served here): a
// TextView whose background is a rounded shape (fully rounded, as the app's tabs are). Own code,
// only the members the app uses.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeTextView extends AppCompatTextView {
    private final ShapeDrawableBuilder builder;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder = new ShapeDrawableBuilder(this).setRadius(100 * context.getResources().getDisplayMetrics().density);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }
}
