package com.evveza.sea.ad.base.response.render;

import com.evveza.sea.ad.base.response.base.render.AdRenderItem;

/**
 * A loaded self-rendered (native) ad: the app draws its assets in its own views. A cached ad not
 * yet rendered must be rendered before it shows.
 */
public interface RenderAd extends AdRenderItem {
    boolean isRendered();

    boolean isCached();

    AppInfo getAppInfo();

    String getTitle();

    String getDescription();

    /** The app an ad promotes. */
    class AppInfo {
        public String appName = "";
    }
}
