package com.evveza.sea.api.partener;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.response.PriceConfig;
import com.evveza.sea.api.response.splash.SplashResponse;

import adcallback.VideoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A source of api ads, registered by name in ApiManager's PartnerRegistry. R is the request it
 * builds for each load. Each load takes the price config of one price entry (1 splash/banner,
 * 2 feed, as the partner picks).
 */
public abstract class AdPartner<R> {

    private final String partnerName;
    private final Map<Integer, PriceEntry> priceEntries = new HashMap<>();

    public AdPartner(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public abstract void loadSplash(Context context, ControlConfig config, int position, SplashResponse callback);

    public abstract void loadFeed(Context context, ControlConfig config, VideoResponse callback);

    public abstract void loadBanner(Context context, ControlConfig config, VideoResponse callback);

    public abstract R createRequest(ControlConfig control, PriceConfig price);

    public abstract String getBaseUrl();

    public abstract String getApiHost();

    public abstract boolean isCacheable();

    /** The price entry of the index, made with a neutral price config on first use. */
    public synchronized PriceEntry getPriceEntry(int index) {
        PriceEntry entry = priceEntries.get(index);
        if (entry == null) {
            entry = new PriceEntry(index, new PriceConfig());
            priceEntries.put(index, entry);
        }
        return entry;
    }

    /**
     * The request headers of a load: the partner and the position; null values are not sent.
     */
    public Map<String, String> buildHeaders(ControlConfig config, PriceConfig price) {
        Map<String, String> headers = new HashMap<>();
        headers.put("partner", partnerName);
        headers.put("appId", config.appId);
        headers.put("posId", config.posId);
        headers.put("slotType", config.slotType);
        headers.put("minPrice", String.valueOf(config.minPrice));
        headers.put("bivalence", String.valueOf(price.bivalence));
        return headers;
    }

    /** The host the partner's requests go to: the API host, else the base URL. */
    public String getHost() {
        String host = getApiHost();
        return TextUtils.isEmpty(host) ? getBaseUrl() : host;
    }

    /** One price entry of the partner. */
    public static class PriceEntry {
        public final int index;
        private final PriceConfig priceConfig;

        PriceEntry(int index, PriceConfig priceConfig) {
            this.index = index;
            this.priceConfig = priceConfig;
        }

        public PriceConfig getPriceConfig() {
            return priceConfig;
        }
    }
}
