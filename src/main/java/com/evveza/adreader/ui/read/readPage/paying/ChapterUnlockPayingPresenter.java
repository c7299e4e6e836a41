/*
 * Presenter for the chapter-unlock paywall page: it inflates the unlock layout into a ViewStub,
 * binds the current page's chapter to that view, and receives the view's VIP, reward-ad and pay
 * clicks as its listener. Page and chapter changes are forwarded to the inflated view once it
 * exists. Clicks branch into a recharge web view, the auto-buy flow or a rewarded ad. When the ad
 * rewards the user, the chapter's unlock range is saved on the hosting ReadActivity and a
 * successful purchase is reported. Handlers read the inherited params and return early when params
 * or its page is missing.
 */
package com.evveza.adreader.ui.read.readPage.paying;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingSuperView;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.util.AppUtil;
import com.evveza.sea.ad.reader.handle.reward.RewardAdHelper;
import com.evveza.sea.ad.utils.AdUtils2;
import autobuy.AutoBuyHelper;
import adreward.RewardResult;

import java.util.HashMap;

public class ChapterUnlockPayingPresenter extends BasePayingView implements PayingActionListener {
    /**
     * Set only in inflateView and null until then, which is why the page and chapter callbacks
     * check it before forwarding.
     */
    ChapterUnlockPayingSuperView superView;

    @Override
    public void onPageChanged(int index) {
        if (superView != null) {
            superView.onPageChanged(index);
        }
    }

    @Override
    public void onChapterChanged(int index) {
        // The superclass handling runs first, then the inflated view is told of the new chapter.
        super.onChapterChanged(index);
        if (superView != null) {
            superView.onChapterChanged(index);
        }
    }

    @Override
    public void onVipClick() {
        if (params == null || params.page == null || params.page.getPayInfo() == null) {
            return;
        }
        StatManager.getInstance().addEvent("12-9-1", "click", new HashMap<>());
        // The page's own VIP URL wins; an empty one falls back to the URL held by CacheManager.
        String vipUrl = params.page.getPayInfo().getVipUrl();
        if (TextUtils.isEmpty(vipUrl)) {
            vipUrl = CacheManager.getInstance().getVipUrl();
        }
        // A URL without a query gets a '?' first so the flag below can be appended; a bare path
        // ends up as path?&recharge_and_buy=1.
        if (!vipUrl.contains("?")) {
            vipUrl = vipUrl + "?";
        }
        // This check keeps the flag from being added twice when the URL already carries it.
        if (!vipUrl.contains("recharge_and_buy=1")) {
            vipUrl = vipUrl + "&" + "recharge_and_buy=1";
        }
        ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipUrl, "12-9-1");
    }

    @Override
    public void onRewardClick(boolean odd, int chapterId) {
        if (params == null || params.page == null) {
            return;
        }
        StatManager.getInstance().addEvent("12-8-1", "click", new HashMap<>());
        String monitorExtraInfo = AppUtil.buildExtraInfo(context, params.page.getBookId(), params.page.getChapterId());
        // The helper goes into the inherited rewardHelper field with this presenter as its
        // listener, so a completed ad comes back through onReward.
        rewardHelper = new RewardAdHelper(19, params.page.getBookId(), params.page.getChapterId(), monitorExtraInfo);
        rewardHelper.setRewardListener(this);
        // The context is cast to Activity here, so the presenter must be created with an Activity
        // context.
        rewardHelper.show((Activity) context);
    }

    @Override
    public void show() {
        if (params == null || params.page == null) {
            return;
        }
        StatManager.getInstance().addEvent("12-8-1", "show", new HashMap<>());
        // The listener is set before bind so clicks from the freshly bound view reach this
        // presenter; superView must already be inflated by this point.
        superView.setListener(this);
        superView.bind(params.page);
    }

    @Override
    public void onPayClick(boolean isOpenAutoBuy) {
        if (params == null || params.page == null || params.page.getPayInfo() == null) {
            return;
        }
        // The auto-buy callback and the auto-buy flag both live on ReadActivity, so clicks from
        // any other host are ignored.
        if (!(context instanceof ReadActivity)) {
            return;
        }

        // Balance against price picks both the logged event and the path below: with balance 10
        // and price 10 the chapter is bought directly, with balance 9 the user is sent to
        // recharge.
        if (params.page.getPayInfo().getBalance() >= params.page.getPayInfo().getPrice()) {
            StatManager.getInstance().addEvent("12-11-2", "click", new HashMap<>());
        } else {
            StatManager.getInstance().addEvent("12-10-1", "click", new HashMap<>());
        }
        String payUrl;
        if (params.page.getPayInfo().getBalance() >= params.page.getPayInfo().getPrice()) {
            // The buy-view flag and the activity as auto-buy callback are both set before the
            // purchase starts.
            ChapterApi.instance().setInBuyView(true);
            AutoBuyHelper.setCallback(2, (AutoBuyHelper.AutoBuyCallback) context);

            AutoBuyHelper.startBuy(context, isOpenAutoBuy);

        } else {
            // The auto-buy choice is appended with '&', so the recharge URL is expected to already
            // carry a query.
            payUrl = params.page.getPayInfo().getRechargeUrl() + "&auto_buy=" + isOpenAutoBuy;
            ChapterApi.instance().startRechargeWebView(context, 2,
                    "充值", payUrl, "12-10-1");
        }

        // Both paths record the auto-buy choice on the activity as 1 or 0.
        ReadActivity readActivity = (ReadActivity) context;
        readActivity.setIsAutoBuy(isOpenAutoBuy ? 1 : 0);
    }

    @Override
    public void release() {

    }

    @Override
    public void onReward(Context context, RewardResult rewardResult) {
        if (params == null || params.page == null || params.page.getPayInfo() == null) {
            return;
        }
        // Saves the chapter id and unlock share from the pay info on the activity, passing true
        // for both flags, then reports purchase type 2 as succeeded.
        ReadActivity activity = (ReadActivity) getActivity();
        activity.saveSuperUnlockRange(params.page.getPayInfo().getChapterId(), params.page.getPayInfo().getUnlockPer(), true, true);
        ((ReadActivity) getActivity()).buySucceed(2);

        // The ad utilities are told the reward flow is finished only after the unlock is saved.
        AdUtils2.onRewardFinished();
    }

    @Override
    protected View inflateView(Context context, ViewStub vs) {
        // The layout must be set before inflate; ViewStub.inflate replaces the stub with the
        // layout's root, which is cast to the unlock view.
        vs.setLayoutResource(R.layout.chapter_unlock_paying_super_layout);
        superView = (ChapterUnlockPayingSuperView) vs.inflate();
        vs.setVisibility(View.VISIBLE);
        return superView;
    }
}
