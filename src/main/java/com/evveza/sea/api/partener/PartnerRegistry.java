package com.evveza.sea.api.partener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The api partners by name (AdSdk.init registers the ads server and the local lead ads). The
 * reading-page pool asks by an ad's advertiser whether it came from one of them.
 */
public class PartnerRegistry {

    private final Map<String, AdPartner<?>> partners = new LinkedHashMap<>();

    /** Adds the partner under its name, replacing one of the same name. */
    public synchronized void register(AdPartner<?> partner) {
        partners.put(partner.getPartnerName(), partner);
    }

    public synchronized AdPartner<?> get(String name) {
        return name == null ? null : partners.get(name);
    }

    public boolean isRegistered(String name) {
        return get(name) != null;
    }

    /**
     * Whether ads of this advertiser are kept out of reuse: a registered partner whose results are
     * not cacheable.
     */
    public boolean isFiltered(String name) {
        AdPartner<?> partner = get(name);
        return partner != null && !partner.isCacheable();
    }
}
