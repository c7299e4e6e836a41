/*
 * Pages a book for the reader screen and keeps a window of three chapters: previous, current and
 * next. Each chapter in the window has a page list and a map of ad pages keyed by the index of the
 * list page each ad follows. Chapters are loaded through loadChapter and loadChapterPages, which
 * add paying, recommend, cover or detail pages. The window moves with goNextPage, goPrevPage, the
 * chapter jumps and onFlipEnd, and preloadChapter fills the next slot on a background thread.
 * drawPage renders the current page into a bitmap slot and pre-renders its neighbours; onPageDrawn
 * then shows the matching overlay view and places the next ad through preloadAds. The UI thread
 * and background tasks share this state, so curList and txtEngine are volatile and loadChapter,
 * drawPageBitmap and release are synchronized; subclasses supply isChapterDownloaded.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookReadWords;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.analytics.BiReporter;
import com.evveza.adreader.service.analytics.BookTracker;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.read.BookmarkService;
import com.evveza.adreader.service.read.ReadProgressTracker;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.animation.BitmapSlot;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation;
import com.evveza.adreader.ui.read.readPage.data.ReadPageDataManager;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.adreader.ui.read.typeface.FontManager;
import com.evveza.adreader.util.AdDelayHelper;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.LRUCache;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.StatTracker;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.sea.ad.AdConfig;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.view.AdBannerLayout;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.reader.view.page.AdLifecycleHelper;
import com.evveza.sea.ad.reader.view.page.AdPageCallback;
import com.evveza.sea.ad.reader.view.page.BannerHost;
import com.evveza.sea.ad.reader.view.page.PageBannerController;
import com.evveza.sea.ad.reader.view.page.ScreenAdController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import adevent.AdEvent;

import adconfig.ChapterAdsConfig;

import experiment.ExperimentConfig;

import adinfo.AdInfo;
import adsettings.SdkSettings;

import stat.PageStatData;

/**
 * 页面加载器
 */
public abstract class PageLoader {

    /**
     * Ties a page to the chapter it belongs to, so drawing and neighbour lookups can cross a
     * chapter boundary; getNextPair, for example, returns the next chapter's first page together
     * with nextChapter.
     */
    static class PagePair {
        Page page;
        Chapter chapter;

        PagePair(Page page, Chapter chapter) {
            this.page = page;
            this.chapter = chapter;
        }
    }

    /**
     * Outcome of a chapter move: success is true when a current page list exists afterwards, and
     * chapterId is the id that was asked for, even when the load failed.
     */
    static class LoadResult {
        boolean success;
        int chapterId;

        LoadResult(boolean success, int chapterId) {
            this.success = success;
            this.chapterId = chapterId;
        }
    }

    /**
     * Raw output of loadChapter; when the chapter cannot be loaded, chapter and pages are null and
     * pageIndex is 0.
     */
    static class ChapterLoadResult {
        Chapter chapter;
        List<Page> pages;
        int pageIndex;

        ChapterLoadResult(Chapter chapter, List<Page> pages, int pageIndex) {
            this.chapter = chapter;
            this.pages = pages;
            this.pageIndex = pageIndex;
        }
    }

    /**
     * canFlip refuses to flip while pageState holds 6 or 7; the methods in this class only ever
     * assign 1, 2, 3 or 4 to pageState.
     */
    static final int STATE_RESTORE = 6;
    static final int STATE_DOWNLOADING = 7;
    static final int STATE_NORMAL = 1;
    public static final int MODE_SCROLL = 2;
    /**
     * Page types. Type 7 appears as a literal throughout and is the page drawn with
     * bookDetailView, which is its entry in pageViews.
     */
    static final int PAGE_TYPE_CONTENT = 1;
    static final int PAGE_TYPE_AD = 2;
    static final int PAGE_TYPE_COVER = 3;
    static final int PAGE_TYPE_PAYING = 4;
    static final int PAGE_TYPE_RECOM = 5;
    /**
     * Static, so all loaders share it; it keeps the last 1000 "bookId:chapterId" keys, and
     * reportChapterRead uses it to flag a repeat report of the same chapter.
     */
    static final LRUCache<String, Boolean> recentlyShownAds = new LRUCache<>(1000);
    /**
     * The chapter window. Flips and jumps rotate or clear these three references together with
     * their lists and maps.
     */
    private Chapter preChapter;
    protected Chapter curChapter;
    private Chapter nextChapter;
    /**
     * Each map holds ad pages keyed by the index of the list page they follow. An ad keyed at i is
     * shown between list pages i and i+1, and the lists themselves never contain ad pages.
     */
    private List<Page> preList;
    private HashMap<Integer, Page> preMap;
    /**
     * Volatile because background draw and preload tasks read it while the UI thread replaces it.
     */
    private volatile List<Page> curList;
    private HashMap<Integer, Page> curMap;
    private List<Page> nextList;
    private HashMap<Integer, Page> nextMap;
    /**
     * Either a page from curList or an ad page taken from curMap.
     */
    private Page curPage;
    /**
     * Page shown before the latest flip: onFlipEnd restores it when a flip is cancelled, and
     * onPageDrawn compares against it to decide ad refresh and reporting.
     */
    private Page lastPage;
    /**
     * Set once a chapter has loaded; onSizeChanged only re-paginates the adjacent chapters after
     * this is true.
     */
    protected boolean isLoaded;
    /**
     * Starts at 0. Mode 4, which the ad callbacks report as scroll mode, draws header and tail
     * images and never gets ad pages inserted.
     */
    private int flipMode;
    protected boolean reloadFlag;
    /**
     * Chapter to reopen from reloadRecommend and reloadTargetChapter. drawPage sets it whenever a
     * paying page is drawn, and setPayingChapters sets it too.
     */
    protected int targetChapterId;
    /**
     * When true, reloadTargetChapter passes offset -1 instead of 0.
     */
    protected boolean useNegativeOffset;
    protected int jumpType;
    /**
     * Selection state: 2 is set by syncListenProgress while the page follows the listening
     * position; flips, jumps and a finished listen put it back to 1.
     */
    private int selectState;
    /**
     * Range and chapter of the listening highlight, handed to drawPageLines on every draw.
     */
    private int selectOffset;
    private int selectEnd;
    private int selectChapterId;
    private ChapterAdsConfig readConfig;
    private AdConfig adConfig;
    public String trace;
    /**
     * Passed to every Chapter.load call; resetDownloader replaces it.
     */
    private ReadProgressTracker readRecorder;
    public int spacing;
    /**
     * Set by loadChapter only for chapters that carry pay info; lastChapterCache remembers the
     * paid chapter last loaded by a preload.
     */
    int prevChapterId;
    private int lastChapterCache;
    /**
     * Becomes true the first time onPageDisplayed runs with a ReadActivity context.
     */
    private boolean hasReadChapter;
    /**
     * Type of the first page drawn, kept once it is non-zero; onPageDrawn opens the read menu when
     * the reader started on a detail page.
     */
    private int startPageType;
    private BookmarkService bookmarkService;
    /**
     * Chooses the page put in front of a book's first chapter: a cover page when true, a detail
     * page when false.
     */
    public boolean isPagerMode;
    /**
     * Holds the ad page interval from the last preloadAds run. onPageDrawn and the next-chapter ad
     * check use it as the spacing between ads.
     */
    private int screenLineCount;
    /**
     * Count of content pages moved since the last ad. It is 0 on an ad page, rises by one for each
     * forward flip and falls by one for each backward flip, and preloadAds uses it to place the
     * next ad; lastStep keeps the value from before the latest flip so a cancelled flip can
     * restore it.
     */
    private int pageStep;
    private int lastStep;
    /**
     * Makes onPageDrawn drop the ad page just left and refresh the ad view once the reader reaches
     * a different page.
     */
    boolean pendingRefresh;
    /**
     * Guards onPageDrawn so it runs once per draw; drawPage and drawCurrentPage reset it.
     */
    boolean pageShown;
    /**
     * Last chapter id passed to the read-source tracking in onPageDrawn, so each chapter change is
     * tracked once.
     */
    private int lastChapterReported;
    public ScreenAdController adPageController;
    public PageBannerController coverAdController;
    public AdLifecycleHelper adLifecycle;
    /**
     * Bounded to 100 chapter ids each: readCountedChapters limits read-count increments and
     * reportedChapters limits progress records to once per chapter.
     */
    LRUCache<Integer, Boolean> readCountedChapters;
    LRUCache<Integer, Boolean> reportedChapters;
    /**
     * Chapter id current before the latest chapter move. onFlipEnd compares it with
     * bookShelfItem's id to learn whether the cancelled flip had crossed a chapter boundary.
     */
    protected int currentChapterIndex;
    /**
     * True until preloadAds first runs; until then canFillAd skips the controller's per-chapter
     * ad-free check.
     */
    private boolean firstLayout;
    /**
     * Index of the last ad put into curMap, or -1 before any; the next-chapter branch of
     * preloadAds measures its spacing from it.
     */
    private int pageIndexMarker;
    protected int pageState;
    /**
     * True after a cancelled flip (onFlipEnd) and false after a completed one; onPageDrawn skips
     * all ad handling while it is true.
     */
    private boolean isManualFlip;
    private boolean hasFlipped;
    /**
     * Defaults to 600; setChapterDelay accepts positive values only.
     */
    private int chapterDelayMs;
    /**
     * Set by onAdFinish while an ad page is on screen, so the refresh waits until the next non-ad
     * page finishes animating (flushPendingRefresh).
     */
    boolean pendingFlag;
    /**
     * Each draw takes a new sequence number and stamps it on the slots it touches, so background
     * redraws can tell whether a slot still needs their work.
     */
    AtomicInteger animationSeq;
    /**
     * Page type to the view that shows that type; onPageDrawn, translateView and setViewVisible
     * look views up here.
     */
    HashMap<Integer, View> pageViews;
    /**
     * Wall-clock time in milliseconds before which preloadAds inserts no ads and the banner host
     * reports itself paused; handleAdEvent sets it.
     */
    private long pauseUntilMs;
    /**
     * Ensures onPageDrawn starts the banner and screen ad loading only once.
     */
    private boolean adShown;
    ScreenAdView.ScreenAdCallback adConfigListener;
    boolean isInitialLoad;
    protected PageView pageView;
    private ViewGroup pageContainer;
    private CoverView coverView;
    private BookDetailView bookDetailView;
    ImageView headerImage;
    ImageView tailImage;
    private ViewGroup adContainer;
    PayingView payingView;
    RecomView recomView;
    View topBar;
    ViewGroup containerView;
    protected Context context;
    BookReadWordsEngine readWordsEngine;
    /**
     * The view context cast to ReadHost, so the hosting context must implement that interface.
     */
    ReadHost readCallback;
    protected BookShelfItem bookShelfItem;
    /**
     * Volatile and set to null by release; most methods that use it check for null first.
     */
    private volatile TxtEngine txtEngine;

    /**
     * Wires the views passed in params, which must be the concrete view types cast below. flipMode
     * is still 0 here, so applyPageViews hides the header and tail images; chapter state is read
     * before the ad controllers are created, and their callbacks read the loader's fields lazily.
     */
    @SuppressLint("ClickableViewAccessibility")
    PageLoader(BookShelfItem bookShelfItem,
               boolean isInitialLoad, BookReadWordsEngine bookReadWordsEngine,
               PageViews params) {
        this.readCountedChapters = new LRUCache<>(100);
        this.reportedChapters = new LRUCache<>(100);
        this.currentChapterIndex = 0;
        this.firstLayout = true;
        this.pageIndexMarker = -1;
        this.pageState = 1;
        this.isManualFlip = false;
        this.hasFlipped = false;
        this.chapterDelayMs = 600;
        this.pendingFlag = false;
        this.animationSeq = new AtomicInteger(0);
        this.pageViews = new HashMap<>();
        this.pauseUntilMs = 0L;
        this.adShown = false;
        // One listener shared by recomView and the ad container; it answers their questions about
        // modes and visibility from this loader's current state.
        this.adConfigListener = new ScreenAdView.ScreenAdCallback() {
            private void onTouchResult(AdEvent event) {
                PageBannerController controller = PageLoader.this.coverAdController;
                if (controller != null) {
                    controller.onAdTouched();
                }
            }

            @Override
            public boolean isScrollMode() {
                return PageLoader.this.getFlipMode() == 4;
            }

            @Override
            public boolean isAdVisible() {
                return PageLoader.this.isAdVisible();
            }

            @Override
            public boolean isAdEnabled() {
                return PageLoader.this.isAdEnabled();
            }

            @Override
            public boolean isBannerVisible() {
                View view = PageLoader.this.containerView;
                return view != null && view.getVisibility() == View.VISIBLE;
            }

            @Override
            public void onAdTouch(MotionEvent motionEvent, int x, int y) {
                ScreenAdController controller = PageLoader.this.adPageController;
                if (controller == null) {
                    return;
                }
                // The screen ad controller handles the touch first, and its result is forwarded to
                // the banner controller.
                controller.onTouch(motionEvent, x, y, result -> onTouchResult(result));
            }
        };
        this.isInitialLoad = isInitialLoad;
        PageView view = this.pageView = params.pageView;
        this.pageContainer = params.pageContainer;
        this.coverView = (CoverView) params.coverView;
        this.bookDetailView = (BookDetailView) params.detailView;
        this.headerImage = params.headerImage;
        this.tailImage = params.tailImage;
        this.adContainer = params.adContainer;
        this.payingView = (PayingView) params.payingView;
        this.recomView = (RecomView) params.recomView;
        this.topBar = params.topBar;
        this.containerView = params.bannerOverlay;
        // Context comes from the page view, so the loader lives in the activity that hosts that
        // view.
        Context viewContext = this.context = view.getContext();
        this.readWordsEngine = bookReadWordsEngine;
        this.readCallback = (ReadHost) viewContext;
        this.bookShelfItem = bookShelfItem;
        this.txtEngine = new TxtEngine(context);
        // Overlay views forward their touches to pageView so page flipping gestures still work
        // over them.
        this.adContainer.setOnTouchListener(pageView);
        this.coverView.setOnTouchListener(pageView);
        this.bookDetailView.setOnTouchListener(pageView);
        this.payingView.setOnTouchListener(pageView);
        this.recomView.setOnTouchListener(pageView);

        // The same type codes the Page.type values use, which is why pageViews.get(curPage.type)
        // finds the view for a page.
        pageViews.put(PAGE_TYPE_CONTENT, this.pageView);
        pageViews.put(PAGE_TYPE_AD, this.adContainer);
        pageViews.put(PAGE_TYPE_COVER, this.coverView);
        pageViews.put(7, this.bookDetailView);
        pageViews.put(PAGE_TYPE_PAYING, this.payingView);
        pageViews.put(PAGE_TYPE_RECOM, this.recomView);
        applyPageViews();
        initChapterState();
        initAdControllers(params.bannerGroup, params.bannerOverlay);
    }

