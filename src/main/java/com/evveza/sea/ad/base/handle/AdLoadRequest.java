package com.evveza.sea.ad.base.handle;

import android.content.Context;

/**
 * A placement's ask to an ad manager: the ad type it wants (5 page banner, 15 reading page, 665
 * a flip-accelerated fill), its slot id for reports, and the context it shows in.
 */
public class AdLoadRequest {
    public final int adType;
    public final String slotId;
    public final Context context;
    private final boolean retry;

    public AdLoadRequest(Context context, int adType, String slotId, boolean retry) {
        this.context = context;
        this.adType = adType;
        this.slotId = slotId == null ? "" : slotId;
        this.retry = retry;
    }

    /** A retry only asks the bidding layers again. */
    public boolean isRetry() {
        return retry;
    }
}
