package com.evveza.sea.ad.touch;

import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.render.RenderAd;

/**
 * Ranking marks of the pool's walk over its ads. Display style 2 is full screen; its slot's
 * touch type comes from the same style (2 full screen touch, 1 plain).
 */
public class TouchUtils {
    public static final int STYLE_FULL_SCREEN = 2;

    public static boolean isFullScreen(AdRenderItem ad) {
        return ad.getInfo().getRequestConfig() != null
                && ad.getInfo().getRequestConfig().config.slotConfig.displayStyle == STYLE_FULL_SCREEN;
    }

    public static int getTouchType(AdRenderItem ad) {
        return isFullScreen(ad) ? 2 : 1;
    }

    /**
     * Marks the ad of the walk: skipped when it is not ready or (as a touch ad of a special cp)
     * not allowed to touch at this level; full screen preferred when full screen; top priority
     * when it is the only choice left (the last ad of the last layer, with no held candidate) or
     * a full-screen touch ad allowed on a placement other than the banner.
     */
    public static void markOrder(RenderAd ad, AdRenderItem held, int adType, boolean last, boolean lastLayer) {
        boolean fullScreen = isFullScreen(ad);
        boolean special = TouchRegistry.getInstance().isSpecialCp(ad.getInfo().getNetworkCp());
        boolean skipped = !ad.getInfo().isAdReady() || (special && !TouchManager.getInstance().isTouchAllowed(ad));
        boolean top = (last && lastLayer && held == null && !skipped)
                || (fullScreen && adType != 5 && !skipped && TouchManager.getInstance().isTouchAllowed(ad));
        ad.markSort(skipped, fullScreen, top);
    }
}
