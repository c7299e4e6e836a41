package feedview;

import android.content.Context;

import com.evveza.sea.ad.base.view.single.SingleViewCallback;
import com.evveza.sea.ad.partner.admobs.feed.FeedAd;

import nativeview.NativeRenderView;

/**
 * The native ad in a feed, media under its title.
 */
public class FeedVideoView extends NativeRenderView {

    public FeedVideoView(Context context, FeedAd feedAd, SingleViewCallback callback) {
        super(context, feedAd, callback);
    }
}
