/*
 * Opens a shelf book at once; for a book not on the shelf it fetches the book's detail first. It
 * then loads the chapter list in the background, and the ad levels and unlock configs, laying the
 * book out once those configs arrive or fail. NetPageLoader and PageView do the paging and
 * drawing, while a one-second timer counts the time read while the screen is in front. onPause
 * stores the read time, the progress and the widget's last book; onDestroy stops listening,
 * unregisters and releases the loader. Listening runs a second chapter loader that feeds
 * SpeechService, and its progress reports move the page.
 */
package com.evveza.adreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookDetail;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.LowValueUnlockChapterBean;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.UnlockChapterBean;
import com.evveza.adreader.business.ReadBusinessControl;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.read.quit.QuitBottomSheetFragment;
import com.evveza.adreader.ui.read.typeface.FontManager;
import com.evveza.adreader.service.event.PreloadChapterEvent;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeRecorder;
import com.evveza.adreader.ui.read.readPage.paging.BaseChapterLoader;
import com.evveza.adreader.ui.read.readPage.paging.Chapter;
import com.evveza.adreader.ui.read.readPage.paging.NetChapterLoader;
import com.evveza.adreader.ui.read.readPage.paging.NetPageLoader;
import com.evveza.adreader.ui.read.readPage.paging.Page;
import com.evveza.adreader.ui.read.readPage.paging.PageLoader;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.PageViews;
import com.evveza.adreader.ui.read.readPage.paging.PayingView;
import com.evveza.adreader.ui.read.readPage.paging.ReadHost;
import com.evveza.adreader.ui.read.readPage.paging.SpeechPayingDialog;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.adreader.util.NumberUtil;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.widget.desktop.AppWidget;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.conf.FontConfig;
import com.lrz.multi.MultiData;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.handle.reward.RewardAdHelper;
import com.evveza.sea.ad.reader.view.page.ReaderPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import account.AccountHolder;
import account.UserInfo;
import appstate.OpenBookState;
import autobuy.AutoBuyHelper;
import experiment.ExperimentConfig;
import readlevel.AdResult;

/**
 * 阅读页：打开书架上的书（或未加入书架的临时书），由 PageLoader 分页绘制、PageView 翻页；
 * 点按页面中部打开阅读菜单（目录、上下章、进度、字号、行距、字体、主题、夜间、翻页方式、书签、听书）。
 * 离开时阅读进度写回书架、历史与云书架。
 */
