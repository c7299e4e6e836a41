/*
 * Decides whether a chapter should show the high-price (ecpm) unlock style and keeps a daily
 * failure counter for that decision. UnlockManager passes in the book and nearby chapters through
 * the chained setters, calls loadUnlockConfig and setBookKey, and then calls tryShowUnlock for
 * each chapter it processes. tryShowUnlock checks read time, the daily fail limit, the saved
 * unlock records and the free-chapter count kept in UnlockManager. It then compares the ad pool's
 * highest ecpm with the configured price. On a real page turn it may first post a one-time preload
 * event for a paid chapter. The fail count lives in memory and is written to YYKv as a
 * date-stamped string once it reaches the limit.
 */
package com.evveza.adreader.ui.read.readPage.paying.template;

import android.text.TextUtils;

import com.evveza.adreader.bean.read.UnlockChapterBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.event.PreloadChapterEvent;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeTracker;
import com.evveza.adreader.ui.read.readPage.paging.Chapter;
import com.evveza.adreader.ui.read.readPage.paying.UnlockInfo;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.database.YYKv;
import com.evveza.sea.ad.reader.controller.AdPoolController;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @Description ecpm类型章节解锁信息
 */
public class EcpmUnlockChecker {
    private BookShelfItem book;
    private UnlockChapterBean unlockConfig;
    private Chapter nextChapter;
    Chapter prevChapter;
    private Chapter currentChapter;
    /**
     * Failures counted for the current day; cleared when the day-end marker passes or on a
     * successful show, and restored from storage in loadUnlockConfig.
     */
    int failCount;
    /**
     * Chapter ids that already recorded a price failure on the preload path, so each chapter adds
     * at most one failure to failCount.
     */
    Set<Integer> retriedChapterIds = new HashSet<>();
    /**
     * Day-end timestamp from YYUtils.getTodayEndTime; isFailLimitReachedToday clears failCount
     * once the clock passes it.
     */
    long resetTime;
    /**
     * Prefix for the fail-count key; UnlockManager.loadRecords passes its user id prefix here, so
     * the key carries no book id.
     */
    private String bookKey;

    /**
     * Overwrites the stored fail-count string with "0"; that value has no date part, so
     * loadUnlockConfig skips it when reading today's count.
     */
    private void saveFailCount() {
        YYKv.putStringValueWithID("p_read_data", getFailCountKey(), "0");
    }

    /**
     * Posts a preload event for a paid chapter that is still locked. It is skipped for the current
     * chapter, while the manager is not ready, for free chapters, and for chapters already
     * unlocked or preloaded. Example: bookId 1000, nextChapter id 1005 and a saved free count of 3
     * give currChapterId 1006 and chapterUniqueId 6, which is paid. It then marks 1000_1006 as
     * preloaded and posts the event with chapter id 1005.
     */
    private void preloadChapter(Chapter chapter) {
        if (chapter == currentChapter) {
            return;
        }
        YYLog.logE("chapter_unlock", "【ecpm模板】判断是否需要预加载。。。。。。");
        if (!UnlockManager.getInstance().isReadyToShow()) {
            YYLog.logD("chapter_unlock", "【ecpm模板】当前轮次没有解锁成功，不预加载");
            return;
        }
        // 判断当前章节是否需要预加载
        int currChapterId = chapter == nextChapter ? chapter.getChapterId() + 1 : chapter.getChapterId();
        int chapterUniqueId = currChapterId - book.getBookId();
        int savedChapterId = UnlockManager.getInstance().getSavedChapterId(book.getBookId());
        // 不是免费章节，才预加载
        if (savedChapterId >= 0 && savedChapterId < chapterUniqueId) {
            // 如果已解锁了，就不要再预加载了
            if (UnlockManager.getInstance().isChapterUnlocked(book.getBookId(), currChapterId)) {
                YYLog.logD("chapter_unlock", "【ecpm模板】第 " + chapterUniqueId + " 章已解锁，不预加载");
                return;
            }
            // 已经预加载了就不要再预加载了
            if (UnlockManager.getInstance().isPreloaded(book.getBookId(), currChapterId)) {
                YYLog.logD("chapter_unlock", "【ecpm模板】第 " + chapterUniqueId + " 章已预加载过，不预加载");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(book.getBookId()));
            params.put("chapterId", String.valueOf(chapter.getChapterId()));
            Map<String, Object> baseParams = StatManager.getInstance().buildParams(0, "", params);
            StatManager.getInstance().report(ReaderConstants.STAT_READER_ECPM_LAYER_SHOW, "show", baseParams);
            YYLog.logD("chapter_unlock", "mBook.getBookId() = " + book.getBookId() + "  txtChapter.getChapterId() = " + currChapterId);
            // 标记一下本章已预加载过了
            UnlockManager.getInstance().markChapterPreloaded(book.getBookId(), currChapterId);
            YYLog.logE("chapter_unlock", "【ecpm模板】翻到第 " + (chapterUniqueId - 1) + " 章,满足预加载条件，开始预加载。。。。。。");
            EventBus.getDefault().post(new PreloadChapterEvent(book.getBookId(), chapter.getChapterId(), 59));
        } else {
            YYLog.logD("chapter_unlock", "【ecpm模板】第 " + chapterUniqueId + " 章节是免费章节，不预加载");
        }
    }

