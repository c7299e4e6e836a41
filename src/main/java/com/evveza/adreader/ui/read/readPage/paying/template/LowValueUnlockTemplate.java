/*
 * Decides, under a low-value unlock config, which chapters of a book show an unlock screen and
 * when to preload rewarded-ad content for the next chapter. Ad-pool events drive it: onAdShown
 * clears the consecutive-failure count, while onAdRequestFailed counts failures up to the
 * configured limit, then marks the chapter after preloadPage for display and calls
 * preloadIfNeeded. shouldShowUnlock is the per-page check, combining the server config,
 * UnlockManager's saved free boundary and unlock state, and the set of marked chapters. The book,
 * page and config setters must run first, since these checks read them.
 */
package com.evveza.adreader.ui.read.readPage.paying.template;

import com.evveza.adreader.bean.read.LowValueUnlockChapterBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.event.PreloadChapterEvent;
import com.evveza.adreader.ui.read.readPage.paging.Chapter;
import com.evveza.adreader.ui.read.readPage.paying.UnlockInfo;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.reader.controller.AdPoolController;

import java.util.HashMap;
import java.util.HashSet;

public class LowValueUnlockTemplate {
    private static final String CHAPTER_UNLOCK_LOW = "chapter_unlock_low";

    private BookShelfItem book;
    private Chapter preloadPage;

    /**
     * A null config or a noAdCount of 0 turns off both preloading and the unlock screen;
     * createUnlockViewData reads it directly, so it must be set before that call.
     */
    private LowValueUnlockChapterBean config;

    // 连续广告失败次数
    private int failCount;

    // 需要展示解锁样式的章节id
    private final HashSet<Integer> unlockDisplayChapters = new HashSet<>();
    private Chapter nextPage;
    private Chapter prevPage;

    public void noop(String s) {}

    public void onAdShown() {
        YYLog.logE(CHAPTER_UNLOCK_LOW, "666广告展示成功，重置失败次数为0，重置用户标记");
        // A single shown ad resets the count, so only an unbroken streak of failures reaches the
        // limit.
        failCount = 0;
    }

