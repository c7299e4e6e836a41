/*
 * Lets the page loader reach its host without depending on its class: the book's chapter list and
 * lookups, whether a chapter may be turned to, and notices when the last page or chapter is
 * reached or a page or scroll animation ends.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

/**
 * PageLoader 对阅读页宿主（PageView 所在的 Activity）的要求。
 */
public interface ReadHost {

    /**
     * 本书目录
     */
    List<ChapterInfo> getChapterList();

    boolean isLocalBook();

    /**
     * 读到全书最后一页，打开推荐
     */
    void goRecommend();

    /**
     * 读到最后一章，刷新章节数
     */
    void refreshChapterCount();

    /**
     * 翻页时检查阅读奖励弹窗
     */
    void CheckReadAwardDlg();

    /**
     * 能否翻到章节 chapterId（不能时 PageLoader 提示只有会员才可以离线看书）
     */
    boolean isCanFlipChapter(int bookId, int chapterId, int feeState);

    /**
     * Looks up one chapter of the book by its ids.
     */
    ChapterInfo getChapterInfoFromList(int bookId, int chapterId);

    void onScrollAnimFinish();

    void onPageAnimationFinish();

    void closeCopyMode();

    /**
     * 从详情页开始阅读时打开阅读菜单
     */
    void showReadMenuForDetail();
}
