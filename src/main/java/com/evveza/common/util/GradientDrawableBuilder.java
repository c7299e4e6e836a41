/*
 * Collects a corner radius and a fill colour, and each build() call makes a new rectangle drawable
 * from them, so one builder can make several.
 */
package com.evveza.common.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds a GradientDrawable: GradientDrawableBuilder.newBuilder().cornerRadius(r).solidColor(c).build().
 */
public class GradientDrawableBuilder {
    private float cornerRadius;
    /**
     * Stays 0, a fully transparent colour, when solidColor is never called.
     */
    private int solidColor;

    public static GradientDrawableBuilder newBuilder() {
        return new GradientDrawableBuilder();
    }

    /** Corner radius in px. */
    public GradientDrawableBuilder cornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public GradientDrawableBuilder solidColor(int color) {
        this.solidColor = color;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(solidColor);
        return drawable;
    }
}
