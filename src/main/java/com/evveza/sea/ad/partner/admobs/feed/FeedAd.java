/*
 * Extends RenderAd with the native ad's media content; the view factory casts every render ad to
 * this type.
 */
package com.evveza.sea.ad.partner.admobs.feed;

import com.google.android.gms.ads.MediaContent;
import com.evveza.sea.ad.base.response.render.RenderAd;

public interface FeedAd extends RenderAd {

    MediaContent getMediaContent();
}
