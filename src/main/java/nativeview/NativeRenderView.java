/*
 * Inflates the layout that getLayoutResId picks, fills in the ad's text and icon, and hands itself
 * to the SingleViewCallback from inside the constructor. The host then places the view with
 * addToParent and calls setBindListener once. It also forwards pause and resume to the FeedAd.
 */
package nativeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.view.single.SingleAdView;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;
import com.evveza.sea.ad.partner.admobs.feed.FeedAd;

import java.util.Arrays;
import java.util.Collections;

/**
 * The view of an AdMob native ad: its title, body, icon, media and button in the network's
 * NativeAdView, with a close mark. Built at once and handed to the callback; binding the listener
 * registers the view with the ad (exposure, clicks). Other render views only change the layout.
 */
public class NativeRenderView implements SingleAdView {
    protected final FeedAd feedAd;
    protected final View view;
    private final View mediaView;
    private final TextView titleView;
    private final TextView bodyView;
    private final TextView buttonView;

    public NativeRenderView(Context context, FeedAd feedAd, SingleViewCallback callback) {
        this.feedAd = feedAd;
        // getLayoutResId runs here, before a subclass's own fields are set, so overrides must
        // return a constant, as FeedBannerView does.
        view = LayoutInflater.from(context).inflate(getLayoutResId(), null, false);
        mediaView = view.findViewById(R.id.admob_render_media);
        titleView = view.findViewById(R.id.admob_render_title);
        bodyView = view.findViewById(R.id.admob_render_body);
        buttonView = view.findViewById(R.id.admob_render_button);
        // Every layout must hold all of these ids; a missing one leaves a null view and setText
        // throws.
        titleView.setText(feedAd.getTitle());
        bodyView.setText(feedAd.getBody());
        buttonView.setText(feedAd.getButtonText());
        ViewGroup iconGroup = view.findViewById(R.id.admob_render_icon);
        View icon = feedAd.createIconView(context);
        if (icon != null) {
            iconGroup.addView(icon);
        } else {
            // With no icon from the ad, the empty slot is hidden.
            iconGroup.setVisibility(View.GONE);
        }
        view.findViewById(R.id.admob_render_close).setOnClickListener(v -> feedAd.onAdClosed());
        // The callback gets this object before a subclass constructor body has run.
        callback.onViewCreated(this);
    }

    protected int getLayoutResId() {
        return R.layout.admob_render_native;
    }

    @Override
    public void addToParent(ViewGroup parent) {
        // The view is detached from any earlier parent first, because adding a child that already
        // has a parent throws, so the same view can move between containers.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
    }

    @Override
    public void setBindListener(AdBindInfo listener) {
        feedAd.bindNativeView(view, mediaView, titleView, Arrays.asList(titleView, bodyView, buttonView, mediaView),
                Collections.singletonList(mediaView), Collections.emptyList(), listener);
    }

    @Override
    public void onPause() {
        feedAd.pause();
    }

    @Override
    public void onResume() {
        feedAd.resume();
    }
}
