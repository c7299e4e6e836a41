/*
 * Shows a template ad by placing the network's own view, taken from the response, into
 * admob_template_view's container once the base class reports that container ready. Adding to a
 * parent and binding a listener both delegate to the base class's attach and renderWith.
 */
package templateview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.view.template.AbstractTemplateView;
import com.evveza.sea.ad.base.view.template.TemplateViewListener;

/**
 * The AdMob template view: the network's own ad view (a banner) in the template container.
 */
public class AdMobTemplateView extends AbstractTemplateView<TemplateAd> {

    public AdMobTemplateView(Context context, TemplateAd templateAd, TemplateViewListener listener) {
        super(context, templateAd, listener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.admob_template_view;
    }

    @Override
    protected void onContainerReady() {
        ViewGroup container = view.findViewById(R.id.admob_template_container);
        View adView = response.getAdView(getContext());
        // When the response gives no view, the container stays empty and nothing else is
        // signalled.
        if (adView == null) {
            return;
        }
        // A view can have only one parent, and addView throws IllegalStateException if it still
        // has one, so detaching it first lets the same ad view be shown again.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }

    @Override
    public void addToParent(ViewGroup parent) {
        attach(parent);
    }

    @Override
    public void setBindListener(AdBindInfo listener) {
        renderWith(listener);
    }
}
