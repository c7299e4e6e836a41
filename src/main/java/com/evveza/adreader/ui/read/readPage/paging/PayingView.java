/*
 * Chooses and drives the unlock panel laid over a paying page. bind picks the panel from the
 * chapter: a pay info selects the normal paid panel or the presenter's super view, and an unlock
 * info selects the free-book panel; a chapter with neither leaves the panels as they were. The
 * view shares one main-thread Handler for the auto-reward countdown, and stopCountdown clears all
 * of its posted work on a pay bind, a change of chapter, a reward start or detach. The view itself
 * listens to the free panel's taps and to the reward ad, while the paid panel's taps go to the
 * presenter.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.read.UnlockChapterBean;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.readPage.paying.ChapterUnlockPayingPresenter;
import com.evveza.adreader.ui.read.readPage.paying.PayingActionListener;
import com.evveza.adreader.ui.read.readPage.paying.PayingParams;
import com.evveza.adreader.ui.read.readPage.paying.UnlockInfo;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockFreeView;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingNormalView;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.sea.ad.reader.handle.reward.RewardAdHelper;
import com.evveza.sea.ad.utils.AdUtils2;

import java.util.List;

import adreward.RewardResult;
import rewardad.RewardAdListener;

/**
 * 付费页（4 类页）的浮层：底图（R.id.paying_bg）是 PageLoader 画好的本页，其上是本章需要的解锁面板：
 * 带付费信息的章节是付费面板（超级解锁时为 ChapterUnlockPayingPresenter 的超级解锁页），
 * 免费书的广告解锁章节是免费书面板（看视频解锁，可倒计时自动播放）。面板距顶部 topMargin。
 */
public class PayingView extends FrameLayout implements PayingActionListener, RewardAdListener {

    /**
     * Seconds counted before the automatic reward video plays: tick shows 3, 2 and 1 at one-second
     * steps, and the video starts one second after 1 is shown, so three seconds after the
     * countdown begins.
     */
    private static final int AUTO_REWARD_SECONDS = 3;

    private final View background;
    protected final FrameLayout panel;
    private final ChapterUnlockPayingNormalView normalView;
    private final ChapterUnlockFreeView freeView;
    private final ViewStub superStub;
    /**
     * Receives the normal panel's taps and builds the super-unlock page; it is released when the
     * view detaches.
     */
    private final ChapterUnlockPayingPresenter presenter = new ChapterUnlockPayingPresenter();
    /**
     * Null until the first super-unlock chapter inflates it from superStub, then reused for every
     * later super-unlock chapter.
     */
    private View superView;
    /**
     * Runs on the main looper so countdown steps touch the panels on the UI thread; stopCountdown
     * removes every callback on it, including the final reward post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The chapter last bound or set; the countdown's final post and the reward callbacks read it
     * when they fire, so they act on whichever chapter is current at that moment.
     */
    protected Chapter chapter;
    protected List<ChapterInfo> chapterList;
    protected int theme;
    private int topMargin;
    /**
     * Seconds left to show; 0 means no countdown is running, and tick returns at once on 0.
     */
    private int countdown;

    public PayingView(Context context) {
        this(context, null);
    }