    /**
     * Stores "yyyy-MM-dd_max", which holds the limit itself rather than failCount, so
     * loadUnlockConfig puts the limit back in force for the rest of today after a restart.
     */
    private void persistFailCount() {
        YYLog.logD("chapter_unlock", "【ecpm模板】失败次数大于等于配置次，保存到用户，配置次数: " + this.getMaxFailTimes());
        String dataStr = AppUtil2.getCurrentDate("yyyy-MM-dd") + "_" + getMaxFailTimes();
        YYKv.putStringValueWithID("p_read_data", getFailCountKey(), dataStr);
    }

    /**
     * 记录解锁失败
     */
    public void recordUnlockFailure() {
        // Only calls that reach or pass the limit write to storage; with a limit of 3 the third
        // failure persists, and later ones rewrite the same value.
        failCount++;
        YYLog.logD("chapter_unlock", "【ecpm模板】增加失败次数记录，当前失败次数：" + failCount);
        if (failCount >= getMaxFailTimes()) {
            persistFailCount();
        }
    }

    /**
     * 重置失败次数
     */
    public void resetFailCount() {
        YYLog.logD("chapter_unlock", "【ecpm模板】成功展示，失败次数重置为0");
        failCount = 0;
    }

    /**
     * processUnlock calls this only after tryShowUnlock returned true, and that result requires
     * unlockConfig to be non-null.
     */
    public UnlockInfo buildUnlockInfo() {
        return new UnlockInfo(1, unlockConfig.unLockCount, unlockConfig.showAd);
    }

    /**
     * 今日失败次数是否达到配置的阈值，达到的话就不再触发
     *
     * @return true 超过限制，不要再触发
     */
    public boolean isFailLimitReachedToday() {
        // The day rollover runs before the limit check, so the first call after the marker moves
        // the marker to today's end and starts from zero failures.
        long now = System.currentTimeMillis();
        // 当前时间超过记录的当天结束时间，就重置失败次数
        if (now - resetTime > 0) {
            resetTime = YYUtils.getTodayEndTime();
            failCount = 0;
        }
        return failCount >= getMaxFailTimes();
    }

    /**
     * Falls back to 3 when no config is loaded or failTimes is zero or negative.
     */
    public int getMaxFailTimes() {
        if (unlockConfig != null && unlockConfig.failTimes > 0) {
            return unlockConfig.failTimes;
        }
        return 3;
    }

    public UnlockChapterBean getUnlockConfig() {
        return this.unlockConfig;
    }

    public String getFailCountKey() {
        return bookKey + "_unlock_fail_count";
    }

    /**
     * Also restarts the daily failure window by moving resetTime to today's end.
     */
    public void setBookKey(String key) {
        this.bookKey = key;
        resetTime = YYUtils.getTodayEndTime();
    }

