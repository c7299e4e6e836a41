// Stands in for Google Mobile Ads (com.google.android.gms.ads.ResponseInfo): which adapter filled a
// load. Own code, only the members the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {

    private final String adapterClassName;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String adapterClassName, Bundle credentials) {
        this.adapterClassName = adapterClassName;
        this.loadedAdapterResponseInfo = new AdapterResponseInfo(credentials == null ? new Bundle() : credentials);
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