    /**
     * Empties the list in place and tolerates null.
     */
    private void clearList(List<Page> list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Applies the current flip mode and background colour, then stacks the views: pageView first,
     * the header and tail images above it in mode 4, and topBar last so it stays on top.
     */
    private void applyPageViews() {
        pageView.setFlipMode(flipMode);
        pageView.setBgColor(txtEngine.getBgColor());

        pageView.bringToFront();
        if (flipMode == 4) {
            headerImage.setVisibility(View.VISIBLE);
            tailImage.setVisibility(View.VISIBLE);
            headerImage.bringToFront();
            tailImage.bringToFront();
        } else {
            headerImage.setVisibility(View.GONE);
            tailImage.setVisibility(View.GONE);
        }

        this.topBar.bringToFront();
    }

    // 重新生成前章和后章节的内容
    private void reloadAdjacentChapters() {
        // Re-paginates the adjacent chapters from offset 0 and reloads the current chapter at its
        // current page's start offset, for use after text metrics change. The ad maps are
        // replaced, so any ads placed before are dropped and ad spacing restarts from step 1.
        if (this.preChapter != null) {
            this.preList = this.txtEngine.buildPage(this.preChapter,
                    0).pages;
            // The map is replaced just below, so the chapter's ad flag is cleared to match.
            this.preChapter.setHasAd(false);
            this.preMap = new HashMap<>();
            layoutViewsFor(this.preChapter, this.preList, false);
            resizeLayoutFor(this.preChapter, this.preList);
            if (this.preList != null) {
                this.preChapter.setPageSize(this.preList.size());
            }
        }

        if (this.nextChapter != null) {
            this.nextList = this.txtEngine.buildPage(
                    this.nextChapter, 0).pages;
            this.nextChapter.setHasAd(false);
            this.nextMap = new HashMap<>();
            layoutViewsFor(this.nextChapter, this.nextList, false);
            resizeLayoutFor(this.nextChapter, this.nextList);
            if (this.nextList != null) {
                this.nextChapter.setPageSize(this.nextList.size());
            }
        }

        pageStep = 1;
        this.lastStep = 1;

        if (this.pageView != null) {
            this.pageView.abortAnimation();
        }

        if (this.curChapter != null) {
            this.curChapter.setHasAd(false);
            // Reloading replaces curList and curMap as well. skipCover is true only when the
            // reader was on a content page, so a newly inserted cover or detail page does not take
            // its place.
            this.curPage = loadChapterPages(
                    this.curPage != null && this.curPage.type == PAGE_TYPE_CONTENT,
                    false,
                    this.curChapter.getChapterId(),
                    this.curPage != null ? this.curPage.startOffset : 0,
                    this.curChapter.getPayInfo());
        }
    }

    // 清理页面的缓存信息
    private void clearCaches() {
        // Empties the ad maps of all three chapters and resets ad spacing; the page lists stay, so
        // text paging is unchanged and only the inserted ads disappear.
        pageStep = 1;
        this.lastStep = 1;

        if (curChapter != null) {
            if (curMap != null) {
                curMap.clear();
            }
            curChapter.setHasAd(false);
        }

        if (preChapter != null) {
            if (preMap != null) {
                preMap.clear();
            }
            preChapter.setHasAd(false);
        }

        if (nextChapter != null) {
            if (nextMap != null) {
                nextMap.clear();
            }
            nextChapter.setHasAd(false);
        }
    }

    // 初始化AdController 统一注册Callback
    private void initAdControllers(ViewGroup bannerGroup, View bannerOverlay) {
        // Creates the banner controller and the screen ad controller and connects both to this
        // loader through callbacks. Both refresh paths call resetAndRefresh and then
        // postRefreshAds, which hides the banner overlay.
        recomView.setConfigListener(adConfigListener);
        ((ScreenAdView) adContainer).setConfigListener(adConfigListener);
        Activity activity = (Activity) context;
        coverAdController = new PageBannerController(activity);
        coverAdController.bindView(bannerGroup, bannerOverlay, new BannerHost() {
            @Override
            public boolean isPaused() {
                // The banner counts as paused while handleAdEvent's pause window is still open.
                return System.currentTimeMillis() < pauseUntilMs;
            }

            @Override
            public boolean isReaderVisible() {
                // With no page yet, the reader still counts as visible.
                return curPage == null || curPage.type == PAGE_TYPE_CONTENT;
            }

            @Override
            public void onBannerClosed() {
                resetAndRefresh();
                postRefreshAds();
            }

            @Override
            public int bookId() {
                return bookShelfItem.getBookId();
            }

            @Override
            public int chapterId() {
                // bookShelfItem's chapter index field holds a chapter id; every chapter move in
                // this class stores a chapter id in it.
                return bookShelfItem.getChapterIndex();
            }

            @Override
            public void onBannerLoaded() {
                // Loaded, shown and ready events all post showContainerDeferred, which shows the
                // banner only over a content page.
                showAdLater();
            }

            @Override
            public void onBannerShown() {
                showAdLater();
            }

            @Override
            public void onBannerReady() {
                showAdLater();
            }

            @Override
            public void onBannerClicked() {
                ScreenAdController controller = adPageController;
                if (controller != null) {
                    controller.onBannerAction();
                }
            }

            @Override
            public void onBannerHidden() {
                postRefreshAds();
            }

            @Override
            public void onBannerError() {
                postRefreshAds();
            }

            @Override
            public AdInfo getAdInfo() {
                ScreenAdController controller = adPageController;
                return controller != null ? controller.getAdInfo() : null;
            }
        });
        // 翻页广告
        adPageController = new ScreenAdController(activity);
        adPageController.init(adContainer, new AdPageCallback() {
            @Override
            public void showPayingOverlay() {
                setPayingOverlay(true);
            }

            @Override
            public void refresh() {
                resetAndRefresh();
                postRefreshAds();
            }

            @Override
            public int bookId() {
                return bookShelfItem.getBookId();
            }

            @Override
            public void hidePayingOverlay() {
                setPayingOverlay(false);
            }

            @Override
            public int chapterId() {
                return bookShelfItem.getChapterIndex();
            }

            @Override
            public boolean isChapterPaid() {
                return curChapter.isPaid();
            }

            @Override
            public ChapterAdsConfig getReadConfig() {
                return readConfig;
            }

            @Override
            public boolean isScrollMode() {
                return flipMode == 4;
            }

            @Override
            public void onClose() {
                refresh();
            }

            @Override
            public boolean isBannerShowing() {
                return coverAdController.isBannerVisible();
            }

            @Override
            public void showBannerAt(boolean detached, int flipDir) {
                showAdAt(detached, flipDir);
            }

            @Override
            public void onRecommendDelay(long delay) {
                // Resets the ad state and redraws, then stores the recommend countdown as an
                // absolute time: a delay of 5000 at time T becomes T + 5000.
                refreshAndRelayout();
                RecomView view = recomView;
                if (view != null) {
                    view.resetCountdown();
                    long delayTime = System.currentTimeMillis() + delay;
                    recomView.setChapterDelayTime(delayTime);
                }
            }

            @Override
            public void notifyBannerShow() {
                coverAdController.onScreenAdShow();
            }

            @Override
            public int getSpacing() {
                return spacing;
            }

            @Override
            public void onAdCompleted() {
                // Flips past the ad automatically only when the ad on screen is the one the
                // controller reports as finished.
                if (curPage != null && pageView != null && curPage.type == PAGE_TYPE_AD
                        && adPageController.isAdFinished(curPage.index)) {
                    pageView.abortAnimation();
                    flipAdPage();
                }
            }

            @Override
            public boolean isAdPageShowing() {
                if (curPage == null) {
                    return false;
                }
                return curPage.type == PAGE_TYPE_AD;
            }

            @Override
            public void notifyBannerHide() {
                coverAdController.onScreenAdHide();
            }
        });
        adLifecycle = new AdLifecycleHelper();
    }

    /**
     * Sends the current chapter's paid and unlock state to the banner controller. The offset is
     * the chapter id minus the book id, the same difference canFillAd and onPageDisplayed use:
     * book 5000 with chapter 5003 gives 3.
     */
    private void updateSelectionState() {
        Chapter cur = curChapter;
        if (cur == null) {
            return;
        }
        boolean isPaid = cur.isPaid();
        int bookId = curChapter.getBookId();
        int chapterOffset = curChapter.getChapterId() - bookId;

        int chapterId = curChapter.getChapterId();
        // An unlock is still needed when UnlockManager marks the chapter as pay-only and has not
        // recorded it as unlocked.
        boolean needUnlock = UnlockManager.getInstance().isPayChapter(bookShelfItem.getBookId(), chapterId)
                && !UnlockManager.getInstance().isChapterUnlocked(bookShelfItem.getBookId(), chapterId);
        coverAdController.updateChapter(isPaid, chapterOffset, readConfig, needUnlock, bookId);
    }

    /**
     * True when the current page is the first list page of its chapter and not an ad; onFlipEnd
     * uses it to detect that a cancelled backward-looking flip ended at a chapter start.
     */
    private boolean hasPrevChapterPages() {
        if (curPage != null && curList != null) {
            if (curPage.type == PAGE_TYPE_AD) {
                return false;
            }
            return curPage.index == 0;
        }
        return false;
    }

    // 最后一章的第一页
    private boolean hasNextPageCheck() {
        // True only when there is no next chapter and the reader is on the first non-ad page of
        // the current one; goNextPage then asks the host to refresh its chapter count.
        boolean hasNext = hasNextChapter();
        if (!hasNext && curPage != null && curList != null) {
            if (curPage.type == PAGE_TYPE_AD) {
                return false;
            }
            return curPage.index == 0;
        }
        return false;
    }

    // 在章节开头插入封面页
    private boolean insertCoverPage(Chapter chapter, List<Page> pageList) {
        // Puts a cover page in front of a book's first chapter. Local books and chapters with a
        // previous chapter are skipped, and a list that already starts with a cover is left alone,
        // so calling twice adds one cover.
        if (chapter != null && LocalBookHelper.isLocalBook(chapter.getBookId())) {
            return false;
        }

        if (hasPrevChapter(chapter)) {
            return false;
        }

        if (pageList != null && pageList.size() != 0) {
            int type = pageList.get(0).type;

            if (type == PAGE_TYPE_COVER) {
                return false;
            }

            // The cover takes the first page's start offset, so offset-based saving and bookmarks
            // still point at the chapter start.
            Page cover = new Page();
            cover.type = PAGE_TYPE_COVER;
            cover.startOffset = pageList.get(0).startOffset;
            pageList.add(0, cover);
            // Every page is renumbered after the insert: a list of 10 pages indexed 0 to 9 becomes
            // 11 pages indexed 0 to 10.
            for (int i = 0; i < pageList.size(); i++) {
                pageList.get(i).index = i;
            }
            return true;
        }
        return false;
    }

    // 在章节开头插入书籍详情页
    private boolean insertDetailPage(Chapter chapter, List<Page> pageList) {
        // Same as insertCoverPage but inserts a type 7 detail page.
        if (chapter != null && LocalBookHelper.isLocalBook(chapter.getBookId())) {
            return false;
        }

        if (hasPrevChapter(chapter)) {
            return false;
        }

        if (pageList != null && pageList.size() != 0) {
            int type = pageList.get(0).type;

            if (type == 7) {
                return false;
            }

            Page cover = new Page();
            cover.type = 7;
            cover.startOffset = pageList.get(0).startOffset;
            pageList.add(0, cover);
            for (int i = 0; i < pageList.size(); i++) {
                pageList.get(i).index = i;
            }
            return true;
        }
        return false;
    }

    // 翻页模式下按间隔插入广告页
    private void preloadAds() {
        // Places the next ad page ahead of the reader. Example: interval 5, pageStep 2 and current
        // index 3 give 5 - 2 = 3 pages ahead, so the ad is keyed at 6 and shown after page 6.
        // Nothing is placed in mode 4, while reading backwards (pageStep below 0), during an
        // ad-free period or during a handleAdEvent pause.
        if (flipMode == 4) {
            return;
        }

        if (pageStep < 0) {
            return;
        }

        if (shouldSkipAd()) {
            return;
        }

        if (System.currentTimeMillis() < pauseUntilMs) {
            return;
        }

        int interval = adPageController.getPageInterval();
        // Stored so onPageDrawn and the next-chapter branch below can use the same spacing.
        screenLineCount = interval;

        int index = interval - pageStep;
        // A step count at or past the interval would place the ad on or behind the current page,
        // so it falls back to interval - 1 pages ahead.
        if (index <= 0) {
            index = interval - 1;
        }
        // Precondition: curPage is not null; onPageDrawn checks this before calling.
        index = curPage.index + index;
        if (curList != null && index < curList.size()) {
            if (canFillAd(curChapter)) {
                Page ad = new Page();
                ad.type = PAGE_TYPE_AD;
                ad.index = index;
                ad.startOffset = curList.get(index).startOffset;
                curMap.put(index, ad);
                curChapter.setHasAd(true);

                pageIndexMarker = index;

                // 最后一页也要检查
                Page lastListPage = curList.get(curList.size() - 1);
                // In mode 2, a recommend page at the chapter end turns back into a content page
                // when an ad is keyed at it or at the page before it, so the two are not shown
                // next to each other.
                if (flipMode == 2 && lastListPage.type == PAGE_TYPE_RECOM) {
                    int beforeLast = curList.size() - 2;
                    if (curMap.get(lastListPage.index) != null || curMap.get(beforeLast) != null) {
                        lastListPage.type = PAGE_TYPE_CONTENT;
                    }
                }
            }
        } else {
            // 当前章节不够时，在下一章缓存
            if (nextList != null && nextList.size() > 0 && canFillAd(nextChapter)
                    && index - pageIndexMarker >= screenLineCount) {
                // The target position is carried into the next chapter: with 8 pages in curList
                // and a target of 10, the ad is keyed at index 2 of nextList.
                int nextIndex = index - curList.size();
                if (nextIndex >= 0 && nextIndex < nextList.size()) {
                    Page ad = new Page();
                    ad.type = PAGE_TYPE_AD;
                    ad.index = nextIndex;
                    ad.startOffset = nextList.get(nextIndex).startOffset;
                    nextMap.put(nextIndex, ad);
                    nextChapter.setHasAd(true);
                    Log.e("PageLoader", "fillScreenAd: ===fill ad in mNextPageList pos=" + nextIndex + "===");
                }
            }
        }
        // From now on canFillAd also asks the controller whether the chapter is ad-free.
        firstLayout = false;
    }

    /**
     * Ads are skipped when the app-wide ad-free setting is on or the screen ad controller reports
     * a free period; without a controller only the setting counts.
     */
    private boolean shouldSkipAd() {
        ScreenAdController controller = adPageController;
        boolean isFreePeriod = controller != null ? controller.isFreeAdPeriod() : false;

        return AppSettingsStore.isAdFree() || isFreePeriod;
    }

    /**
     * Decides whether onPageDrawn starts ad loading at all, using the ad pool's no-ad state rather
     * than the controller's free period.
     */
    private boolean isNoAdMode() {
        return AppSettingsStore.isAdFree() || AdPoolController.getInstance().isNoAd();
    }

    /**
     * No bounds check: the index must be valid for curList, or the list throws.
     */
    private Page getPageAt(int index) {
        return curList.get(index);
    }

    /**
     * Runs through postRefreshAds; it hides the banner container and the overlay view.
     */
    private void hideAdOverlay() {
        coverAdController.hideContainer();

        if (containerView.getVisibility() != View.GONE) {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the dialog and stops any running cover or detail animation behind it; onPageDisplayed
     * posts this 600 ms after a page appears.
     */
    private void showDialogWithCover(CloudyProgressDialog dialog) {
        dialog.show();
        CoverView cover = this.coverView;
        if (cover != null && cover.isAnimating()) {
            this.coverView.stopAnimation();
        }
        BookDetailView detail = this.bookDetailView;
        if (detail != null && detail.isAnimating()) {
            this.bookDetailView.stopAnimation();
        }
    }

    /**
     * Shows the banner only when no page is set yet or the current page is a content page.
     */
    private void showContainerDeferred() {
        Page page = curPage;
        if (page != null && page.type != PAGE_TYPE_CONTENT) {
            return;
        }
        coverAdController.showContainer();
        if (containerView.getVisibility() != View.VISIBLE) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    private Page firstOf(List<Page> list) {
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Loads a chapter and paginates it from offset. It is synchronized because preloadChapter
     * calls it on a background thread while UI code calls it too. An empty result comes back when
     * the text engine was released, when the chapter is not downloaded and no pay info is given,
     * or when Chapter.load fails.
     */
    private synchronized ChapterLoadResult loadChapter(int chapterId, int offset, DLChapterPayInfo payInfo, boolean isForward) {
        if (txtEngine == null) {
            return new ChapterLoadResult(null, null, 0);
        }

        if (!isChapterDownloaded(chapterId) && payInfo == null) {
            return new ChapterLoadResult(null, null, 0);
        }

        Chapter chapter = new Chapter();
        if (!chapter.load(context, bookShelfItem.getBookId(), chapterId, payInfo, readRecorder)) {
            return new ChapterLoadResult(null, null, 0);
        }

        // Only chapters carrying pay info update prevChapterId. A forward load takes the chapter's
        // own id; a preload first moves the previously cached paid id into prevChapterId and then
        // caches its own: preloading 101 and then 102 leaves prevChapterId at 101 and the cache at
        // 102.
        if (chapter.getPayInfo() != null) {
            if (isForward) {
                prevChapterId = chapter.getChapterId();
            } else {
                int lastChapter = this.lastChapterCache;
                if (lastChapter > 0) {
                    prevChapterId = lastChapter;
                }
                this.lastChapterCache = chapter.getChapterId();
            }
        }

        // The offset decides which page index buildPage reports as the one to show.
        ChapterPages pages = txtEngine.buildPage(chapter, offset);
        return new ChapterLoadResult(chapter, pages.pages, pages.pageIndex);
    }

    /**
     * Returns the last screen of a chapter, which is the ad keyed at the last list page when there
     * is one, since that ad is shown after it.
     */
    private Page lastPageOf(List<Page> list, HashMap<Integer, Page> map) {
        if (list != null && list.size() > 0) {
            Page page = list.get(list.size() - 1);

            Page lastCached = map.get(page.index);
            if (lastCached != null) {
                return lastCached;
            } else {
                return page;
            }
        }
        return null;
    }

    /**
     * The screen ad controller is set to null after release, so later calls skip it through their
     * null checks.
     */
    private void releaseAds() {
        coverAdController.release();
        adLifecycle.release();
        ScreenAdController screenAdController = adPageController;
        if (screenAdController != null) {
            screenAdController.release();
            adPageController = null;
        }
    }

    private void pauseAds() {
        coverAdController.onPause();

        adLifecycle.pause();
        ScreenAdController screenAdController = adPageController;
        if (screenAdController != null) {
            screenAdController.pause();
        }
    }

    /**
     * Builds a bookmark preview of at least 50 characters when the page has enough text. If the
     * first line equals previewText, or the first two lines joined equal it, those title lines are
     * left out and the preview starts after them.
     */
    private String buildPreviewText(int lineIndex, String previewText) {
        int tempLineIndex = lineIndex;
        String lineStr = curPage.lines.get(tempLineIndex).text;
        int nextIndex = tempLineIndex + 1;
        String lineStr2 = nextIndex < curPage.lines.size() ? curPage.lines.get(nextIndex).text : "";
        if (TextUtils.equals(lineStr, previewText)) {
            lineStr = "";
        } else if (TextUtils.equals(lineStr + lineStr2, previewText)) {
            tempLineIndex = nextIndex;
            lineStr = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(lineStr);
        // Appends the following lines until the text reaches 50 characters or the page runs out.
        while (sb.length() < 50 && curPage.lines.size() - 1 > tempLineIndex) {
            tempLineIndex++;
            sb.append(curPage.lines.get(tempLineIndex).text);
        }
        return sb.toString();
    }

    private void resumeAds() {
        coverAdController.onResume();
        adLifecycle.resume();
        ScreenAdController screenAdController = adPageController;
        if (screenAdController != null) {
            screenAdController.resume();
        }
    }

    private boolean showAdAt(boolean detached, int flipDir) {
        return coverAdController.showAt(detached, flipDir);
    }

    /**
     * A chapter gets ads only if it exists, is not marked ad-free, carries no pay info, and is
     * either not a pay chapter or already unlocked. After the first layout the controller's
     * ad-free rule for the chapter offset is checked too.
     */
    private boolean canFillAd(Chapter chapter) {
        if (chapter == null) {
            return false;
        }

        if (chapter.isAdFree()) {
            return false;
        }

        if (!firstLayout) {
            int chapterOffset = chapter.getChapterId() - bookShelfItem.getBookId();
            if (adPageController.isChapterAdFree(chapter.isPaid(), chapterOffset, readConfig)) {
                return false;
            }
        }

        if (chapter.getPayInfo() != null) {
            return false;
        }

        return !UnlockManager.getInstance().isPayChapter(bookShelfItem.getBookId(), chapter.getChapterId())
                || UnlockManager.getInstance().isChapterUnlocked(bookShelfItem.getBookId(), chapter.getChapterId());
    }

    // 下一章开头的统计数据
    private PageStatData buildChapterEndStat() {
        // Statistics for the start of the next chapter: its first content page, or its second page
        // when the first is a cover or other non-content page. Returns null when neither
        // qualifies, and an empty payload when no next chapter is loaded.
        PageStatData payload = new PageStatData();
        if (nextList != null && nextList.size() > 0) {
            Page page = nextList.get(0);
            if (page == null) {
                return null;
            }
            if (page.type != PAGE_TYPE_CONTENT && nextList.size() > 1) {
                page = nextList.get(1);
            }
            if (page.type != PAGE_TYPE_CONTENT) {
                return null;
            }
            // Progress is fixed at 100 because the current chapter has been read to its end.
            payload.setContent(getPageStartText(page));
            payload.setProgress(100);
            if (nextChapter != null) {
                payload.setChapterTitle(nextChapter.getTitle());
                // The chapter id is the current chapter's while the title is the next chapter's;
                // the next id is set separately below.
                payload.setChapterId(String.valueOf(curChapter.getChapterId()));
            }
            if (bookShelfItem != null) {
                payload.setBookId(String.valueOf(bookShelfItem.getBookId()));
            }
            if (nextChapter != null) {
                payload.setNextChapterId(String.valueOf(nextChapter.getChapterId()));
            }
        }
        return payload;
    }

    /**
     * Next page within one chapter. From a non-ad page the ad keyed at its index comes first; from
     * an ad page, or when no ad is keyed, it is list page index + 1. Returns null past the end.
     */
    private Page nextPageOf(List<Page> list, HashMap<Integer, Page> map, Page endPage) {
        if (endPage != null && list != null) {
            if (endPage.type != PAGE_TYPE_AD) {
                Page cache = map.get(endPage.index);
                if (cache != null) {
                    return cache;
                }
            }

            int index = endPage.index + 1;
            if (index >= 0 && index < list.size()) {
                return list.get(index);
            }
        }
        return null;
    }

    /**
     * Next page for drawing and prefetch, crossing into the next chapter's first page when the
     * current chapter ends. A skippable ad is passed over once and marked adSkipped, so it stays
     * skipped on later passes.
     */
    private PagePair getNextPair() {
        Page nextPage = nextPageOf(curList, curMap, curPage);
        Chapter chapter = curChapter;
        List<Page> pageList = curList;
        HashMap<Integer, Page> pMap = curMap;

        // 下一页为空 nextPage=nextChapter的第一页
        if (nextPage == null && this.nextList != null && this.nextList.size() > 0) {
            nextPage = firstOf(nextList);

            chapter = nextChapter;
            pageList = nextList;
            pMap = nextMap;
        }

        if (nextPage != null && nextPage.type == PAGE_TYPE_AD
                && (adPageController.isAdSkippable() || nextPage.adSkipped)) {
            nextPage.adSkipped = true;
            nextPage = nextPageOf(pageList, pMap, nextPage);
        }

        return new PagePair(nextPage, chapter);
    }

    // 取页面正文开头的文字，用于埋点
    private String getPageStartText(Page page) {
        // Text at the start of a page's body for statistics, up to about 50 characters. Lines are
        // skipped past the title lines until the first paragraph start, and text is collected from
        // there on.
        if (page == null) {
            return "";
        }

        int lineIndex = page.titleLineCount;
        StringBuilder builder = new StringBuilder();
        int endIndex = 0;
        boolean isContent = false;

        for (; builder.length() < 50 && page.lines.size() > lineIndex; lineIndex++) {
            if (!isContent && page.lines.get(lineIndex).isParagraphStart()) {
                isContent = true;
            }
            if (isContent) {
                builder.append(page.lines.get(lineIndex).text);
            }
        }

        // 没有取到时，从第一个句号之后开始读取
        if (builder.length() == 0) {
            // Fallback when no paragraph start was found: scan from the first line, take the text
            // after the first "。" and keep appending whole lines until 50 characters.
            boolean afterFirstTag = false;
            for (; builder.length() < 50 && page.lines.size() > endIndex; endIndex++) {
                if (!afterFirstTag) {
                    String text = page.lines.get(endIndex).text;
                    if (!TextUtils.isEmpty(text) && text.contains("。")) {
                        builder.append(text.substring(text.indexOf("。") + 1));
                        afterFirstTag = true;
                    }
                } else {
                    builder.append(page.lines.get(endIndex).text);
                }
            }
        }

        return builder.toString();
    }

    /**
     * Previous page within one chapter. For an ad page keyed at i it is list page i, the page the
     * ad follows; for a list page it is page index - 1, or the ad keyed at that index, since that
     * ad sits between the two pages.
     */
    private Page prevPageOf(List<Page> list, HashMap<Integer, Page> map, Page nextPage) {
        if (nextPage != null && list != null) {
            if (nextPage.type == PAGE_TYPE_AD) {
                int index = nextPage.index;
                if (index >= 0 && index < list.size()) {
                    return list.get(index);
                }
                return null;
            }
            int index = nextPage.index - 1;
            if (index >= 0 && index < list.size()) {
                Page prevPage = list.get(index);
                Page cache = map.get(prevPage.index);
                if (cache != null) {
                    return cache;
                }
                return prevPage;
            }
        }
        return null;
    }

    // 获取前页优先顺序 prev > curPage > preChapter
    private PagePair getPrevPair() {
        // Previous page for drawing and prefetch, falling back to the last screen of the previous
        // chapter, which may be an ad, and skipping a skippable ad the same way getNextPair does.
        Page prevPage = prevPageOf(curList, curMap, curPage);
        Chapter chapter = curChapter;
        List<Page> pageList = curList;
        HashMap<Integer, Page> pMap = curMap;
        if (prevPage == null && this.preList != null && this.preList.size() > 0) {
            prevPage = lastPageOf(preList, preMap);
            chapter = preChapter;
            pageList = preList;
            pMap = preMap;
        }
        if (prevPage != null && prevPage.type == PAGE_TYPE_AD
                && (adPageController.isAdSkippable() || prevPage.adSkipped)) {
            prevPage.adSkipped = true;
            prevPage = prevPageOf(pageList, pMap, prevPage);
        }
        return new PagePair(prevPage, chapter);
    }

    /**
     * Reads the starting chapter and the stored ad configuration and creates the progress tracker
     * for this book.
     */
    private void initChapterState() {
        currentChapterIndex = bookShelfItem.getChapterIndex();
        readConfig = AppSettingsStore.getChaperterAdsCfg();
        adConfig = SdkSettings.getAdConfig();
        readRecorder = new ReadProgressTracker(
                bookShelfItem.getBookId());
    }

    // 付费章节只保留一页，作为付费页
    private void layoutViewsFor(Chapter chapter, List<Page> pageList, boolean skip) {
        // Hands the chapter window to UnlockManager to process the chapter, then collapses any
        // chapter with pay or unlock info to a single paying page: 12 pages become one type 4
        // page. unlockByAd records whether the chapter carries unlock info.
        setPayingChapterStates(chapter, skip);
        if (chapter.getPayInfo() != null && pageList != null && pageList.isEmpty()) {
            // a locked chapter known only by its pay info has no text to lay out: one blank page
            Page blank = new Page();
            blank.lines = new ArrayList<>(1);
            pageList.add(blank);
        }
        if ((chapter.getPayInfo() != null || chapter.unlockInfo != null)
                && pageList != null && pageList.size() > 0) {
            Iterator<Page> iterator = pageList.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                iterator.next();
                // Every page after the first is removed through the iterator, which is the safe
                // way to delete while iterating.
                if (count >= 1) {
                    iterator.remove();
                }
                count++;
            }
            Page page = pageList.get(0);
            page.type = PAGE_TYPE_PAYING;
            page.unlockByAd = chapter.unlockInfo != null;
        }
    }

    // 章节最后一页作为推荐页
    private void resizeLayoutFor(Chapter chapter, List<Page> pageList) {
        // Turns the last page of a chapter into a recommend page. It needs at least two pages, so
        // a chapter collapsed to a single paying page is left alone.
        if (txtEngine != null && chapter != null && pageList != null && pageList.size() > 1) {
            try {
                Page page = pageList.get(pageList.size() - 1);
                page.type = PAGE_TYPE_RECOM;
                page.recomType = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps UnlockManager's view of the window up to date before it processes the chapter, and
     * binds the ad lifecycle to the activity on every call.
     */
    private void setPayingChapterStates(Chapter chapter, boolean skip) {
        UnlockManager manager = UnlockManager.getInstance();

        manager.setPrevChapter(preChapter)
                .setCurrentChapter(curChapter)
                .setNextChapter(nextChapter)
                .setBook(bookShelfItem);

        manager.processUnlock(chapter, skip, true);

        if (this.context instanceof ReadActivity) {
            bindAdActivity((ReadActivity) this.context);
        }
    }

    /**
     * True when a next chapter id can be resolved (see getChapterOffset).
     */
    private boolean hasNextChapter() {
        return this.getChapterOffset(this.curChapter) > 0;
    }

    /**
     * Sizes the overlay views for the flip mode. Mode 4 uses the engine's content height and
     * places the paying, recommend and ad views below the vertical padding; other modes use the
     * full screen height at y 0.
     */
    private void layoutViews() {
        ViewGroup.LayoutParams params = payingView.getLayoutParams();
        // The paying view's top margin is 15 dp in mode 4 and 40 dp otherwise.
        if (flipMode == 4) {
            params.height = txtEngine.getContentHeight();
            payingView.setLayoutParams(params);
            payingView.setY(txtEngine.getPaddingV());
            payingView.setTopMargin((int) ScreenUtils.dpToPx(context, 15.0F));

            ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
            coverParams.height = txtEngine.getContentHeight();
            coverView.setLayoutParams(coverParams);
            coverView.setY(0.0F);

            ViewGroup.LayoutParams detailParams = bookDetailView.getLayoutParams();
            detailParams.height = txtEngine.getContentHeight();
            bookDetailView.setLayoutParams(detailParams);
            bookDetailView.setY(0.0F);

            ViewGroup.LayoutParams recomParams = recomView.getLayoutParams();
            recomParams.height = txtEngine.getContentHeight();
            recomView.setLayoutParams(recomParams);
            recomView.setY(txtEngine.getPaddingV());
            recomView.setVisibility(View.GONE);

            adContainer.setY(txtEngine.getPaddingV());
            adContainer.setVisibility(View.GONE);
        } else {
            params.height = txtEngine.getScreenHeight();
            payingView.setLayoutParams(params);
            payingView.setY(0.0F);
            payingView.setTopMargin((int) ScreenUtils.dpToPx(context, 40.0F));

            ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
            coverParams.height = txtEngine.getScreenHeight();
            coverView.setLayoutParams(coverParams);
            coverView.setY(0.0F);

            ViewGroup.LayoutParams detailParams = bookDetailView.getLayoutParams();
            detailParams.height = txtEngine.getScreenHeight();
            bookDetailView.setLayoutParams(detailParams);
            bookDetailView.setY(0.0F);

            ViewGroup.LayoutParams recomParams = recomView.getLayoutParams();
            recomParams.height = txtEngine.getScreenHeight();
            recomView.setLayoutParams(recomParams);
            recomView.setY(0.0F);

            adContainer.setY(0.0F);
        }
    }

    /**
     * A chapter has a previous chapter only when its previous id is positive; null counts as none.
     */
    private boolean hasPrevChapter(Chapter chapter) {
        return chapter != null && chapter.getPrevChapterId() > 0;
    }

    // 加载章节并返回要展示的页
    private Page loadChapterPages(
            boolean skipCover, boolean fromPre,
            int chapterId, int offset, DLChapterPayInfo payInfo) {

        // Loads a chapter into the current slot and returns the page to show, or null on failure.
        // It sets pageState as a side effect: 1 for no page list, 4 for an empty list (filled with
        // one blank page), 2 for a normal list and 3 when loading threw. curChapter becomes null
        // when the load fails.
        int pageIndex = 0;
        ChapterLoadResult result = null;

        try {
            result = loadChapter(chapterId, offset, payInfo, true);
            curChapter = result.chapter;
            curList = result.pages;
            // The ad map always starts empty for a freshly loaded chapter.
            curMap = new HashMap<>();

            if (curList != null) {
                if (curList.isEmpty()) {
                    pageState = 4;
                    Page emptyPage = new Page();
                    emptyPage.lines = new ArrayList<>(1);
                    curList.add(emptyPage);
                } else {
                    pageState = 2;
                }
                layoutViewsFor(curChapter, curList, false);
                resizeLayoutFor(curChapter, curList);
                curChapter.setPageSize(curList.size());
            } else {
                pageState = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            curList = null;
            pageState = 3;
        }

        if (result != null && curList != null && curList.size() > 0) {
            int pos = result.pageIndex;

            // The engine's page index is clamped to the last page: index 12 in a 10-page list
            // becomes 9.
            if (pos >= curList.size()) {
                pos = curList.size() - 1;
            }
            if (pos >= 0) {
                pageIndex = pos;
            }

            // Cover and detail pages are added only after the initial load. When one is added and
            // the target is past the first page, the index moves by one to stay on the same text:
            // page 3 becomes page 4.
            if (!isInitialLoad
                    && (isPagerMode ? insertCoverPage(curChapter, curList) : insertDetailPage(curChapter, curList))
                    && pageIndex > 0) {
                pageIndex++;
            }

            int type = curList.get(pageIndex).type;
            // With skipCover set and the target being the cover or detail page, page 1 is returned
            // instead; an inserted page always has a page after it.
            if (skipCover && (type == PAGE_TYPE_COVER || type == 7)) {
                return curList.get(1);
            }

            return curList.get(pageIndex);
        }

        return null;
    }

    /**
     * Flipping needs a loaded chapter, page list and current page, and is refused while pageState
     * is 6 or 7. An error state of 3 is reset to 1 so flipping can go on, and an ad page can only
     * be left when the controller allows it.
     */
    private boolean canFlip() {
        if (curChapter == null || curList == null || curPage == null) {
            return false;
        }
        if (this.pageState == 7 || this.pageState == 6) {
            return false;
        }

        if (pageState == 3) {
            pageState = 1;
        }

        return curPage.type != PAGE_TYPE_AD || adPageController.canFlipAway();
    }

    private void hideAds() {
        coverAdController.resetAndHide();
    }

    /**
     * Moves the window back one chapter: the current chapter becomes next and the previous one
     * becomes current, with the chapter ids in currentChapterIndex and bookShelfItem swapped back.
     * onFlipEnd uses it to undo a cancelled flip, landing on the chapter's last screen and
     * skipping a skippable ad.
     */
    private void swapToNextChapter() {
        int lastIndex = currentChapterIndex;
        currentChapterIndex = bookShelfItem.getChapterIndex();
        bookShelfItem.setChapterIndex(lastIndex);

        nextList = curList;
        curList = preList;
        preList = null;
        nextMap = curMap;
        curMap = preMap;
        preMap = new HashMap<>();

        nextChapter = curChapter;
        curChapter = preChapter;
        preChapter = null;
        curPage = lastPageOf(curList, curMap);
        if (curPage != null && curPage.type == PAGE_TYPE_AD
                && (adPageController.isAdSkippable() || curPage.adSkipped)) {
            curPage.adSkipped = true;
            curPage = prevPageOf(curList, curMap, curPage);
        }
        lastPage = null;
    }

    /**
     * Moves the window forward one chapter and lands on its first page. nextList must be loaded,
     * because getPageAt reads the new curList.
     */
    private void swapToPrevChapter() {
        int lastIndex = currentChapterIndex;
        currentChapterIndex = bookShelfItem.getChapterIndex();
        bookShelfItem.setChapterIndex(lastIndex);

        preList = curList;
        curList = nextList;
        nextList = null;
        preMap = curMap;
        curMap = nextMap;
        nextMap = new HashMap<>();

        preChapter = curChapter;
        curChapter = nextChapter;
        nextChapter = null;
        curPage = getPageAt(0);
        lastPage = null;
    }

    /**
     * Event 3 with value 0 resets the recommend page's countdown without setting a new delay.
     */
    private void notifyRecommend() {
        handleAdEvent(3, 0);
    }

    /**
     * Resets the screen ad controller when there is one, then clears the ad maps and redraws
     * through resetViews.
     */
    private void refreshAndRelayout() {
        ScreenAdController screenAdController = this.adPageController;
        if (screenAdController != null) {
            screenAdController.reset();
        }
        resetViews();
    }

    // 获取第一个段落行的index
    private int findFirstTitleIndex() {
        // Index of the first line marked as a paragraph start on the current page, or -1 when
        // there is none.
        for (int i = 0; i < curPage.lines.size(); i++) {
            if (curPage.lines.get(i).isParagraphStart()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Refreshes UnlockManager's chapter window before switching its ready-to-show flag.
     */
    private void setPayingOverlay(boolean show) {
        UnlockManager manager = UnlockManager.getInstance();

        manager.setPrevChapter(preChapter)
                .setCurrentChapter(curChapter)
                .setNextChapter(nextChapter)
                .setBook(bookShelfItem);

        if (show) {
            manager.setReadyToShow(true);
        } else {
            manager.setReadyToShow(false);
        }
    }

    /**
     * Frees the page lists, ad controllers and text engine and drops the view references. It is
     * synchronized with loadChapter and drawPageBitmap, so it waits for a background draw in
     * progress. Afterwards, methods that check txtEngine for null do nothing.
     */
    public synchronized void release() {
        try {
            clearList(curList);
            clearList(nextList);
            clearList(preList);
            releaseAds();
            if (txtEngine != null) {
                txtEngine.releaseSkinBitmap();
                txtEngine = null;
            }

            curChapter = null;
            preChapter = null;
            nextChapter = null;
            curList = null;
            nextList = null;
            preList = null;
            preMap = null;
            curMap = null;
            nextMap = null;
            curPage = null;
            pageView = null;
            adContainer = null;
            pageContainer = null;
            coverView = null;
            if (bookDetailView != null) {
                bookDetailView.release();
                bookDetailView = null;
            }
            if (pageViews != null) {
                pageViews.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ads count as enabled when no screen ad controller exists.
     */
    public boolean isAdEnabled() {
        if (adPageController != null) {
            return adPageController.isEnabled();
        }

        return true;
    }

    /**
     * Reopens targetChapterId from its start, but only while a paying page is shown.
     */
    public void reloadRecommend() {
        if (curPage != null && curPage.type == PAGE_TYPE_PAYING) {
            jumpToChapter(targetChapterId, 0, 0, null, false, false);
        }
    }

    public boolean isAdPage() {
        return curPage != null && curPage.type == PAGE_TYPE_AD;
    }

    public boolean isAdVisible() {
        if (adPageController != null) {
            return adPageController.isVisible();
        }
        return false;
    }

    /**
     * Re-shows the recommend view for the current recommend page with the current ad settings; on
     * any other page it does nothing.
     */
    public void refreshRecom() {
        if (recomView != null && curPage != null && curPage.type == PAGE_TYPE_RECOM && curChapter != null) {
            recomView.show(curChapter.getBookId(),
                    curChapter.getChapterId(),
                    curPage.recomIndex,
                    curPage.recomType,
                    shouldSkipAd(), isChapterPaid(),
                    readConfig, adConfig, flipMode, true);
        }
    }

    public boolean isDetailPage() {
        return curPage != null && curPage.type == 7;
    }

    public boolean isContentPage() {
        return curPage != null && curPage.type == PAGE_TYPE_CONTENT;
    }

    /**
     * Hides the banner, resets the recommend countdown, resets the screen ad controller, and then
     * clears the ad maps and redraws.
     */
    public void resetAndRefresh() {
        hideAds();
        notifyRecommend();
        refreshAndRelayout();
    }

    public boolean dispatchTouch(MotionEvent event) {
        return adContainer.dispatchTouchEvent(event);
    }

    // 第一章的封面或详情页
    public boolean isNearChapterEnd() {
        // True only on the cover or detail page of the chapter whose id is one above the book id:
        // book 7000, chapter 7001.
        if (curPage != null && curChapter != null && curChapter.getChapterId() - curChapter.getBookId() == 1) {
            if (curPage.type == 7 || curPage.type == PAGE_TYPE_COVER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing an ad takes it out of both the current and the next chapter's map at that index.
     */
    public void removeCachedPage(int pageIndex, int type) {
        if (curList == null) {
            return;
        }

        if (type == PAGE_TYPE_AD) {
            if (this.curMap != null) {
                this.curMap.remove(pageIndex);
            }
            if (this.nextMap != null) {
                this.nextMap.remove(pageIndex);
            }
        }
    }

    // 切换书籍/跳转时优先渲染
    void drawCurrentPage(BitmapSlot bitmap) {
        // Draws only the current page and leaves neighbour prefetch to drawPage. With no page yet,
        // a blank content page is created and becomes curPage.
        bitmap.setSequence(animationSeq.getAndIncrement());
        int position = this.pageView.getBitmapRingCursor();

        this.pageShown = false;
        // 初始化一个空状态
        if (curPage == null) {
            Page emptyPage = new Page();
            curPage = emptyPage;
            emptyPage.type = PAGE_TYPE_CONTENT;
            drawPageBitmap(new PagePair(emptyPage, curChapter),
                    bitmap, position, true, false, false);
            return;
        }

        if (startPageType == 0) {
            startPageType = curPage.type;
        }

        boolean skipAd = curPage.type == PAGE_TYPE_RECOM ? shouldSkipAd() : false;

        translateView(curPage.type, 0.0F, 0.0F);
        drawPageBitmap(new PagePair(curPage, curChapter),
                bitmap, position, true, skipAd, false);
    }

    /**
     * Rebuilds curList without pages of the given type and renumbers the rest: types [3, 1, 1]
     * with type 3 removed leave two pages indexed 0 and 1.
     */
    public void removePagesOfType(int type) {
        if (curList == null) {
            return;
        }
        List<Page> pageList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < curList.size(); i++) {
            Page page = curList.get(i);
            if (page.type != type) {
                page.index = index;
                index++;
                pageList.add(page);
            }
        }
        curList = pageList;
    }

    // 翻页时绘制当前页，并在后台预绘制前后页
    void drawPage(BitmapSlot bitmap, boolean clear) {
        // Draws the current page into the slot, reusing the bitmap when the slot already holds
        // this page, then pre-renders the slots on either side on a background thread. All three
        // slots share one sequence number, so a redraw started for an older sequence can be
        // recognised.
        final int sequence = animationSeq.getAndIncrement();
        bitmap.setSequence(sequence);
        int position = this.pageView.getBitmapRingCursor();
        this.pageShown = false;
        // 如果当前没有页面，则绘制空页面
        if (curPage == null) {
            Page emptyPage = new Page();
            curPage = emptyPage;
            emptyPage.type = PAGE_TYPE_CONTENT;
            drawPageBitmap(new PagePair(emptyPage, this.curChapter),
                    bitmap, position, true, false, false);
            return;
        }

        if (startPageType == 0) {
            startPageType = curPage.type;
        }

        if (curPage.type == PAGE_TYPE_PAYING) {
            // A paying page remembers its chapter so reloadRecommend can reopen it after an
            // unlock.
            targetChapterId = this.curChapter.getChapterId();
        }

        boolean skipAd;
        if (curPage.type == PAGE_TYPE_RECOM) {
            skipAd = shouldSkipAd();
        } else {
            skipAd = false;
        }
        // Mode 4 draws only the current page and does no neighbour prefetch.
        if (flipMode == 4) {
            drawPageBitmap(new PagePair(curPage, this.curChapter),
                    bitmap, position, true, skipAd, true);
            return;
        }
        translateView(curPage.type, 0.0F, 0.0F);
        // A slot that already holds this page is not redrawn; a recommend page still rebinds its
        // view with the existing bitmap as background.
        if (bitmap.isSamePage(position, curPage.id, curPage.type)) {
            if (curPage.type == PAGE_TYPE_RECOM) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap.getBitmap());
                this.recomView.findViewById(R.id.iv_recommend_bg)
                        .setBackground(drawable);
                this.recomView.show(this.curChapter.getBookId(),
                        this.curChapter.getChapterId(),
                        curPage.recomIndex,
                        curPage.recomType,
                        skipAd, isChapterPaid(),
                        readConfig, adConfig, flipMode, true);
            }
        } else {
            drawPageBitmap(new PagePair(curPage, this.curChapter),
                    bitmap, position, true, skipAd, false);
        }
        int prev = position - 1;
        int next = position + 1;
        BitmapSlot prevBitmap = this.pageView.getBitmapSlot(prev);
        BitmapSlot nextBitmap = this.pageView.getBitmapSlot(next);
        prevBitmap.setSequence(sequence);
        nextBitmap.setSequence(sequence);
        // Neighbours are looked up on the UI thread before the task is submitted, so the
        // background task does not walk the lists itself.
        if (prevBitmap.needsRedraw(prev, clear, sequence)
                || nextBitmap.needsRedraw(next, clear, sequence)) {
            PagePair prevPair = getPrevPair();
            PagePair nextPair = getNextPair();
            boolean finalSkipAd = skipAd;
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                @Override
                public void run() {
                    if (prevPair.page != null && prevBitmap.needsRedraw(prev, clear, sequence)) {
                        int type = prevPair.page.type;
                        // Paying, cover and detail pages are not prefetched; they are drawn only
                        // when they become the current page.
                        if (type != PAGE_TYPE_PAYING && type != PAGE_TYPE_COVER && type != 7) {
                            drawPageBitmap(prevPair, prevBitmap, prev, false, finalSkipAd, false);
                        }
                    }
                    if (nextPair.page != null && nextBitmap.needsRedraw(next, clear, sequence)) {
                        int type = nextPair.page.type;
                        if (type != PAGE_TYPE_PAYING && type != PAGE_TYPE_COVER && type != 7) {
                            drawPageBitmap(nextPair, nextBitmap, next, false, finalSkipAd, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a read report for the chapter, flagged as a repeat when this book and chapter key was
     * reported recently. Needs curChapter with loaded content for the content length.
     */
    void reportChapterRead(int chapterId) {
        String key = bookShelfItem.getBookId() + ":" + chapterId;
        boolean dedup = recentlyShownAds.containsKey(key);
        recentlyShownAds.put(key, Boolean.TRUE);
        BiReporter.reportRead(
                context, AppSettingsStore.getUserId(), bookShelfItem.getBookId(), bookShelfItem.getBookName(), chapterId,
                false, curChapter.getContent().length(),
                dedup);
    }

    // 绘制具体的图形页，存在耗时操作
    synchronized void drawPageBitmap(
            PagePair pair, BitmapSlot bitmapSlot,
            int position, boolean draw, boolean skipAd,
            boolean isForceAd) {
        // Renders one page into a bitmap slot. The slot is first tagged with position, page id and
        // type so later drawPage calls can reuse it. Synchronized against release, and it returns
        // early once the text engine is gone. Exceptions are caught, so a failed draw leaves the
        // slot tagged but not drawn.
        if (txtEngine == null) {
            return;
        }
        try {
            Bitmap bitmap = bitmapSlot.getBitmap();
            bitmapSlot.setPosition(position);
            Page page = pair.page;
            bitmapSlot.setPage(page.id, page.type);
            bitmapSlot.setInvalid(false);

            switch (pair.page.type) {
                case PAGE_TYPE_CONTENT:
                case PAGE_TYPE_PAYING:
                case PAGE_TYPE_RECOM: {
                    // Pages without a chapter are drawn with a page count of 0.
                    int pageCount = pair.chapter != null ? pair.chapter.getPageCount() : 0;
                    Bitmap bgBitmap;
                    Bitmap headerBitmap;
                    Bitmap footerBitmap;
                    // In mode 4 the background, header and footer are drawn into the page view's
                    // own bitmaps, and header and footer are shown by the two image views; other
                    // modes draw straight into the slot bitmap.
                    if (flipMode == 4) {
                        bgBitmap = pageView.getBgBitmap().getBitmap();
                        headerBitmap = pageView.getHeaderBitmap().getBitmap();
                        footerBitmap = pageView.getTailBitmap().getBitmap();
                    } else {
                        footerBitmap = null;
                        headerBitmap = null;
                        bgBitmap = bitmap;
                    }
                    txtEngine.drawPage(pair.page, pair.chapter,
                            pageState, pageCount, flipMode,
                            bgBitmap,
                            headerBitmap, footerBitmap,
                            false, skipAd);
                    // Text lines are drawn in a second pass and get the listening highlight range.
                    txtEngine.drawPageLines(pair.page, pair.chapter,
                            pageState, pageCount, flipMode,
                            bitmapSlot, selectState, selectOffset,
                            selectEnd, selectChapterId);

                    int type = pair.page.type;
                    if (type == PAGE_TYPE_PAYING) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        View view = payingView.findViewById(R.id.paying_bg);
                        // The paying view is bound to curChapter rather than pair.chapter, and it
                        // takes the drawn page as its background.
                        payingView.bind(curChapter, readCallback.getChapterList());
                        view.setBackground(drawable);
                    } else if (type == PAGE_TYPE_RECOM && draw) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        recomView.findViewById(R.id.iv_recommend_bg)
                                .setBackground(drawable);
                        recomView.show(curChapter.getBookId(),
                                curChapter.getChapterId(),
                                pair.page.recomIndex,
                                pair.page.recomType,
                                skipAd, isChapterPaid(),
                                readConfig, adConfig, flipMode, isForceAd);
                    }
                    if (flipMode == 4) {
                        headerImage.setImageBitmap(headerBitmap);
                        tailImage.setImageBitmap(footerBitmap);
                    }
                    break;
                }
                case PAGE_TYPE_AD: {
                    // Ad pages are drawn by the screen ad controller in the engine's current
                    // colours.
                    adPageController.drawAd(bitmap, this.txtEngine.getBgColor(),
                            this.txtEngine.getTextColor());
                    break;
                }
                case PAGE_TYPE_COVER:
                case 7: {
                    int pageCount = pair.chapter != null ? pair.chapter.getPageCount() : 0;
                    Bitmap headerBitmap = null;
                    Bitmap footerBitmap;
                    if (flipMode == 4) {
                        bitmap = pageView.getBgBitmap().getBitmap();
                        headerBitmap = pageView.getHeaderBitmap().getBitmap();
                        footerBitmap = pageView.getTailBitmap().getBitmap();
                    } else {
                        footerBitmap = null;
                    }
                    txtEngine.drawPage(pair.page, pair.chapter,
                            pageState, pageCount, flipMode,
                            bitmap,
                            headerBitmap, footerBitmap,
                            false, skipAd);
                    if (flipMode == 4) {
                        headerImage.setImageBitmap(headerBitmap);
                        tailImage.setImageBitmap(footerBitmap);
                    }
                    break;
                }
                default:
                    break;
            }
            if (draw) {
                this.pageView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hit tests against the text area; false when the engine is gone or no page is shown.
     */
    public boolean isTouchOnText(float x, float y) {
        if (txtEngine != null && curPage != null) {
            return txtEngine.isInTextArea(x, y);
        }
        return false;
    }

    /**
     * On a paying page unlocked by ad, the chapter is reopened so its state is loaded again. Ads
     * are resumed, and bookmarks are reloaded unless a full-screen ad is showing.
     */
    public void onPageStop() {
        if (curPage != null && curPage.type == PAGE_TYPE_PAYING && curPage.unlockByAd) {
            openChapterIfNetwork(curChapter.getChapterId(), false);
        }
        resumeAds();

        if (bookmarkService != null) {
            ScreenAdController screenAdController = adPageController;
            if (screenAdController != null && !screenAdController.isFullScreenShowing()) {
                bookmarkService.reload(context, bookShelfItem.getBookId());
            }
        }
    }

    public boolean isTouchOnMenu(float x, float y) {
        if (txtEngine != null) {
            return txtEngine.isInMenuArea(x, y);
        }
        return false;
    }

    /**
     * Saves the reading position to the shelf item, the read history, the word count and the cloud
     * shelf. The display offset is kept unchanged when a new-intent jump happened under a second
     * ago or the activity was created under a second ago: a jump at T followed by a save at T +
     * 400 ms does not overwrite it. Experiment scene 2 skips saving entirely.
     */
    public void saveReadingProgress() {
        if (curPage == null) {
            return;
        }
        ReadActivity readActivity = null;
        if (context instanceof ReadActivity) {
            readActivity = (ReadActivity) context;
        }
        if (readActivity == null) {
            return;
        }

        long jumpOnNewIntentTime = readActivity.getJumpOnNewIntentTime();
        long jumpOnNewIntentDuration = System.currentTimeMillis() - jumpOnNewIntentTime;

        long onCreateTime = readActivity.getOnCreateTime();
        long onCreateTimeDuration = System.currentTimeMillis() - onCreateTime;

        if (ExperimentConfig.INSTANCE.getScene() == 2) {
            return;
        }

        if (jumpOnNewIntentTime == 0L || jumpOnNewIntentDuration > 1000L) {
            if (onCreateTimeDuration > 1000L) {
                bookShelfItem.setDisplayOffset(curPage.startOffset);
            }
        }
        // Offset type 1 marks a reading position; openBook reads the listening position when the
        // type is 2.
        bookShelfItem.setOffsetType(1);

        if (readCallback != null && !readCallback.isLocalBook()) {
            final BookReadHistoryItem item = new BookReadHistoryItem();
            item.bookId = bookShelfItem.getBookId();
            item.bookName = bookShelfItem.getBookName();
            item.chapterCount = bookShelfItem.getChapterCount();
            item.bookCover = bookShelfItem.getBookCover();
            item.source = bookShelfItem.getSource();
            item.chapterIndex = bookShelfItem.getChapterIndex();
            item.displayOffset = bookShelfItem.getDisplayOffset();
            item.lastReadTime = "" + System.currentTimeMillis();
            item.author = bookShelfItem.getAuthor();
            item.copyrightName = bookShelfItem.getCopyrightName();
            item.tips = bookShelfItem.getTips();
            item.readCount = bookShelfItem.getReadCount();
            item.pushState = ReadSettingsManager.getInstance().pushState;
            YYLog.logE("pushState", "readActivity 更新浏览历史数据库 通知状态== "
                    + ReadSettingsManager.getInstance().pushState);
            // The history row is written on a background thread so the database insert does not
            // block the UI.
            DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                    .submit(new PriorityRunnable(Priority.HIGH) {
                        @Override
                        public void run() {
                            AppDatabase.getInstance().getReadHistoryDao().insert(item);
                        }
                    });
        }
        if (curChapter != null) {
            bookShelfItem.setChapterName(curChapter.getChapterName());
        }
        ShelfManager.getInstance().updateBook(bookShelfItem);
        BookReadWords wordsItem = new BookReadWords(bookShelfItem.getBookId(),
                bookShelfItem.getBookName(),
                readActivity.mBookReadWords);
        readWordsEngine.save(wordsItem);
        // The cloud shelf is updated only when the activity has its cloud-progress flag set or its
        // valid chapter number is above 4.
        if (!readActivity.isCloudyBookProgress && readActivity.getThisValidChapterNo() <= 4) {
            return;
        }
        CloudyBookReportBean bookReportBean = new CloudyBookReportBean(bookShelfItem);
        CloudyBookShelfApi.instance().updateCloudyShelf(context, bookReportBean,
                bookShelfItem.getBookId(),
                bookShelfItem.getChapterIndex(),
                bookShelfItem.getDisplayOffset(),
                Util.Time.millis2String(System.currentTimeMillis()),
                bookShelfItem.getSource(), new ApiListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            return;
                        }
                        // A success response clears this book's pending cloud report flag;
                        // failures leave it set.
                        AppSettingsStore.removeNeedReportCloudyShelf(bookShelfItem.getBookId());
                    }
                });
    }

    // 是否为本章最后一页
    public boolean isChapterReadOnce() {
        // True on the last screen of the chapter. For a list page that means the last index with
        // no ad still to come after it; for an ad page it means the ad after the last page and not
        // skipped.
        if (curPage == null || curList == null) {
            return false;
        }

        boolean isLastPage = curPage.index == curList.size() - 1;
        if (curPage.type == PAGE_TYPE_AD) {
            return isLastPage && !curPage.adSkipped;
        }

        Page page = curMap.get(curPage.index);
        if (page != null && !page.adSkipped) {
            return false;
        }
        return isLastPage;
    }

    public void recordReadTime(int chapterId, int readTime) {
        readRecorder.record(chapterId, readTime);
    }

    // 没有下一章时，是否为最后一页
    public boolean hasNextPageInChapter() {
        // The same last-screen test as isChapterReadOnce, applied only when there is no next
        // chapter; goNextPage then opens the recommend screen instead of flipping.
        boolean hasNext = hasNextChapter();
        if (!hasNext && curPage != null && curList != null) {
            boolean isLastPage = curPage.index == curList.size() - 1;
            if (curPage.type == PAGE_TYPE_AD) {
                return isLastPage && !curPage.adSkipped;
            }
            Page page = curMap.get(curPage.index);
            if (page != null && !page.adSkipped) {
                return false;
            }
            return isLastPage;
        }
        return false;
    }

    /**
     * Records the chapter to reopen and passes the pay list to UnlockManager. It does nothing
     * without a shelf item.
     */
    public void setPayingChapters(
            List<ChapterInfo> payList, int targetChapterId,
            int targetIndex, boolean isAutoPaid) {
        if (bookShelfItem == null) {
            return;
        }
        this.targetChapterId = targetChapterId;

        UnlockManager.getInstance()
                .markPreloadedChapters(payList, bookShelfItem.getBookId(),
                        targetChapterId, targetIndex,
                        isAutoPaid);
    }

    public ChapterAdsConfig getReadConfig() {
        return this.readConfig;
    }

    /**
     * Cover and detail pages are never bookmarked; other pages match by chapter id and the page's
     * offset range.
     */
    public boolean isBookmarked() {
        if (bookmarkService != null && bookShelfItem != null && curPage != null
                && curPage.type != PAGE_TYPE_COVER && curPage.type != 7) {
            return bookmarkService.hasBookmark(bookShelfItem.getChapterIndex(),
                    curPage.startOffset, curPage.endOffset);
        }
        return false;
    }

    /**
     * Keeps the new configuration and stores it for later sessions.
     */
    public void setReadConfig(ChapterAdsConfig chapterAdsConfig) {
        readConfig = chapterAdsConfig;
        AppSettingsStore.setChaperterAdsCfg(chapterAdsConfig);
    }

    public ReadCopyCoordBean getCopyCoord() {
        if (this.txtEngine != null) {
            return txtEngine.getCopyCoord(this.curPage);
        }
        return null;
    }

    public boolean isChapterDownloadedFlag() {
        return hasReadChapter;
    }

    /**
     * Resetting the bitmap ring forces every slot to be redrawn with the new spacing.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        if (this.txtEngine != null) {
            this.txtEngine.setSpacing(spacing);
        }
        if (this.pageView != null) {
            this.pageView.abortAnimation();
            this.pageView.resetBitmapRing();
            this.pageView.redraw(true);
        }
    }

    public String getPageText() {
        if (this.txtEngine != null) {
            return this.txtEngine.getSelectedText(this.curPage,
                    this.curList);
        }
        return "";
    }

    public void setAdRequestConfig(AdRequestConfig adRequestConfig) {
        if (this.adPageController != null) {
            this.adPageController.setRequestConfig(adRequestConfig);
        }
    }

    public String getChapterName() {
        return this.curChapter != null ? this.curChapter.getChapterName() : "";
    }

    /**
     * The theme colour is used both as text colour and as the third colour argument. In mode 4
     * with eye protection, the parchment background replaces the plain colour. Exceptions are
     * caught, so a partly applied theme is still drawn.
     */
    public void applyStyle(int themeId, int bgId, int brightness, boolean isDay, boolean isEyeProtect, int picId) {
        try {
            this.pageView.abortAnimation();
            int textColor = ContextCompat.getColor(context, themeId);
            this.txtEngine.applyTheme(textColor, ContextCompat.getColor(context, bgId), textColor, !isDay, isEyeProtect);
            this.pageContainer.setBackgroundColor(this.txtEngine.getBgColor());
            this.coverView.setTheme(picId, flipMode)
                    .setBook(this.bookShelfItem, flipMode);
            bookDetailView.setTheme(picId, flipMode);
            this.adPageController.applyTheme(picId, brightness);
            this.payingView.setTheme(picId);
            this.recomView.setTheme(picId, bgId, themeId, brightness, isDay);
            // 护眼模式背景
            if (isEyeProtect && flipMode == 4) {
                pageContainer.setBackgroundResource(R.drawable.parchment);
            }

            this.pageView.drawCurPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Page getCurPage() {
        return this.curPage;
    }

    public boolean isChapterPaid() {
        return this.curChapter != null && this.curChapter.isPaid();
    }

    /**
     * Zero or negative delays are ignored and the previous value stays.
     */
    public void setChapterDelay(int delay) {
        if (delay > 0) {
            this.chapterDelayMs = delay;
        }
    }

    /**
     * Mode 4 gets no ad pages, so switching to it clears the ad maps and hides the banner overlay.
     * Mode 2 clears the ad maps only when a page is shown. Both paths re-size the overlay views
     * and redraw.
     */
    public void setFlipModeAndRefresh(int flipMode, int block) {
        this.flipMode = flipMode;
        this.pageView.setFlipMode(flipMode);
        if (bookDetailView != null) {
            bookDetailView.setFlipMode(this.flipMode, block);
        }

        if (flipMode == 4) {
            clearCaches();
            postRefreshAds();
            if (this.txtEngine.isUseSkinBackground()) {
                pageContainer.setBackgroundResource(R.drawable.parchment);
            } else {
                pageContainer.setBackgroundColor(this.txtEngine.getBgColor());
            }
            headerImage.setVisibility(View.VISIBLE);
            tailImage.setVisibility(View.VISIBLE);
        } else {
            if (flipMode == 2 && curPage != null) {
                clearCaches();
            }
            headerImage.setVisibility(View.GONE);
            tailImage.setVisibility(View.GONE);
        }
        layoutViews();
        this.adPageController.setFlipMode(block);
        this.pageView.drawCurPage();
    }

    public int getCurrentChapterId() {
        return curChapter == null ? 0 : curChapter.getChapterId();
    }

    /**
     * Index 0 means the default font (no file); a missing font file or missing settings ends the
     * call without change. The adjacent chapters are dropped and, when pageState is 2, the current
     * chapter is re-paginated at the current page's start offset, so the same text stays on
     * screen.
     */
    public void applyFont(int index) {
        File fontFile;
        if (index != 0) {
            fontFile = FontManager.getFontFile(index);
            if (fontFile == null) {
                return;
            }
        } else {
            fontFile = null;
        }
        ReadSettingInfo info = ReadSettingsManager.getInstance().getReadSettingInfo();
        if (info == null) {
            return;
        }
        clearCaches();
        this.pageView.abortAnimation();
        this.txtEngine.setFont(fontFile);
        this.txtEngine.setFontSize(info.getFontSize());
        this.preList = null;
        this.preMap = new HashMap<>();
        this.nextList = null;
        this.nextMap = new HashMap<>();
        if (this.pageState == 2 && this.curPage != null && this.bookShelfItem != null) {
            int start = this.curPage.index;
            int type = this.curPage.type;
            // A chapter unlocked by ad has its pay info cleared so the reload shows its text
            // rather than the paying page.
            if (this.curPage.unlockByAd) {
                this.curChapter.setPayInfo(null);
            }
            this.curPage = loadChapterPages(false, false,
                    this.bookShelfItem.getChapterIndex(), this.curPage.startOffset,
                    this.curChapter.getPayInfo());
            if (this.curPage != null) {
                if (this.curPage.index >= this.curList.size()) {
                    this.curPage.index = this.curList.size() - 1;
                }
                this.curPage = this.curList.get(this.curPage.index);
                if (type == PAGE_TYPE_AD) {
                    Page adPage = this.curMap.remove(Integer.valueOf(start));
                    if (adPage != null) {
                        adPage.index = this.curPage.index;
                        adPage.startOffset = this.curPage.startOffset;
                        this.curMap.put(this.curPage.index, adPage);
                        this.curPage = adPage;
                    }
                }
                // If the reader was on page 1 and the reload lands on page 0, such as a newly
                // inserted cover, page 1 is shown again.
                if (start == 1 && this.curPage.index == 0 && this.curList.size() > 1) {
                    this.curPage = this.curList.get(1);
                }
            }
        }
        if (this.curPage != null) {
            this.pageView.drawCurPage();
        }
    }

    public int getLastChapterId() {
        return this.targetChapterId;
    }

    /**
     * Re-paginates with new line spacing using the same steps as applyFont.
     */
    public void applyLineSpacing(int lineSpacing) {
        clearCaches();
        this.pageView.abortAnimation();
        this.txtEngine.setLineSpacing(lineSpacing);
        this.preList = null;
        this.preMap = new HashMap<>();
        this.nextList = null;
        this.nextMap = new HashMap<>();
        if (this.pageState == 2 && this.curPage != null && this.bookShelfItem != null) {
            int start = this.curPage.index;
            int type = this.curPage.type;
            if (this.curPage.unlockByAd) {
                this.curChapter.setPayInfo(null);
            }
            this.curPage = loadChapterPages(false, false,
                    this.bookShelfItem.getChapterIndex(), this.curPage.startOffset,
                    this.curChapter.getPayInfo());
            if (this.curPage != null) {
                if (this.curPage.index >= this.curList.size()) {
                    this.curPage.index = this.curList.size() - 1;
                }
                this.curPage = this.curList.get(this.curPage.index);
                if (type == PAGE_TYPE_AD) {
                    Page adPage = this.curMap.remove(Integer.valueOf(start));
                    if (adPage != null) {
                        adPage.index = this.curPage.index;
                        adPage.startOffset = this.curPage.startOffset;
                        this.curMap.put(this.curPage.index, adPage);
                        this.curPage = adPage;
                    }
                }
                if (start == 1 && this.curPage.index == 0 && this.curList.size() > 1) {
                    this.curPage = this.curList.get(1);
                }
            }
        }
        if (this.curPage != null) {
            this.pageView.drawCurPage();
        }
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
        SdkSettings.setAdConfig(adConfig);
    }

    public int getChapterDelay() {
        return this.chapterDelayMs;
    }

    /**
     * Adds a bookmark for the current page or deletes the one already there. Progress is stored in
     * ten-thousandths: page number 4 of 20 pages gives (4 + 1) * 10000 / 20 = 2500. A page with no
     * lines beyond its title lines gets no bookmark.
     */
    public void toggleBookmark() {
        if (this.curPage == null) {
            ToastUtil.show(context, "书签未添加成功", 0);
            return;
        }
        if (this.bookmarkService == null) {
            this.bookmarkService = new BookmarkService(context, bookShelfItem.getBookId());
        }
        if (isBookmarked()) {
            this.bookmarkService.delete(context, bookShelfItem.getChapterIndex(), curPage.startOffset, curPage.endOffset);
            ToastUtil.show(context, "书签已删除", 0);
        } else if (curPage != null && curPage.lines != null && curPage.lines.size() > curPage.titleLineCount) {
            int readProgress = curChapter.getPageCount() > 0
                    ? (int) ((float) ((curPage.pageNum + 1) * 10000) / curChapter.getPageCount()) : 0;
            this.bookmarkService.add(context, curChapter.getChapterName(),
                    buildPreviewText(0, curChapter.getTitle()),
                    bookShelfItem.getChapterIndex(), readProgress,
                    curPage.startOffset,
                    curPage.endOffset,
                    curPage.lines.get(0).offset);
            ToastUtil.show(context, "书签已添加", 0);
        }
        this.readCallback.onScrollAnimFinish();
    }

    /**
     * While an ad page is shown the refresh is deferred through pendingFlag; otherwise it runs at
     * once.
     */
    public void onAdFinish() {
        if (this.curPage != null && this.curPage.type == PAGE_TYPE_AD) {
            this.pendingFlag = true;
        } else {
            resetAndRefresh();
            postRefreshAds();
        }
    }

    public int getFlipMode() {
        return this.flipMode;
    }

    // 跳转下页
    boolean goNextPage() {
        // Moves to the next page and returns whether the page changed. It stays inside the chapter
        // when it can; otherwise it checks the next chapter and permission, counts the read, loads
        // it and lands on its first page. pageStep goes to 0 on an ad and otherwise rises by one:
        // 2 becomes 3.
        if (!canFlip()) {
            return false;
        }
        isManualFlip = false;
        if (selectState == 2) {
            selectState = 1;
        }
        // Local chapters always reload their next chapter instead of using a preloaded one.
        if (curChapter.isLocalContent()) {
            nextChapter = null;
            nextList = null;
        }
        hasFlipped = true;
        // At the end of the last chapter the recommend screen opens and no flip happens.
        if (hasNextPageInChapter()) {
            this.readCallback.goRecommend();
            return false;
        }
        if (hasNextPageCheck()) {
            this.readCallback.refreshChapterCount();
        }
        if (pageState == 2) {
            if (readCallback != null) {
                readCallback.CheckReadAwardDlg();
            }
            Page nextPage = nextPageOf(curList, curMap, curPage);
            if (nextPage != null) {
                if (nextPage.type == PAGE_TYPE_AD && (adPageController.isAdSkippable() || nextPage.adSkipped)) {
                    pageStep = 0;
                    nextPage.adSkipped = true;
                    curChapter.setHasAd(false);
                    nextPage = nextPageOf(curList, curMap, nextPage);
                }
                if (nextPage != null) {
                    // The words read are counted as the difference between the two pages' start
                    // offsets.
                    translateRead(nextPage.startOffset - curPage.startOffset);
                    lastPage = curPage;
                    currentChapterIndex = bookShelfItem.getChapterIndex();
                    curPage = nextPage;
                    pageView.onFlipped();
                    lastStep = pageStep;
                    if (curPage.type == PAGE_TYPE_AD) {
                        pageStep = 0;
                    } else {
                        pageStep = lastStep + 1;
                    }
                    ReadPageDataManager.getInstance().onPageChanged(bookShelfItem.getBookId(),
                            curChapter.getChapterId(), false);
                    return true;
                }
            }
        }

        if (!hasNextChapter()) {
            return false;
        }

        if (!readCallback.isCanFlipChapter(bookShelfItem.getBookId(),
                getChapterOffset(curChapter), AppSettingsStore.getBookFeeState(bookShelfItem.getBookId()))) {
            ToastUtil.show(context, "只有会员才可以离线看书", 0);
            return false;
        }
        lastPage = curPage;
        setTargetChapter(getChapterOffset(curChapter));
        LoadResult result = loadNextChapter(false);
        if (result.success) {
            curPage = curList.get(0);
            int type = curPage.type;
            // When the new chapter's first page has the same non-content type as the page just
            // left, such as two paying pages in a row, the chapter is reopened through
            // jumpToChapter and the flip reports false.
            if (type != PAGE_TYPE_CONTENT && type == lastPage.type) {
                jumpToChapter(curChapter.getChapterId(),
                        0, 0,
                        curChapter.getPayInfo(), false, false);
                return false;
            }
            if (type == PAGE_TYPE_AD
                    && (adPageController.isAdSkippable() || curPage.adSkipped)) {
                pageStep = 0;
                curPage.adSkipped = true;
                curChapter.setHasAd(false);
                curPage = nextPageOf(curList, curMap, curPage);
            }
            pageView.onFlipped();
            reportChapterRead(result.chapterId);
            lastStep = pageStep;
            if (curPage.type == PAGE_TYPE_AD) {
                pageStep = 0;
            } else {
                pageStep = lastStep + 1;
            }
            ReadPageDataManager.getInstance().onPageChanged(bookShelfItem.getBookId(), curChapter.getChapterId(), false);
            return true;
        }
        return false;
    }

    public void setAdRemoveListener(AdRemoveCoverView.RemoveListener removeListener) {
        PageBannerController pageBannerController = this.coverAdController;
        if (pageBannerController != null) {
            pageBannerController.setCoverListener(removeListener);
        }
        ScreenAdController screenAdController = this.adPageController;
        if (screenAdController != null) {
            screenAdController.setRemoveListener(removeListener);
        }
    }

    public void setPagerMode(boolean isPagerMode) {
        this.isPagerMode = isPagerMode;
    }

    /**
     * Returns the engine's vertical padding.
     */
    public int getPageHeight() {
        return this.txtEngine.getPaddingV();
    }

    /**
     * Re-paginates with the new font size using the same steps as applyFont.
     */
    public void applyFontSize(int fontSize) {
        clearCaches();
        this.pageView.abortAnimation();
        this.txtEngine.setFontSize(fontSize);
        this.preList = null;
        this.preMap = new HashMap<>();
        this.nextList = null;
        this.nextMap = new HashMap<>();
        if (this.pageState == 2 && this.curPage != null && this.bookShelfItem != null) {
            int start = this.curPage.index;
            int type = this.curPage.type;
            if (this.curPage.unlockByAd) {
                this.curChapter.setPayInfo(null);
            }
            this.curPage = loadChapterPages(false, false,
                    this.bookShelfItem.getChapterIndex(), this.curPage.startOffset,
                    this.curChapter.getPayInfo());
            if (this.curPage != null) {
                if (this.curPage.index >= this.curList.size()) {
                    this.curPage.index = this.curList.size() - 1;
                }
                this.curPage = this.curList.get(this.curPage.index);
                if (type == PAGE_TYPE_AD) {
                    Page adPage = this.curMap.remove(Integer.valueOf(start));
                    if (adPage != null) {
                        adPage.index = this.curPage.index;
                        adPage.startOffset = this.curPage.startOffset;
                        this.curMap.put(this.curPage.index, adPage);
                        this.curPage = adPage;
                    }
                }
                if (start == 1 && this.curPage.index == 0 && this.curList.size() > 1) {
                    this.curPage = this.curList.get(1);
                }
            }
        }
        if (this.curPage != null) {
            this.pageView.drawCurPage();
        }
    }

    /**
     * Passes the trace to every ad and recommend component; onPageDrawn uses it once for the
     * statistics report and then clears it.
     */
    public void setTrace(String str) {
        this.trace = str;
        PageBannerController pageBannerController = this.coverAdController;
        if (pageBannerController != null) {
            pageBannerController.token = str;
        }
        ScreenAdController screenAdController = this.adPageController;
        if (screenAdController != null) {
            screenAdController.setTrace(str);
        }
        RecomView recomView = this.recomView;
        if (recomView != null) {
            recomView.setTrace(str);
        }
    }

    public BookmarkService getBookmarkService() {
        return this.bookmarkService;
    }

    /**
     * Finds the content or recommend page whose text range holds offset, from the page start to
     * the end of its last line. Offset 1200 matches a page starting at 1000 whose last line starts
     * at 1180 with 40 characters. With no match, page 0 is returned. The index is looked up in
     * curList, so callers pass curList.
     */
    public Page findPageByOffset(List<Page> list, int offset) {
        List<Page> contentPages = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            Page page = list.get(i);
            if (page.type == PAGE_TYPE_CONTENT || page.type == PAGE_TYPE_RECOM) {
                contentPages.add(page);
            }
        }
        for (int i = 0; i < contentPages.size(); i++) {
            Page page = contentPages.get(i);
            if (page.lines != null && page.lines.size() > 0) {
                TextLine textLine = page.lines.get(page.lines.size() - 1);
                if (offset >= page.startOffset && offset <= textLine.offset + textLine.text.length()) {
                    index = page.index;
                    break;
                }
            }
        }
        return getPageAt(index);
    }

    /**
     * Starts a text selection at the touch point on the current page.
     */
    public boolean isTouchOnPage(float x, float y) {
        if (txtEngine != null && curPage != null) {
            return txtEngine.selectAt(x, y, curPage);
        }

        return false;
    }

    /**
     * Posted so the banner is shown after the current layout pass.
     */
    public void showAdLater() {
        this.containerView.post(() -> showContainerDeferred());
    }

    /**
     * Returns the id of the chapter after the current one, or 0.
     */
    public int getNextChapterOffset() {
        return getChapterOffset(curChapter);
    }

    /**
     * After a flip animation, an ad page tells the controller it is showing. Any other page runs a
     * deferred refresh, marks a recommend page as shown and lets the banner and screen ad
     * controllers react to the page change.
     */
    void onPageAnimationEnd() {
        if (curPage == null) {
            return;
        }
        if (readCallback != null) {
            readCallback.onPageAnimationFinish();
        }
        if (curPage.type == PAGE_TYPE_AD) {
            this.adPageController.onAdPageAnimationEnd(curPage.index);
        } else {
            flushPendingRefresh();
            if (curPage.type == PAGE_TYPE_RECOM) {
                recomView.onShown();
            }
            showAdAt(false, 0);
            adPageController.onContentPageAnimationEnd();
            coverAdController.onPageChanged();
        }
    }

    public void flipToNextIfAd() {
        if (curPage != null && curPage.type == PAGE_TYPE_AD) {
            flipAdPage();
        }
    }

    /**
     * 获取下一章节id
     */
    public int getChapterOffset(Chapter chapter) {
        // Uses the chapter's own next id when it is positive, otherwise asks the host's chapter
        // list and lets the chapter resolve that entry. Returns 0 when there is no next chapter.
        if (chapter == null) {
            return 0;
        }
        if (chapter.getNextChapterId() > 0) {
            return chapter.getNextChapterId();
        }
        ChapterInfo chapterInfo = this.readCallback.getChapterInfoFromList(chapter.getBookId(), chapter.getChapterId());
        if (chapterInfo == null) {
            return 0;
        }
        return chapter.resolveNextChapterId(this.context, chapterInfo.getNextChapterId());
    }

    /**
     * Bookkeeping after a page is displayed: ad impressions, the progress dialog, per-chapter
     * progress records and interstitials, chapter statistics and a new-user page count. Everything
     * after the banner notice needs a ReadActivity context.
     */
    void onPageDisplayed() {
        adPageController.onPageDisplayed();
        if (curPage != null && curPage.type == PAGE_TYPE_AD) {
            adPageController.onAdPageDisplayed(curPage.index);
        }

        // 上一页是广告且不是取消翻页
        if (lastPage != null && !isManualFlip && lastPage.type == PAGE_TYPE_AD) {
            adPageController.onAdPageLeft();
        }

        coverAdController.onPageShown();

        if (!(context instanceof ReadActivity)) {
            return;
        }

        ReadActivity ctx = (ReadActivity) context;
        CloudyProgressDialog cloudyProgressDlg = ctx.getCloudyProgressDlg();
        if (cloudyProgressDlg != null && AdDelayHelper.getInstance().shouldShowDialog(cloudyProgressDlg, ctx)) {
            new Handler().postDelayed(() -> showDialogWithCover(cloudyProgressDlg), 600L);
        }
        hasReadChapter = true;

        // Interstitials are offered only from a chapter one or more above the book id, and never
        // over an ad, cover or detail page or while the cover or detail view is visible.
        if (bookShelfItem.getChapterIndex() - bookShelfItem.getBookId() >= 1) {
            reportChapterOnce(bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
            if (curPage != null && curPage.type != PAGE_TYPE_AD && curPage.type != PAGE_TYPE_COVER
                    && coverView.getVisibility() != View.VISIBLE && curPage.type != 7
                    && bookDetailView.getVisibility() != View.VISIBLE) {
                AdDelayHelper.getInstance().showInterstitial((Activity) context);
            }
        }

        if (bookShelfItem.getChapterIndex() - bookShelfItem.getBookId() >= 1) {
            StatTracker.INSTANCE.reportChapter(context,
                    AppSettingsStore.getUserId(),
                    String.valueOf(bookShelfItem.getBookId()),
                    String.valueOf(bookShelfItem.getChapterIndex()));
            ctx.updateChapterReadState(bookShelfItem.getChapterIndex());
        }
        int newUserReportNum = ((ReadActivity) context).getNewUserReportNum();
        if (EvveZaApplication.getInstance().isNewUser && newUserReportNum > 0) {
            // With a threshold of 5 and 4 pages recorded, 4 + 1 reaches it: the report is sent,
            // the count is reset and the user stops counting as new. Otherwise one more page is
            // recorded.
            if (AppSettingsStore.getActiveRecordPageNum() + 1 >= newUserReportNum) {
                BiReporter.reportTurnPage(context, bookShelfItem.getBookId(), bookShelfItem.getBookName(),
                        new ApiListener() {
                            @Override
                            public void onFailure(int code, String msg) {
                            }

                            @Override
                            public void onResponse(ApiResponse response) {
                            }
                        });
                AppSettingsStore.saveActivePagingData(true, 0);
                EvveZaApplication.getInstance().isNewUser = false;
            } else {
                AppSettingsStore.saveActivePagingData(false, 1);
            }
        }
    }

    /**
     * Jumps straight to the first page of the next chapter without animation after the same
     * permission check as goNextPage; ads are cleared first.
     */
    public void flipToNextChapter() {
        if (!hasNextChapter()) {
            ToastUtil.show(context, "已到最新章节", 0);
            return;
        }
        if (!readCallback.isCanFlipChapter(bookShelfItem.getBookId(),
                getChapterOffset(curChapter), AppSettingsStore.getBookFeeState(bookShelfItem.getBookId()))) {
            ToastUtil.show(context, "只有会员才可以离线看书", 0);
            return;
        }
        if (selectState == 2) {
            selectState = 1;
        }
        this.pageView.abortAnimation();
        clearCaches();
        setTargetChapter(getChapterOffset(curChapter));
        LoadResult result = loadNextChapter(false);
        if (result.success) {
            reportChapterRead(result.chapterId);
            curPage = getPageAt(0);
            pageView.drawCurPage();
        }
    }

    // 取消翻页时恢复原来的页面
    void onFlipEnd() {
        // Restores the page after a cancelled flip. If the reader sits on a chapter's first page
        // and bookShelfItem's chapter id is now above currentChapterIndex, the flip had crossed
        // into that chapter, so the window moves back. The reverse case on a chapter's last screen
        // moves it forward; otherwise lastPage is simply restored.
        isManualFlip = true;
        this.pageStep = this.lastStep;
        if (hasPrevChapterPages() && bookShelfItem.getChapterIndex() > currentChapterIndex) {
            if (preList != null) {
                swapToNextChapter();
            } else if (loadPrevChapter(false, true, false).success) {
                curPage = lastPageOf(curList, curMap);
                if (curPage != null && curPage.type == PAGE_TYPE_AD
                        && (adPageController.isAdSkippable() || curPage.adSkipped)) {
                    curPage.adSkipped = true;
                    curPage = prevPageOf(curList, curMap, curPage);
                }
            } else {
                // When the previous chapter cannot be loaded, a blank page stands in so curPage is
                // not null.
                curPage = new Page();
            }
        } else if (isChapterReadOnce() && bookShelfItem.getChapterIndex() < currentChapterIndex) {
            if (nextList != null) {
                swapToPrevChapter();
            } else if (loadNextChapter(false).success) {
                curPage = curList.get(0);
            }
        } else {
            curPage = lastPage;
        }
    }

    /**
     * Moves the banner with the flip. With the current page an ad, offset 0.3 while flipping back
     * gives 0.7; with neither page an ad the banner stays at 0.
     */
    public void flipPrevPageNotice(PageAnimation.Direction direction, float offset, int prevAdFlag, int currentAdFlag) {
        AdBannerLayout adBannerLayout = coverAdController.getBannerLayout();
        if (currentAdFlag == PAGE_TYPE_AD) {
            adBannerLayout.setMoveX(direction == PageAnimation.Direction.PRE ? 1.0F - offset : offset);
        } else if (prevAdFlag == PAGE_TYPE_AD) {
            adBannerLayout.setMoveX(direction == PageAnimation.Direction.NEXT ? 1.0F - offset : offset);
        } else {
            adBannerLayout.setMoveX(0.0F);
        }
    }

    /**
     * Jumps to the start of the previous chapter, skipping a cover or detail page, after the same
     * checks as goPrevPage.
     */
    public void flipToPrevChapter() {
        if (!hasPrevChapter(curChapter)) {
            ToastUtil.show(context, "已到第一章", 0);
            return;
        }
        if (!this.readCallback.isCanFlipChapter(this.bookShelfItem.getBookId(), this.curChapter.getPrevChapterId(),
                AppSettingsStore.getBookFeeState(this.bookShelfItem.getBookId()))) {
            ToastUtil.show(this.context, "只有会员才可以离线看书", 0);
            return;
        }
        if (this.selectState == 2) {
            this.selectState = 1;
        }
        this.pageView.abortAnimation();
        clearCaches();
        LoadResult result = loadPrevChapter(false, false, true);
        if (result.success) {
            reportChapterRead(result.chapterId);
            this.curPage = getPageAt(0);
            if (this.curPage.type == PAGE_TYPE_COVER
                    || this.curPage.type == 7) {
                this.curPage = getPageAt(1);
            }
            this.pageView.drawCurPage();
        }
    }

    /**
     * Opens a book from scratch: the window, ad maps and animation direction are reset, and
     * nothing loads until the page view is ready. Offset type 2 or the "speech" book type starts
     * at the listening position, found by character offset; otherwise the saved display offset is
     * passed to pagination.
     */
    public void openBook(BookShelfItem item, String bookType, boolean skipCover) {
        bookShelfItem = item;
        curPage = null;
        lastPage = null;
        preChapter = null;
        curChapter = null;
        nextChapter = null;
        preList = null;
        curList = null;
        nextList = null;
        preMap = new HashMap<>();
        curMap = new HashMap<>();
        nextMap = new HashMap<>();
        if (pageView != null) {
            PageAnimation animation = pageView.animation;
            if (animation != null) {
                animation.setDirection(PageAnimation.Direction.NONE);
            }
        }
        clearCaches();
        pageView.abortAnimation();
        if (!pageView.isReady()) {
            return;
        }

        bookmarkService = new BookmarkService(context, bookShelfItem.getBookId());
        int chapterIndex = bookShelfItem.getChapterIndex();
        int displayOffset = bookShelfItem.getDisplayOffset();
        int listenChapterIndex = bookShelfItem.getListenChapterIndex();
        int listenOffset = bookShelfItem.getListenOffset();
        int toOffset;
        if (bookShelfItem.getOffsetType() != 2 && !"speech".equals(bookType)) {
            toOffset = 0;
        } else {
            bookShelfItem.setChapterIndex(listenChapterIndex);
            bookShelfItem.setDisplayOffset(listenOffset);
            chapterIndex = listenChapterIndex;
            displayOffset = listenOffset;
            toOffset = displayOffset;
        }
        LoadResult result = loadChapterAt(skipCover, true,
                chapterIndex, displayOffset,
                toOffset, null);
        if (result.success) {
            lastPage = curPage;
            currentChapterIndex = chapterIndex;
            isLoaded = true;
            reportChapterRead(result.chapterId);
        }
        pageView.drawCurPage();
        pageStep = 1;
    }

    public void flipAdPage() {
        if (!canFlip()) {
            return;
        }
        if (selectState == 2) {
            selectState = 1;
        }
        pageView.flipNext();
    }

    public void flipToPrevNotice() {
        if (!canFlip()) {
            return;
        }
        if (selectState == 2) {
            selectState = 1;
        }
        pageView.flipPrev();
    }

    /**
     * Statistics for the page after the current one. On the last page it returns the next
     * chapter's start, or an end marker with next chapter id "-1" when none exists. A non-content,
     * non-recommend next page is stepped over by taking the page two ahead.
     */
    public PageStatData buildReadStat() {
        PageStatData payload = new PageStatData();
        if (curPage == null || curList == null || curChapter == null) {
            return null;
        }

        int curPos = curPage.index;
        if (curPos == curList.size() - 1) {
            if (hasNextChapter()) {
                return buildChapterEndStat();
            }
            YYLog.logE("pushState", "BI上报 最后一章最后一页");
            PageStatData endPayload = new PageStatData();
            endPayload.setChapterId(String.valueOf(curChapter.getChapterId()));
            endPayload.setNextChapterId("-1");
            endPayload.setContent("");
            endPayload.setBookId(String.valueOf(bookShelfItem.getBookId()));
            return endPayload;
        }
        if (curPos >= curList.size() - 1) {
            return null;
        }
        Page page = curList.get(curPos + 1);
        if (page != null && page.type != PAGE_TYPE_CONTENT && page.type != PAGE_TYPE_RECOM) {
            curPos += 2;
            if (curList.size() <= curPos) {
                return buildChapterEndStat();
            }
            page = curList.get(curPos);
        }
        if (page != null
                && !TextUtils.isEmpty(curChapter.getContent())) {
            payload.setContent(getPageStartText(page));
            // Progress is the current page's start offset as a percentage of the chapter text:
            // offset 3000 of 12000 characters gives 25.
            payload.setProgress(curPage.startOffset * 100 / curChapter.getContent().length());
        }
        if (curChapter != null) {
            payload.setChapterTitle(curChapter.getTitle());
            payload.setChapterId(String.valueOf(this.curChapter.getChapterId()));
        }
        if (bookShelfItem != null) {
            payload.setBookId(String.valueOf(this.bookShelfItem.getBookId()));
        }
        if (nextChapter != null) {
            payload.setNextChapterId(String.valueOf(this.nextChapter.getChapterId()));
        }
        return payload;
    }

    // 加载指定章节
    LoadResult loadChapterAt(
            boolean skipCover, boolean fromPre,
            int targetId, int targetOffset,
            int rawOffset, DLChapterPayInfo payInfo) {

        // With rawOffset positive the chapter is paginated from 0 and the page holding that
        // character offset is picked; otherwise targetOffset goes to pagination. The next chapter
        // is then preloaded unless the chapter is local, and the banner gets the chapter's pay
        // state.
        curPage = loadChapterPages(skipCover, fromPre, targetId, rawOffset > 0 ? 0 : targetOffset,
                payInfo);
        if (curList != null && rawOffset > 0) {
            curPage = findPageByOffset(curList, rawOffset);
        }

        if (curChapter != null && !curChapter.isLocalContent()) {
            preloadChapter(null);
        }

        updateSelectionState();

        return new LoadResult(curList != null, targetId);
    }

    /**
     * Jumps within the chapter to the page whose page number matches the percent: 21 pages at 50%
     * gives (21 - 1) * 0.5 = page number 10. Only content and recommend pages count; with no match
     * it goes to index 0.
     */
    public boolean seekToPercent(float percent) {
        if (curChapter == null || curList == null || curList.size() <= 0) {
            return false;
        }
        if (this.selectState == 2) {
            this.selectState = 1;
        }

        int targetPageNum = (int) ((this.curChapter.getPageCount() - 1) * (percent / 100.0F));
        int index = 0;

        List<Page> targetPages = new ArrayList<>();
        for (int i = 0; i < curList.size(); i++) {
            Page page = curList.get(i);
            if (page.type == PAGE_TYPE_CONTENT || page.type == PAGE_TYPE_RECOM) {
                targetPages.add(page);
            }
        }
        for (int i = 0; i < targetPages.size(); i++) {
            Page page = targetPages.get(i);
            if (page.pageNum == targetPageNum) {
                index = page.index;
                break;
            }
        }
        this.pageView.abortAnimation();
        this.pageView.resetBitmapRing();
        this.curPage = this.getPageAt(index >= this.curList.size() ? this.curList.size() - 1 : index);
        this.pageView.redraw(true);
        return true;
    }

    /**
     * Moves the window forward one chapter, using the preloaded next chapter when there is one and
     * loading it otherwise. The chapter id and window are shifted before the load, so a failed
     * load leaves curList null and reports failure. When the chapter is neither local nor
     * downloaded, the next slot is cleared instead.
     */
    LoadResult loadNextChapter(boolean fromPre) {
        int nextId = getChapterOffset(curChapter);
        if ((nextChapter != null && nextChapter.isLocalContent()) || isChapterDownloaded(nextId)) {
            currentChapterIndex = bookShelfItem.getChapterIndex();
            bookShelfItem.setChapterIndex(nextId);
            preList = curList;
            preChapter = curChapter;
            this.preMap = curMap;
            if (nextList != null) {
                curList = nextList;
                curChapter = nextChapter;
                curMap = nextMap;
                nextList = null;
                nextChapter = null;
                nextMap = new HashMap<>();
            } else {
                curPage = loadChapterPages(false, false,
                        nextId, 0, null);
            }

            updateSelectionState();
            if (curChapter != null && !curChapter.isLocalContent()) {
                preloadChapter(null);
            }

            return new LoadResult(curList != null, nextId);
        } else {
            nextList = null;
            nextChapter = null;
            nextMap = new HashMap<>();
            return new LoadResult(false, nextId);
        }
    }

    /**
     * Shifts the view for a page type opposite to the given amounts, truncated to whole pixels: x
     * 12.7 moves it -12.
     */
    void translateView(int type, float x, float y) {
        View view = pageViews.get(type);
        if (view != null) {
            view.setTranslationX(-((int) x));
            view.setTranslationY(-((int) y));
        }
    }

    /**
     * Moves the window back one chapter, mirroring loadNextChapter. With forceFirst, pagination is
     * given offset -1 instead of 0; startFromCover skips a leading cover or detail page.
     */
    LoadResult loadPrevChapter(boolean fromPre, boolean forceFirst, boolean startFromCover) {
        int prevId = curChapter.getPrevChapterId();
        if ((preChapter != null && preChapter.isLocalContent()) || isChapterDownloaded(prevId)) {
            this.currentChapterIndex = bookShelfItem.getChapterIndex();
            bookShelfItem.setChapterIndex(prevId);
            nextList = curList;
            nextChapter = curChapter;
            nextMap = curMap;
            if (preList != null) {
                curList = preList;
                curChapter = preChapter;
                curMap = preMap;
                preList = null;
                preChapter = null;
                preMap = new HashMap<>();
            } else {
                curPage = loadChapterPages(startFromCover, false, prevId,
                        forceFirst ? -1 : 0, null);
            }

            updateSelectionState();
            return new LoadResult(curList != null, prevId);
        } else {
            this.preList = null;
            this.preChapter = null;
            this.preMap = new HashMap<>();
            return new LoadResult(false, prevId);
        }
    }

    /**
     * Event 15 on an ad page: a positive value pauses ad insertion for that many seconds (30 gives
     * 30000 ms), clears the placed ads and redraws; otherwise the ad is flipped past with a
     * refresh pending. Event 3 on a recommend page resets its countdown and, for a positive value,
     * sets a new delay.
     */
    public void handleAdEvent(int eventType, int value) {
        if (curPage == null) {
            return;
        }
        if (eventType == 15) {
            if (curPage.type == PAGE_TYPE_AD) {
                if (value > 0) {
                    pauseUntilMs = System.currentTimeMillis() + value * 1000L;
                    pageView.abortAnimation();
                    clearCaches();
                    pageView.drawCurPage();
                } else {
                    pendingRefresh = true;
                    flipAdPage();
                }
            }
        } else if (eventType == 3 && curPage.type == PAGE_TYPE_RECOM) {
            recomView.resetCountdown();
            if (value > 0) {
                long delay = System.currentTimeMillis() + value * 1000L;
                recomView.setChapterDelayTime(delay);
            }
        }
    }

    public void onPause() {
        pauseAds();
    }

    /**
     * Adds the word delta to the activity's running count; zero and non-ReadActivity contexts are
     * ignored.
     */
    protected void translateRead(int words) {
        if (words == 0) {
            return;
        }
        ReadActivity readActivity = null;
        if (context instanceof ReadActivity) {
            readActivity = (ReadActivity) context;
        }
        if (readActivity == null) {
            return;
        }
        readActivity.mBookReadWords += words;
    }

    /**
     * Percent of the chapter by page number: page 5 of 20 gives 25.0. Unlike the bookmark
     * progress, the page number is not shifted by one.
     */
    public float getReadProgress() {
        if (curPage != null && curChapter != null) {
            return curPage.pageNum * 100.0F / curChapter.getPageCount();
        }
        return 0.0F;
    }

    // 后台预加载下一章
    protected void preloadChapter(DLChapterPayInfo payInfo) {
        // Loads the next chapter in the background. Without pay info it needs a downloaded next
        // chapter; with pay info that info names the chapter. Nothing happens when a next chapter
        // is already loaded.
        int nextId;
        if (payInfo == null) {
            Chapter chapter = curChapter;
            if (chapter == null) {
                return;
            }
            nextId = getChapterOffset(chapter);
            if (!hasNextChapter() || !isChapterDownloaded(nextId)) {
                return;
            }
        } else {
            nextId = payInfo.getChapterId();
        }
        if (nextList != null) {
            return;
        }
        int chapterId = nextId;
        Chapter owner = curChapter;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            // The result is kept only if the current chapter is still the one the preload started
            // from, so a preload that finishes after a flip or jump is discarded.
            private void applyResult(ChapterLoadResult result) {
                if (curChapter != owner) {
                    return;
                }
                nextList = result.pages;
                nextChapter = result.chapter;
                nextMap = new HashMap<>();
                if (nextList != null) {
                    layoutViewsFor(nextChapter, nextList, false);
                    resizeLayoutFor(nextChapter, nextList);
                    nextChapter.setPageSize(nextList.size());
                } else if (nextChapter != null) {
                    nextChapter.setPageSize(0);
                }
            }

            @Override
            public void run() {
                ChapterLoadResult result = loadChapter(chapterId, 0, payInfo, false);
                Chapter chapter = result.chapter;
                // A loaded chapter with no resolvable next chapter is downloaded again through
                // ChapterApi and reloaded; the reload replaces it only if it loads.
                if (chapter != null && getChapterOffset(chapter) == 0) {
                    ChapterApi api = ChapterApi.instance();
                    api.downloadChapter(context, bookShelfItem.getBookId(), "", chapterId, true, true);
                    Chapter reloaded = new Chapter();
                    if (reloaded.load(context, bookShelfItem.getBookId(), chapterId, payInfo, readRecorder)) {
                        result.chapter = reloaded;
                    }
                }
                // Results are applied on the UI thread, where the window is read and changed.
                YYHandler.getInstance().runOnUi(() -> applyResult(result));
            }
        });
    }

    // 页脚的电量与进度（全书章节数）由宿主给出
    public void setBatteryLevel(int level) {
        // Passes the level to the engine's setProgress.
        txtEngine.setProgress(level);
    }

    public void setTotalChapters(int totalChapters) {
        txtEngine.setTotalChapters(totalChapters);
    }

    public void setDisplayOption(int option) {
        txtEngine.setDisplayOption(option);
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Binds the ad lifecycle to the activity; does nothing once no helper exists.
     */
    public void bindAdActivity(Activity activity) {
        AdLifecycleHelper helper = this.adLifecycle;
        if (helper == null) {
            return;
        }
        helper.bind(activity);
    }

    /**
     * Records progress once per chapter index, limited by the 100-entry cache.
     */
    void reportChapterOnce(int bookId, int chapterIndex) {
        if (!reportedChapters.containsKey(chapterIndex)) {
            reportedChapters.put(chapterIndex, Boolean.TRUE);
            AppSettingsStore.recordReadProgress(0, 1, bookId);
        }
    }

    /**
     * Opens a chapter from scratch, clearing the window, the ad maps and the bitmap ring. A
     * positive rawOffset overrides offset. On success the chapter id is stored and the page drawn.
     * The read is reported here unless pay info is given or the chapter is preloaded with pager
     * mode off and offset 0; onPageDrawn reports that last case.
     */
    protected void jumpToChapter(int chapterId, int offset, int rawOffset, DLChapterPayInfo payInfo,
                                 boolean fromPre, boolean skipCover) {
        curChapter = null;
        curList = null;
        curMap = new HashMap<>();
        curPage = null;
        preChapter = null;
        preList = null;
        preMap = new HashMap<>();
        nextChapter = null;
        nextList = null;
        nextMap = new HashMap<>();
        pageStep = 1;
        lastStep = 1;
        if (pageView != null) {
            pageView.abortAnimation();
            pageView.resetBitmapRing();
        }
        if (rawOffset > 0) {
            offset = 0;
        }
        setTargetChapter(chapterId);
        LoadResult result = loadChapterAt(skipCover, fromPre, chapterId, offset, rawOffset, payInfo);
        if (result.success) {
            if (!isLoaded) {
                isLoaded = true;
            }
            lastPage = curPage;
            currentChapterIndex = chapterId;
            bookShelfItem.setChapterIndex(chapterId);
            pageView.drawCurPage();
            if (payInfo == null && (!curChapter.isPreloaded() || isPagerMode || offset != 0)) {
                reportChapterRead(result.chapterId);
            }
        }
    }

    /**
     * Drags the current text selection to the touch point.
     */
    public void moveSelection(float x, float y) {
        if (txtEngine != null && curPage != null) {
            txtEngine.adjustSelection(x, y, curPage);
        }
    }

    /**
     * Refuses with a toast when the chapter is not downloaded and there is no network. Forces read
     * mode 1, closing copy mode, before jumping.
     */
    public boolean openChapterAt(int chapterId, int offset) {
        if (!isChapterDownloaded(chapterId) && !Util.Network.isConnected()) {
            ToastUtil.show(context, "网络异常，请检查网络", 0);
            return false;
        }
        if (selectState == 2) {
            selectState = 1;
        }
        if (ExperimentConfig.INSTANCE.getReadMode() != 1) {
            ExperimentConfig.INSTANCE.setReadMode(1);
            if (readCallback != null) {
                readCallback.closeCopyMode();
            }
        }
        jumpToChapter(chapterId, offset, 0, null, false, false);
        return true;
    }

    /**
     * Zero or negative sizes are ignored. The header image is as tall as the vertical padding plus
     * the status bar, and loaded chapters are re-paginated for the new size.
     */
    void onSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            txtEngine.setSize(width, height);
            pageView.setFlipMode(flipMode);
            if (flipMode == 4) {
                headerImage.setVisibility(View.VISIBLE);
                tailImage.setVisibility(View.VISIBLE);
            } else {
                headerImage.setVisibility(View.GONE);
                tailImage.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = headerImage.getLayoutParams();
            params.height = txtEngine.getPaddingV() + ReaderConstants.STATUS_BAR_HEIGHT;
            headerImage.setLayoutParams(params);
            if (isLoaded) {
                reloadAdjacentChapters();
            }
            layoutViews();
            pageView.drawCurPage();
        }
    }

    /**
     * Same network guard as openChapterAt, but it keeps the read mode and can skip the cover.
     */
    public boolean openChapterIfNetwork(int chapterId, boolean skipCover) {
        if (!isChapterDownloaded(chapterId) && !Util.Network.isConnected()) {
            ToastUtil.show(context, "网络异常，请检查网络", 0);
            return false;
        }
        if (selectState == 2) {
            selectState = 1;
        }
        jumpToChapter(chapterId, 0, 0, null, false, skipCover);
        return true;
    }

    // 跳转上页
    boolean goPrevPage() {
        // Moves to the previous page, mirroring goNextPage: within the chapter first, then into
        // the previous chapter at its last screen. pageStep goes to 0 on an ad and otherwise falls
        // by one, so preloadAds places no ads while it is negative.
        if (!canFlip()) {
            return false;
        }
        isManualFlip = false;
        if (selectState == 2) {
            selectState = 1;
        }
        hasFlipped = true;
        if (pageState == 2) {
            Page prevPage = prevPageOf(curList, curMap, curPage);
            if (prevPage != null) {
                if (prevPage.type == PAGE_TYPE_AD && (adPageController.isAdSkippable() || prevPage.adSkipped)) {
                    pageStep = 0;
                    prevPage.adSkipped = true;
                    curChapter.setHasAd(false);
                    prevPage = prevPageOf(curList, curMap, prevPage);
                }
                if (prevPage != null) {
                    lastPage = curPage;
                    currentChapterIndex = curChapter.getChapterId();
                    curPage = prevPage;
                    pageView.onFlipped();
                    lastStep = pageStep;
                    if (curPage.type == PAGE_TYPE_AD) {
                        pageStep = 0;
                    } else {
                        pageStep = lastStep - 1;
                    }
                    ReadPageDataManager.getInstance().onPageChanged(bookShelfItem.getBookId(), curChapter.getChapterId(), true);
                    return true;
                }
            }
        }
        if (!hasPrevChapter(curChapter)) {
            ToastUtil.show(context, "已到第一页", 0);
            return false;
        }
        if (!readCallback.isCanFlipChapter(bookShelfItem.getBookId(), curChapter.getPrevChapterId(),
                AppSettingsStore.getBookFeeState(bookShelfItem.getBookId()))) {
            ToastUtil.show(context, "只有会员才可以离线看书", 0);
            return false;
        }
        lastPage = curPage;
        LoadResult result = loadPrevChapter(false, true, false);
        if (result.success) {
            Page page = lastPageOf(curList, curMap);
            curPage = page;
            if (page == null) {
                return false;
            }
            int type = page.type;
            // As in goNextPage, a repeat of the same non-content type reopens the chapter through
            // jumpToChapter instead of flipping.
            if (type != PAGE_TYPE_CONTENT && type == lastPage.type) {
                jumpToChapter(curChapter.getChapterId(), 0, 0, curChapter.getPayInfo(), false, false);
                return false;
            }
            if (type == PAGE_TYPE_AD && (adPageController.isAdSkippable() || curPage.adSkipped)) {
                pageStep = 0;
                curPage.adSkipped = true;
                curChapter.setHasAd(false);
                curPage = prevPageOf(curList, curMap, curPage);
            }
            pageView.onFlipped();
            reportChapterRead(result.chapterId);
            lastStep = pageStep;
            if (curPage.type == PAGE_TYPE_AD) {
                pageStep = 0;
            } else {
                pageStep = lastStep - 1;
            }
            ReadPageDataManager.getInstance().onPageChanged(bookShelfItem.getBookId(), curChapter.getChapterId(), true);
            return true;
        }
        return false;
    }

    /**
     * Bookmarks open at their display offset and skip the cover.
     */
    public void jumpToBookmark(BookMarkItem item) {
        int displayOffset = item.getDisplayOffset();
        jumpToChapter(item.getChapterIndex(), displayOffset, 0, null, false, true);
    }

    // 听书进度同步到阅读页
    public void syncListenProgress(int bookId, int chapterId, int offset, int end, boolean finished) {
        // Moves the reading page to follow the listening position. The highlight range is stored
        // first so every later draw shows it. When the listening page is the current one,
        // selectState becomes 2 and the page follows along; a finished listen sets it back to 1.
        // Another chapter is opened only while following, with the offset as a character offset.
        if (bookId != bookShelfItem.getBookId()) {
            return;
        }
        selectOffset = offset;
        selectEnd = end;
        selectChapterId = chapterId;
        if (curChapter == null) {
            return;
        }
        // Outside read mode 1 only the highlight is redrawn and no page changes.
        if (ExperimentConfig.INSTANCE.getReadMode() != 1) {
            if (pageView != null) {
                pageView.invalidatePages();
            }
            return;
        }
        if (curChapter.getChapterId() == chapterId) {
            Page page = findPageByOffset(curList, offset);
            if (curPage != null && page != null) {
                if (curPage.index == page.index) {
                    selectState = 2;
                }
                if (selectState == 2) {
                    curPage = page;
                    bookShelfItem.setChapterIndex(chapterId);
                    bookShelfItem.setDisplayOffset(curPage.startOffset);
                    if (finished) {
                        selectState = 1;
                    }
                    if (pageView != null) {
                        pageView.abortAnimation();
                        pageView.resetBitmapRing();
                        pageView.drawCurPage();
                    }
                }
                if (finished) {
                    selectState = 1;
                }
            }
            return;
        }
        if (selectState != 2) {
            return;
        }
        if (finished) {
            selectState = 1;
        }
        try {
            // The interstitial is held back for 50 ms so the chapter jump comes first.
            AdDelayHelper.getInstance().delayInterstitial((Activity) context, 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jumpToChapter(chapterId, 0, offset, null, false, false);
    }

    /**
     * In mode 4 keeps the header and tail images above the views brought to front before them.
     */
    public void bringAdsFront() {
        if (flipMode == 4) {
            headerImage.bringToFront();
            tailImage.bringToFront();
        }
    }

    /**
     * Reopens targetChapterId with jump type 6, at offset -1 when useNegativeOffset is set.
     */
    public void reloadTargetChapter() {
        int offset = useNegativeOffset ? -1 : 0;
        jumpType = 6;
        jumpToChapter(targetChapterId, offset, 0, null, false, false);
    }

    /**
     * Clears the ad maps and redraws. A next chapter with one page or none, such as a single
     * paying page, is dropped so it loads fresh.
     */
    public void resetViews() {
        clearCaches();
        if (this.pageView == null) {
            return;
        }
        if (this.nextList != null && this.nextList.size() <= 1) {
            this.nextList = null;
            this.nextChapter = null;
            this.nextMap = new HashMap<>();
        }
        this.pageView.abortAnimation();
        if (this.pageView.getVisibility() != View.VISIBLE) {
            this.pageView.setVisibility(View.VISIBLE);
        }
        this.pageView.drawCurPage();
    }

    /**
     * Runs after each page draw, once per draw. Outside mode 4 it shows the overlay view for the
     * page type and hides the others. A cancelled flip only re-shows the view; otherwise it
     * handles ad refresh, read reports, ad loading and the next ad placement.
     */
    void onPageDrawn() {
        if (this.curChapter == null || this.curPage == null) {
            return;
        }
        if (this.pageShown) {
            return;
        }
        this.pageShown = true;
        PayingView payingView = this.payingView;
        if (payingView != null) {
            payingView.setChapter(this.curChapter);
        }
        this.readCallback.onScrollAnimFinish();

        if (this.flipMode != 4) {
            if (this.curPage.type != PAGE_TYPE_AD) {
                this.adContainer.setVisibility(View.GONE);
            } else {
                this.adContainer.setTranslationX(0.0F);
                this.adContainer.setTranslationY(0.0F);
            }
            if (this.curPage.type != PAGE_TYPE_COVER) {
                this.coverView.setVisibility(View.GONE);
            } else {
                this.coverView.setTranslationX(0.0F);
                this.coverView.setTranslationY(0.0F);
            }
            if (this.curPage.type != 7) {
                this.bookDetailView.setVisibility(View.GONE);
            } else {
                this.bookDetailView.setTranslationX(0.0F);
                this.bookDetailView.setTranslationY(0.0F);
            }
            if (this.curPage.type != PAGE_TYPE_PAYING) {
                this.payingView.setVisibility(View.GONE);
            } else {
                this.payingView.setTranslationX(0.0F);
                this.payingView.setTranslationY(0.0F);
            }
            if (this.curPage.type != PAGE_TYPE_RECOM) {
                this.recomView.setVisibility(View.GONE);
            } else {
                this.recomView.setTranslationX(0.0F);
                this.recomView.setTranslationY(0.0F);
            }
        }

        if (this.flipMode != 4 && this.curPage.type == 7 && this.readCallback != null && this.startPageType == 7) {
            this.readCallback.showReadMenuForDetail();
        }
        // 初始化广告控件
        if (this.flipMode != 4 && !isNoAdMode() && !this.adShown && ExperimentConfig.INSTANCE.getScene() != 3) {
            coverAdController.refreshIfEnabled();
            this.adPageController.loadAds();
            this.adShown = true;
        }
        if (this.isManualFlip) {
            View pageView = this.pageViews.get(this.curPage.type);
            if (pageView != null) {
                pageView.setVisibility(View.VISIBLE);
                pageView.bringToFront();
            }
            bringAdsFront();
            return;
        }
        // Leaving an ad for a non-ad page marks a refresh when the controller asks for one after
        // leaving.
        if (this.lastPage != null && this.curPage != null && this.adPageController.shouldRefreshAfterLeave()
                && this.lastPage.type == PAGE_TYPE_AD && this.curPage.type != PAGE_TYPE_AD) {
            this.pendingRefresh = true;
        }
        if (this.pendingRefresh) {
            if (this.lastPage != null && this.lastPage != this.curPage) {
                // 只有翻到了新的页面，才刷新广告
                int lastType = this.lastPage.type;
                if (lastType == PAGE_TYPE_AD) {
                    removeCachedPage(this.lastPage.index, lastType);
                    this.pageView.refreshAdPage();
                }
            }
            this.pendingRefresh = false;
        }
        if (this.curChapter.getChapterId() != this.lastChapterReported) {
            this.lastChapterReported = this.curChapter.getChapterId();
            if (AppUtil.getReadingBookId() == this.bookShelfItem.getBookId()) {
                BookTracker.track(AppSettingsStore.getReadSource(this.bookShelfItem.getBookId()));
            }
        }

        if (this.curChapter.isPreloaded()) {
            if (this.curPage.index == 0 && this.curPage.type == PAGE_TYPE_CONTENT && this.isInitialLoad) {
                reportChapterRead(this.curChapter.getChapterId());
            }
        }
        // Leaving the detail page reports the read, and sends one statistics event with the stored
        // trace, which is then cleared.
        if (this.lastPage != null && this.lastPage != this.curPage && this.lastPage.type == 7) {
            reportChapterRead(this.curChapter.getChapterId());
            if (!TextUtils.isEmpty(this.trace)) {
                try {
                    int bookId = this.bookShelfItem.getBookId();
                    String exParams = StatManager.getInstance().clickParams(this.trace, "12-26-1", "" + bookId, null);
                    this.trace = "";
                    StatManager.getInstance().report("12-1-1",
                            "show", StatManager.getInstance().buildParams(this.bookShelfItem.getBookId(), exParams, ""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (this.flipMode != 4) {
            View view = this.pageViews.get(this.curPage.type);
            if (view != null) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                view.bringToFront();
            }
            int type = this.curPage.type;
            if (type == PAGE_TYPE_CONTENT || type == PAGE_TYPE_RECOM) {
                // Ads are prepared after 2 content pages when the interval is above 2, otherwise
                // after 1; reading back more than one page clears the placed ads.
                int adStep = this.screenLineCount > 2 ? 2 : 1;
                if (this.pageStep >= adStep && ExperimentConfig.INSTANCE.getScene() != 3) {
                    this.adPageController.prepareAd();
                    this.adPageController.loadAds();
                } else if (this.pageStep < -1) {
                    clearCaches();
                }
            } else if (type == PAGE_TYPE_AD) {
                this.curChapter.setHasAd(false);
            }
            if (this.nextChapter != null && this.nextList != null) {
                // Re-applies pay state to the preloaded next chapter without running the unlock
                // processing again, since skip is true.
                layoutViewsFor(this.nextChapter, this.nextList, true);
            }
            if (this.hasFlipped) {
                this.adPageController.onUserFlip();
            }
            this.preloadAds();
        }
        // A page flagged for relayout re-paginates the window once and clears its pending flag.
        if (this.curPage != null && this.curPage.type == PAGE_TYPE_CONTENT
                && this.curPage.needRelayout && this.curPage.relayoutPending) {
            reloadAdjacentChapters();
            this.pageView.drawCurPage();
            this.curPage.relayoutPending = false;
        }
        bringAdsFront();
    }

    /**
     * Posts hideAdOverlay, which hides the banner container and overlay after the current layout
     * pass.
     */
    public void postRefreshAds() {
        this.containerView.post(() -> hideAdOverlay());
    }

    /**
     * Shows or hides the view for a page type, bringing a shown view to front, and keeps the
     * header and tail images on top.
     */
    public void setViewVisible(int id, final int visibility) {
        View pageView = this.pageViews.get(id);
        if (pageView != null) {
            if (pageView.getVisibility() != visibility) {
                pageView.setVisibility(visibility);
            }
            if (visibility == View.VISIBLE) {
                pageView.bringToFront();
            }
        }
        bringAdsFront();
    }

    /**
     * Like resetViews but keeps the next chapter and catches drawing exceptions.
     */
    public void resetPageView() {
        clearCaches();
        try {
            this.pageView.abortAnimation();
            if (this.pageView.getVisibility() != View.VISIBLE) {
                this.pageView.setVisibility(View.VISIBLE);
            }
            this.pageView.drawCurPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the refresh deferred by onAdFinish once a non-ad page finishes animating.
     */
    void flushPendingRefresh() {
        if (!this.pendingFlag) {
            return;
        }
        this.pendingFlag = false;
        resetAndRefresh();
        postRefreshAds();
    }

    /**
     * Replaces the progress tracker for the current book.
     */
    public void resetDownloader() {
        this.readRecorder = new ReadProgressTracker(this.bookShelfItem.getBookId());
    }

    // 每章只累计一次阅读次数
    void setTargetChapter(int chapterId) {
        // Raises the book's read count once per chapter id: flipping away from and back to the
        // same chapter counts once while it stays among the last 100 counted.
        if (!readCountedChapters.containsKey(chapterId)) {
            readCountedChapters.put(chapterId, Boolean.TRUE);
            BookShelfItem item = bookShelfItem;
            item.setReadCount(item.getReadCount() + 1);
        }
    }

    /**
     * Gates every load: loadChapter returns nothing for a chapter that is not downloaded unless
     * pay info is given.
     */
    public abstract boolean isChapterDownloaded(int chapterId);
}
