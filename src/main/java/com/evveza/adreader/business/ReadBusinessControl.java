/*
 * Maps the user's reading time onto ad levels for two ad types: type 666 groups give the ad-pool
 * level and type 999 groups give the full-screen level. updateLevelConfig rebuilds both range
 * lists from the given groups, fills gaps and the open tail with level -1, and then applies the
 * full-screen level once. Later, applyLevelsToPage and applyPoolLevelAd look up the range that
 * matches the current read time. Each lookup divides read time by 60 and takes the first range
 * with start <= value < end. Each list is locked on itself, and delayTime from the last config is
 * passed along with the level.
 */
package com.evveza.adreader.business;

import android.util.Log;

import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.manager.BaseAdManager;
import com.evveza.sea.ad.reader.view.page.ReaderPage;
import com.evveza.sea.ad.touch.TouchManager;

import java.util.ArrayList;
import java.util.List;

import readlevel.AdResult;

public class ReadBusinessControl {
    /**
     * Ranges are kept in insertion order, with the -1 filler ranges in between. Every read and
     * write locks on the list itself.
     */
    protected final List<AdResult.LevelGroup.LevelRange> poolLevelList = new ArrayList<>();
    protected final List<AdResult.LevelGroup.LevelRange> fullScreenLevelList = new ArrayList<>();
    /**
     * Set by every updateLevelConfig call, outside the list locks. It is passed along with each
     * level.
     */
    int delayTime;

    /**
     * Example: readTime 125 gives 2, which matches a range [2,5) and sets its level with
     * delayTime. If no range matches, for example below the first start or with an empty list, the
     * touch manager keeps its level.
     */
    private void handleFullScreenLevel(int readTime) {
        if (AdSdk.config.debug) {
            Log.d("CheckFullScreen", "检测全屏逻辑，处理全屏分层逻辑 config: " + Util.Gson.toJson(fullScreenLevelList));
        }
        synchronized (fullScreenLevelList) {
            int secTime = readTime / 60;
            for (AdResult.LevelGroup.LevelRange levelRange : fullScreenLevelList) {
                if (secTime >= levelRange.start && secTime < levelRange.end) {
                    if (AdSdk.config.debug) {
                        Log.d("CheckFullScreen", "检测全屏逻辑，处理全屏分层逻辑，使用配置 level: " + levelRange.level + " start: " + levelRange.start + " end: " + levelRange.end + " readTime: " + readTime + " secTime: " + secTime);
                    }
                    TouchManager.getInstance().setFullScreenLevel(levelRange.level, delayTime);
                    break;
                }
            }
        }
    }

    private void handlePoolLevel(ReaderPage readerPage, int readTime) {
        // A null page returns before any logging or lookup.
        if (readerPage == null) {
            return;
        }
        if (AdSdk.config.debug) {
            Log.d("CheckReadTimeInfo", "处理广告池666分层逻辑 config: " + Util.Gson.toJson(poolLevelList));
        }
        synchronized (poolLevelList) {
            int secTime = readTime / 60;
            for (AdResult.LevelGroup.LevelRange levelRange : poolLevelList) {
                if (secTime >= levelRange.start && secTime < levelRange.end) {
                    if (AdSdk.config.debug) {
                        Log.e("CheckReadTimeInfo", "处理广告池666分层逻辑匹配上，使用配置 level: " + levelRange.level + " start: " + levelRange.start + " end: " + levelRange.end + " readTime: " + readTime + " secTime: " + secTime);
                    }
                    readerPage.updatePoolLevel(false, levelRange.level, delayTime);
                    break;
                }
            }
        }
    }
    /**
     * Same lookup as handleFullScreenLevel, but the matching level is applied without delayTime.
     * updateLevelConfig calls it right after a rebuild.
     */
    private void initFullScreenLevel(int readTime) {
        if (AdSdk.config.debug) {
            Log.d("CheckFullScreen", "检测全屏逻辑，初始化全屏层级Level config: " + Util.Gson.toJson(fullScreenLevelList));
        }
        synchronized (fullScreenLevelList) {
            int secTime = readTime / 60;
            for (AdResult.LevelGroup.LevelRange levelRange : fullScreenLevelList) {
                if (secTime >= levelRange.start && secTime < levelRange.end) {
                    if (AdSdk.config.debug) {
                        Log.d("CheckFullScreen", "检测全屏逻辑，初始化全屏层级Level，使用配置 level: " + levelRange.level + " start: " + levelRange.start + " end: " + levelRange.end + " readTime: " + readTime + " secTime: " + secTime);
                    }
                    TouchManager.getInstance().applyFullScreenLevel(levelRange.level);
                    break;
                }
            }
        }
    }

