package com.evveza.sea.ad.partner.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.api.response.basics.base.ApiBaseResponse;
import com.evveza.sea.api.response.basics.render.RenderAd;

import adcallback.ResultCallback;
import adconfig.RewardResult;
import adprice.PriceResult;
import localfeed.LocalFeedAd;
import remotefeed.RemoteFeedAd;

/**
 * An api partner's ad (the ads server's or a local lead ad) as a pool template ad: its view shows
 * the ad's title and description; showing it reports the view, a click opens the ad. A bidding
 * slot's ad bids the ad's final price and reports its win or loss to the ad.
 */
public class ApiTemplateAd extends BaseTemplateAd<ApiBaseResponse> {
    private View view;

    public ApiTemplateAd(ApiBaseResponse ad, RewardResult result, String partner) {
        super(ad, result);
        setPlatform(partner);
        getAdInfo().getSourceInfo().sourceName = partner;
        getAdInfo().getSourceInfo().placementId = ad.getId();
        getAdInfo().setBidPrice(ad.getFinalPrice());
        getAdInfo().setAdReady(true);
    }

    @Override
    public View getAdView(Context context) {
        if (view == null && adObject != null && adObject.ad != null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setText(adObject.ad.getTitle());
            TextView description = new TextView(context);
            description.setTextColor(Color.DKGRAY);
            description.setText(adObject.ad.getDescription());
            layout.addView(title);
            layout.addView(description);
            layout.setOnClickListener(this::handleClick);
            view = layout;
        }
        return view;
    }

    @Override
    public void handleClick(View clickedView) {
        Activity activity = clickedView == null ? null : activityOf(clickedView.getContext());
        if (activity == null || adObject == null) {
            return;
        }
        if (adObject instanceof RemoteFeedAd) {
            ((RemoteFeedAd) adObject).show(activity, 0);
        } else if (adObject instanceof LocalFeedAd) {
            ((LocalFeedAd) adObject).show(activity, 0);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onShowStart() {
        if (adObject instanceof RenderAd && view != null) {
            ((RenderAd) adObject).recordImpression(view);
            onAdExposed();
        }
    }

    @Override
    public void onShowEnd() {
    }

    @Override
    public void notifyResult(int gravity, int x, String text, ResultCallback listener) {
    }

    @Override
    public void resume() {
        if (adObject != null) adObject.onResume();
    }

    @Override
    public void pause() {
        if (adObject != null) adObject.onPause();
    }

    @Override
    public boolean isAutoShow() {
        return false;
    }

    /** The pool shows the ad at the price: the ad won its bid there. */
    @Override
    public void setPriceLimit(int priceLimit) {
        super.setPriceLimit(priceLimit);
        if (adObject != null) adObject.onBiddingSuccess(priceLimit);
    }

    /**
     * The pool let the ad go (under the floor, expired, trimmed): a loss reported at the price it
     * met, with the reason in place of the winner's network, which the pool does not name.
     */
    @Override
    public void applyBidResult(int price, int reason, String detail, PriceResult result) {
        super.applyBidResult(price, reason, detail, result);
        if (adObject != null) adObject.reportLoss(reason, result.reportPrice, detail);
    }

    @Override
    public void setBidPrice(int bidPrice) {
        getAdInfo().setBidPrice(bidPrice);
    }

    @Override
    public int getMaterialType() {
        return adObject == null ? 0 : adObject.getAdType();
    }

    @Override
    public int getCountdown() {
        return 0;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isValid() {
        return adObject != null && adObject.isValid();
    }

    @Override
    public void destroy() {
        if (adObject != null) adObject.onDestroy();
        view = null;
        super.destroy();
    }
}
