package splashview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.base.view.splash.AbstractSplashView;
import com.evveza.sea.ad.base.view.splash.SplashViewBinder;

/**
 * The AdMob splash view: a full-screen splash container the ad renders into.
 */
public class SplashAdView extends AbstractSplashView<SplashAdResponse> {

    public SplashAdView(Context context, SplashAdResponse response, SplashViewBinder binder) {
        super(context, response, binder);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.yyad_mix_splash_view;
    }

    /** Opens the ad's page over the splash. */
    @Override
    public void launchIntent(Intent intent, Activity fromActivity) {
        if (fromActivity != null && !fromActivity.isFinishing()) {
            fromActivity.startActivity(intent);
        }
    }
}