    /**
     * Reads the read time itself and sets only the manager's read level. If no range matches, the
     * manager is left unchanged.
     */
    public void applyPoolLevelAd(BaseAdManager<?> adManager) {
        synchronized (poolLevelList) {
            int readTime = ReadSettingsManager.getInstance().getReadTime();
            int secTime = readTime / 60;
            for (AdResult.LevelGroup.LevelRange levelRange : poolLevelList) {
                if (secTime >= levelRange.start && secTime < levelRange.end) {
                    if (AdSdk.config.debug) {
                        Log.e("CheckReadTimeInfo", "处理广告池666分层逻辑匹配上，获取广告池分层 level: " + levelRange.level + " start: " + levelRange.start + " end: " + levelRange.end + " readTime: " + readTime + " secTime: " + secTime);
                    }
                    adManager.setReadLevel(levelRange.level);
                    break;
                }
            }
        }
    }

    /**
     * Both lookups use the same read-time snapshot. The pool level is applied before the
     * full-screen level.
     */
    public void applyLevelsToPage(ReaderPage readerPage) {
        int readTime = ReadSettingsManager.getInstance().getReadTime();
        handlePoolLevel(readerPage, readTime);
        handleFullScreenLevel(readTime);
    }

    /**
     * Both lists are cleared before the null check. A null list therefore leaves no ranges and
     * skips the initial full-screen step, though delayTime is still updated.
     */
    public void updateLevelConfig(List<AdResult.LevelGroup> list, int delay) {
        delayTime = delay;
        synchronized (poolLevelList) {
            poolLevelList.clear();
        }
        synchronized (fullScreenLevelList) {
            fullScreenLevelList.clear();
        }
        if (list == null) {
            return;
        }
        // 区间之间的空档及最后一个区间之后，以 level -1 补齐
        AdResult.LevelGroup.LevelRange pre;
        AdResult.LevelGroup.LevelRange pre2;
        for (AdResult.LevelGroup levelGroup : list) {
            int adType = levelGroup.type;
            // Only types 666 and 999 are read; other types are skipped. A repeated type appends to
            // the same list, because temp restarts for each group.
            if (adType == 666) {
                synchronized (poolLevelList) {
                    int temp = -1;
                    for (AdResult.LevelGroup.LevelRange levelRange : levelGroup.ranges) {
                        if (-1 != temp && levelRange.start > temp) {
                            pre = new AdResult.LevelGroup.LevelRange();
                            pre.start = temp;
                            pre.end = levelRange.start;
                            pre.level = -1;
                            poolLevelList.add(pre);
                        }
                        poolLevelList.add(levelRange);
                        temp = levelRange.end;
                    }
                    // The tail filler is added only when at least one range was read and the last
                    // end is below Integer.MAX_VALUE.
                    if (-1 != temp && temp < Integer.MAX_VALUE) {
                        pre2 = new AdResult.LevelGroup.LevelRange();
                        pre2.start = temp;
                        pre2.end = Integer.MAX_VALUE;
                        pre2.level = -1;
                        poolLevelList.add(pre2);
                    }
                }
            } else if (adType == 999) {
                synchronized (fullScreenLevelList) {
                    int temp = -1;
                    for (AdResult.LevelGroup.LevelRange levelRange : levelGroup.ranges) {
                        if (-1 != temp && levelRange.start > temp) {
                            pre = new AdResult.LevelGroup.LevelRange();
                            pre.start = temp;
                            pre.end = levelRange.start;
                            pre.level = -1;
                            fullScreenLevelList.add(pre);
                        }
                        fullScreenLevelList.add(levelRange);
                        temp = levelRange.end;
                    }
                    if (-1 != temp && temp < Integer.MAX_VALUE) {
                        pre2 = new AdResult.LevelGroup.LevelRange();
                        pre2.start = temp;
                        pre2.end = Integer.MAX_VALUE;
                        pre2.level = -1;
                        fullScreenLevelList.add(pre2);
                    }
                }
            }
        }
        if (AdSdk.config.debug) {
            Log.d("ReadBusinessControl", "阅读层级返回配置 config: " + Util.Gson.toJson(list) + " 服务器返回延迟时间: " + delay);
            Log.d("ReadBusinessControl", "阅读层级返回配置 poolLevelList: " + Util.Gson.toJson(poolLevelList));
            Log.d("ReadBusinessControl", "阅读层级返回配置 fullScreenLevelList: " + Util.Gson.toJson(fullScreenLevelList));
        }
        // After a rebuild only the full-screen level is applied. The pool level waits for
        // applyLevelsToPage or applyPoolLevelAd.
        initFullScreenLevel(ReadSettingsManager.getInstance().getReadTime());

    }
}
