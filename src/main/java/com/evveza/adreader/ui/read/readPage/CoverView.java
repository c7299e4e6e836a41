/*
 * Lays out a vertical, centered cover page built in code: a cover image followed by three text
 * lines of falling size. setTheme colors the texts from the skin id. setBook fills them, loads the
 * cover through ImageLoader and fades the whole page in over 500 ms. Only one fade animator is
 * held at a time, and stopAnimation always leaves the page fully opaque, so callers can stop it at
 * any moment.
 */
package com.evveza.adreader.ui.read.readPage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.model.BookShelfItem;

import image.ImageLoader;

/**
 * 书的封面页（第一章之前的 3 类页）：封面图、书名、作者与版权方，展示时淡入。
 */
public class CoverView extends LinearLayout {

    protected final ImageView coverImage;
    protected final TextView nameText;
    protected final TextView authorText;
    protected final TextView copyrightText;
    protected int picId;
    protected int flipMode;
    private ValueAnimator animator;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The image is 120dp wide and four thirds as tall, in integer pixels: at density 2 that is
        // 240 by 320 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(size, size * 4 / 3));
        nameText = addText(22);
        authorText = addText(15);
        copyrightText = addText(12);
    }

    private TextView addText(int sp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        addView(text, params);
        return text;
    }

    /**
     * 阅读皮肤：咖啡色（5）与黑色（6）用浅色字，其余用深色字
     */
    public CoverView setTheme(int picId, int flipMode) {
        this.picId = picId;
        this.flipMode = flipMode;
        // Skins 5 and 6 get grey 0x999999, every other id dark 0x333333.
        int color = picId == 5 || picId == 6 ? Color.rgb(0x99, 0x99, 0x99) : Color.rgb(0x33, 0x33, 0x33);
        nameText.setTextColor(color);
        authorText.setTextColor(color);
        copyrightText.setTextColor(color);
        return this;
    }

    public CoverView setBook(BookShelfItem item, int flipMode) {
        this.flipMode = flipMode;
        // A null item keeps the earlier texts and image and skips the fade; only the flip mode
        // changes.
        if (item == null) {
            return this;
        }
        nameText.setText(item.getBookName());
        authorText.setText(item.getAuthor());
        copyrightText.setText(item.getCopyrightName());
        ImageLoader.loadImage(getContext(), item.getBookCover(), coverImage);
        startAnimation();
        return this;
    }

    private void startAnimation() {
        // Ending any running fade first keeps a single animator; the new one then restarts the
        // alpha from 0.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500L);
        animator.addUpdateListener(a -> setAlpha((float) a.getAnimatedValue()));
        animator.start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void stopAnimation() {
        if (animator != null) {
            // end() jumps the animator to its final value, and the explicit alpha of 1 also covers
            // the case with no animator.
            animator.end();
            animator = null;
        }
        setAlpha(1f);
    }
}
