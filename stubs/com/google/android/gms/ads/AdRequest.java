// Stands in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): the request a load
// carries. Own code, only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
