/*
 * Keeps app settings and user state behind static calls over AppUtil2's key-value store, DefaultKV
 * and the account held by AccountHolder; nothing is kept per instance. Many values are stamped
 * with the current day string and read back as zero, null or false once the day changes. Several
 * keys append the current user id from getUserId, so an account change switches which entries are
 * seen. VIP info, reward download books and shelf banner items have static in-memory copies that
 * the setters update together with storage. switchAccount saves a new account, reloads the cloud
 * shelf, reports the login and refreshes app info, while cloud shelf updates are queued as JSON
 * strings by addNeedReportCloudyShelf and flushed by syncCloudyBooks.
 */
package com.evveza.adreader.service.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.active.ActivePagingData;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.DownLoadBooks;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.RecommendRecord;
import com.evveza.adreader.bean.task.ReadTimerCoins;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.service.analytics.AnalyticsReporter;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeRecorder;
import com.evveza.adreader.util.AdDelayHelper;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.util.cache.TtsVoiceCache;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.AccountSwitchEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import adconfig.ChapterAdsConfig;
import account.AccountHolder;
import experiment.ExperimentConfig;
import account.UserInfo;

/**
 * Holds only static members, so every caller shares the same stored values and the in-memory
 * caches declared below.
 */
public class AppSettingsStore {

    /**
     * Keys for stored values. The public ones can be used by other classes, and sexTypeKey is read
     * through DefaultKV rather than AppUtil2. Several TTS getters further down write the same text
     * as literals instead of these constants, so renaming a constant here does not move those
     * values.
     */
    public static final String firstStartKey = "app_first_start";
    private static final String userIdKey = "userid_name";
    private static final String tokenKey = "token_name";
    public static final String sexTypeKey = "sex_type_name";
    private static final String readSettingKey = "read_setting_name";
    private static final String upgradeVersionKey = "upgrade_version";
    public static final String deviceIdKey = "device_id";
    private static final String permissionsCountKey = "ermissions_count";
    private static final String deviceActivateKey = "device_activate";
    private static final String userBindInfoKey = "user_bind_info";
    private static final String recommendBooksKey = "recommend_books";
    private static final String cloudyBooksNeedReportKey = "cloudy_books_need_report";
    private static final String userVipInfoKey = "user_vip_info";
    private static final String ttsRewardVideoViewTimeKey = "tts_reward_video_view_time";
    private static final String ttsRewardSetViewTimeKey = "tts_reward_set_view_time";
    private static final String ttsBookIdKey = "tts_book_id";
    private static final String ttsConfigKey = "tts_config";
    private static final String ttsShowFloatViewKey = "tts_show_float_view";
    private static final String ttsVoiceNameKey = "tts_voice_name";
    private static final String ttsBdVoiceNameKey = "tts_bd_voice_name";
    private static final String ttsSpeedKey = "tts_speed";
    private static final String ttsCpKey = "tts_cp";
    private static final String ttsBfSpeedKey = "tts_bf_speed";
    private static final String ttsRewardVideoCountKey = "tts_reward_video_count";
    private static final String ttsToneNameKey = "tts_tone_name";

    /**
     * Each group below is a trio for one marker: a boolean done flag, a tid string and a data
     * string, written and read by the matching mark/is, set/get Tid and set/get Data methods.
     */
    private static final String splashKey = "app_put_open_splash";
    private static final String splashTidKey = "app_put_open_splash_tid";
    private static final String splashDataKey = "app_put_open_splash_data";
    private static final String putOpenMainKey = "app_put_open_main";
    private static final String putOpenMainTidKey = "app_put_open_main_tid";
    private static final String putOpenMainDataKey = "app_put_open_main_data";

    private static final String putOpenReadKey = "app_put_open_read";
    private static final String putOpenReadTidKey = "app_put_open_read_tid";
    private static final String putOpenReadDataKey = "app_put_open_read_data";

    private static final String chooseSexKey = "app_chose_sex";
    private static final String chooseSexTidKey = "app_chose_sex_tid";
    private static final String chooseSexDataKey = "app_chose_sex_data";

    private static final String myOpenDefaultBookKey = "app_before_default_open_book";
    private static final String myOpenDefaultBookTidKey = "app_before_default_open_book_tid";
    private static final String myOpenDefaultBookDataKey = "app_before_default_open_book_data";
    private static final String openDefaultBookResultKey = "app_default_open_book_result";
    private static final String openDefaultBookResultTidKey = "app_default_open_book_result_tid";
    private static final String openDefaultBookResultDataKey = "app_default_open_book_result_data";

    /**
     * These are prefixes, not full keys: the imm methods append the caller's tag, so each tag gets
     * its own flag, tid and data entries.
     */
    private static final String immBiComKey = "app_imm_bi_com_";
    private static final String immBiComTidKey = "app_imm_bi_com_tid_";
    private static final String immBiComDataKey = "app_imm_bi_com_data_";


    /**
     * In-memory copy of the stored VIP record, filled by the VIP setters or lazily on first read.
     * It is never cleared, so after an account switch the user id check in getVipEndDate and isVip
     * is what keeps another user's record from counting.
     */
    private static UserVipInfo cachedVipInfo;

    /**
     * Lazily loaded copy of the reward download list. addRewardDownloadBook changes it and then
     * writes the whole object back, which keeps memory and storage in step.
     */
    private static DownLoadBooks cachedDownloadBooks;

    /**
     * Loads the list at most once per successful load; if loading yields null the field stays null
     * and the next call tries again.
     */
    private static void ensureDownloadBooksLoaded() {
        if (cachedDownloadBooks != null) return;
        DownLoadBooks books = AppSettingsStore.loadDownloadBooks();
        AppSettingsStore.cachedDownloadBooks = books;
    }

    /**
     * A key that was never written reads as "" rather than null.
     */
    public static String getStringByKey(String str) {
        String sd = AppUtil2.getString(str, "");
        return sd;
    }

    public static void markPutOpenMainDone() {
        AppUtil2.putBoolean(putOpenMainKey, true);
    }

    public static boolean isPutOpenMain() {
        return AppUtil2.getBoolean(putOpenMainKey, false);
    }

    /**
     * Shares the key "floatBallParamsX" with setFloatBallPosX, getPersonFloatBallX and
     * getFloatBallParamsX; a getter returning -1 means no position was saved.
     */
    public static void setFloatBallX(int x) {
        AppUtil2.putInt("floatBallParamsX", x);
    }

    public static void setSexChoseData(String value) {
        AppUtil2.putString(chooseSexDataKey, value);
    }

    public static String getSexChoseData() {
        return AppUtil2.getString(chooseSexDataKey, "");
    }

    public static String getSexChoseTid() {
        return AppUtil2.getString(chooseSexTidKey, "");
    }

    public static void setSexChoseTid(String content) {
        AppUtil2.putString(chooseSexTidKey, content);
    }

    public static boolean isSexChose() {
        return AppUtil2.getBoolean(chooseSexKey, false);
    }

    public static void markSexChose() {
        AppUtil2.putBoolean(chooseSexKey, true);
    }

    /**
     * isNeedUpdateSex stays true until this flag is written, and nothing in this class clears it
     * again.
     */
    public static void markSexUpdated() {
        AppUtil2.putBoolean("app_already_update_sex", true);
    }

    /**
     * Inverts the stored flag, so an unset key means an update is still needed.
     */
    public static boolean isNeedUpdateSex() {
        return !AppUtil2.getBoolean("app_already_update_sex", false);
    }

    public static String getUpgradeVersion() {
        return AppUtil2.getString(upgradeVersionKey, "");
    }

    public static void setUpgradeVersion(String version) {
        AppUtil2.putString(upgradeVersionKey, version);
    }

    public static int getPersonFloatBallX() {
        return AppUtil2.getInt("floatBallParamsX", -1);
    }


    public static String getDeviceId() {
        String str = AppUtil2.getString(deviceIdKey, "");
        return str;
    }

    public static void setDeviceId(String deviceId) {
        AppUtil2.putString(deviceIdKey, deviceId);
    }

    /**
     * The count is stored as text and parsed back by getPermissionCount.
     */
    public static void setPermissionCount(int count) {
        AppUtil2.putString(permissionsCountKey, count + "");
    }

