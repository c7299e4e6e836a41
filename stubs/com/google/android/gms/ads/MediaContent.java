// Stands in for Google Mobile Ads (com.google.android.gms.ads.MediaContent): the main image or
// video of a native ad. Own code, only the members the app calls.
package com.google.android.gms.ads;

public interface MediaContent {
    /** Width / height; 0 when unknown. */
    float getAspectRatio();
}
