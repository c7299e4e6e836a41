package com.evveza.adreader.ui.read.readPage.paying.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evveza.adreader.ui.read.readPage.paging.Chapter;

/**
 * The super-unlock page (ChapterUnlockPayingPresenter): the paid-chapter panel of its chapter, with
 * the video row whenever exchanges are left. It is bound again when the reader's page or chapter
 * changes, so the price and balance shown are the chapter's latest.
 */
public class ChapterUnlockPayingSuperView extends ChapterUnlockPayingNormalView {

    private Chapter chapter;

    public ChapterUnlockPayingSuperView(Context context) {
        super(context);
    }

    public ChapterUnlockPayingSuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Chapter chapter) {
        this.chapter = chapter;
        bindPayInfo(chapter, false);
    }

    public void onPageChanged(int index) {
        if (chapter != null) {
            bindPayInfo(chapter, false);
        }
    }

    public void onChapterChanged(int chapterId) {
        // another chapter is shown: this page's chapter is bound when the reader hands it on
        if (chapter != null && chapter.getChapterId() != chapterId) {
            chapter = null;
        }
    }
}
