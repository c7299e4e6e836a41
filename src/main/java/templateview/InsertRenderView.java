/*
 * Shows a native ad as a full-screen interstitial through NativeRenderView, choosing only the
 * layout.
 */
package templateview;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;
import com.evveza.sea.ad.partner.admobs.feed.FeedAd;

import nativeview.NativeRenderView;

/**
 * The native ad as an insert (interstitial) page: full screen.
 */
public class InsertRenderView extends NativeRenderView {

    public InsertRenderView(Context context, FeedAd feedAd, SingleViewCallback callback) {
        super(context, feedAd, callback);
    }

    @Override
    protected int getLayoutResId() {
        // This layout is shared with the reward, splash and video render views, so editing it
        // changes every one of them.
        return R.layout.admob_render_full;
    }
}
