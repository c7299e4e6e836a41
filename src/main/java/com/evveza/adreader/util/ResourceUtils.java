package com.evveza.adreader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Colours and drawables of the app's resources (the application's context unless one is given).
 */
public class ResourceUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(EvveZaApplication.getContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return getDrawable(EvveZaApplication.getContext(), drawableRes);
    }

    /** The resource's drawable, mutable on its own (never null: a missing one throws). */
    public static Drawable getDrawable(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            throw new IllegalArgumentException("no drawable " + drawableRes);
        }
        return drawable.mutate();
    }
}
