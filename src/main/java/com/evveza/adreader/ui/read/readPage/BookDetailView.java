/*
 * Extends the cover page with an intro line under the cover's texts, reusing its theme, book
 * binding and fade-in. Theme and book calls run the parent first, so the intro can copy the name
 * color the parent just set. The fade, applied to the whole layout, covers the intro too.
 */
package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evveza.adreader.model.BookShelfItem;

/**
 * 书籍详情页（第一章之前的 7 类页）：封面页的内容加简介；点按翻页区时带出阅读菜单由 PageLoader 决定。
 */
public class BookDetailView extends CoverView {

    private final TextView introText;
    private int block;

    public BookDetailView(Context context) {
        this(context, null);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        introText = new TextView(context);
        introText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 24dp side padding and half of it on top; at density 2 that is 48 px at the sides and 24
        // px on top.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        introText.setPadding(pad, pad / 2, pad, 0);
        addView(introText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public CoverView setTheme(int picId, int flipMode) {
        super.setTheme(picId, flipMode);
        introText.setTextColor(nameText.getCurrentTextColor());
        return this;
    }

    @Override
    public CoverView setBook(BookShelfItem item, int flipMode) {
        super.setBook(item, flipMode);
        if (item != null) {
            introText.setText(item.getTips());
        }
        return this;
    }

    /**
     * 翻页模式改变；block 为广告页的翻页方式
     */
    public void setFlipMode(int flipMode, int block) {
        // Only stores the values; nothing is redrawn.
        this.flipMode = flipMode;
        this.block = block;
    }

    public void release() {
        // Ends the fade, leaving the view fully opaque, and drops the cover drawable.
        stopAnimation();
        coverImage.setImageDrawable(null);
    }
}
