package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

/**
 * 付费页（4 类页）的浮层：底图（R.id.paying_bg）是 PageLoader 画好的本页，解锁面板放在
 * panel 中，距顶部 topMargin。
 */
public class PayingView extends FrameLayout {

    private final View background;
    protected final FrameLayout panel;
    protected Chapter chapter;
    protected List<ChapterInfo> chapterList;
    protected int theme;

    public PayingView(Context context) {
        this(context, null);
    }

    public PayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new View(context);
        background.setId(R.id.paying_bg);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panel = new FrameLayout(context);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        params.topMargin = topMargin;
        panel.setLayoutParams(params);
    }

    /**
     * 本页所属章节与本书目录
     */
    public void bind(Chapter chapter, List<ChapterInfo> chapterList) {
        this.chapter = chapter;
        this.chapterList = chapterList;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }
}
