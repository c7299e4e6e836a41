/*
 * Contract for a paywall view: it is built from a ViewStub, given PayingParams and a page, shown,
 * and kept in sync with page and chapter changes.
 */
package com.evveza.adreader.ui.read.readPage.paying;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.evveza.adreader.ui.read.readPage.paging.Chapter;

public interface PayingView extends ChapterUnlockCallback {
    // 通过 ViewStub 创建视图
    View createView(Context context, ViewStub vs);

    void show();

    void setParams(PayingParams params);

    public void onPageChanged(int index);

    void onChapterChanged(int chapterId);

    void setPage(Chapter page);
}
