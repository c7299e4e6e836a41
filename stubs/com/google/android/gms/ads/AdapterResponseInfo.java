// Stands in for Google Mobile Ads (com.google.android.gms.ads.AdapterResponseInfo): the network
// adapter that served an ad. Own code, only the members the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdapterResponseInfo {
    private final Bundle credentials;

    public AdapterResponseInfo(Bundle credentials) {
        this.credentials = credentials;
    }

    /** The adapter's server parameters (e.g. a mediated network's placement id); never null. */
    public Bundle getCredentials() {
        return credentials;
    }
}
