/*
 * A type of its own for the card native ad; the feed ad and callback go unchanged to
 * NativeRenderView, which renders it.
 */
package cardview;

import android.content.Context;

import com.evveza.sea.ad.base.view.single.SingleViewCallback;
import com.evveza.sea.ad.partner.admobs.feed.FeedAd;

import nativeview.NativeRenderView;

/**
 * The native ad as a card (patch).
 */
public class CardAdView extends NativeRenderView {

    public CardAdView(Context context, FeedAd feedAd, SingleViewCallback callback) {
        super(context, feedAd, callback);
    }
}
