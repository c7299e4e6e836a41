/*
 * Singleton that runs chapter unlock decisions for the reader and holds the shared state both
 * templates read. processUnlock filters out the listen-book period, VIP users, paid or reward
 * books and experiment modes 2 to 4. It then asks the ecpm template and the low-price template in
 * turn, and the ecpm result takes precedence. Per-chapter unlock records are read from YYKv as
 * JSON under a user-id-plus-book-id key, expire after a day, and are written back by
 * markPreloadedChapters. In-memory sets track unlocked and preloaded book and chapter pairs, and
 * readyToShow gates the ecpm preload.
 */
package com.evveza.adreader.ui.read.readPage.paying.template;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.LowValueUnlockChapterBean;
import com.evveza.adreader.bean.read.UnlockChapterBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.readPage.paging.Chapter;
import com.evveza.adreader.util.AppUtil;
import com.evveza.common.YYLog;
import com.evveza.common.database.YYKv;
import com.evveza.sea.ad.AdSdk;

import experiment.ExperimentConfig;
import unlock.UnlockRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 章节解锁管理：高价（ecpm）模板与低价模板
 */
public class UnlockManager {
    private static final UnlockManager INSTANCE = new UnlockManager();

    boolean freeTrial;
    //激活指令
    private boolean unlockActive = false;
    //是否开启ecpm定价
    boolean ecpmEnabled;
    //是否显示解锁样式
    private boolean unlockShown;


    private BookShelfItem book;
    private Chapter currentChapter;
    private Chapter nextChapter;
    private Chapter prevChapter;


    /**
     * The ecpm template, which reads this singleton's records and free-chapter counts through
     * getInstance.
     */
    EcpmUnlockChecker chapterUnlocker = new EcpmUnlockChecker();
    LowValueUnlockTemplate adUnlocker = new LowValueUnlockTemplate();
    /**
     * Record lifetime in milliseconds; 86400000 is 24 hours.
     */
    long cacheDuration = 86400000L;
    /**
     * Unlock records for the book last loaded, keyed by chapter id as text; each loadRecords
     * replaces them.
     */
    HashMap<String, UnlockRecord> unlockRecords = new HashMap<>();
    // 是否准备好展示了，默认是准备好了
    boolean readyToShow = true;

    // 已解锁章节标记，格式为 bookId_chapterId
    HashSet<String> unlockedKeys = new HashSet<>();
    // 章节是否触发预加载逻辑，保证一章只会触发一次
    HashSet<String> preloadedKeys = new HashSet<>();
    /**
     * User id read at class load; loadRecords refreshes it, and isChapterUnlocked compares it with
     * the current id to detect a user switch.
     */
    String cacheKeyPrefix = AppSettingsStore.getUserId();

    private UnlockManager() {
    }

    public static UnlockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prefix and book id are joined with no separator, for example prefix "u1" and book 23 give
     * "u123".
     */
    private String getCacheKey(int bookId) {
        return cacheKeyPrefix + bookId;
    }

    /**
     * Ascending order by chapter id, used before the start id is turned into a list index.
     */
    private static int compareChapter(ChapterInfo a, ChapterInfo b) {
        return Long.compare(a.getChapterID(), b.getChapterID());
    }

    /**
     * 重设解锁样式准备状态
     *
     * @param b 是否准备好展示
     */
    public void setReadyToShow(boolean b) {
        readyToShow = b;
    }

