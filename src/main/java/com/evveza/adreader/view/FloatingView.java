package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * The floating bubble an activity shows while a book is being listened to. Its theme follows the
 * reading mode: 6 night, any other value day.
 */
public class FloatingView extends FrameLayout {
    public static final int THEME_NIGHT = 6;

    private static final int COLOR_DAY = 0xF2FFFFFF;
    private static final int COLOR_NIGHT = 0xF2333333;

    private final GradientDrawable background = new GradientDrawable();

    public FloatingView(Context context) {
        super(context);
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
        setFloatViewTheme(0);
    }

    public void setFloatViewTheme(int theme) {
        background.setColor(theme == THEME_NIGHT ? COLOR_NIGHT : COLOR_DAY);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
