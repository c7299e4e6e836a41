package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evveza.adreader.R;
import com.evveza.sea.ad.AdConfig;

import adconfig.ChapterAdsConfig;

/**
 * 章末推荐页（5 类页，每章最后一页）的浮层：底图（R.id.iv_recommend_bg）是 PageLoader 画好的本页，
 * 其下是章末推荐位。推荐位只在不跳过广告、广告可用、且章节倒计时（setChapterDelayTime）已过时展示。
 */
public class RecomView extends FrameLayout {

    private final FrameLayout slot;
    private ScreenAdView.ScreenAdCallback configListener;
    private long chapterDelayTime;
    private String trace = "";
    private boolean skipAd;

    public RecomView(Context context) {
        this(context, null);
    }

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView background = new ImageView(context);
        background.setId(R.id.iv_recommend_bg);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        slot = new FrameLayout(context);
        slot.setVisibility(View.GONE);
        addView(slot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
    }

    public void setConfigListener(ScreenAdView.ScreenAdCallback configListener) {
        this.configListener = configListener;
    }

    public void resetCountdown() {
        chapterDelayTime = 0L;
    }

    /**
     * 章节倒计时结束的时刻（毫秒）
     */
    public void setChapterDelayTime(long chapterDelayTime) {
        this.chapterDelayTime = chapterDelayTime;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void show(int bookId, int chapterId, int recomIndex, int recomType, boolean skipAd, boolean paid,
                     ChapterAdsConfig readConfig, AdConfig adConfig, int flipMode, boolean force) {
        this.skipAd = skipAd;
        if (getVisibility() != View.VISIBLE && flipMode != 4) {
            setVisibility(View.VISIBLE);
        }
        updateSlot();
    }

    /**
     * 推荐页翻到眼前
     */
    public void onShown() {
        updateSlot();
    }

    private void updateSlot() {
        boolean canShow = !skipAd && configListener != null && configListener.isAdEnabled()
                && System.currentTimeMillis() >= chapterDelayTime && slot.getChildCount() > 0;
        slot.setVisibility(canShow ? View.VISIBLE : View.GONE);
    }

    public void setTheme(int picId, int bgId, int themeId, int brightness, boolean isDay) {
        setAlpha(isDay ? 1f : 0.8f);
    }
}
