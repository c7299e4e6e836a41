/*
 * Bundles the reading screen's views into one object of public, freely assignable fields with no
 * logic or checks; any field left unset stays null, so code that reads it must allow for that.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 阅读页的各个视图，交给 PageLoader：翻页视图、页容器、广告页容器（ScreenAdView）、横幅层、
 * 封面/详情/付费/推荐浮层、顶栏与滚动模式的页眉页脚图。
 */
public class PageViews {
    public PageView pageView;
    public ViewGroup pageContainer;
    public ViewGroup adContainer;
    public ViewGroup bannerOverlay;
    public ViewGroup bannerGroup;
    public View coverView;
    public View detailView;
    public View payingView;
    public View recomView;
    public View topBar;
    public ImageView headerImage;
    public ImageView tailImage;
}
