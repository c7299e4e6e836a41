package com.evveza.sea.local;

import android.text.TextUtils;

import com.evveza.common.util.Util;
import com.evveza.sea.local.ad.LocalAd;

/**
 * Loads the local lead ads of a position without network: they come with the position's config
 * as its extra data (JSON, one ad or a list). The unexpired ad of the highest priority is handed
 * on; errors: 1 no lead ad configured, 2 unreadable, 3 all expired.
 */
public class LocalAdLoader {

    public static final int ERROR_NO_AD = 1;
    public static final int ERROR_BAD_DATA = 2;
    public static final int ERROR_EXPIRED = 3;

    private LocalAdLoader() {
    }

    /** What a load is for: the position, and the lead ads configured for it. */
    public static class Params {
        public final String posId;
        public String extra;

        public Params(String posId) {
            this.posId = posId;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

    public static void load(Params params, LocalAdCallback callback) {
        String json = params.extra == null ? "" : params.extra.trim();
        if (TextUtils.isEmpty(json)) {
            callback.onError(ERROR_NO_AD, "no local ad for " + params.posId);
            return;
        }
        LocalAd[] ads = json.startsWith("[") ? Util.Gson.fromJson(json, LocalAd[].class)
                : new LocalAd[]{Util.Gson.fromJson(json, LocalAd.class)};
        if (ads == null || ads.length == 0 || ads[0] == null) {
            callback.onError(ERROR_BAD_DATA, "bad local ad data");
            return;
        }
        long now = System.currentTimeMillis();
        LocalAd best = null;
        for (LocalAd ad : ads) {
            if (ad == null || (ad.expireTime > 0 && ad.expireTime <= now)) continue;
            if (best == null || ad.priority > best.priority) best = ad;
        }
        if (best == null) {
            callback.onError(ERROR_EXPIRED, "local ad expired");
            return;
        }
        callback.onLoaded(best);
    }
}
