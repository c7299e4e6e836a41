package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that reports its showing and its taps: setBiInfo names the event (code, id, trace,
 * extra params); a ViewClickListener gets the trace of the page the tap opens. It keeps the ids of
 * the drawable and background set by resource, so a language switch can set them again.
 */
public class YYImageView extends AppCompatImageView implements BiInfoView {

    private final ViewBiInfo biInfo = new ViewBiInfo();

    @Override
    public ViewBiInfo biInfo() {
        return biInfo;
    }

    public YYImageView(Context context) {
        this(context, null);
    }

    public YYImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private int imageResId = -1;
    private int backgroundId = -1;

    @Override
    public void setImageResource(int resId) {
        imageResId = resId;
        super.setImageResource(resId);
    }

    @Override
    public void setBackgroundResource(int resId) {
        backgroundId = resId;
        super.setBackgroundResource(resId);
    }

    /** The drawable set by setImageResource; -1 when none was. */
    public int getImageResId() {
        return imageResId;
    }

    /** The background set by setBackgroundResource; -1 when none was. */
    public int getBackgroundId() {
        return backgroundId;
    }

    /** Reports that the view is shown (event code, "show"). */
    public void reportShow() {
        biInfo.reportShow();
    }
}