    /**
     * 仅保存未过期的记录
     */
    private void persistRecords(int bookId, HashMap<String, UnlockRecord> records) {
        HashMap<String, UnlockRecord> temp = new HashMap<>();
        for (Map.Entry<String, UnlockRecord> entry : records.entrySet()) {
            long timestamp = entry.getValue().timestamp;
            if (System.currentTimeMillis() - timestamp < cacheDuration) {
                temp.put(entry.getKey(), entry.getValue());
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(temp);
        YYKv.putStringValueWithID("p_read_data", getCacheKey(bookId), json);
    }

    /**
     * 设置book
     *
     * @param b book对象
     */
    public UnlockManager setBook(BookShelfItem b) {
        book = b;
        return this;
    }

    /**
     * 设置上一页对象
     *
     * @param p 上一页
     */
    public UnlockManager setPrevChapter(Chapter p) {
        this.prevChapter = p;
        return this;
    }


    /**
     * 设置当前页
     *
     * @param currentChapter 当前页
     */
    public UnlockManager setCurrentChapter(Chapter currentChapter) {
        this.currentChapter = currentChapter;
        return this;
    }

    /**
     * 设置是否处于试读模式
     *
     * @param b true 试读
     */
    public void setFreeTrial(boolean b) {
        this.freeTrial = b;
    }

    /**
     * 是否激活了ecpm定价逻辑
     *
     * @param b true 激活，否则，没有
     */
    public void setEcpmEnabled(boolean b) {
        this.ecpmEnabled = b;
    }

    /**
     * 是否激活解锁流程
     *
     * @param b true 激活，否则没有
     */
    public void setUnlockActive(boolean b) {
        this.unlockActive = b;
    }

    /**
     * 低价模板-加载解锁配置
     *
     * @param bean 模板配置
     */
    public void loadLowValueConfig(LowValueUnlockChapterBean bean) {
        adUnlocker.setConfig(bean);
    }

    /**
     * 高价模板-加载解锁配置
     *
     * @param config 配置信息
     * @param reset  是否重置失败次数
     */
    public void loadUnlockConfig(UnlockChapterBean config, boolean reset) {
        chapterUnlocker.loadUnlockConfig(config, reset);
    }

    /**
     * 记录已解锁的章节
     *
     * @param chapters 章节列表
     * @param bookId   书id
     * @param s        起始章节id
     * @param e        记录的章节数量
     * @param b        是否展示解锁样式
     */
    public void markPreloadedChapters(List<ChapterInfo> chapters, int bookId, int s, int e, boolean b) {
        if (chapters == null || chapters.size() <= 0) {
            return;
        }
        // 先排个序
        List<ChapterInfo> list = new ArrayList<>(chapters);
        Collections.sort(list, (a, b1) -> compareChapter(a, b1));
        int s1 = s - list.get(0).getChapterID();
        if (s1 < 0 || s1 >= list.size()) {
            return;
        }
        for (int i = s1; i < list.size(); i++) {
            String key = String.valueOf(list.get(i).getChapterID());
            if (!unlockRecords.containsKey(key)) {
                unlockRecords.put(key, new UnlockRecord(System.currentTimeMillis(), b));
                e--;
                if (e <= 0) {
                    break;
                }
            }
        }
        persistRecords(bookId, unlockRecords);
    }

    /**
     * 保存书的免费章节数
     *
     * @param bookId    书id
     * @param chapterId 免费章节数
     */
    public void saveBookChapterId(int bookId, int chapterId) {
        // Stored per book and not per user; getSavedChapterId reads the same key with a default of
        // 0.
        YYKv.putIntValueWithID("p_read_data", "bookId_" + bookId, chapterId);
    }

    /**
     * 设置低价模板的章节与书籍
     */
    public void prepareUnlock() {
        // Gives the low-price template the same chapter setup that processUnlock uses, then
        // reports a failed ad request to it.
        adUnlocker.setPrevPage(currentChapter)
                .setPreloadPage(nextChapter)
                .setNextPage(prevChapter)
                .setBook(book);
        adUnlocker.onAdRequestFailed();
    }

    /**
     * 标记已经真实解锁了
     *
     * @param bookId    书id
     * @param chapterId 章节id
     */
    public void markChapterUnlocked(int bookId, int chapterId) {
        // Keys are "bookId_chapterId", unlike unlockRecords, which uses the chapter id alone;
        // isMarkedUnlocked reads this set.
        if (unlockedKeys != null) {
            unlockedKeys.add(bookId + "_" + chapterId);
        }
    }

    /**
     * 标记一个章节已经加载过了
     *
     * @param bookId    书id
     * @param chapterId 章节id
     */
    public void markChapterPreloaded(int bookId, int chapterId) {
        // The ecpm template marks a chapter here before it posts a preload event, so isPreloaded
        // makes it skip a second preload for the same pair.
        if (preloadedKeys != null) {
            preloadedKeys.add(bookId + "_" + chapterId);
        }
    }

    /**
     * 书的免费章节数
     *
     * @param bookId 书id
     * @return 免费章节数
     */
    public int getSavedChapterId(int bookId) {
        return YYKv.getIntValueWithID("p_read_data", "bookId_" + bookId, 0);
    }

    /**
     * 是否为付费章节：章节序号（章节id − 书id）超出书的免费章节数
     *
     * @param bookId    书id
     * @param chapterId 章节id
     * @return true 付费章节
     */
    public boolean isPayChapter(int bookId, int chapterId) {
        // Same rule as the ecpm template: with no saved count (0) every chapter counts as paid.
        int savedChapterId = getSavedChapterId(bookId);
        return savedChapterId >= 0 && savedChapterId < chapterId - bookId;
    }

    /**
     * 获取高价章节模板配置
     *
     * @return 配置
     */
    public UnlockChapterBean getUnlockConfig() {
        return chapterUnlocker.getUnlockConfig();
    }

    /**
     * 加载本地记录的解锁状态
     *
     * @param bookId 书id
     */
    public void loadRecords(int bookId) {
        // 刷新当前用户标识
        cacheKeyPrefix = AppSettingsStore.getUserId();
        // When parsing fails or yields nothing, the map ends up empty instead of keeping the
        // previous book's records.
        String json = YYKv.getStringValueWithID("p_read_data", getCacheKey(bookId), "");
        HashMap<String, UnlockRecord> records;
        try {
            Gson gson = new Gson();
            records = gson.fromJson(json, new TypeToken<HashMap<String, UnlockRecord>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            records = null;
        }
        unlockRecords.clear();
        if (records != null) {
            unlockRecords.putAll(records);
        }
        // Passing the prefix also restarts the ecpm template's daily failure window.
        chapterUnlocker.setBookKey(cacheKeyPrefix);
        adUnlocker.noop(cacheKeyPrefix);
    }

    /**
     * 是否已经触发解锁了
     *
     * @return true 解锁 否则没有
     */
    public boolean isUnlockActive() {
        return unlockActive;
    }

    /**
     * 是否开启了ecpm模板配置
     *
     * @return true 开启
     */
    public boolean isEcpmEnabled() {
        return ecpmEnabled;
    }

    /**
     * 章节是否解锁了
     *
     * @param bookId    书id
     * @param chapterId 章节id
     * @return true 已经解锁了
     */
    public boolean isChapterUnlocked(int bookId, int chapterId) {
        // 用户切换后重新加载该用户的记录
        String newKey = AppSettingsStore.getUserId();
        // Only a changed user id triggers a reload; the lookup key below has no book id, so
        // results come from whichever book loadRecords last read.
        if (newKey != null && cacheKeyPrefix != null && !newKey.equals(cacheKeyPrefix)) {
            loadRecords(bookId);
        }
        String key = String.valueOf(chapterId);
        if (!unlockRecords.containsKey(key)) {
            return false;
        }
        UnlockRecord record;
        record = unlockRecords.get(key);
        if (record != null) {
            long timestamp = record.timestamp;
            // The age check is inclusive: a record exactly 86400000 ms old still counts as
            // unlocked.
            return System.currentTimeMillis() - timestamp <= cacheDuration;
        }
        return false;
    }

    /**
     * 当前章节是否已经标记为解锁
     *
     * @param bookId    书id
     * @param chapterId 章节id
     * @return true 解锁
     */
    public boolean isMarkedUnlocked(int bookId, int chapterId) {
        String key = bookId + "_" + chapterId;
        return unlockedKeys != null && unlockedKeys.contains(key);
    }

    /**
     * 是否处于试读模式
     *
     * @return true 试读 否则正常
     */
    public boolean isFreeTrial() {
        return freeTrial;
    }

    /**
     * 当前状态是否准备好了
     *
     * @return true 准备好了，否则没有
     */
    public boolean isReadyToShow() {
        return readyToShow;
    }

    /**
     * 当前章节是否预加载过了
     *
     * @param bookId    书id
     * @param chapterId 章节id
     * @return true 预加载过了，否则没有
     */
    public boolean isPreloaded(int bookId, int chapterId) {
        String key = bookId + "_" + chapterId;
        return preloadedKeys != null && preloadedKeys.contains(key);
    }

    /**
     * 判断一下是否应该展示解锁样式，没有记录时默认展示
     *
     * @param chapterUniqueId 章节id
     * @return true 应该展示，否则没有
     */
    public boolean shouldShowUnlockStyle(int chapterUniqueId) {
        // No record means the style is shown; otherwise the flag saved by markPreloadedChapters
        // decides.
        if (unlockRecords == null) {
            return true;
        }
        UnlockRecord unlockRecord = unlockRecords.get(String.valueOf(chapterUniqueId));
        if (unlockRecord == null) {
            return true;
        }
        return unlockRecord.showUnlock;
    }

    /**
     * 处理整个解锁逻辑，满足条件时为章节设置解锁信息
     *
     * @param chapter 要处理的Chapter 对象
     */
    public synchronized void processUnlock(Chapter chapter, boolean isPreloadFlow, boolean isTypeOne) {
        // Synchronized because it changes the shared chapter fields of both templates before
        // asking them.
        if (chapter == null) {
            return;
        }
        // 听书有效期内，不做判断、处理
        if (AppUtil.isListenBookValid(null)) {
            // Only this guard clears an existing unlockInfo; the later early returns leave
            // whatever the chapter already holds.
            if (chapter.unlockInfo != null) {
                chapter.unlockInfo = null;
            }
            setReadyToShow(true);
            if (AdSdk.config.debug) {
                Log.d("chapter_unlock", "处理免费书籍解锁章节，发现在听书有效期内，不处理章节解锁信息: ");
            }
            return;
        }
        // vip 用户、付费书籍不展示解锁样式
        if (AppSettingsStore.isVip()) {
            YYLog.logD("chapter_unlock", "用户是VIP");
            return;
        }
        if (book == null || book.isPayBook() || AppSettingsStore.isRewardBook(book.getBookId())) {
            YYLog.logD("chapter_unlock", "展示解锁样式条件不满足，付费书不展示免费解锁样式");
            return;
        }
        // 基础模式
        if (ExperimentConfig.INSTANCE.getMode() == 2 || ExperimentConfig.INSTANCE.getMode() == 3
                || ExperimentConfig.INSTANCE.getMode() == 4) {
            YYLog.logD("chapter_unlock", "基础模式，不处理章节解锁信息");
            return;
        }

        // 高价模板
        chapterUnlocker.setCurrentChapter(currentChapter).setNextChapter(nextChapter).setPrevChapter(prevChapter).setBook(book);

        // The low-price template below is asked as well, even when this returns true.
        boolean chapterUnlock = chapterUnlocker.tryShowUnlock(chapter, isPreloadFlow, isTypeOne);

        // 低价模板
        adUnlocker.setPrevPage(currentChapter).setPreloadPage(nextChapter).setNextPage(prevChapter).setBook(book);
        boolean adUnlock = adUnlocker.shouldShowUnlock(chapter);
        unlockShown = false;
        if (!chapterUnlock && !adUnlock) {
            YYLog.logD("chapter_unlock", "两个解锁模板都不满足展示解锁条件，不处理章节解锁信息");
            return;
        }
        // 展示任意一个都可以，高价模板优先
        unlockShown = true;
        // Example: if both templates return true, the chapter gets the ecpm info; if only the
        // low-price one does, it gets that template's view data.
        if (chapterUnlock) {
            chapter.unlockInfo = chapterUnlocker.buildUnlockInfo();
        } else {
            chapter.unlockInfo = adUnlocker.createUnlockViewData();
        }
    }

    /**
     * 清除状态
     */
    public void clearAdState() {
        // Tells the low-price template that its ad was shown.
        adUnlocker.onAdShown();
    }

    /**
     * 重置状态
     */
    public void resetReadyState() {
        // Sets readyToShow back to true; the ecpm template calls this when the ad pool is empty or
        // when a preloaded chapter fails on price.
        readyToShow = true;
    }

    public UnlockManager setNextChapter(Chapter nextChapter) {
        this.nextChapter = nextChapter;
        return this;
    }

}