    public PayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children stack in the order they are added, so the background added first stays under
        // the panel, and inside the panel the stub added last sits over the normal and free views.
        background = new View(context);
        background.setId(R.id.paying_bg);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panel = new FrameLayout(context);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        normalView = new ChapterUnlockPayingNormalView(context);
        normalView.setListener(presenter);
        panel.addView(normalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        freeView = new ChapterUnlockFreeView(context);
        freeView.setUnlockListener(this);
        panel.addView(freeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        superStub = new ViewStub(context);
        panel.addView(superStub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Called here with no stub; the stub is passed only in bind, on the first super-unlock
        // chapter.
        presenter.createView(context, null);
    }

    /**
     * Both panels take the margin now, whichever is visible, so a later switch of panel needs no
     * second call.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        normalView.setContentTopMargin(topMargin);
        freeView.setContentTopMargin(topMargin);
    }

    /**
     * 本页所属章节与本书目录：选出并绑定本章的解锁面板
     */
    public void bind(Chapter chapter, List<ChapterInfo> chapterList) {
        if (chapter == null) {
            return;
        }
        // Compares ids, not objects: with chapter 12 bound and chapter 12 bound again, sameChapter
        // is true, so a running countdown keeps going and autoBuy does not buy a second time.
        boolean sameChapter = this.chapter != null && this.chapter.getChapterId() == chapter.getChapterId();
        this.chapter = chapter;
        this.chapterList = chapterList;
        DLChapterPayInfo payInfo = chapter.getPayInfo();
        if (payInfo != null) {
            // Pay panels have no countdown, so any countdown left over from a free chapter is
            // stopped.
            stopCountdown();
            presenter.setParams(new PayingParams().setPage(chapter).setChapters(chapterList));
            freeView.setVisibility(GONE);
            // A value of 1 selects the super page; any other value selects the normal panel.
            if (payInfo.getIsSuperUnlock() == 1) {
                normalView.setVisibility(GONE);
                if (superView == null) {
                    superView = presenter.createView(getContext(), superStub);
                }
                superView.setVisibility(VISIBLE);
                presenter.show();
            } else {
                if (superView != null) {
                    superView.setVisibility(GONE);
                }
                normalView.setVisibility(VISIBLE);
                normalView.bindPayInfo(chapter, false);
                // theme is the value last passed to setTheme, or 0 before any call.
                normalView.applyTheme(theme);
            }
            // Runs for both the normal and the super panel.
            autoBuy(payInfo, sameChapter);
        } else if (chapter.unlockInfo != null) {
            normalView.setVisibility(GONE);
            if (superView != null) {
                superView.setVisibility(GONE);
            }
            freeView.setVisibility(VISIBLE);
            UnlockInfo unlockInfo = chapter.unlockInfo;
            freeView.setRewardTip("看视频免费解锁" + unlockInfo.count + "章", unlockInfo.template);
            freeView.applyTheme(theme);
            // Only a new chapter resets the countdown and may start it again; rebinding the same
            // chapter leaves a running countdown alone.
            if (!sameChapter) {
                stopCountdown();
                checkAutoReward(unlockInfo);
            }
        }
    }

    /**
     * 开着自动订阅、余额够时，付费章节一展示就用阅币买下
     */
    private void autoBuy(DLChapterPayInfo payInfo, boolean sameChapter) {
        // Every condition must hold: a new chapter, a ReadActivity host with auto-buy equal to 1,
        // a positive price, and a balance at least the price. For example, price 30 with balance
        // 30 buys, while balance 29 or price 0 does not.
        if (!sameChapter && getContext() instanceof ReadActivity && ((ReadActivity) getContext()).getIsAutoBuy() == 1
                && payInfo.getPrice() > 0 && payInfo.getBalance() >= payInfo.getPrice()) {
            presenter.onPayClick(true);
        }
    }

    /**
     * 高价模板配置了自动播放时，每轮一次，3 秒后自动播放解锁视频；VIP 与低价模板不倒计时
     */
    private void checkAutoReward(UnlockInfo unlockInfo) {
        UnlockChapterBean config = UnlockManager.getInstance().getUnlockConfig();
        // setFreeTrial(true) below makes this check fail for later chapters until onReward sets
        // the flag back to false.
        if (unlockInfo.template == 2 || UnlockManager.getInstance().isFreeTrial() || config == null
                || !config.autoShowReward() || AppSettingsStore.isVip()) {
            freeView.setShowAutoRewardView(false);
            return;
        }
        UnlockManager.getInstance().setFreeTrial(true);
        countdown = AUTO_REWARD_SECONDS;
        freeView.setShowAutoRewardView(true);
        tick();
    }

    /**
     * A single Runnable instance is reused, so each step reposts the same object.
     */
    private final Runnable countdownTick = this::tick;

    private void tick() {
        if (countdown <= 0) {
            return;
        }
        freeView.setAutoText(countdown + "s后自动播放广告解锁章节");
        countdown--;
        // At 0 the last second still passes before the panel hides and the reward starts; the
        // template is read at that moment and falls back to 1 if the chapter or its unlock info is
        // gone.
        if (countdown == 0) {
            handler.postDelayed(() -> {
                freeView.setShowAutoRewardView(false);
                onRewardClick(false, chapter != null && chapter.unlockInfo != null ? chapter.unlockInfo.template : 1);
            }, 1000L);
        } else {
            handler.postDelayed(countdownTick, 1000L);
        }
    }

    private void stopCountdown() {
        countdown = 0;
        handler.removeCallbacksAndMessages(null);
        freeView.setShowAutoRewardView(false);
    }

    public void setChapter(Chapter chapter) {
        // Stops the countdown only on a real change of chapter id. A null argument keeps the
        // countdown running, but its final post then does nothing, because onRewardClick returns
        // early on a null chapter.
        if (this.chapter != null && chapter != null && this.chapter.getChapterId() != chapter.getChapterId()) {
            stopCountdown();
        }
        this.chapter = chapter;
        if (chapter != null) {
            // The presenter is told of every non-null chapter, whichever panel is showing.
            presenter.onChapterChanged(chapter.getChapterId());
        }
    }

    public void setTheme(int theme) {
        this.theme = theme;
        normalView.applyTheme(theme);
        freeView.applyTheme(theme);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first keeps a pending reward from starting on a detached view before the
        // presenter releases its resources.
        stopCountdown();
        presenter.release();
        super.onDetachedFromWindow();
    }

    /* ======================== 免费书面板 ======================== */

    @Override
    public void onVipClick() {
        String vipUrl = CacheManager.getInstance().getVipUrl();
        // Without a VIP url the tap does nothing.
        if (vipUrl == null) {
            return;
        }
        ChapterApi.instance().startRechargeWebView(getContext(), 3, "购买会员",
                vipUrl + (vipUrl.contains("?") ? "" : "?") + "&recharge_and_buy=1", "12-9-1");
    }

    /**
     * 看视频解锁：高价模板（1）场景 59，低价模板（2）场景 61
     */
    @Override
    public void onRewardClick(boolean odd, int rewardMode) {
        // A tap on the video row and the countdown's final post both end the countdown first;
        // nothing plays unless the view's context is an Activity.
        stopCountdown();
        if (chapter == null || !(getContext() instanceof Activity)) {
            return;
        }
        // Mode 2 maps to scene 61; every other mode, including 1, maps to 59.
        int scene = rewardMode == 2 ? 61 : 59;
        // A new helper is built on each tap, and it reports back to this view through onReward and
        // onError.
        RewardAdHelper helper = new RewardAdHelper(scene, chapter.getBookId(), chapter.getChapterId(),
                AppUtil.buildExtraInfo(getContext(), chapter.getBookId(), chapter.getChapterId()));
        helper.setRewardListener(this);
        helper.show((Activity) getContext());
    }

    /** The free-book panel has no purchase. */
    @Override
    public void onPayClick(boolean isOpenAutoBuy) {
        onVipClick();
    }

    @Override
    public void onAutoRewardCancel() {
        stopCountdown();
    }

    /**
     * 视频看完：从本章起解锁模板给的章数（24 小时），本页重新排版为正文
     */
    @Override
    public void onReward(Context context, RewardResult result) {
        // The chapter current when the video ends is the one unlocked, and it may differ from the
        // chapter current when the video started.
        Chapter current = chapter;
        if (current == null || current.unlockInfo == null || !(getContext() instanceof ReadActivity)) {
            return;
        }
        UnlockInfo unlockInfo = current.unlockInfo;
        ReadActivity activity = (ReadActivity) getContext();
        // Clearing the free-trial flag lets the next free chapter count down again.
        UnlockManager.getInstance().setFreeTrial(false);
        // Records count chapters as unlocked, starting at this chapter, and passes the template's
        // showAd flag along.
        activity.saveSuperUnlockRange(current.getChapterId(), unlockInfo.count, false, unlockInfo.showAd);
        activity.buySucceed(2);
        AdUtils2.onRewardFinished();
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtil.show(getContext(), "视频加载失败，请稍后再试", 0);
    }
}
