package com.evveza.sea.ad.reader.view.group;

import android.content.Context;

import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.view.group.AdGroupCallback;
import com.evveza.sea.ad.base.view.group.AdGroupView;
import com.evveza.sea.ad.reader.view.group.banner.DualBannerGroupView;
import com.evveza.sea.ad.reader.view.group.screen.AcrossDualGroupView;
import com.evveza.sea.ad.reader.view.group.screen.FourSpellGroupView;
import com.evveza.sea.ad.reader.view.group.screen.MixtureThreeGroupView;
import com.evveza.sea.ad.reader.view.group.screen.SixSpellGroupView;
import com.evveza.sea.ad.reader.view.group.screen.VerticalDualGroupView;

import java.util.List;

/**
 * The multi-ad layout of a reading-page pool answer, picked by the status the pool gave its ads:
 * 302/304 two banners, 404 across, 405 vertical, 406 mixture of three, 416 four, 417 six. A
 * single-ad status (or one ad) has none.
 */
public class AdGroupViews {

    private AdGroupViews() {
    }

    /** The layout of the ads; null for a single ad. */
    public static AdGroupView of(Context context, List<AdRenderItem> ads, AdGroupCallback callback) {
        if (ads == null || ads.size() < 2) {
            return null;
        }
        switch (ads.get(0).getStatus()) {
            case 302:
            case 304:
                return new DualBannerGroupView(context, ads, callback);
            case 404:
                return new AcrossDualGroupView(context, ads, callback);
            case 405:
                return new VerticalDualGroupView(context, ads, callback);
            case 406:
                return new MixtureThreeGroupView(context, ads, callback);
            case 416:
                return new FourSpellGroupView(context, ads, callback);
            case 417:
                return new SixSpellGroupView(context, ads, callback);
            default:
                return null;
        }
    }
}