public class ReadActivity extends AppCompatActivity implements ReadHost, BaseChapterLoader.ChapterLoadListener,
        SpeechService.SpeechProgressListener, SpeechPayingDialog.SuperUnlockListener, AutoBuyHelper.AutoBuyCallback,
        QuitBottomSheetFragment.ReaderActionListener {

    /**
     * Intent extras, all Strings (AppUtil2.startActivityWithParams, openBook): the book id, "true"
     * when the book is not on the shelf (read as a temporary book), and where it was opened from.
     */
    public static final String KEY_BOOK_ID = "keyBookId";
    public static final String KEY_IS_TMP_BOOK = "keyIsTmpBook";
    public static final String KEY_TMP_BOOK_TRACE = "keyIsTmpBookTrace";
    /** "true": opened with the shelf's open-book animation. */
    public static final String KEY_OPEN_BOOK_ANIM = "keyOpenBookAnim";
    /** A temporary book's chapter to open at (a chapter id; none: its reading chapter). */
    public static final String KEY_CHAPTER_ID = "keyChapterId";
    /** "TRUE": the shelf opened the book by itself (the default book of a read link). */
    public static final String KEY_AUTO_OPEN_BOOK = "keyAutoOpenBook";

    /**
     * The theme button cycles through these skin ids in this order; an unknown stored skin counts
     * as index 0, so the next tap gives skin 1.
     */
    private static final int[] SKINS = {2, 1, 3, 4, 5, 6, 7, 8};
    /**
     * The spacing button cycles 10, 20, 30 and back to 10; first-time settings start at 20.
     */
    private static final int[] LINE_SPACINGS = {10, 20, 30};
    /**
     * changeFontSize keeps the font size within 12 to 36 and moves it in steps of 2.
     */
    private static final int MIN_FONT_SIZE = 12;
    private static final int MAX_FONT_SIZE = 36;
    private static final int DEFAULT_FONT_SIZE = 20;
    /** 新用户读满这么多页后上报一次 */
    private static final int NEW_USER_REPORT_NUM = 10;

    /**
     * Holds the reading-time ad levels from loadAdLevels; the read timer applies them to the page
     * on each full minute.
     */
    public ReadBusinessControl readBusiness = new ReadBusinessControl();
    /** The reader's pool ads take the level of the minutes read (action 208's 666 ranges). */
    private final ReaderPage readerPage = (force, level, delay) -> AdPoolController.getInstance().getReadPool().setDefaultLevel(level);

    /** True when this book's progress came from the cloud shelf: progress goes back to it at once. */
    public boolean isCloudyBookProgress;

    /** Characters read in this visit. */
    public long mBookReadWords;

    /** Seconds read since this screen opened. */
    public int mThisReadTime;

    /** Info of the full-screen and banner ads currently on the page, "" when none. */
    protected String screenAdInfo = "";
    protected String bannerAdInfo = "";

    /** Chapters read through in this visit (each counted once). */
    private int thisValidChapterNo;
    /**
     * Chapter indexes already counted, so paging back and forth never counts a chapter twice.
     */
    private final Set<Integer> readChapters = new HashSet<>();
    private long onCreateTime;
    /**
     * Time of the last onNewIntent, 0 if the screen was only created.
     */
    private long jumpOnNewIntentTime;
    private CloudyProgressDialog cloudyProgressDlg;

    private int bookId;
    private boolean skipCover;
    private String trace = "";
    private BookShelfItem bookShelfItem;
    /**
     * Written by the background chapter loader and read on the UI thread, so every access locks on
     * the list itself; other code gets copies through getChapterList.
     */
    private final List<ChapterInfo> chapterList = new ArrayList<>();
    private PageLoader pageLoader;
    private PageView pageView;
    private View menuTop;
    private View menuBottom;
    private TextView menuTitle;
    private SeekBar progressBar;
    /**
     * Main-thread handler for the read timer; onDestroy clears all of its callbacks and messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Listening: the chapters go through the loader to the speech service, the page follows. */
    private NetChapterLoader listenLoader;
    /**
     * Speech state: listenChapterId and listenOffset hold the last chapter and offset reported,
     * and they are saved and synced to the page when listening stops.
     */
    private boolean listening;
    private int listenChapterId;
    private int listenOffset;

    /** mThisReadTime when the read time was last recorded. */
    private int recordedReadTime;
    private DailyReadCallback dailyCallback;
    /**
     * Set when the raffle dialog is shown, so one screen instance offers it at most once.
     */
    private boolean raffleOffered;
    private int isAutoBuy;

    /** Counts the seconds read while the screen is in front. */
    private final Runnable readTimer = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second while resumed; onPause removes the callback, so time in the
            // background is not counted.
            mThisReadTime++;
            // the running part of today's reading, until onPause stores it
            ReadTimeRecorder.getInstance().setReadSeconds(ReadTimeRecorder.getInstance().getReadSeconds() + 1);
            // Each full minute re-applies the ad level for the minutes read, at 60, 120, 180
            // seconds and so on.
            if (mThisReadTime % 60 == 0) {
                readBusiness.applyLevelsToPage(readerPage);
            }
            // Reposting itself keeps the tick going; onResume starts it, and onPause and onDestroy
            // stop it.
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Redraws the reader's content on the main thread. Nothing happens for a null or finishing
     * screen.
     */
    public static void refreshReader(ReadActivity activity) {
        // Checked twice, before posting and again on the main thread, because the screen can be
        // destroyed before the posted work runs; pageLoader stays null until the first book opens.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.pageLoader != null && !activity.isDestroyed()) {
                activity.pageView.drawCurPage();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the book the shelf was opening is shown: the next automatic open may start
        OpenBookState.isOpening = false;
        onCreateTime = System.currentTimeMillis();
        // The status bar height goes into the shared constant before any page is laid out.
        ReaderConstants.STATUS_BAR_HEIGHT = Util.App.getStatusBarHeight();
        setContentView(R.layout.activity_read);
        pageView = findViewById(R.id.read_page_view);
        menuTop = findViewById(R.id.read_menu_top);
        menuBottom = findViewById(R.id.read_menu_bottom);
        menuTitle = findViewById(R.id.read_menu_title);
        progressBar = findViewById(R.id.read_menu_progress);
        // The settings have to exist before applySettings reads them in openBook; the defaults are
        // font 20, spacing 20 and flip mode 1.
        ensureReadSetting();
        bindMenu();
        // Receives PreloadChapterEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        dailyCallback = new DailyReadCallback(this);
        dailyCallback.registerDailyTask();
        // readIntent runs last, after the views and settings are ready, because a shelf book opens
        // straight away.
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as loadTmpBook's chapter extra, see the new
        // book's extras.
        setIntent(intent);
        jumpOnNewIntentTime = System.currentTimeMillis();
        if (pageLoader != null) {
            // The current book's progress is saved before the new intent replaces bookShelfItem.
            pageLoader.saveReadingProgress();
        }
        readIntent(intent);
    }

    private void readIntent(Intent intent) {
        bookId = NumberUtil.toInt(intent.getStringExtra(KEY_BOOK_ID));
        // the shelf's open-book animation already played: no window animation over it
        if ("true".equals(intent.getStringExtra(KEY_OPEN_BOOK_ANIM))) {
            overridePendingTransition(0, 0);
        }
        // a book the shelf opened by itself goes straight to the text, past a cover page
        skipCover = "TRUE".equals(intent.getStringExtra(KEY_AUTO_OPEN_BOOK));
        String from = intent.getStringExtra(KEY_TMP_BOOK_TRACE);
        trace = from == null ? "" : from;
        // A shelf book opens at once; any other book has its detail fetched first.
        BookShelfItem item = ShelfManager.getInstance().getShelfItem(bookId);
        if (item != null) {
            openBook(item);
        } else {
            loadTmpBook();
        }
    }

    /** A book not on the shelf: its card comes from the book detail (action 22), read from its reading chapter. */
    private void loadTmpBook() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        ApiEngine.postFormASync(this, ActionUrl.getUrl(this, 22, params), params, new com.evveza.common.http.base.ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                BookDetail detail = response.getCode() == 0 ? AppUtil2.jsonToObject(response.getData(), BookDetail.class) : null;
                if (detail == null) {
                    // A bad code or detail that fails to parse is handled as a network failure: a
                    // toast shows and the screen closes.
                    onFailure(response.getCode(), response.getMsg());
                    return;
                }
                BookInfo info = detail.toBookInfo();
                int asked = NumberUtil.toInt(getIntent().getStringExtra(KEY_CHAPTER_ID));
                // The chapter asked for in the intent wins, then the detail's reading chapter, and
                // with neither the id bookId + 1. For example, book 5000 with no extra and reading
                // chapter 5012 opens 5012 with isCloudyBookProgress true; a reading chapter of 0
                // opens 5001 with it false.
                int chapterId = asked > 0 ? asked : NumberUtil.toInt(detail.getCurReadChapterId());
                if (chapterId == 0) {
                    chapterId = bookId + 1;
                }
                BookShelfItem item = new BookShelfItem(info, chapterId);
                // 云书架上读到的章节（不是第一章）：从云端进度打开，进度随即回传云书架
                isCloudyBookProgress = asked <= 0 && chapterId > bookId + 1;
                YYHandler.getInstance().runOnUi(() -> openBook(item));
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> {
                    ToastUtil.show(ReadActivity.this, "网络异常，请检查网络", 0);
                    finish();
                });
            }
        }, null, false);
    }

    private void openBook(BookShelfItem item) {
        // The detail can arrive after the user left; nothing opens then.
        if (isFinishing()) {
            return;
        }
        bookShelfItem = item;
        menuTitle.setText(item.getBookName());
        // The reading book id and this open's trace are recorded before layout.
        AppUtil.setReadingBookId(item.getBookId());
        AppSettingsStore.setReadSource(item.getBookId(), trace);
        // The loader and its views are built once; a later intent for another book reuses them,
        // and only the loading and layout below run again.
        if (pageLoader == null) {
            PageViews views = new PageViews();
            views.pageView = pageView;
            views.pageContainer = findViewById(R.id.read_page_container);
            views.adContainer = findViewById(R.id.read_ad_container);
            views.bannerGroup = findViewById(R.id.read_banner_group);
            views.bannerOverlay = findViewById(R.id.read_banner_overlay);
            views.coverView = findViewById(R.id.read_cover_view);
            views.detailView = findViewById(R.id.read_detail_view);
            views.payingView = findViewById(R.id.read_paying_view);
            views.recomView = findViewById(R.id.read_recom_view);
            views.topBar = menuTop;
            views.headerImage = findViewById(R.id.read_header_image);
            views.tailImage = findViewById(R.id.read_tail_image);
            pageLoader = new NetPageLoader(item, true, views);
            pageLoader.setTrace(trace);
            // 免广告 on an ad offers membership, as the reader's other ad-free links do
            pageLoader.setAdRemoveListener(((PayingView) views.payingView)::onVipClick);
            pageView.setPageLoader(pageLoader);
            applySettings();
        }
        // The chapter list and the ad levels load in parallel. Only the levels gate the layout,
        // and a failure of either still lets the book open.
        loadChapterList();
        // the unlock configs decide how the chapters lay out: the book opens once they are in
        loadAdLevels(() -> layoutBook(item));
    }

    private void layoutBook(BookShelfItem item) {
        // Drops a stale callback: if another book was opened meanwhile through onNewIntent,
        // bookShelfItem no longer matches item.
        if (isDestroyed() || item != bookShelfItem) {
            return;
        }
        // PageView pages by its size, so before the first layout it is not ready and the open
        // waits for a layout pass.
        if (pageView.isReady()) {
            pageLoader.openBook(item, "", skipCover);
        } else {
            // 首次布局后（PageView 有了尺寸）再打开
            pageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    if (pageView.isReady()) {
                        // Removed at once so later layout changes do not reopen the book; the open
                        // is posted to run after this layout pass, using bookShelfItem as it is
                        // then.
                        pageView.removeOnLayoutChangeListener(this);
                        pageView.post(() -> pageLoader.openBook(bookShelfItem, "", skipCover));
                    }
                }
            });
        }
    }

    /** The book's chapters (action 7; a local book's from its file), for the chapter list and the next chapter ids. */
    private void loadChapterList() {
        // The id is taken on the UI thread, so the background task never reads bookShelfItem,
        // which a new intent may replace.
        final int id = bookShelfItem.getBookId();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                Object data;
                if (LocalBookHelper.isLocalBook(id)) {
                    data = LocalBookHelper.chapterList(id);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("bookId", String.valueOf(id));
                    // A synchronous post on the background thread; a null answer or a non-zero
                    // code means no list.
                    ApiResponse response = ApiEngine.postFormSync(ReadActivity.this, ActionUrl.getUrl(ReadActivity.this, 7, params), params, null, false);
                    data = response == null || response.getCode() != 0 ? null : response.getData();
                }
                // Anything other than a JSON array, the local helper's result included, keeps the
                // previous list.
                if (!(data instanceof JsonElement) || !((JsonElement) data).isJsonArray()) {
                    return;
                }
                List<ChapterInfo> list = new ArrayList<>();
                for (JsonElement item : ((JsonElement) data).getAsJsonArray()) {
                    // Entries that fail to parse are skipped, so the count can be lower than the
                    // array's length.
                    ChapterInfo info = AppUtil2.jsonToObject(item, ChapterInfo.class);
                    if (info != null) {
                        list.add(info);
                    }
                }
                // Replaced under the lock, so UI readers never see a half-filled list.
                synchronized (chapterList) {
                    chapterList.clear();
                    chapterList.addAll(list);
                }
                YYHandler.getInstance().runOnUi(() -> {
                    if (pageLoader != null && !isDestroyed()) {
                        // The loader gets the chapter total and the current page redraws with it.
                        pageLoader.setTotalChapters(list.size());
                        pageView.drawCurPage();
                    }
                });
            }
        });
    }

    /**
     * The reading-time ad levels for this book (action 208) go to readBusiness; its free chapters
     * and unlock configs to UnlockManager.
     */
    private void loadAdLevels(Runnable then) {
        UserInfo user = AccountHolder.instance.getUserInfo();
        // Asked with the shelf item's chapter index and the user's sex, which is 0 when no user is
        // signed in.
        ReadApi.instance().getTaskReadExtr(0, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), user == null ? 0 : user.sex,
                new com.evveza.common.http.base.ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // A non-zero code, or data that is not a JSON object, takes the failure
                        // path, which still runs then so the book opens.
                        if (response.getCode() != 0 || !(response.getData() instanceof JsonObject)) {
                            onFailure(response.getCode(), response.getMsg());
                            return;
                        }
                        JsonObject data = (JsonObject) response.getData();
                        List<AdResult.LevelGroup> levels = AppUtil2.fromJson(data.get("levels"),
                                new TypeToken<List<AdResult.LevelGroup>>() {
                                }.getType());
                        // A missing delay, like a missing freeChapters below, counts as 0.
                        readBusiness.updateLevelConfig(levels, data.has("delay") ? data.get("delay").getAsInt() : 0);
                        // the book's free chapters and the two ad-unlock templates' configs
                        UnlockManager unlock = UnlockManager.getInstance();
                        unlock.saveBookChapterId(bookShelfItem.getBookId(), data.has("freeChapters") ? data.get("freeChapters").getAsInt() : 0);
                        unlock.loadUnlockConfig(AppUtil2.fromJson(data.get("unlockConfig"), UnlockChapterBean.class), false);
                        unlock.loadLowValueConfig(AppUtil2.fromJson(data.get("lowValueConfig"), LowValueUnlockChapterBean.class));
                        unlock.loadRecords(bookShelfItem.getBookId());
                        // then runs on the UI thread on success and on failure alike, so
                        // layoutBook follows either way.
                        YYHandler.getInstance().runOnUi(then);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        YYHandler.getInstance().runOnUi(then);
                    }
                });
    }

    /** The stored reading settings, made with defaults the first time. */
    private void ensureReadSetting() {
        if (ReadSettingsManager.getInstance().getReadSetting() == null) {
            ReadSettingInfo info = new ReadSettingInfo();
            info.setFontSize(DEFAULT_FONT_SIZE);
            info.setLineSpace(LINE_SPACINGS[1]);
            info.setFlipPageMode(1);
            info.save();
        }
    }

    private ReadSettingInfo setting() {
        return ReadSettingsManager.getInstance().getReadSetting();
    }

    private void applySettings() {
        ReadSettingInfo info = setting();
        // A stored mode of 0 or less shows as mode 1; the stored value goes along as the second
        // argument unchanged.
        pageLoader.setFlipModeAndRefresh(info.getFlipPageMode() > 0 ? info.getFlipPageMode() : 1, info.getFlipPageMode());
        // A stored font size of 0 or less uses the default 20.
        pageLoader.applyFontSize(info.getFontSize() > 0 ? info.getFontSize() : DEFAULT_FONT_SIZE);
        pageLoader.applyLineSpacing(info.getLineSpace());
        applyStyle();
    }

    /** 皮肤与夜间模式：背景色、文字色（深色背景用浅色字）交给 PageLoader。 */
    private void applyStyle() {
        ReadSettingInfo info = setting();
        int skin = info.getSkin();
        int bg;
        // Skins 1, 3, 4 or 8, 5 and 6 have their own backgrounds; skin 2, skin 7 and any other id
        // use the default.
        switch (skin) {
            case 1:
                bg = R.color.color_C0D6AB;
                break;
            case 3:
                bg = R.color.color_DBDBDB;
                break;
            case 4:
            case 8:
                bg = R.color.color_F7CAC5;
                break;
            case 5:
                bg = R.color.color_4A4543;
                break;
            case 6:
                bg = R.color.color_252525;
                break;
            default:
                bg = R.color.color_F1DAA7;
                break;
        }
        // Night mode replaces any skin's background with the darkest one.
        if (info.isNight()) {
            bg = R.color.color_252525;
        }
        // The two dark backgrounds get light text and the rest get dark text; skin 5 gives
        // color_DBDBDB on color_4A4543, and skin 3 gives color_252525 on color_DBDBDB.
        int text = bg == R.color.color_252525 || bg == R.color.color_4A4543 ? R.color.color_DBDBDB : R.color.color_252525;
        pageLoader.applyStyle(text, bg, info.getBrightness(), !info.isNight(), false, skin);
    }

    private void bindMenu() {
        pageView.setOnClickListener(v -> toggleMenu());
        findViewById(R.id.read_menu_back).setOnClickListener(v -> finish());
        findViewById(R.id.read_menu_bookmark).setOnClickListener(v -> pageLoader.toggleBookmark());
        findViewById(R.id.read_menu_prev_chapter).setOnClickListener(v -> pageLoader.flipToPrevChapter());
        findViewById(R.id.read_menu_next_chapter).setOnClickListener(v -> pageLoader.flipToNextChapter());
        findViewById(R.id.read_menu_font_smaller).setOnClickListener(v -> changeFontSize(-2));
        findViewById(R.id.read_menu_font_larger).setOnClickListener(v -> changeFontSize(2));
        findViewById(R.id.read_menu_line_spacing).setOnClickListener(v -> {
            ReadSettingInfo info = setting();
            // The next spacing in the cycle; an unknown stored value counts as index 0, so 15
            // becomes 20.
            int next = LINE_SPACINGS[(indexOf(LINE_SPACINGS, info.getLineSpace()) + 1) % LINE_SPACINGS.length];
            info.setLineSpace(next);
            info.save();
            pageLoader.applyLineSpacing(next);
        });
        findViewById(R.id.read_menu_font).setOnClickListener(v -> {
            // 下一个有字体文件的字体，没有时回到系统字体
            FontConfig font = MultiData.DATA.get(FontConfig.class);
            // The next font id that has a file, else 0; for example, typeface 2 with no file for 3
            // wraps back to 0.
            int next = font.getTypefaceId() + 1;
            if (FontManager.getFontFile(next) == null) {
                next = 0;
            }
            font.setTypefaceId(next);
            pageLoader.applyFont(next);
        });
        findViewById(R.id.read_menu_flip).setOnClickListener(v -> {
            ReadSettingInfo info = setting();
            // Cycles 1, 2, 3, 4 and back to 1; a stored 0 gives 1.
            int next = info.getFlipPageMode() % 4 + 1;
            info.setFlipPageMode(next);
            info.save();
            pageLoader.setFlipModeAndRefresh(next, next);
        });
        findViewById(R.id.read_menu_theme).setOnClickListener(v -> {
            ReadSettingInfo info = setting();
            info.setSkin(SKINS[(indexOf(SKINS, info.getSkin()) + 1) % SKINS.length]);
            info.save();
            applyStyle();
        });
        findViewById(R.id.read_menu_night).setOnClickListener(v -> {
            ReadSettingInfo info = setting();
            info.setNight(!info.isNight());
            info.save();
            applyStyle();
        });
        findViewById(R.id.read_menu_chapters).setOnClickListener(v -> showChapterList());
        findViewById(R.id.read_menu_listen).setOnClickListener(v -> {
            // The menu hides first so it does not cover the page that speech moves.
            hideMenu();
            if (listening) {
                stopListening();
            } else {
                startListening();
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking waits for the thumb's release, so dragging does not reopen pages at
                // every step.
                pageLoader.seekToPercent(seekBar.getProgress());
            }
        });
    }

    /**
     * A linear search where an unknown value gives 0, so the cycles above go on from their second
     * entry.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    private void changeFontSize(int step) {
        ReadSettingInfo info = setting();
        // Clamped to 12 to 36: 36 + 2 stays 36, and 13 - 2 gives 12.
        int size = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, info.getFontSize() + step));
        info.setFontSize(size);
        info.save();
        pageLoader.applyFontSize(size);
    }

    private void showChapterList() {
        List<ChapterInfo> list = getChapterList();
        // The list loads in the background; until it arrives a loading toast shows instead of an
        // empty dialog.
        if (list.isEmpty()) {
            ToastUtil.show(this, "目录加载中", 0);
            return;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getChapterName();
        }
        new AlertDialog.Builder(this)
                .setItems(names, (dialog, which) -> {
                    hideMenu();
                    pageLoader.openChapterAt(list.get(which).getChapterID(), 0);
                })
                .show();
    }

    private void toggleMenu() {
        if (menuBottom.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        // Nothing is shown before a book's loader exists; the bar gets the read progress cut to an
        // int.
        if (pageLoader == null) {
            return;
        }
        progressBar.setProgress((int) pageLoader.getReadProgress());
        menuTop.setVisibility(View.VISIBLE);
        menuBottom.setVisibility(View.VISIBLE);
        // menuTop also serves as the loader's topBar, so it is brought in front to stay above the
        // page.
        menuTop.bringToFront();
    }

    private void hideMenu() {
        menuTop.setVisibility(View.GONE);
        menuBottom.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then shows the exit sheet for a book not on the shelf,
        // and only then leaves.
        if (menuBottom.getVisibility() == View.VISIBLE) {
            hideMenu();
            return;
        }
        if (showQuitSheet()) {
            return;
        }
        super.onBackPressed();
    }

    /** The battery level for the page footer. */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is scaled to a percent, so level 45 of scale 50 gives 90; a scale of 0 is
            // skipped to avoid dividing by zero.
            if (pageLoader != null && scale > 0) {
                pageLoader.setBatteryLevel(level * 100 / scale);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The battery broadcast is sticky, so registering delivers the current state at once; the
        // receiver lives only while the screen is resumed.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        handler.postDelayed(readTimer, 1000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(readTimer);
        unregisterReceiver(batteryReceiver);
        if (pageLoader != null && bookShelfItem != null) {
            // Only the seconds since the last pause are recorded: with 300 read and 120 recorded
            // before, 180 go to the current chapter.
            pageLoader.recordReadTime(pageLoader.getCurrentChapterId(), mThisReadTime - recordedReadTime);
            recordedReadTime = mThisReadTime;
            // The timer's running count is cleared now that its seconds are recorded above.
            ReadTimeRecorder.getInstance().setReadSeconds(0);
            pageLoader.saveReadingProgress();
            pageLoader.onPause();
            // the home-screen widget continues with the last book read
            JsonUtil.putString("shortcut_last_book", Util.Gson.toJson(bookShelfItem));
            // Asks the widget to refresh with the book just stored.
            sendBroadcast(new Intent(this, AppWidget.class).setAction(AppWidget.ACTION_UPDATE));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Speech stops while the loader still exists, so its last position can still be synced to
        // the page.
        if (listening) {
            stopListening();
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // 0 marks that no book is being read.
        AppUtil.setReadingBookId(0);
        if (pageLoader != null) {
            pageLoader.release();
        }
    }

    public String getScreenAdInfo() {
        return screenAdInfo;
    }

    public String getBannerAdInfo() {
        return bannerAdInfo;
    }

    public int getThisValidChapterNo() {
        return thisValidChapterNo;
    }

    public long getJumpOnNewIntentTime() {
        return jumpOnNewIntentTime;
    }

    public long getOnCreateTime() {
        return onCreateTime;
    }

    /** The "progress synced from the cloud shelf" notice, for a book opened at its cloud progress. */
    public CloudyProgressDialog getCloudyProgressDlg() {
        // Built lazily, once, and only for a book opened at its cloud progress; otherwise the
        // result is null.
        if (cloudyProgressDlg == null && isCloudyBookProgress && pageLoader != null) {
            cloudyProgressDlg = new CloudyProgressDialog(this, pageLoader.getChapterName());
        }
        return cloudyProgressDlg;
    }

    /** A chapter was shown: each chapter counts once toward this visit's chapters read. */
    public void updateChapterReadState(int chapterIndex) {
        // Set.add returns false for a chapter seen before, so each index counts once.
        if (readChapters.add(chapterIndex)) {
            thisValidChapterNo++;
        }
    }

    public int getNewUserReportNum() {
        return NEW_USER_REPORT_NUM;
    }

    /* ======================== 听书 ======================== */

    /** Listens from the first character of the page on screen. */
    private void startListening() {
        // Listening needs a laid-out page, and speech starts at that page's start offset in the
        // chapter.
        Page page = pageLoader == null ? null : pageLoader.getCurPage();
        if (page == null || bookShelfItem == null) {
            return;
        }
        listening = true;
        SpeechService.setProgressListener(this);
        // A loader apart from the page's, with this screen as its listener; its chapters arrive in
        // onChapterLoaded and onNoNextChapter.
        listenLoader = new NetChapterLoader(this, bookShelfItem, this);
        listenLoader.reloadCurrentChapter(page.startOffset);
    }

    private void stopListening() {
        listening = false;
        SpeechService.setProgressListener(null);
        stopService(new Intent(this, SpeechService.class));
        // Progress is saved only if some chapter was ever loaded for speech.
        if (listenLoader != null && listenChapterId > 0) {
            listenLoader.saveReadProgress(listenOffset);
        }
        if (pageLoader != null && bookShelfItem != null) {
            // The page moves to where speech stopped, with the offset as both start and end.
            pageLoader.syncListenProgress(bookShelfItem.getBookId(), listenChapterId, listenOffset, listenOffset, true);
        }
    }

    @Override
    public void onChapterLoaded(Chapter chapter, int offset) {
        // Loads that arrive after listening stopped are ignored.
        if (!listening || chapter == null) {
            return;
        }
        listenChapterId = chapter.getChapterId();
        listenOffset = offset;
        // the sheet asked for the chapter before it loaded again: bought or unlocked now, or asked anew below
        Fragment sheet = getSupportFragmentManager().findFragmentByTag("speech_paying");
        // Any paying sheet still up from before is closed, so no more than one shows.
        if (sheet instanceof DialogFragment) {
            ((DialogFragment) sheet).dismissAllowingStateLoss();
        }
        if (chapter.isPayChapter()) {
            // 付费章节：先解锁，解锁后重新加载本章
            SpeechPayingDialog dialog = new SpeechPayingDialog();
            dialog.setChapterData(bookShelfItem.getBookId(), chapter, getChapterList());
            dialog.show(getSupportFragmentManager(), "speech_paying");
            return;
        }
        // A free or unlocked chapter is spoken from the loaded offset.
        SpeechService.speakChapter(this, chapter.getBookId(), chapter.getChapterId(), chapter.getTitle(), chapter.getContent(), offset);
    }

    @Override
    public void onNoNextChapter(Chapter currentChapter, int offset) {
        if (listening) {
            stopListening();
            ToastUtil.show(this, "已经是最后一章了", 0);
        }
    }

    @Override
    public void onSpeechRange(int bookId, int chapterId, int start, int end) {
        if (!listening || listenLoader == null) {
            return;
        }
        listenChapterId = chapterId;
        listenOffset = start;
        // Both the speech loader's progress and the page follow the spoken range.
        listenLoader.updateReadProgress(chapterId, start);
        pageLoader.syncListenProgress(bookId, chapterId, start, end, false);
    }

    @Override
    public void onChapterFinished(int bookId, int chapterId) {
        if (listening && listenLoader != null) {
            // The finished chapter's progress is saved before the next loads; the result comes
            // back through onChapterLoaded or onNoNextChapter.
            listenLoader.saveReadProgress(listenOffset);
            listenLoader.loadNextChapter();
        }
    }

    /** A reward video unlocked the chapters: the listened chapter loads again. */
    @Override
    public void buyVideoCompleted() {
        if (listening && listenLoader != null) {
            // Jumping to the listened chapter loads it again through onChapterLoaded, now
            // unlocked.
            listenLoader.jumpToChapter(listenChapterId);
        }
        reloadPayingChapter();
    }

    /**
     * Chapters from chapterId on, chapterCount of them, are unlocked for this book for 24 hours
     * (UnlockManager's records, which the server is told of when they download).
     */
    @Override
    public void saveSuperUnlockRange(int chapterId, int chapterCount, boolean superUnlock, boolean showAd) {
        List<ChapterInfo> list = getChapterList();
        UnlockManager.getInstance().markPreloadedChapters(list, bookShelfItem.getBookId(), chapterId, chapterCount, showAd);
        // The ids are taken as consecutive: chapterId 5010 with count 3 marks 5010, 5011 and 5012.
        for (int i = 0; i < chapterCount; i++) {
            UnlockManager.getInstance().markChapterUnlocked(bookShelfItem.getBookId(), chapterId + i);
        }
    }

    /**
     * A chapter was paid for (1 coins) or unlocked by a video (2): the paying page lays out as the
     * chapter's text.
     */
    public void buySucceed(int type) {
        UnlockManager.getInstance().setReadyToShow(true);
        reloadPayingChapter();
    }

    /** The chapter on the paying page (page type 4) loads again: bought or unlocked, it is text. */
    private void reloadPayingChapter() {
        Page page = pageLoader.getCurPage();
        // Only a paying page, type 4, reopens its chapter at offset 0; on any other page nothing
        // moves.
        if (page != null && page.type == 4) {
            pageLoader.openChapterAt(pageLoader.getCurrentChapterId(), 0);
        }
    }

    /** The paying page's auto-subscribe choice (1 on): the next paid chapter is bought as it shows. */
    public void setIsAutoBuy(int isAutoBuy) {
        this.isAutoBuy = isAutoBuy;
    }

    public int getIsAutoBuy() {
        return isAutoBuy;
    }

    /**
     * In base mode (experiment modes 2-4) paying is not offered: the notice shows and the tap is
     * taken.
     */
    public boolean checkAndShowBaseModeDilog() {
        int mode = ExperimentConfig.INSTANCE.getMode();
        // Modes 2, 3 and 4 are base mode; mode 1 or 5 returns false and the caller goes on.
        if (mode < 2 || mode > 4) {
            return false;
        }
        new AlertDialog.Builder(this)
                .setMessage("当前为基础模式，暂不支持该功能")
                .setPositiveButton("知道了", null)
                .show();
        return true;
    }

    /** An unlock template asks for its reward video ahead of the locked chapter: it loads into the pool. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreloadChapter(PreloadChapterEvent event) {
        // Events for other books, or ones that arrive before a book opened, are ignored.
        if (bookShelfItem == null || event.bookId != bookShelfItem.getBookId() || isDestroyed()) {
            return;
        }
        new RewardAdHelper(event.sceneId, event.bookId, event.chapterId,
                AppUtil.buildExtraInfo(this, event.bookId, event.chapterId)).preload(this);
    }

    /** Coins paid for the chapter: it downloads bought and shows (and is spoken) again. */
    @Override
    public void onPaySuccess() {
        if (listening && listenLoader != null) {
            listenLoader.jumpToChapter(listenChapterId);
        }
        reloadPayingChapter();
    }

    /* ======================== 退出 ======================== */

    /**
     * Back on a book not on the shelf asks through the exit sheet: add it to the shelf or quit,
     * with the app info's recommended books (this one left out). False on the shelf: back leaves.
     */
    private boolean showQuitSheet() {
        if (bookShelfItem == null) {
            return false;
        }
        int id = bookShelfItem.getBookId();
        boolean inShelf = ShelfManager.getInstance().isBookInShelf(id);
        if (inShelf) {
            return false;
        }
        NewUserExitCfg.ListBeanX exitCfg = CacheManager.getInstance()
                .getExitConfig(NewUserExitCfg.TYPE_READ);
        List<NewUserExitCfg.ListBeanX.ListBean> books = new ArrayList<>();
        if (exitCfg != null && exitCfg.getList() != null) {
            for (NewUserExitCfg.ListBeanX.ListBean book : exitCfg.getList()) {
                // The book being read is left out of its own recommendations.
                if (book.getBookId() != id) {
                    books.add(book);
                }
            }
        }
        QuitBottomSheetFragment.newInstance(bookShelfItem.getBookName(), id,
                exitCfg == null ? 0 : exitCfg.getId(), inShelf, trace, books)
                .show(getSupportFragmentManager(), "read_quit");
        return true;
    }

    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean book) {
        addExitBook(book);
    }

    /** A recommended book of an exit sheet (the reader's or the main screen's) goes on the shelf. */
    public static void addExitBook(NewUserExitCfg.ListBeanX.ListBean book) {
        // The book goes on the shelf at its first chapter id.
        ShelfManager.getInstance().addBook(book.toBookInfo(), book.getFirstChapterId(), true, true, true);
    }

    /** The book read goes on the shelf, once, at the chapter on screen. */
    @Override
    public void currentBookAddToBookshelf(int id) {
        // Ignored for another book or one already on the shelf, so repeated taps add the book
        // once.
        if (bookShelfItem == null || bookShelfItem.getBookId() != id || ShelfManager.getInstance().isBookInShelf(id)) {
            return;
        }
        BookInfo info = new BookInfo();
        info.setSiteBookID(id);
        info.setName(bookShelfItem.getBookName());
        info.setImageUrl(bookShelfItem.getBookCover());
        info.setAuthor(bookShelfItem.getAuthor());
        info.setCopyrightName(bookShelfItem.getCopyrightName());
        info.setSource(bookShelfItem.getSource());
        info.setTips(bookShelfItem.getTips());
        // The chapter on screen, or the item's chapter index when the loader has none (0).
        int chapterId = pageLoader == null ? 0 : pageLoader.getCurrentChapterId();
        ShelfManager.getInstance().addBook(info, chapterId > 0 ? chapterId : bookShelfItem.getChapterIndex(), true, true, true);
    }

    @Override
    public void clickExitRead() {
        finish();
    }

    /** A recommended book opens; this book is left. */
    @Override
    public void clickJump(int id, String bookid, String jumpUrl) {
        openExitBook(this, id, bookid, jumpUrl);
        // The next screen starts before this one finishes.
        finish();
    }

    /** A recommended book of an exit sheet opens its page (jumpUrl), else the reader. */
    public static void openExitBook(Activity activity, int id, String bookid, String jumpUrl) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            AppUtil2.openUrl(activity, jumpUrl, "", bookid);
        } else {
            AppUtil2.openBook(activity, false, id, 0, bookid);
        }
    }

    /* ======================== ReadHost ======================== */

    @Override
    public List<ChapterInfo> getChapterList() {
        synchronized (chapterList) {
            // Returns a copy made under the lock, so callers can iterate while the background
            // loader replaces the list.
            return new ArrayList<>(chapterList);
        }
    }

    @Override
    public boolean isLocalBook() {
        // Book ids from LIMIT_60000000 up count as local books.
        return bookShelfItem != null && bookShelfItem.getBookId() >= ReaderConstants.LIMIT_60000000;
    }

    @Override
    public void goRecommend() {
        ToastUtil.show(this, "已经是最后一页了", 0);
    }

    @Override
    public void refreshChapterCount() {
        if (bookShelfItem != null) {
            loadChapterList();
        }
    }

    /**
     * The new user's cash raffle: once today's reading condition (minutes or chapters of the day's
     * draw) is met, and the raffle was not opened or drawn today, the reader offers the draw once.
     */
    @Override
    public void CheckReadAwardDlg() {
        AppBasicInfo.CashRaffleCfgBean raffle = CacheManager.getInstance().getRaffleConfig();
        // Skipped when already offered, when there is no config or no conditions, when the raffle
        // screen was opened today, or when a draw was made today.
        if (raffleOffered || raffle == null || raffle.getCondList() == null
                || AppUtil.TimeFormatter.isToday(AppSettingsStore.getRaffleClickTime())
                || !TextUtils.isEmpty(raffle.getLastDrawTime()) && AppUtil.TimeFormatter.isToday(raffle.getLastDrawTime())) {
            return;
        }
        int day = AppUtil.TimeFormatter.daysSince(raffle.getActivateTime());
        int drawn = raffle.getDrawnCnt();
        // Only on days 0 to 6 after activation, and only while drawnCnt still indexes a condition.
        if (day < 0 || day > 6 || drawn < 0 || drawn >= raffle.getCondList().size()) {
            return;
        }
        int done = raffle.getCondType() == 1 ? AppSettingsStore.getReadMinutes(this) : AppSettingsStore.getTodayChapterCount();
        // For example, with condType 2 and a third draw needing 10 chapters, 8 chapters read today
        // means no offer yet.
        if (done < raffle.getCondList().get(drawn).getAm()) {
            return;
        }
        raffleOffered = true;
        new AlertDialog.Builder(this)
                .setMessage("今日阅读已达标，可以抽奖了")
                .setPositiveButton("去抽奖", (dialog, which) -> startActivity(new Intent(this, NewUserRaffleActivity.class)))
                .setNegativeButton("取消", null)
                .show();
    }

    /** Online every chapter may be opened; offline only members read the chapters they have downloaded. */
    @Override
    public boolean isCanFlipChapter(int bookId, int chapterId, int feeState) {
        if (Util.Network.isConnected() || isLocalBook()) {
            return true;
        }
        // Offline, a member can open only downloaded chapters and anyone else can open none;
        // online, or for a local book, every chapter opens.
        return AppSettingsStore.isVip() && pageLoader.isChapterDownloaded(chapterId);
    }

    @Override
    public ChapterInfo getChapterInfoFromList(int bookId, int chapterId) {
        synchronized (chapterList) {
            for (int i = 0; i < chapterList.size(); i++) {
                // Chapters are matched by id, and the first match is returned; no match gives
                // null.
                if (chapterList.get(i).getChapterID() == chapterId) {
                    return chapterList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollAnimFinish() {
        hideMenu();
    }

    @Override
    public void onPageAnimationFinish() {
        hideMenu();
    }

    @Override
    public void closeCopyMode() {
        // Closing copy mode sets any other read mode back to 1.
        if (ExperimentConfig.INSTANCE.getReadMode() != 1) {
            ExperimentConfig.INSTANCE.setReadMode(1);
        }
    }

    @Override
    public void showReadMenuForDetail() {
        showMenu();
    }
}
