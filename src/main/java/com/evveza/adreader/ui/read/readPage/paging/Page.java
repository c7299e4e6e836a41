package com.evveza.adreader.ui.read.readPage.paging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 阅读器的一页：正文页由 TxtEngine 排出，其余类型（广告、封面、付费、推荐、详情）由 PageLoader 插入。
 * 偏移都是章节偏移（标题在前，见 TxtEngine.buildPage）。
 */
public class Page {

    private static final AtomicInteger nextId = new AtomicInteger();

    /**
     * 每个实例唯一，位图槽以它认出已画好的页
     */
    public final int id = nextId.incrementAndGet();

    /**
     * 1 正文，2 广告，3 封面，4 付费，5 推荐，7 书籍详情
     */
    public int type = 1;
    /**
     * 在章节页列表中的位置（也是广告页在页表中的键）
     */
    public int index;
    /**
     * 页码（排版时与 index 相同）
     */
    public int pageNum;
    /**
     * 排版占用的高度（像素）
     */
    public int height;
    public String title;
    public List<TextLine> lines = new ArrayList<>();
    /**
     * 开头的标题行数，只有章节首页不为 0
     */
    public int titleLineCount;
    /**
     * 首行首字的偏移，与末行之后一位的偏移
     */
    public int startOffset;
    public int endOffset;
    /**
     * 按目标偏移重排时换上的首页
     */
    public boolean fromOffset;
    public boolean headPage;
    /**
     * 滚动模式下付费页的正文画到内容高度的 60%（否则 40%）
     */
    public boolean extendedLimit;

    /**
     * 广告页已被跳过一次，再翻到时直接越过
     */
    public boolean adSkipped;
    /**
     * 付费页的章节可看广告解锁
     */
    public boolean unlockByAd;
    /**
     * 推荐页的样式与序号
     */
    public int recomType;
    public int recomIndex;
    /**
     * 正文页显示时要整章重排一次（needRelayout），relayoutPending 在重排后清除
     */
    public boolean needRelayout;
    public boolean relayoutPending;
}
