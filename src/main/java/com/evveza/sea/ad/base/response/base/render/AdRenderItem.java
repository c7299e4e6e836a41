package com.evveza.sea.ad.base.response.base.render;

import adcallback.AdCallbackData;
import adconfig.RewardResult;
import adinfo.AdInfo;
import adprice.PriceResult;

/**
 * A loaded ad that an ad view renders. The ad pool ranks and hands it out: the marks of the last
 * ranking (skipped, full screen preferred, top priority) and the status, order and price of the
 * layout it is given to (ReadPoolManager's statuses: 230-304 banner, 402-417 insert) are kept in
 * its info's AdExtra.
 */
public interface AdRenderItem extends AdCallbackData {
    /** Whether the ad may still be shown. */
    boolean isValid();

    void destroy();

    default AdInfo getInfo() {
        return getAdInfo();
    }

    /** Clears the marks of the last ranking. */
    default void resetSort() {
        markSort(false, false, false);
    }

    /** Marks of a ranking pass (TouchUtils.markOrder). */
    default void markSort(boolean skipped, boolean fullScreenPreferred, boolean topPriority) {
        AdInfo.AdExtra extra = getInfo().getAdExtra();
        extra.skipped = skipped;
        extra.fullScreenPreferred = fullScreenPreferred;
        extra.topPriority = topPriority;
    }

    default boolean isSkipped() {
        return getInfo().getAdExtra().skipped;
    }

    default boolean isFullScreenPreferred() {
        return getInfo().getAdExtra().fullScreenPreferred;
    }

    default boolean isTopPriority() {
        return getInfo().getAdExtra().topPriority;
    }

    /** Portrait creative, as its slot is configured. */
    default boolean isPortrait() {
        RewardResult request = getInfo().getRequestConfig();
        return request != null && request.config.slotConfig.portrait;
    }

    /** Both ads come from the same configured placement. */
    default boolean isSameSlot(AdRenderItem item) {
        return item != null && getInfo().getConfigSlot().equals(item.getInfo().getConfigSlot());
    }

    default void setStatus(int status) {
        getInfo().getAdExtra().status = status;
    }

    default int getStatus() {
        return getInfo().getAdExtra().status;
    }

    default void setOrder(int order) {
        getInfo().getAdExtra().order = order;
    }

    default void setRenderType(int renderType) {
    }

    /** The price the ad is shown at (its bid, or the adjusted second price). */
    default void setPriceLimit(int priceLimit) {
        getInfo().getAdExtra().priceLimit = priceLimit;
    }

    /** A bidding result: the price met and why (0 under the floor, 2 expired, 4 trimmed). */
    default void applyBidResult(int price, int reason, String detail, PriceResult result) {
        AdInfo.AdExtra extra = getInfo().getAdExtra();
        extra.bidReason = reason;
        extra.bidPrice = price;
    }
}