    public static int getPermissionCount() {
        // A missing key parses the default "0"; stored text that is not a number, such as "abc",
        // yields 0 instead of an exception reaching the caller.
        try {
            String countStr = AppUtil2.getString(permissionsCountKey, "0");
            return Integer.parseInt(countStr);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void clearPermissionCount() {
        AppUtil2.remove(permissionsCountKey);
    }

    public static void markDeviceActivation() {
        AppUtil2.putString(deviceActivateKey, "1");
    }

    /**
     * Any stored value counts as activated, even "0"; only an absent key, read with the null
     * default, means not activated.
     */
    public static boolean isDeviceActivation() {
        String isActivation = AppUtil2.getString(deviceActivateKey, null);
        return isActivation != null;
    }

    /**
     * Book ids are held as decimal strings, so book 42 is looked up as "42"; an absent or empty
     * set gives false.
     */
    public static boolean isRecommendBook(int bookId) {
        Set<String> books = AppUtil2.getStringSet(recommendBooksKey, new HashSet<>());
        if (books == null || books.isEmpty()) return false;
        return books.contains(bookId + "");
    }

    public static void setRecommendBooks(Set<String> bookIds) {
        AppUtil2.putStringSet(recommendBooksKey, bookIds);
    }

    public static Set<String> getRecommendBooks() {
        Set<String> books = AppUtil2.getStringSet(recommendBooksKey, new HashSet<>());
        return books;
    }

    public static int getFloatBallParamsX() {
        return AppUtil2.getInt("floatBallParamsX", -1);
    }

    /**
     * Stores epoch milliseconds as text; each call overwrites the earlier time.
     */
    public static void recordFirstStartTime() {
        long startTime = System.currentTimeMillis();
        AppUtil2.putString("app_first_start_time", startTime + "");
    }

    /**
     * Returns 0 when nothing was recorded. A stored value that is not a number throws
     * NumberFormatException to the caller, as there is no catch here.
     */
    public static long getFirstStartTime() {
        String timeStr = AppUtil2.getString("app_first_start_time", "");
        return TextUtils.isEmpty(timeStr) ? 0 : Long.parseLong(timeStr);
    }

    public static void setFloatBallPosX(int x) {
        AppUtil2.putInt("floatBallParamsX", x);
    }

    public static void setDialogRecord(String record) {
        AppUtil2.putString("dialog_record", record);
    }

    public static String getDialogRecord() {
        return AppUtil2.getString("dialog_record", "");
    }

    public static void setTtsFloatViewShow(boolean show) {
        AppUtil2.putBoolean(ttsShowFloatViewKey, show);
    }

    /**
     * A failing read is printed and treated as not shown.
     */
    public static boolean isTtsFloatViewShow() {
        try {
            return AppUtil2.getBoolean(ttsShowFloatViewKey, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void markFirstStartDone() {
        AppUtil2.putBoolean("app_is_first_start", false);
    }

    /**
     * Defaults to true, so a fresh install reports a first start until markFirstStartDone stores
     * false.
     */
    public static boolean isFirstStart() {
        return AppUtil2.getBoolean("app_is_first_start", true);
    }

    public static void setAppRedDotLink(String url) {
        AppUtil2.putString("app_need_show_red_dot_link", url);
    }

    public static String getAppRedDotLink() {
        String url = AppUtil2.getString("app_need_show_red_dot_link", "");
        return url;
    }

    public static void setMyPrivacyPerRedDot(String isShow) {
        AppUtil2.putString("privacy_per_need_show_red_dot", isShow);
    }

    public static String getMyPrivacyPerRedDot() {
        return AppUtil2.getString("privacy_per_need_show_red_dot", "");
    }

    public static void setMyPersonAboutRedDot(String isShow) {
        AppUtil2.putString("person_about_need_show_red_dot", isShow);
    }

    public static String getMyPersonAboutRedDot() {
        return AppUtil2.getString("person_about_need_show_red_dot", "");
    }

    public static boolean isPersonRecommend() {
        return AppUtil2.getBoolean("person_recommend_tag", false);
    }

    /**
     * Reads the stored flag and writes its opposite: from the default false, one call stores true
     * and a second call false again.
     */
    public static void togglePersonRecommend() {
        AppUtil2.putBoolean("person_recommend_tag", !isPersonRecommend());
    }

    public static void setReadGuideStep(int guideStep) {
        AppUtil2.putInt("read_guide_step", guideStep);
    }

    public static int getReadGuideStep() {
        // When nothing is stored the default 4 is returned; 0 comes back only if the read throws.
        try {
            return AppUtil2.getInt("read_guide_step", 4);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Done flag of the default-book open trio; the tid and data strings below belong to the same
     * marker, and the result trio follows after them.
     */
    public static boolean isBeforeMyOpenDefaultBook() {
        return AppUtil2.getBoolean(myOpenDefaultBookKey, false);
    }

    public static void markMyOpenDefaultBookDone() {
        AppUtil2.putBoolean(myOpenDefaultBookKey, true);
    }

    public static void setMyBeforeOpenDefaultBookData(String content) {
        AppUtil2.putString(myOpenDefaultBookDataKey, content);
    }

    public static String getMyBeforeOpenDefaultBookData() {
        return AppUtil2.getString(myOpenDefaultBookDataKey, "");
    }

    public static void setMyBeforeOpenDefaultBookTid(String content) {
        AppUtil2.putString(myOpenDefaultBookTidKey, content);
    }

    public static String getMyBeforeOpenDefaultBookTid() {
        return AppUtil2.getString(myOpenDefaultBookTidKey, "");
    }

    /**
     * Flag of the default-book result trio, paired with the result tid and data strings below.
     */
    public static boolean isMyDefaultOpenBookResult() {
        return AppUtil2.getBoolean(openDefaultBookResultKey, false);
    }

    public static void markMyDefaultOpenBookResult() {
        AppUtil2.putBoolean(openDefaultBookResultKey, true);
    }

    public static void setMyBeforeOpenBookResultData(String content) {
        AppUtil2.putString(openDefaultBookResultDataKey, content);
    }

    public static void setMyBeforeOpenBookResultTid(String content) {
        AppUtil2.putString(openDefaultBookResultTidKey, content);
    }

    public static String getMyBeforeOpenBookResultData() {
        return AppUtil2.getString(openDefaultBookResultDataKey, "");
    }

    public static String getMyBeforeOpenBookResultTid() {
        return AppUtil2.getString(openDefaultBookResultTidKey, "");
    }

    /**
     * Writes the data string of the main-page trio, stored under putOpenMainDataKey.
     */
    public static void setPutOpenMainDate(String content) {
        AppUtil2.putString(putOpenMainDataKey, content);
    }

    public static String getPutOpenMainDate() {
        return AppUtil2.getString(putOpenMainDataKey, "");
    }

    public static void setPutOpenMainTid(String content) {
        AppUtil2.putString(putOpenMainTidKey, content);
    }

    public static String getPutOpenMainTid() {
        return AppUtil2.getString(putOpenMainTidKey, "");
    }


    /*----------------------------新用户抽奖------------------------------------- */

    public static void recordReadProgress(int second, int chapterCount, int bookId) {
        // Adds one reading slice to two day-scoped records: the all-books record under
        // "read_record" and, for a positive bookId, one under "read_record_<bookId>". Example:
        // today's total holds 3 chapters and 600 s; recordReadProgress(120, 1, 42) stores 4
        // chapters and 720 s, and the same sums are added to book 42's record. Any exception is
        // printed and swallowed, so the total can be saved while the book record is not.
        try {
            String data = AppUtil.TimeFormatter.getCurrentDay();
            ReadRecord allBookRecord = AppSettingsStore.getReadRecord();
            // getData holds the day string; a record from another day, or none, is replaced by a
            // fresh one so yesterday's counts are not carried into today.
            if (allBookRecord == null || !data.equals(allBookRecord.getData())) {
                allBookRecord = new ReadRecord();
            }
            allBookRecord.setData(data);
            allBookRecord.setChapterCount(allBookRecord.getChapterCount() + chapterCount);
            allBookRecord.setSecondTime(allBookRecord.getSecondTime() + second);
            AppUtil2.putString("read_record", Util.Gson.toJson(allBookRecord));

            // 单本书
            if (bookId <= 0) return;
            ReadRecord bookReadRecord = AppSettingsStore.getReadRecordForBook(bookId);
            if (bookReadRecord == null || !data.equals(bookReadRecord.getData())) {
                bookReadRecord = new ReadRecord();
            }
            bookReadRecord.setData(data);
            bookReadRecord.setChapterCount(bookReadRecord.getChapterCount() + chapterCount);
            bookReadRecord.setSecondTime(bookReadRecord.getSecondTime() + second);
            String bookRecord = Util.Gson.toJson(bookReadRecord);
            AppUtil2.putString("read_record_" + bookId, bookRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed, so callers must check for
     * null.
     */
    public static ReadRecord getReadRecord() {
        try {
            String data = AppUtil2.getString("read_record", "");
            if (!TextUtils.isEmpty(data))
                return Util.Gson.fromJson(data, ReadRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取今天阅读时长
     */
    public static int getReadMinutes(Activity activity) {
        // Adds the seconds ReadTimeRecorder currently holds to today's stored seconds and divides
        // with integer division: 90 s held plus 600 s stored is 690 s, returned as 11 minutes. A
        // stored record from another day is left out of the sum.
        ReadRecord allBookRecord = AppSettingsStore.getReadRecord();
        int minute = ReadTimeRecorder.getInstance().getReadSeconds();
        if (allBookRecord != null && AppUtil.TimeFormatter.getCurrentDay().equals(allBookRecord.getData())) {
            minute += allBookRecord.getSecondTime();
        }
        return minute / 60;
    }

    /**
     * 获取今天阅读章节
     */
    public static int getTodayChapterCount() {
        // Returns 0 when there is no record or it was written on another day.
        ReadRecord allBookRecord = AppSettingsStore.getReadRecord();
        if (allBookRecord != null && AppUtil.TimeFormatter.getCurrentDay().equals(allBookRecord.getData())) {
            return allBookRecord.getChapterCount();
        }
        return 0;
    }

    /**
     * 记录宝箱
     */
    public static void saveTreasureBox(AppBasicInfo.ChestTaskBean chestTaskBean) {
        // interval is taken as seconds and turned into an absolute end time in epoch milliseconds:
        // with interval 300 the box ends five minutes after this call. The 1000L keeps the product
        // in long arithmetic. The passed bean itself is changed before it is saved, so the caller
        // sees the new endTime too.
        if (chestTaskBean == null) return;
        chestTaskBean.endTime = System.currentTimeMillis() + chestTaskBean.interval * 1000L;
        AppUtil2.putString("treasure_box", Util.Gson.toJson(chestTaskBean));
    }

    /**
     * 获取宝箱
     */
    public static AppBasicInfo.ChestTaskBean getTreasureBox() {
        // Returns null when no box is stored or the JSON cannot be parsed.
        try {
            String data = AppUtil2.getString("treasure_box", "");
            if (!TextUtils.isEmpty(data))
                return Util.Gson.fromJson(data, AppBasicInfo.ChestTaskBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isRewardBook(int bookId) {
        // Counts a book as rewarded if it appears in the list on any day; isNotRewardBook, by
        // contrast, looks only at entries stamped today.
        ensureDownloadBooksLoaded();
        if (cachedDownloadBooks == null) {
            return false;
        }
        if (cachedDownloadBooks.bookList == null || cachedDownloadBooks.bookList.size() <= 0) {
            return false;
        }
        for (DownLoadBooks.BookBean book : cachedDownloadBooks.bookList) {
            if (book.bookId == bookId) {
              return true;
            }
        }
        return false;
    }

    /**
     * True unless the book has an entry whose simpleData equals today's day string; a missing or
     * empty list also gives true. A book added yesterday therefore counts as not rewarded again
     * today.
     */
    public static boolean isNotRewardBook(int bookId) {
        ensureDownloadBooksLoaded();
        if (cachedDownloadBooks == null) {
            return true;
        }
        if (cachedDownloadBooks.bookList == null || cachedDownloadBooks.bookList.size() <= 0) {
            return true;
        }
        for (DownLoadBooks.BookBean book : cachedDownloadBooks.bookList) {
            if (book.bookId == bookId) {
                String currentDay = AppUtil.TimeFormatter.getCurrentDay();
                if (currentDay.equals(book.simpleData)) {
                    return false;
                }
            }
        }
        return true;
    }


    public static void addRewardDownloadBook(int bookId) {
        // Id 0 is ignored; any other id, negative ones included, is appended.
        if (bookId == 0) {
            return;
        }
        try {
            // Entries are appended without a duplicate check, so each call adds one entry stamped
            // with today's day string. Any exception, for example from a null list, is printed and
            // nothing is written.
            ensureDownloadBooksLoaded();
            DownLoadBooks.BookBean bookBean = new DownLoadBooks.BookBean();
            bookBean.bookId = bookId;
            bookBean.simpleData = AppUtil.TimeFormatter.getCurrentDay();
            cachedDownloadBooks.bookList.add(bookBean);
            AppUtil2.putString("reward_download_books", AppUtil2.toJson(cachedDownloadBooks));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地存储读取
     */
    private static DownLoadBooks loadDownloadBooks() {
        // Returns an empty object when nothing is stored; otherwise whatever the JSON parses to,
        // which ensureDownloadBooksLoaded keeps in cachedDownloadBooks.
        String str = AppUtil2.getString("reward_download_books", "");
        if (TextUtils.isEmpty(str)) {
            return new DownLoadBooks();
        }
        return (DownLoadBooks) AppUtil2.fromJson(str, DownLoadBooks.class);
    }


    /**
     * 获取阅读记录（关联某一本书）
     */
    public static ReadRecord getReadRecordForBook(int bookId) {
        // Same rules as getReadRecord, under the per-book key that recordReadProgress writes.
        try {
            String data = AppUtil2.getString("read_record_" + bookId, "");
            if (!TextUtils.isEmpty(data))
                return Util.Gson.fromJson(data, ReadRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取今天阅读章节（关联某一本书）
     */
    public static int getReadChapterCount(int bookId) {
        // Returns 0 when the book has no record or its record is from another day.
        ReadRecord bookRecord = AppSettingsStore.getReadRecordForBook(bookId);
        if (bookRecord != null && AppUtil.TimeFormatter.getCurrentDay().equals(bookRecord.getData())) {
            return bookRecord.getChapterCount();
        }
        return 0;
    }

    /**
     * The key is the prefix with the book id appended directly, for example
     * "read_quit_max_times42"; 0 is read back when unset.
     */
    public static void setReadQuitMaxTimes(int bookId, int times) {
        AppUtil2.putInt("read_quit_max_times" + bookId, times);
    }

    public static int getReadQuitMaxTimes(int bookId) {
        int times = AppUtil2.getInt("read_quit_max_times" + bookId, 0);
        return times;
    }

    public static void setReadQuitTodayTimes(int bookId, int times) {
        // Stored as "<day>,<times>" so getReadQuitTodayTimes can drop counts written on earlier
        // days.
        String currentDay = AppUtil.TimeFormatter.getCurrentDay();
        AppUtil2.putString("read_quit_current_date_times" + bookId, currentDay + "," + times);
    }


    public static int getReadQuitTodayTimes(int bookId) {
        // Reads back the "<day>,<times>" pair; any other shape, a different day or an unparsable
        // count gives 0.
        try {
            String currentDay = AppUtil.TimeFormatter.getCurrentDay();
            String todayQuitTimesStr = AppUtil2.getString("read_quit_current_date_times" + bookId, "");
            String[] strs = todayQuitTimesStr.split(",");
            if (strs.length == 2) {
                String day = strs[0];
                if (day.equals(currentDay)) {
                    return Integer.parseInt(strs[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null when there is no user id and "" when the current user has no record; each user
     * id has its own entry.
     */
    public static String getNewUserExitRecord() {
        String userId = getUserId();
        if (userId.length() > 0) {
            return AppUtil2.getString("new_user_exit_record" + userId, "");
        }
        return null;
    }

    /**
     * Writes nothing when there is no user id.
     */
    public static void setNewUserExitRecord(String record) {
        String userId = getUserId();
        if (userId.length() > 0) {
            AppUtil2.putString("new_user_exit_record" + userId, record);
        }
    }


    public static void markHasGotBuiltinBook() {
        AppUtil2.putBoolean("obtain_builtin_book", true);
    }


    public static boolean isHasGotBuiltinBook() {
        return AppUtil2.getBoolean("obtain_builtin_book", false);
    }

    public static ActivePagingData getActivePagingData() {
        try {
            String data = AppUtil2.getString("activate_data", "");
            if (!TextUtils.isEmpty(data))
                return Util.Gson.fromJson(data, ActivePagingData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when no paging data was ever saved.
     */
    public static int getActiveRecordPageNum() {
        ActivePagingData data = getActivePagingData();
        if (data == null) {
            return 0;
        }
        return data.recordPageNum;
    }

    /**
     * 激活一天内且未上报时返回true
     */
    public static boolean isNeedReportActive() {
        // With no saved data, a user who already got the built-in book is recorded as reported
        // with page count 0 and false is returned; otherwise true. With saved data, true only
        // within 24 hours (86400000 ms) of activeTime and while isReported is false: activated 23
        // hours ago and unreported gives true, 25 hours ago gives false.
        ActivePagingData data = getActivePagingData();
        if (data == null) {
            if (isHasGotBuiltinBook()) {
                saveActivePagingData(true, 0);
                return false;
            }
            return true;
        }
        return System.currentTimeMillis() - data.activeTime < 86400000L && !data.isReported;
    }

    /**
     * The first save fixes activeTime to now and later saves keep it. isReported can only move
     * from false to true, and a positive pageNum is added to recordPageNum: calls with 3 and then
     * 2 leave 5. Zero or a negative pageNum changes nothing, though the record is still written.
     */
    public static void saveActivePagingData(boolean isReported, int pageNum) {
        ActivePagingData data = getActivePagingData();
        if (data == null) {
            data = new ActivePagingData();
            data.activeTime = System.currentTimeMillis();
            data.recordPageNum = 0;
            data.isReported = isReported;
        }
        if (isReported) {
            data.isReported = true;
        }
        if (pageNum > 0) {
            data.recordPageNum += pageNum;
        }
        AppUtil2.putString("activate_data", Util.Gson.toJson(data));
    }

    /**
     * 当天是否请求过推荐
     */
    public static boolean isTodayRecommendBook() {
        // The in-memory recommendDate in AppConfigCache wins over storage when it is set; both
        // hold a yyyy-MM-dd day string compared with today's.
        String date = AppUtil2.formatCurrentDate("yyyy-MM-dd");
        if (!TextUtils.isEmpty(AppConfigCache.getInstance().recommendDate)) {
            return date.equals(AppConfigCache.getInstance().recommendDate);
        }
        String str = AppUtil2.getString("today_recommend_book", "");
        if (TextUtils.isEmpty(str)) return false;
        return date.equals(str);
    }

    /**
     * 标记当天请求过推荐
     */
    public static void markTodayRecommendBook() {
        // Returns early when memory already holds today, skipping the write; otherwise memory is
        // updated first and then storage.
        String currentTime = AppUtil2.formatCurrentDate("yyyy-MM-dd");
        if (currentTime.equals(AppConfigCache.getInstance().recommendDate)) return;
        AppConfigCache.getInstance().recommendDate = currentTime;
        AppUtil2.putString("today_recommend_book", currentTime);

    }

    public static RecommendRecord getRecommendRecord() {
        // Only a record stamped with today's day string is returned; an older record, an empty key
        // or unparsable JSON gives null, so saveRecommendRecord starts counting over each day.
        String data = AppUtil2.getString("recommend_book_info", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            RecommendRecord record = (RecommendRecord) AppUtil2.fromJson(data, RecommendRecord.class);
            String currentDay = AppUtil.TimeFormatter.getCurrentDay();
            if (record != null && currentDay.equals(record.simpleData)) {
                return record;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveRecommendRecord(BookShelfRecommend._$5Bean bean) {
        // Ignores a null bean or an empty list. When the first entry is type 1 with style 2 and
        // the list has at least three entries, the first three book ids are recorded, the second
        // and third only if both are non-null. Any other type 1 entry records just the first book
        // id, and other types record the first entry's id as an activity. The record is then saved
        // as JSON.
        if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
            return;
        }
        RecommendRecord record = getRecommendRecord();
        // A fresh record for today starts with count 0 and empty id strings.
        if (record == null) {
            record = new RecommendRecord();
            record.simpleData = AppUtil.TimeFormatter.getCurrentDay();
            record.count = 0;
            record.exposeBookIds = "";
            record.exposeActivityCfgIds = "";
        }
        List<BookShelfRecommend._$5Bean.ListBeanXXX> list = bean.getList();
        BookShelfRecommend._$5Bean.ListBeanXXX first = list.get(0);
        // A null first entry returns before the count is raised, so nothing is saved.
        if (first == null) {
            return;
        }
        // Each accepted call adds 1 to today's count, whichever branch below records the ids.
        record.count++;
        if (first.getType() == 1) {
            if (2 == first.getStyle() && list.size() >= 3) {
                record.addBook(first.getBookId());
                BookShelfRecommend._$5Bean.ListBeanXXX second = list.get(1);
                BookShelfRecommend._$5Bean.ListBeanXXX third = list.get(2);
                if (second != null && third != null) {
                    record.addBook(list.get(1).getBookId());
                    record.addBook(list.get(2).getBookId());
                }
            } else {
                record.addBook(first.getBookId());
            }
        } else {
            record.addActive(first.getId());
        }
        AppUtil2.putString("recommend_book_info", AppUtil2.toJson(record));
    }

    public static String getLoginCount() {
        String str = AppUtil2.getString("login_count", "");
        return str;
    }

    public static void setLoginCount(String str) {
        AppUtil2.putString("login_count", str);
    }

    /**
     * "n" while this is a new user (EvveZaApplication.isNewUser: the device was not activated
     * when the app started), else "o".
     */
    public static String getUserStatusFlag() {
        EvveZaApplication app = EvveZaApplication.getInstance();
        return app != null && app.isNewUser ? "n" : "o";
    }

    public static String getSexTypeName() {
        // A logged-in account wins: sex 0 maps to UNKNOWN, 1 to GIRL and any other value to BOY.
        // Without an account the value stored under sexTypeKey in DefaultKV is used, and null
        // means neither exists.
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo == null) {
            if (AppSettingsStore.hasKey(sexTypeKey)) {
                return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(sexTypeKey, "");
            }
            return null;
        }

        if (userInfo.sex == 0) return Gender.UNKNOWN.getName();
        else if (userInfo.sex == 1) return Gender.GIRL.getName();
        else return Gender.BOY.getName();
    }

    public static String getSexTypeNameWithContext(Context context) {
        // Same mapping as getSexTypeName, with the account and the key store looked up through the
        // given Context.
        UserInfo userInfo = AccountHolder.instance.getUserInfo(context);
        if (userInfo == null) {
            if (AppSettingsStore.hasKeyInKv(context, sexTypeKey)) {
                return DefaultKV.getInstance(context).getValue(sexTypeKey, "");
            }
            return null;
        }

        if (userInfo.sex == 0) return Gender.UNKNOWN.getName();
        else if (userInfo.sex == 1) return Gender.GIRL.getName();
        else return Gender.BOY.getName();
    }

    public static String getSexText() {
        // Returns a Chinese label: "女" for female, "男" for male and "未知" otherwise. Without an
        // account the stored "girl" or "boy" text decides, and any other stored text, or none,
        // gives "未知".
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo == null) {
            if (AppSettingsStore.hasKey(sexTypeKey)) {
                String sex = AppUtil2.getString(sexTypeKey, "");
                if ("girl".equals(sex)) {
                    return "女";
                } else if ("boy".equals(sex)) {
                    return "男";
                }
            }
            return "未知";
        } else {
            if (userInfo.sex == 0) return "未知";
            else if (userInfo.sex == 1) return "女";
            else return "男";
        }
    }

    /**
     * Writes through DefaultKV, the same store that getSexTypeName and hasKey read.
     */
    public static void setSexTypeName(String sexTypeName) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(sexTypeKey, sexTypeName);
    }


    public static String getBiSourceChannelId() {
        // Experiment mode 2 turns the BI source ids off: getters return "" and setters write
        // nothing.
        if (ExperimentConfig.instance.getMode() == 2) return "";
        String hasId = AppUtil2.getString("bi_source_channel_id", "");
        return hasId;
    }

    public static void setBiSourceChannelId(String channelId) {
        if (ExperimentConfig.instance.getMode() == 2) return;
        AppUtil2.putString("bi_source_channel_id", channelId);
    }

    public static String getBiSourceUdid() {
        // When AppUtil2 holds no udid, falls back to the same key in the SharedPreferences file
        // named after the package.
        if (ExperimentConfig.instance.getMode() == 2) return "";
        String hasId = AppUtil2.getString("bi_source_udid_id", "");
        if (TextUtils.isEmpty(hasId)) {
            SharedPreferences sp = EvveZaApplication.getContext().getSharedPreferences(EvveZaApplication.getContext().getPackageName() + "", Context.MODE_PRIVATE);
            return sp.getString("bi_source_udid_id", "");
        }
        return hasId;

    }

    public static void setBiSourceUdid(String channelId) {
        if (ExperimentConfig.instance.getMode() == 2) return;
        AppUtil2.putString("bi_source_udid_id", channelId);
    }

    public static void switchAccount(UserInfo newAccount, int reporType) {
        // Ignores a null account or one with an empty userId. The synchronized block makes the
        // store switch one step for concurrent callers: the old id is read, the new account is
        // saved, and the userId and token keys are removed. The login reports, timer reset, read
        // settings reload and app info request then run outside the lock.
        if (newAccount == null || TextUtils.isEmpty(newAccount.userId)) return;
        synchronized (AppSettingsStore.class) {
            //获取到旧用户id
            String oldUserId = getUserId();
            // 存储到新账户
            AccountHolder.instance.saveUserInfo(newAccount);
            AppUtil2.remove(userIdKey);
            AppUtil2.remove(tokenKey);
            // After saving, getUserId reflects the new account; if it is empty the method returns
            // before any report or refresh. The cloud shelf reload gets true only when the same
            // user signs in again and the account flag is set.
            if (!TextUtils.isEmpty(getUserId())) {
                CloudyBookShelfApi.reLoadBookShelfBooks(EvveZaApplication.getContext(), !TextUtils.isEmpty(newAccount.userId) && newAccount.userId.equals(oldUserId) && isAccountFlagSet());
            } else {
                return;
            }
        }
        AnalyticsReporter.reportLoginBi(EvveZaApplication.getContext(), "", "", "", reporType);
        AnalyticsReporter.reportLogin2Bi(EvveZaApplication.getContext(), "", "", "");
        // 切换完后 刷新appinfo
        try {
            // Checked again outside the lock, so no timer reset or app info request runs without a
            // current user id.
            if (TextUtils.isEmpty(getUserId())) {
                return;
            }
            // The in-memory reading seconds belong to the previous account, so they are zeroed
            // before the new account's read settings are loaded.
            ReadTimeRecorder.getInstance().setReadSeconds(0);
            ReadSettingsManager.getInstance().reload();

            AppApi.instance().getAppInfo(EvveZaApplication.getContext(), new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    // Only code 0 with data that converts to AppBasicInfo updates the caches;
                    // AccountSwitchEvent is posted last so subscribers see the new app info.
                    // Failures do nothing, leaving the earlier cached app info in place.
                    if (response.getCode() == 0) {
                        AppBasicInfo appBasicInfo = (AppBasicInfo) AppUtil2.objectToBean(response.getData(), AppBasicInfo.class);
                        if (appBasicInfo == null) {
                            return;
                        }
                        try {
                            AdDelayHelper.getInstance().setCashRaffleCfg(appBasicInfo.getCashRaffleCfg());
                            CacheManager.getInstance().setAppBasicInfo(appBasicInfo);
                            EventBus.getDefault().post(new AccountSwitchEvent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True only with an account whose accountFlag is exactly 1.
     */
    public static boolean isAccountFlagSet() {
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        return userInfo.accountFlag == 1;
    }

    /**
     * With no account nothing is saved; otherwise the flag is stored by re-saving the whole
     * UserInfo.
     */
    public static void setAccountFlag(int flag) {
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo == null) {
            return;
        }
        userInfo.accountFlag = flag;
        AccountHolder.instance.saveUserInfo(userInfo);

    }

    /**
     * Without an account the user counts as not logged in.
     */
    public static boolean isUserLoggedIn() {
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo != null) {
            return userInfo.isLoggedIn();
        }
        return false;
    }

    /**
     * 是否有key
     */
    public static boolean hasKey(String key) {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).contains(key);
    }

    /**
     * 是否有key
     */
    public static boolean hasKeyInKv(Context context, String key) {
        return DefaultKV.getInstance(context).contains(key);
    }

    /**
     * With no account, falls back to the token kept under tokenKey in DefaultKV and turns null
     * into "".
     */
    public static String getToken() {
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo == null) {
            String token = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(tokenKey, "");
            return token == null ? "" : token;
        }

        return userInfo.getToken();
    }

    public static void removeKey(String key) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).remove(key);
    }

    /**
     * With no account, falls back to the id kept under userIdKey in DefaultKV, "" when absent.
     * Many keys in this class append this id, so its value decides which user's entries are read
     * and written.
     */
    public static String getUserId() {
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo == null) {
            String userId = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(userIdKey, "");
            return userId;
        }
        return userInfo.userId;
    }

    /*--------------------书架礼包--------------------------*/

    public static boolean isBookWelfareToday() {
        // Reads the stored day with today as the default, so an unset key reads as today and
        // returns true without writing. Stored text that does not contain today, such as an
        // earlier day, is replaced by today and true is returned. False comes back only when the
        // stored text contains today's day inside a longer string.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(currentTimeMillis);
        String data = AppUtil2.getString("book_welfare_state_day", date);

        if (data.contains(date)) {
            return date.equals(data);
        } else {
            AppUtil2.putString("book_welfare_state_day", date);
            return true;
        }
    }

    /**
     * Stored as "<day>,<index>"; getVoiceButtonControlPaging returns the two parts split.
     */
    public static void setVoiceButtonControlPaging(int index) {
        AppUtil2.putString("read_voice_button_control_paging", AppUtil.TimeFormatter.getCurrentDay() + "," + index);
    }

    public static String[] getVoiceButtonControlPaging() {
        // Returns null when nothing is stored or the text does not split into exactly two parts.
        // The day is not compared here, so callers check strs[0] themselves.
        String record = AppUtil2.getString("read_voice_button_control_paging", "");
        if (TextUtils.isEmpty(record)) {
            return null;
        }
        String[] strs = record.split(",");
        if (strs.length == 2) {
            return strs;
        }
        return null;
    }

    public static void setVoiceControlPaging(boolean isOpen) {
        AppUtil2.putBoolean("voice_control_paging", isOpen);
    }

    /**
     * Voice paging counts as on until it is explicitly turned off.
     */
    public static boolean isVoiceControlPaging() {
        return AppUtil2.getBoolean("voice_control_paging", true);
    }


    public static void markReadVoicePagingDone() {
        AppUtil2.putString("read_voice_paging_time", AppUtil.TimeFormatter.getCurrentDay() + "");
    }


    /**
     * True only if markReadVoicePagingDone ran on today's day string.
     */
    public static boolean isReadVoicePaging() {
        String date = AppUtil2.getString("read_voice_paging_time", "");
        return AppUtil.TimeFormatter.getCurrentDay().equals(date);
    }

    public static boolean isNeedShowLoginDialog() {
        // Per user and per day: the dialog is due unless registerShowLoginDialog stored today for
        // the current user id, so a new day or another user makes it due again.
        String currentTime = AppUtil2.formatCurrentDate("yyyy-MM-dd");
        String data = AppUtil2.getString("need_show_login_dialog_" + getUserId(), "");
        return !data.equals(currentTime);
    }

    public static boolean isNeedShowSignDialog() {
        // Same rule as isNeedShowLoginDialog, with the key registerShowSignDialog writes.
        String currentTime = AppUtil2.formatCurrentDate("yyyy-MM-dd");
        String data = AppUtil2.getString("need_show_sign_dialog_" + getUserId(), "");
        return !data.equals(currentTime);
    }

    public static void registerShowLoginDialog() {
        String currentTime = AppUtil2.formatCurrentDate("yyyy-MM-dd");
        AppUtil2.putString("need_show_login_dialog_" + getUserId(), currentTime);
    }

    public static void registerShowSignDialog() {
        String currentTime = AppUtil2.formatCurrentDate("yyyy-MM-dd");
        AppUtil2.putString("need_show_sign_dialog_" + getUserId(), currentTime);
    }

    public static boolean isNeedShowGoldVipDialog() {
        // Kept per user id and never reset here once marked.
        return AppUtil2.getBoolean("need_show_gold_vip_dialog_" + getUserId(), false);
    }

    public static void markNeedShowGoldVipDialog() {
        AppUtil2.putBoolean("need_show_gold_vip_dialog_" + getUserId(), true);
    }

    /**
     * Has a side effect: the first call of a day stores the day and returns true, and every later
     * call that day returns false, so call it once per check.
     */
    public static boolean isFirstEnterReadToday() {
        String currentTime = AppUtil2.formatCurrentDate("yyyy-MM-dd");
        if (!AppUtil2.getString("app_enter_read_time_for_day", "").equals(currentTime)) {
            AppUtil2.putString("app_enter_read_time_for_day", currentTime);
            return true;
        }
        return false;
    }

    public static void setReadSettingInfo(ReadSettingInfo info) {
        AppUtil2.putString(readSettingKey, AppUtil2.toJson(info));
    }

    /**
     * Returns null when nothing is stored; malformed JSON is not caught here.
     */
    public static ReadSettingInfo getReadSettingInfo() {
        String temp = AppUtil2.getString(readSettingKey, "");
        if (TextUtils.isEmpty(temp)) {
            return null;
        }
        ReadSettingInfo info = (ReadSettingInfo) AppUtil2.fromJson(temp, ReadSettingInfo.class);
        return info;
    }

    /**
     * 获取一天的最多阅读签到次数
     */
    public static int getReadSignMaxCount() {
        // Kept per user id in DefaultKV; 0 when unset.
        String userId = getUserId();
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_read_sign_max_count" + userId, 0);

    }

    public static void saveReadTimerCoins(ReadTimerCoins coins) {
        AppUtil2.putString("read_timer_coins", Util.Gson.toJson(coins));
    }

    /**
     * 获取阅读计时金币记录，日期或用户变化时重置
     */
    public static ReadTimerCoins getReadTimerCoins() {
        // Returns a record for the current user and day. A missing or null-parsing record, or one
        // saved on another day or for another user, comes back with sentTimes 0 and today's date.
        // The reset is not stored until saveReadTimerCoins is called.
        String json = AppUtil2.getString("read_timer_coins", "");
        String userId = getUserId();
        ReadTimerCoins coins;
        if (json != null && json.length() > 0) {
            coins = Util.Gson.fromJson(json, ReadTimerCoins.class);
            String currentDay = AppUtil.TimeFormatter.getCurrentDay();
            if (coins == null) {
                coins = new ReadTimerCoins();
                coins.setUserId(userId);
                coins.setDate(currentDay);
                coins.setSentTimes(0);
            } else if (!currentDay.equals(coins.getDate()) || userId != null && !userId.equals(coins.getUserId())) {
                coins.setUserId(userId);
                coins.setDate(currentDay);
                coins.setSentTimes(0);
            }
        } else {
            coins = new ReadTimerCoins();
            coins.setUserId(userId);
            coins.setDate(AppUtil.TimeFormatter.getCurrentDay());
            coins.setSentTimes(0);
        }
        return coins;
    }

    public static void setSearchHistory(String bookName) {
        // Puts bookName first and keeps up to nine earlier entries after it, dropping empties and
        // any earlier copy of bookName, so at most ten names remain. Example: stored "b,a,c" and
        // setSearchHistory("a") gives "a,b,c". Entries are joined with commas, so a name
        // containing a comma reads back as two entries.
        String[] items = getSearchHistoryArray();
        StringBuilder history = new StringBuilder(bookName);
        int count = 0;
        for (String item : items) {
            if (TextUtils.isEmpty(item) || item.equals(bookName)) continue;
            count++;
            history.append(",");
            history.append(item);
            if (count >= 9) break;
        }
        AppUtil2.putString("user_search_history", history.toString());
    }

    public static void clearSearchHistory() {
        AppUtil2.putString("user_search_history", "");
    }

    public static String getSearchHistory() {
        return AppUtil2.getString("user_search_history", "");
    }

    /**
     * An empty history splits into a one-element array holding "", which setSearchHistory skips.
     */
    public static String[] getSearchHistoryArray() {
        String searchHistory = AppUtil2.getString("user_search_history", "");
        String[] array = searchHistory.split(",");
        return array;
    }

    /**
     * The key carries the book id, for example "book_fee_state_42"; unset books read as 0.
     */
    public static void setBookFeeState(int bookId, int state) {
        AppUtil2.putInt(AppUtil.format("book_fee_state_%d", bookId), state);
    }

    public static int getBookFeeState(int bookId) {
        return AppUtil2.getInt(AppUtil.format("book_fee_state_%d", bookId), 0);
    }

    /**
     * Per-book key as with the fee state; 0 is read back when no version was stored.
     */
    public static void setChapterVersion(int bookId, int version) {
        AppUtil2.putInt(AppUtil.format("chapter_version_%d", bookId), version);
    }

    public static int getChapterVersion(int bookId) {
        return AppUtil2.getInt(AppUtil.format("chapter_version_%d", bookId), 0);
    }

    /**
     * Stored as "<yyyy-MM-dd>_<count>" for getBookRedPacket to read back.
     */
    public static void setBookRedPacket(int count) {
        AppUtil2.putString("book_red_packet", AppUtil2.formatCurrentDate("yyyy-MM-dd") + "_" + count);
    }

    public static int getBookRedPacket() {
        // Returns the count only when the stored text contains today's "yyyy-MM-dd_" prefix: with
        // "<today>_3" the text after the 11-character prefix, "3", is parsed. Another day or no
        // value gives 0, and a non-numeric count throws to the caller.
        String days = AppUtil2.formatCurrentDate("yyyy-MM-dd") + "_";
        String res = AppUtil2.getString("book_red_packet", "");
        if (TextUtils.isEmpty(res)) return 0;
        if (!res.contains(days)) return 0;
        String count = res.substring(days.length());
        if (TextUtils.isEmpty(count)) return 0;
        return Integer.parseInt(count);
    }

    /*-------------------------- 埋点------------------------------------------------*/

    public static void setImmBiComTid(String tag, String value) {
        // Every imm accessor appends the caller's tag to its prefix, so each tag keeps separate
        // tid, data and done entries.
        AppUtil2.putString(immBiComTidKey + tag, value);
    }

    public static String getImmBiComTid(String tag) {
        return AppUtil2.getString(immBiComTidKey + tag, "");
    }

    public static void setImmBiComData(String tag, String value) {
        AppUtil2.putString(immBiComDataKey + tag, value);
    }

    public static String getImmBiComData(String tag) {
        return AppUtil2.getString(immBiComDataKey + tag, "");
    }

    public static void markAppImmBiComDone(String tag) {
        AppUtil2.putBoolean(immBiComKey + tag, true);
    }

    public static boolean isAppImmBiComDone(String tag) {
        return AppUtil2.getBoolean(immBiComKey + tag, false);
    }

    public static void setShowPullCloudyState(boolean show) {
        AppUtil2.putBoolean("show_pull_cloudy_state", show);
    }

    public static boolean isShowPullCloudyState() {
        try {
            return AppUtil2.getBoolean("show_pull_cloudy_state", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isCloudyGuideShow() {
        try {
            return AppUtil2.getBoolean("cloudy_guide", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setCloudyGuideShow(boolean show) {
        AppUtil2.putBoolean("cloudy_guide", show);
    }

    /**
     * Returns "" when nothing is stored or the read fails.
     */
    public static String getRaffleClickTime() {
        try {
            String data = AppUtil2.getString("raffle_click_time", "");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setRaffleClickTime() {
        try {
            // Stores the text from AppUtil.TimeFormatter.getCurrentTime() as is;
            // getRaffleClickTime returns it unchanged.
            AppUtil2.putString("raffle_click_time", AppUtil.TimeFormatter.getCurrentTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Epoch milliseconds of the last show, 0 when never set or on a read failure.
     */
    public static Long getRaffleShowTime() {
        try {
            return AppUtil2.getLong("raffle_show_time", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static void setRaffleShowTime() {
        try {
            AppUtil2.putLong("raffle_show_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the literal key "tts_book_id", the same text as ttsBookIdKey; 0 when unset or on a read
     * failure.
     */
    public static int getTtsBookId() {
        try {
            return AppUtil2.getInt("tts_book_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void setTtsBookId(int bookId) {
        AppUtil2.putInt("tts_book_id", bookId);
    }

    /**
     * getTtsBdVoiceIndex and getTtsVoiceNameFromList read this same key, so it holds an index into
     * TtsVoiceCache's voice names.
     */
    public static int getTtsBdVoiceName() {
        return AppUtil2.getInt("tts_bd_voice_name", 0);
    }

    public static void setTtsBdVoiceName(int name) {
        AppUtil2.putInt("tts_bd_voice_name", name);
    }

    /**
     * A built-in default name is returned when none is stored.
     */
    public static String getTtsVoiceName() {
        return AppUtil2.getString("tts_voice_name", "x2_mingge");
    }

    public static void setTtsVoiceName(String name) {
        AppUtil2.putString("tts_voice_name", name);
    }

    public static String getTtsToneName() {
        return AppUtil2.getString("tts_tone_name", "");
    }

    public static void setTtsToneName(String name) {
        AppUtil2.putString("tts_tone_name", name);
    }

    public static String getPersonTextChain(int id) {
        return AppUtil2.getString("person_text_chain_" + id, "");
    }

    public static void setPersonTextChain(int id, String text) {
        AppUtil2.putString("person_text_chain_" + id, text);
    }

    /**
     * The speed is kept as text; "50" when unset.
     */
    public static String getTtsSpeed() {
        return AppUtil2.getString("tts_speed", "50");
    }

    /**
     * Formats to "yyyy-MM-dd HH:mm:ss", the pattern isVip parses, and tags the record with the
     * current user id. The cache is replaced along with storage so later reads need no parse; a
     * null date changes nothing.
     */
    public static void setVipEndDate(Date date) {
        if (date == null) return;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String userId = getUserId();
        UserVipInfo userVipInfo = new UserVipInfo();
        userVipInfo.setUserId(userId);
        userVipInfo.setVipEndTime(dateFormat.format(date));
        cachedVipInfo = userVipInfo;
        AppUtil2.putString(userVipInfoKey, AppUtil2.toJson(userVipInfo));
    }

    /**
     * Stores the text as given, so it must already follow "yyyy-MM-dd HH:mm:ss" for isVip to parse
     * it; empty text is ignored.
     */
    public static void setVipEndTime(String vipEndTimeStr) {
        if (TextUtils.isEmpty(vipEndTimeStr)) return;
        String userId = getUserId();
        UserVipInfo userVipInfo = new UserVipInfo();
        userVipInfo.setUserId(userId);
        userVipInfo.setVipEndTime(vipEndTimeStr);
        AppSettingsStore.cachedVipInfo = userVipInfo;
        AppUtil2.putString(userVipInfoKey, AppUtil2.toJson(userVipInfo));
    }

    public static String getVipEndDate() {
        // Returns the yyyy-MM-dd part, the first 10 characters of the end time, but only when the
        // record belongs to the current user id. Another user's record, no record, or any
        // exception such as a string shorter than 10 characters gives "".
        try {
            UserVipInfo vipInfo = AppSettingsStore.cachedVipInfo;
            if (vipInfo == null) {
                String data = AppUtil2.getString(userVipInfoKey, "");
                if (TextUtils.isEmpty(data)) return "";
                vipInfo = (UserVipInfo) AppUtil2.fromJson(data, UserVipInfo.class);
                AppSettingsStore.cachedVipInfo = vipInfo;
            }
            if (vipInfo == null) return "";
            
            String userId = getUserId();
            if (!vipInfo.getUserId().equals(userId)) return "";
            String dateStr = vipInfo.getVipEndTime();
            return dateStr.substring(0, 10);
        
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isVip() {
        // With no cached or stored record, a placeholder with user id "" and the epoch start as
        // end time is cached; that time is always past, so the result is false. A record for
        // another user id gives false. Otherwise the end time is parsed with the setters' pattern
        // and the user counts as VIP up to and including that instant; parse errors give false.
        try {
            UserVipInfo vipInfo = AppSettingsStore.cachedVipInfo;

            if (vipInfo == null) {
                String data = AppUtil2.getString(userVipInfoKey, "");
                if (TextUtils.isEmpty(data)) {
                    vipInfo = new UserVipInfo();
                    vipInfo.setUserId("");
                    vipInfo.setVipEndTime("1970-01-01 00:00:00");
                } else {
                    vipInfo = (UserVipInfo) AppUtil2.fromJson(data, UserVipInfo.class);
                }
                AppSettingsStore.cachedVipInfo = vipInfo;
            }

            String userId = getUserId();
            if (!vipInfo.getUserId().equals(userId)) return false;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parse = dateFormat.parse(vipInfo.getVipEndTime());
            Date now = new Date();
            return parse != null && !now.after(parse);
        
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A failure to serialize is printed and nothing is stored.
     */
    public static void saveTtsConfig(TtsConfigBean config) {
        try {
            AppUtil2.putString(ttsConfigKey, AppUtil2.toJson(config));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for no config or any parse failure, and the exception is dropped without a log.
     */
    public static TtsConfigBean getTtsConfig() {
        try {
            String config = AppUtil2.getString(ttsConfigKey, "");
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            TtsConfigBean configBean = (TtsConfigBean) AppUtil2.fromJson(config, TtsConfigBean.class);
            return configBean;
        } catch (Exception e) {
        }
        return null;
    }

    public static int getTtsBdVoiceIndex() {
        return AppUtil2.getInt("tts_bd_voice_name", 0);
    }

    /**
     * Looks up the stored index in TtsVoiceCache's list: index 2 with three names returns the
     * third. A null list or one too short for the index gives "".
     */
    public static String getTtsVoiceNameFromList() {
        int idx = AppUtil2.getInt("tts_bd_voice_name", 0);
        List<String> list = TtsVoiceCache.getInstance().getVoiceNames();
        if (list != null && list.size() > idx) {
            return list.get(idx);
        }
        return "";
    }

    public static void setTtsSpeed(String speed) {
        AppUtil2.putString("tts_speed", speed);
    }

    public static boolean isTtsCp() {
        return AppUtil2.getBoolean("tts_cp", false);
    }

    public static void setTtsCp(boolean isCp) {
        AppUtil2.putBoolean("tts_cp", isCp);
    }

    /**
     * The speed is kept as text; "5" when unset.
     */
    public static String getTtsBfSpeed() {
        return AppUtil2.getString("tts_bf_speed", "5");
    }

    public static void setTtsBfSpeed(String bfSpeed) {
        AppUtil2.putString("tts_bf_speed", bfSpeed);
    }

    /**
     * Splash trio: the done flag here, then its data and tid strings.
     */
    public static void markPutOpenSplashDone() {
        AppUtil2.putBoolean(splashKey, true);
    }

    public static boolean isPutOpenSplash() {
        return AppUtil2.getBoolean(splashKey, false);
    }

    public static void setPutOpenSplashData(String content) {
        AppUtil2.putString(splashDataKey, content);
    }

    public static String getPutOpenSplashData() {
        return AppUtil2.getString(splashDataKey, "");
    }

    public static void setPutOpenSplashTid(String content) {
        AppUtil2.putString(splashTidKey, content);
    }

    public static String getPutOpenSplashTid() {
        return AppUtil2.getString(splashTidKey, "");
    }

    /**
     * Read-page trio: the done flag here, then its data and tid strings.
     */
    public static void markPutOpenReadDone() {
        AppUtil2.putBoolean(putOpenReadKey, true);
    }

    public static boolean isPutOpenRead() {
        return AppUtil2.getBoolean(putOpenReadKey, false);
    }

    public static void setPutOpenReadData(String content) {
        AppUtil2.putString(putOpenReadDataKey, content);
    }

    public static String getPutOpenReadData() {
        return AppUtil2.getString(putOpenReadDataKey, "");
    }

    public static void setPutOpenReadTid(String content) {
        AppUtil2.putString(putOpenReadTidKey, content);
    }

    public static String getPutOpenReadTid() {
        return AppUtil2.getString(putOpenReadTidKey, "");
    }

    /**
     * Day and count are stored separately and nothing here ties them together, so callers compare
     * the day themselves before trusting the count.
     */
    public static String getAppTeenDay() {
        return AppUtil2.getString("app_teen_day", "");
    }

    public static void setAppTeenDay(String currentDay) {
        AppUtil2.putString("app_teen_day", currentDay);
    }

    public static int getAppTeenNum() {
        return AppUtil2.getInt("app_teen_num", 0);
    }

    public static void setAppTeenNum(int num) {
        AppUtil2.putInt("app_teen_num", num);
    }

    /**
     * Stamps today's day string; isTaskRedSpotChanged reads it back.
     */
    public static void markTaskRedSpotState() {
        AppUtil2.putString("task_red_spot_state", AppUtil.TimeFormatter.getCurrentDay());
    }

    /**
     * True when markTaskRedSpotState has not run today; false on a read error.
     */
    public static boolean isTaskRedSpotChanged() {
        try {
            String currentDay = AppUtil.TimeFormatter.getCurrentDay();
            if (!currentDay.equals(AppUtil2.getString("task_red_spot_state", ""))) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keyed by AppUtil2.getDistinctId(), so each distinct id keeps its own JSON for these red dot
     * states.
     */
    public static String getJsRedDotState() {
        String distinctId = AppUtil2.getDistinctId();

        return AppUtil2.getString("js_need_show_red_dot_" + distinctId, "");
    }


    public static void setJsRedDotState(String jsonDatas) {
        String distinctId = AppUtil2.getDistinctId();

        AppUtil2.putString("js_need_show_red_dot_" + distinctId, jsonDatas);
    }
    public static String getAppRedDotState() {
        String distinctId = AppUtil2.getDistinctId();

        return AppUtil2.getString("app_need_show_red_dot_" + distinctId, "");
    }

    public static void setAppRedDotState(String jsonDatas) {
        String distinctId = AppUtil2.getDistinctId();

        AppUtil2.putString("app_need_show_red_dot_" + distinctId, jsonDatas);
    }

    /**
     * True when markDailyRewardDailogNotShow ran on today's date; both sides use the yyyy-MM-dd
     * format from YYUtils.
     */
    public static boolean isDailyRewardDailogNotShowToday() {
        return TextUtils.equals(YYUtils.getCurrDate("yyyy-MM-dd"), AppUtil2.getString("daily_reward_dialog_not_show_date", ""));
    }


    public static void markDailyRewardDailogNotShow() {
        AppUtil2.putString("daily_reward_dialog_not_show_date", YYUtils.getCurrDate("yyyy-MM-dd"));
    }

    /**
     * Stored as text; "" or unparsable text gives 0, and the exception is not logged.
     */
    public static long getTtsRewardVideoViewTime() {
        try {
            String time = AppUtil2.getString(ttsRewardVideoViewTimeKey, "");
            if (TextUtils.isEmpty(time)) return 0;
            return Long.parseLong(time);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Written as text of the given number and parsed back by getTtsRewardVideoViewTime.
     */
    public static void setTtsRewardVideoViewTime(long time) {
        AppUtil2.putString(ttsRewardVideoViewTimeKey, time + "");
    }


    /**
     * Same rules as getTtsRewardVideoViewTime, for the set-view time.
     */
    public static long getTtsRewardSetViewTime() {
        try {
            String time = AppUtil2.getString(ttsRewardSetViewTimeKey, "");
            if (TextUtils.isEmpty(time)) return 0;
            return Long.parseLong(time);
        } catch (Exception e) {
        }
        return 0;
    }

    public static void setTtsRewardSetViewTime(long time) {
        AppUtil2.putString(ttsRewardSetViewTimeKey, time + "");
    }

    /**
     * Reads the "<day>,<count>" record; a record from an earlier day, another shape or an
     * unparsable count gives 0.
     */
    public static int getTtsRewardVideoCountToday() {
        try {
            String days = AppUtil.TimeFormatter.getCurrentDay();
            String record = AppUtil2.getString(ttsRewardVideoCountKey, "");
            String[] strings = record.split(",");

            if (strings.length == 2) {
                String storeDays = strings[0];
                //是当天的观看记录
                if (storeDays.equals(days)) {
                    return Integer.parseInt(strings[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Builds on today's count, so the first view of a new day stores "<day>,1" and drops the old
     * day's count.
     */
    public static void addTtsRewardVideoCount() {
        String days = AppUtil.TimeFormatter.getCurrentDay();
        int count = getTtsRewardVideoCountToday() + 1;
        AppUtil2.putString(ttsRewardVideoCountKey, days + "," + count);
    }

    /**
     * Replaces the whole pending set; each element is one CloudyBookReportBean as JSON.
     */
    public static void setCloudyBooksNeedReport(Set<String> cached) {
        AppUtil2.putStringSet(cloudyBooksNeedReportKey, cached);
    }

    public static Set<String> getCloudyBookReports() {
        return AppUtil2.getStringSet(cloudyBooksNeedReportKey, new HashSet<>());
    }

    /**
     * False when any pending report has this book id; true otherwise, also when the set is empty
     * or parsing throws.
     */
    public static boolean isNotWriteBook(int bookId) {
        try {
            Set<String> cached = AppSettingsStore.getCloudyBookReports();
            if (cached != null && cached.size() > 0) {
                for (String string : cached) {
                    CloudyBookReportBean reportBean = (CloudyBookReportBean) AppUtil2.fromJson(string, CloudyBookReportBean.class);
                    if (reportBean != null) {
                        if (bookId == reportBean.getBookId()) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void removeNeedReportCloudyShelf(int bookId) {
        // Works on a copy of the set, so the set the store handed back is not changed in place.
        // Only the first entry whose book id matches is removed before the copy is written back;
        // nothing is written when there were no pending entries.
        try {
            Set<String> cached = getCloudyBookReports();
            if (cached == null || cached.size() <= 0) {
                return;
            }
            Set<String> set = new HashSet<>(cached);
            
            for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                String string = it.next();
                CloudyBookReportBean reportBean = (CloudyBookReportBean) AppUtil2.fromJson(string, CloudyBookReportBean.class);
                if (reportBean != null) {
                    if (bookId == reportBean.getBookId()) {
                        it.remove();
                        break;
                    }
                }
            }
            setCloudyBooksNeedReport(set);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addNeedReportCloudyShelf(CloudyBookReportBean bookUpdateShelf) {
        try {
            Set<String> cached = getCloudyBookReports();
            if (cached == null) {
                cached = new HashSet<>();
            }
            // Set semantics drop only an identical JSON string, so two different reports for the
            // same book are both kept. The store is written only when the set grew.
            Set<String> set = new HashSet<>(cached);
            String json = AppUtil2.toJson(bookUpdateShelf);
            if (set.add(json)) {
                setCloudyBooksNeedReport(set);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncCloudyBooks() {
        try {
            // Sends every pending report in its own asynchronous update request. An entry leaves
            // the set only when its request answers with code 0, so failed or unanswered ones stay
            // and are sent again on the next sync, including a call made before earlier answers
            // arrive.
            Set<String> cached = getCloudyBookReports();

            if (cached != null && cached.size() > 0) {
                for (String string : cached) {
                    CloudyBookReportBean reportBean = (CloudyBookReportBean) AppUtil2.fromJson(string, CloudyBookReportBean.class);
                    if (reportBean != null) {
                        CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(), reportBean, reportBean.getBookId(), reportBean.getChapterIndex(), reportBean.getDisplayOffset(), reportBean.getUpdateTime(), reportBean.getSource(), new ApiListener() {
                            @Override
                            public void onResponse(final ApiResponse response) {
                                if (response.getCode() == 0) {
                                    AppSettingsStore.removeNeedReportCloudyShelf(reportBean.getBookId());
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * null is stored as "", which getChaperterAdsCfg turns back into null.
     */
    public static void setChaperterAdsCfg(ChapterAdsConfig data) {
        AppUtil2.putString("chapter_ads_cfg", data == null ? "" : AppUtil2.toJson(data));
    }

    public static ChapterAdsConfig getChaperterAdsCfg() {
        String json = AppUtil2.getString("chapter_ads_cfg", "");
        if (TextUtils.isEmpty(json)) return null;
        return (ChapterAdsConfig) AppUtil2.fromJson(json, ChapterAdsConfig.class);
    }

    /**
     * "" means not loaded yet; while storage is also empty, every read goes back to storage.
     */
    private static String cachedBannerItems = "";
    /**
     * Loads the cached list first so a new item is appended to what is stored. Items are joined
     * with commas, and an item already found in the joined text is not added again. Example:
     * adding "a" and then "b" stores "a,b".
     */
    public static void addBookShelfTopBannerItems(String item) {
        getBookShelfTopBannerItems();
        if (TextUtils.isEmpty(cachedBannerItems)) {
            cachedBannerItems = item;
        } else {
            if (cachedBannerItems.contains(item)) return;
            
            cachedBannerItems += ("," + item);
        }
        AppUtil2.putString("app_book_shelf_top_banner_item", cachedBannerItems);
    }

    public static String getBookShelfTopBannerItems() {
        if (!TextUtils.isEmpty(cachedBannerItems)) {
            return cachedBannerItems;
        }
        cachedBannerItems = AppUtil2.getString("app_book_shelf_top_banner_item", "");
        
        return cachedBannerItems;
    }

    public static void setBookShelfShowMode(int mode) {
        AppUtil2.putInt("book_shelf_show_mode", mode);
    }

    public static int getBookShelfShowMode() {
        int mode = AppUtil2.getInt("book_shelf_show_mode", 0);
        return mode;
    }


    /**
     * Mode 1 switches to 2, and any other mode, the unset 0 included, switches to 1.
     */
    public static void toggleBookShelfShowMode() {
        int currentMode = getBookShelfShowMode();
        if (currentMode == 1) {
            setBookShelfShowMode(2);
        } else {
            setBookShelfShowMode(1);
        }
    }

    public static boolean isFullScreenRead() {
        // Full-screen reading is on until it is explicitly turned off.
        return AppUtil2.getBoolean("full_screen_read", true);
    }

    public static void setFullScreenRead(boolean full) {
        AppUtil2.putBoolean("full_screen_read", full);
    }

    /**
     * Same "<yyyy-MM-dd>_<count>" format as getBookRedPacket under a caller-given key; another day
     * or no value gives 0, and a non-numeric count throws.
     */
    public static int getReadCount(String key) {
        String days = AppUtil2.formatCurrentDate("yyyy-MM-dd") + "_";
        String res = AppUtil2.getString(key, "");
        if (!"".equals(res) && res.contains(days)) {
            return Integer.parseInt(res.substring(days.length()));
        }
        return 0;
    }

    /**
     * Same result as getReadCount, with the empty value checked first.
     */
    public static int getDailyCountByKey(String key) {
        String days = AppUtil2.formatCurrentDate("yyyy-MM-dd") + "_";
        String res = AppUtil2.getString(key, "");
        if ("".equals(res)) return 0;
        if (res.contains(days)) {
            return Integer.parseInt(res.substring(days.length()));
        }
        return 0;
    }

    /**
     * Stores value1 and value2 joined by a comma, the two-part shape that getters such as
     * getReadQuitTodayTimes split back on ",".
     */
    public static void setPair(String key, String value1, String value2) {
        AppUtil2.putString(key, value1 + "," + value2);
    }

    /*-------------------------- 启动、广告、听书 ------------------------------------------------*/

    /** Whether this start is still in its startup phase; EvveZaApplication clears it on each init. */
    public static void setStartupFlag(boolean starting) {
        AppUtil2.putBoolean("app_startup_flag", starting);
    }

    /** Steps counted in the startup phase; EvveZaApplication resets it to 0 on each init. */
    public static void setStartupCount(int count) {
        AppUtil2.putInt("app_startup_count", count);
    }

    /**
     * Whether the splash waits for the app info before it closes. True unless the stored switch
     * "app_info_enabled" was set off.
     */
    public static boolean isAppInfoEnabled() {
        return AppUtil2.getBoolean("app_info_enabled", true);
    }

    /** The ad SDK's app id: the stored "ad_app_id", else the app id (package name). */
    public static String getAppId() {
        String appId = AppUtil2.getString("ad_app_id", "");
        return TextUtils.isEmpty(appId) ? AppUtil2.getAppId() : appId;
    }

    /** The ad SDK's app key, stored as "ad_app_key"; "" when none is set. */
    public static String getAppKey() {
        return AppUtil2.getString("ad_app_key", "");
    }

    /** Whether ads may be personalized; true unless the stored switch "personalized_ad" is off. */
    public static boolean isPersonalizedAdEnabled() {
        return AppUtil2.getBoolean("personalized_ad", true);
    }

    /** When the ad SDK last requested an ad (epoch ms). */
    public static void setLastRequestTime(Date date) {
        if (date == null) return;
        // A null date leaves the stored time unchanged.
        AppUtil2.putLong("ad_last_request_time", date.getTime());
    }

    /** Until when (epoch ms) the listening time bought with coins runs; 0 when none was bought. */
    public static long getListenBookEndTime() {
        return AppUtil2.getLong("listen_book_end_time", 0L);
    }

    public static void setListenBookEndTime(long endTime) {
        AppUtil2.putLong("listen_book_end_time", endTime);
    }

    /**
     * No ads for this user: ads closed for the whole app (app info), or a VIP whose privileges
     * include no ads (the app info's VIP config).
     */
    public static boolean isAdFree() {
        if (CacheManager.getInstance().isAdClosed()) return true;
        AppBasicInfo.VipConfBean vipConf = CacheManager.getInstance().getVipConfig();
        // A missing VIP config means not ad-free unless ads are closed globally; otherwise the
        // config decides from isVip() whether this user is free of normal ads.
        return vipConf != null && !vipConf.isNormalAdFreeVip(isVip());
    }

    /** Where the book was last opened from (the reader's trace, e.g. "20-1-20"); "" when unknown. */
    public static String getReadSource(int bookId) {
        return AppUtil2.getString(AppUtil.format("read_source_%d", bookId), "");
    }

    public static void setReadSource(int bookId, String source) {
        // A null source is stored as "", the same value an unknown source reads back as.
        AppUtil2.putString(AppUtil.format("read_source_%d", bookId), source == null ? "" : source);
    }

}