    /**
     * Returns true and flags the page when all of these hold: the chapter is paid and not yet
     * unlocked, the ad pool is non-empty, and its top ecpm is at least unlockConfig.price.
     * fromPreload marks calls from the preload path; those calls skip preloadChapter and are the
     * only ones that record price failures. isTypeOne only chooses the type value reported with
     * such a failure.
     */
    public boolean tryShowUnlock(Chapter page, boolean fromPreload, boolean isTypeOne) {
        // Total read time is the stored duration plus the time tracked in this session.
        int readTime = ReadSettingsManager.getInstance().getReadDuration() + ReadTimeTracker.getInstance().getReadDuration();
        // A total of 0 does not block, because the short-read test needs readTime above 0.
        // Example: with a configured 300, readTime 120 returns false, while readTime 0 continues.
        if (unlockConfig == null || unlockConfig.getReadTime() == 0 || (readTime > 0 && readTime < unlockConfig.getReadTime())) {
            YYLog.logD("chapter_unlock", "【ecpm模板】解锁章节配置不存在或者阅读时长是0或者阅读时间小于配置时间，不处理章节解锁信息");
            return false;
        }
        if (this.isFailLimitReachedToday()) {
            YYLog.logD("chapter_unlock", "【ecpm模板】当天失败次数大于配置次，不展示解锁样式，配置次数: " + this.getMaxFailTimes());
            return false;
        }
        if (!fromPreload) {
            // 只有真实翻页的时候，才去判断是否要预加载
            preloadChapter(page);
        }
        // 判断当前章节是否需要显示解锁样式
        int chapterUniqueId = page.getChapterId() - book.getBookId();
        int savedChapterId = UnlockManager.getInstance().getSavedChapterId(book.getBookId());
        YYLog.logD("chapter_unlock", String.format("【ecpm模板】%s 章前免费，第 %s 章应该展示解锁样式", savedChapterId + 1, savedChapterId + 1));
        if (UnlockManager.getInstance().isChapterUnlocked(book.getBookId(), page.getChapterId())) {
            YYLog.logD("chapter_unlock", "【ecpm模板】第 " + chapterUniqueId + " 章已解锁，不展示解锁样式");
            return false;
        }
        // 非免费章节才展示解锁样式
        if (savedChapterId >= 0 && savedChapterId < chapterUniqueId) {
            if (AdPoolController.getInstance().getAdCount() <= 0) {
                YYLog.logD("chapter_unlock", "【ecpm模板】广告池数量为0，第 " + chapterUniqueId + " 章不展示解锁样式");
                // An empty pool also sets the manager's readyToShow back to true, so the preload
                // gate in preloadChapter opens again.
                UnlockManager.getInstance().resetReadyState();
                return false;
            }
            // 广告池最高价格
            int ecpm = AdPoolController.getInstance().getMaxEcpm();
            YYLog.logD("chapter_unlock", "【ecpm模板】广告池最高价格：" + ecpm + " 后台配置价格：" + unlockConfig.price);
            // 判断是否满足展现条件，如果有的话，就展现解锁样式，没有就不展现
            if (ecpm < unlockConfig.price) {
                YYLog.logD("chapter_unlock", "【ecpm模板】价格不满足，第 " + chapterUniqueId + " 章不展示解锁样式");
                // 已预加载过的章节价格仍不满足，每章只记录一次失败并上报
                if (fromPreload && UnlockManager.getInstance().isPreloaded(book.getBookId(), page.getChapterId()) && !retriedChapterIds.contains(page.getChapterId())) {
                    UnlockManager.getInstance().resetReadyState();
                    retriedChapterIds.add(page.getChapterId());
                    recordUnlockFailure();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("bookId", String.valueOf(book.getBookId()));
                    params.put("chapterId", String.valueOf(page.getChapterId()));
                    params.put("maxEcpm", String.valueOf(ecpm));
                    if (isTypeOne) {
                        params.put("type", "1");
                    } else {
                        params.put("type", "2");
                    }
                    Map<String, Object> baseParams = StatManager.getInstance().buildParams(0, "", params);
                    StatManager.getInstance().report(ReaderConstants.STAT_AD_LAYER_PRELOAD_EXPOSE, "show", baseParams);
                }
                return false;
            }
            YYLog.logE("chapter_unlock", "【ecpm模板】满足章节展示条件，第 " + chapterUniqueId + " 章需要展示解锁样式");
            // A successful show clears today's in-memory failures; the stored string is left
            // unchanged.
            this.resetFailCount();
            StatManager.getInstance().report("12-11-13", "show", new HashMap<>());
            page.setShowUnlock(true);
            return true;
        }
        YYLog.logD("chapter_unlock", "【ecpm模板】第 " + chapterUniqueId + " 章是免费章，不展示解锁样式");
        return false;
    }

    public EcpmUnlockChecker setBook(BookShelfItem b) {
        book = b;
        return this;
    }

    public EcpmUnlockChecker setNextChapter(Chapter n) {
        this.nextChapter = n;
        return this;
    }

    public EcpmUnlockChecker setPrevChapter(Chapter c) {
        this.prevChapter = c;
        return this;
    }

    public EcpmUnlockChecker setCurrentChapter(Chapter c) {
        this.currentChapter = c;
        return this;
    }

    /**
     * Replaces the config and restores today's failure count from storage. The stored value counts
     * only when it contains today's date, and its suffix is expected to be 0 or the limit. Any
     * other suffix is written back as "0" and zeroed. Example: with a limit of 3, "today_3" sets
     * failCount to 3 so the limit holds, while "today_2" resets it to 0. With reset false and no
     * entry for today, the previous in-memory count is kept.
     */
    public void loadUnlockConfig(UnlockChapterBean unlockChapterBean, boolean reset) {
        if (unlockChapterBean != null) {
            YYLog.logE("chapter_unlock", "【ecpm模板】解锁配置 ：" + unlockChapterBean.toString());
        } else {
            YYLog.logE("chapter_unlock", "【ecpm模板】解锁配置 ：null");
        }
        this.unlockConfig = unlockChapterBean;
        if (reset) {
            failCount = 0;
        }
        // 解析失败次数记录
        String dataStr = YYKv.getStringValueWithID("p_read_data", getFailCountKey(), "");
        String curDateStr = AppUtil2.getCurrentDate("yyyy-MM-dd");
        // 如果保存的时间就是当天的时间，才考虑失败次数。
        if (dataStr.contains(curDateStr)) {
            // Drops the "yyyy-MM-dd_" prefix and leaves the saved number.
            dataStr = dataStr.substring((curDateStr + "_").length());
            if (!TextUtils.isEmpty(dataStr)) {
                failCount = Integer.parseInt(dataStr);
                // 失败次数既不为0也不等于配置次数时，清零重新计数
                if (failCount != 0 && failCount != getMaxFailTimes()) {
                    saveFailCount();
                    failCount = 0;
                }
            }
        }
        YYLog.logD("chapter_unlock", "【ecpm模板】获取到当天错误次数: " + failCount);
    }
}