    public void onAdRequestFailed() {
        // Without a config, failures are not counted at all.
        if (config == null) {
            return;
        }
        failCount++;
        YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】666广告池请求连续失败次数，" +
                "已失败"+ failCount +"次，后台配置最大连续失败次数" + config.noAdCount);
        // With noAdCount 3, the third consecutive failure marks chapter preloadPage id + 1 and
        // starts the count over; while preloadPage is unset nothing is marked and the count keeps
        // rising.
        if (failCount >= config.noAdCount && preloadPage != null) {
            // 发送日志12-11-15，下一章节展示解锁样式
            // 将连续请求失败次数重置为0
            StatManager.getInstance().addEvent("12-11-15", "show", new HashMap<>());
            unlockDisplayChapters.add(preloadPage.getChapterId() + 1);
            failCount = 0;
            YYLog.logE(CHAPTER_UNLOCK_LOW, "【低价值模板】666广告池请求连续失败次数大于后台配置次数，下一章节需要展示解锁样式,重置失败次数为0，并发起667预请求");
            preloadIfNeeded(preloadPage);
        }
    }

    private void preloadIfNeeded(Chapter preloadPage) {
        // Only the page currently stored as preloadPage is acted on; any other page passed in does
        // nothing.
        if (preloadPage != null && preloadPage == this.preloadPage) {
            YYLog.logE(CHAPTER_UNLOCK_LOW, "【低价值模板】判断是否需要预加载。。。。。。");
            // 先本地校验
            if (config == null ||
                    config.noAdCount == 0) {
                YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】没有获取到解锁配置，不预加载");
                return;
            }

            // 有激励视频配置才触发预加载
            if (!AdPoolController.getInstance().hasAdConfig(61)) {
                YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】没有激励视频配置，不预加载");
                return;
            }

            // The target is the chapter after the preload page, indexed as its id minus the book
            // id; for example, book 1000 with preload chapter 1004 gives chapter 1005 at index 5.
            int currentChapterId = preloadPage.getChapterId() + 1;
            int currentIndex = currentChapterId - book.getBookId();
            int savedChapterId = UnlockManager.getInstance().getSavedChapterId(book.getBookId());
            // Only chapters past the saved free boundary are considered; a negative saved id makes
            // every chapter count as free.
            if (savedChapterId >= 0 && savedChapterId < currentIndex) {
                // 是否已解锁
                boolean unlocked = UnlockManager.getInstance().isChapterUnlocked(book.getBookId(), currentChapterId);
                if (unlocked) {
                    YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】第 " + currentIndex + " 章已解锁，不预加载");
                    return;
                }
                // 是否已预加载过
                boolean preloaded = UnlockManager.getInstance().isPreloaded(book.getBookId(), currentChapterId);
                if (preloaded) {
                    YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】第 " + currentIndex + " 章已预加载过，不预加载");
                    return;
                }
                // The chapter is marked before the event is posted, so a later call for the same
                // chapter stops at the isPreloaded check.
                UnlockManager.getInstance().markChapterPreloaded(book.getBookId(), currentChapterId);
                YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】翻到第 " + (currentIndex - 1) + " 章,满足预加载条件，开始预加载。。。。。。");
                // The event carries the preload page's own id, not the target chapter's id.
                org.greenrobot.eventbus.EventBus.getDefault().post(new PreloadChapterEvent(book.getBookId(), preloadPage.getChapterId(), 61));
            } else {
                YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】第 " + currentIndex + " 章节是免费章节，不预加载");
            }
        }
    }

    public UnlockInfo createUnlockViewData() {
        // Template type 2, built with the config's unlock count and ad flag.
        return new UnlockInfo(
                2,
                config.unLockCount,
                config.showAd);
    }

    public boolean isDisplayChapter(int chapterId) {
        return unlockDisplayChapters.contains(chapterId);
    }

    public boolean shouldShowUnlock(Chapter page) {
        // 本地校验
        if (config == null ||
                config.noAdCount == 0) {
            YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】没有获取到解锁配置，不处理章节解锁信息");
            return false;
        }

        // The index is derived the same way as in preloadIfNeeded, chapter id minus book id.
        int currentIndex = page.getChapterId() - book.getBookId();
        int savedChapterId = UnlockManager.getInstance().getSavedChapterId(book.getBookId());
        YYLog.logD(CHAPTER_UNLOCK_LOW, String.format("【低价值模板】%s 章前免费，第 %s 章应该展示解锁样式", savedChapterId + 1, savedChapterId + 1));
        // 已解锁则不展示
        if (UnlockManager.getInstance().isChapterUnlocked(book.getBookId(), page.getChapterId())) {
            YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】第 " + currentIndex + " 章已解锁，不展示解锁样式");
            return false;
        }
        // The saved id must be positive here; with saved id 5, indexes 6 and above are gated and 5
        // and below are free.
        if (savedChapterId > 0 && savedChapterId < currentIndex) {
            // While UnlockManager reports the current round as not ready, the page is gated and
            // also added to the display set, so later isDisplayChapter checks for it pass.
            if (!UnlockManager.getInstance().isReadyToShow()) {
                YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】当前轮次没有解锁成功，仍需展示解锁样式");
                unlockDisplayChapters.add(page.getChapterId());
                return true;
            }

            // Once ready, only chapters marked through failures or through the branch above show
            // the screen, and those pages are flagged with setShowUnlock.
            if (!isDisplayChapter(page.getChapterId())) {
                YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】用户不是低价值用户，不展示解锁样式");
                return false;
            }
            page.setShowUnlock(true);
            return true;
        } else {
            YYLog.logD(CHAPTER_UNLOCK_LOW, "【低价值模板】第 " + currentIndex + " 章是免费章，不展示解锁样式");
        }
        return false;
    }

    public LowValueUnlockTemplate setNextPage(Chapter nextPage) {
        this.nextPage = nextPage;
        return this;
    }

    public LowValueUnlockTemplate setPrevPage(Chapter prevPage) {
        this.prevPage = prevPage;
        return this;
    }

    public LowValueUnlockTemplate setBook(BookShelfItem book) {
        this.book = book;
        return this;
    }

    public LowValueUnlockTemplate setPreloadPage(Chapter preloadPage) {
        this.preloadPage = preloadPage;
        return this;
    }

    /**
     * Logs the incoming config, null included, and replaces any earlier one; a null config makes
     * shouldShowUnlock return false.
     */
    public void setConfig(LowValueUnlockChapterBean unlock) {
        if (unlock != null) {
            YYLog.logE(CHAPTER_UNLOCK_LOW, "【低价值模板】解锁配置 ：" + unlock.toString());
        } else {
            YYLog.logE(CHAPTER_UNLOCK_LOW, "【低价值模板】解锁配置 ：null");
        }
        this.config = unlock;
    }
}
