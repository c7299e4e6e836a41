// Stands in for Google Mobile Ads' internal adapter response record
// (com.google.android.gms.ads.internal.client.zzu): the app reads its field u (the fill time) by
// reflection; the stand-in's AdapterResponseInfo holds no such record, so those reads find none.
// Own code.
package com.google.android.gms.ads.internal.client;

public final class zzu {
    public long u;
}
