/*
 * Static pixel helpers that read the given context's display metrics: the screen size in px, and
 * dp or sp turned into px through TypedValue.applyDimension.
 */
package com.evveza.common.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        // Not rounded: at density 2.5, 3 dp gives 7.5 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** sp to px, rounded. */
    public static int spToPx(Context context, int sp) {
        // The sp scale also follows the user's font size setting. Example: a scaled density of 3.0
        // turns 14 sp into 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
