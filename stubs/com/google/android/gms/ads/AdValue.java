// Stands in for Google Mobile Ads (com.google.android.gms.ads.AdValue): the revenue of one paid
// event. Own code, only the members the app calls.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
