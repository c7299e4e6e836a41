/*
 * Measures text for the layout and caches each value lazily: the first call measures with its
 * paint and keeps the result until reset. Per-character widths sit in a concurrent map keyed by
 * the character string. The paints are held by reference, so a change of size or typeface made on
 * them must be followed by reset for the cached values to follow.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.graphics.Paint;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 排版用的字体度量：正文画笔、标题（加粗）画笔与页眉页脚画笔。
 * 正文与加粗行高、全角字宽和单字宽度按字缓存；字号或字体变了要 reset()。
 * 页眉页脚的度量每次现算（setTitleSize 之后不 reset）。
 */
public class TextMetrics {
    private final Paint textPaint;
    private final Paint boldPaint;
    private final Paint titlePaint;

    /**
     * -1 marks a value as not yet measured; a real height or width is never negative, so the check
     * below cannot mistake one for the marker.
     */
    private float lineHeight = -1;
    private float boldLineHeight = -1;
    private float unitWidth = -1;
    private final ConcurrentHashMap<String, Float> charWidths = new ConcurrentHashMap<>();

    public TextMetrics(Paint text, Paint bold, Paint title) {
        this.textPaint = text;
        this.boldPaint = bold;
        this.titlePaint = title;
    }

    /**
     * 正文一行的高度（ascent 到 descent）
     */
    public float lineHeight() {
        if (lineHeight < 0) {
            lineHeight = height(textPaint);
        }
        return lineHeight;
    }

    /**
     * 标题一行的高度
     */
    public float boldLineHeight() {
        if (boldLineHeight < 0) {
            boldLineHeight = height(boldPaint);
        }
        return boldLineHeight;
    }

    /**
     * 一个全角字的宽度（段首缩进两个）
     */
    public float unitWidth() {
        if (unitWidth < 0) {
            unitWidth = textPaint.measureText("中");
        }
        return unitWidth;
    }

    /**
     * 正文中单个字的宽度
     */
    public float charWidth(String ch) {
        // A miss measures the character and stores the width; two callers missing at the same
        // moment both store the same value.
        Float width = charWidths.get(ch);
        if (width == null) {
            width = textPaint.measureText(ch);
            charWidths.put(ch, width);
        }
        return width;
    }

    /**
     * 一段正文的宽度
     */
    public float textWidth(String text) {
        return textPaint.measureText(text);
    }

    /**
     * 页眉页脚文字基线以上的高度（正数）
     */
    public float titleTextAscent() {
        // ascent is negative above the baseline, so it is negated; for example, an ascent of -28
        // gives 28.
        return -titlePaint.ascent();
    }

    public float titleTextHeight() {
        return titlePaint.descent() - titlePaint.ascent();
    }

    /**
     * 字号或字体变了之后清掉缓存
     */
    public void reset() {
        lineHeight = -1;
        boldLineHeight = -1;
        unitWidth = -1;
        charWidths.clear();
    }

    private static float height(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so the difference is the full line height; for
        // example, -28 and 7 give 35.
        return fm.descent - fm.ascent;
    }
}
