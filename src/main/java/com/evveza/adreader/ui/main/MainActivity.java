package com.evveza.adreader.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.sea.ad.AdSdk;
import com.gyf.immersionbar.ImmersionBar;

/**
 * The main screen: five tabs (shelf, store, classify, welfare, personal) over a bottom tab bar.
 * It takes the splash's deep-link extras (a link to a book opens on the shelf) and the
 * evveza://tab routes. Each tab has a container of its own; the tab's fragment is placed in it
 * the first time the tab is shown.
 */
public class MainActivity extends BaseActivity {
    public static final int TAB_BOOK_SHELF = 0;
    public static final int TAB_BOOK_STORE = 1;
    public static final int TAB_BOOK_CLASSIFY = 2;
    public static final int TAB_BOOK_WELFARE = 3;
    public static final int TAB_UCENTER = 4;

    /** Deep-link path of a link to a book (set by the splash). */
    public static final String DEEP_LINK_PATH_READ = "path_read";

    /** The routes of each tab, in tab order. */
    private static final String[] TAB_ROUTES = {ReaderConstants.ROUTE_TAB_BOOK_SHELF,
            ReaderConstants.ROUTE_TAB_BOOK_STORE, ReaderConstants.ROUTE_TAB_BOOK_CLASSIFY,
            ReaderConstants.ROUTE_TAB_BOOK_WELFARE, ReaderConstants.ROUTE_TAB_UCENTER};
    private static final String[] TAB_ROUTES_V2 = {ReaderConstants.ROUTE_TAB_V2_BOOK_SHELF,
            ReaderConstants.ROUTE_TAB_V2_BOOK_STORE, ReaderConstants.ROUTE_TAB_V2_BOOK_CLASSIFY,
            ReaderConstants.ROUTE_TAB_V2_BOOK_WELFARE, ReaderConstants.ROUTE_TAB_V2_UCENTER};
    private static final int[] TAB_CONTAINERS = {R.id.main_tab_book_shelf, R.id.main_tab_book_store,
            R.id.main_tab_book_classify, R.id.main_tab_book_welfare, R.id.main_tab_ucenter};
    private static final int[] TAB_BUTTONS = {R.id.main_tab_btn_book_shelf, R.id.main_tab_btn_book_store,
            R.id.main_tab_btn_book_classify, R.id.main_tab_btn_book_welfare, R.id.main_tab_btn_ucenter};
    private static final String KEY_CURRENT_TAB = "main_current_tab";

    /**
     * What the welfare tab's web page answers to; the page's fragment implements it when it joins.
     */
    public interface WelfarePage {
        /** Resumes the page, e.g. after a reward ad over it closed. */
        void resumePage();

        /** Tells the page that the ad it asked to watch is loading. */
        void notifyAdLoading();
    }

    private int currentTab = -1;

    private String deepLinkPath = "";
    private String deepLinkBookId = "";
    private String deepLinkChapterId = "";
    private String shareChannel = "";
    private String shareUserId = "";
    private boolean isShare;
    private boolean isDeferredDeepLink;

    /** The context for work done on behalf of this screen: the screen while it lives, else the app. */
    public static Context getActivityContext(MainActivity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return EvveZaApplication.getContext();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            final int tab = i;
            findViewById(TAB_BUTTONS[i]).setOnClickListener(v -> switchTab(tab));
        }
        int tab = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_BOOK_SHELF) : TAB_BOOK_SHELF;
        switchTab(tab);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /** Deep-link extras from the splash, then a route passed as the deep-link uri. */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(ReaderConstants.INTENT_DEEP_LINK_PATH)) {
            deepLinkPath = nonNull(intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_PATH));
            deepLinkBookId = nonNull(intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_BOOK_ID));
            deepLinkChapterId = nonNull(intent.getStringExtra(ReaderConstants.deepLinkChapterIdExtra));
            shareChannel = nonNull(intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_SHARE_CHANNEL));
            shareUserId = nonNull(intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_SHARE_USERID));
            isShare = intent.getBooleanExtra(ReaderConstants.INTENT_DEEP_LINK_IS_SHARE, false);
            isDeferredDeepLink = intent.getBooleanExtra(ReaderConstants.INTENT_DEEP_LINK_IS_DEFERR, false);
            // a link to a book is read from the shelf
            if (DEEP_LINK_PATH_READ.equals(deepLinkPath) && !TextUtils.isEmpty(deepLinkBookId)) {
                switchTab(TAB_BOOK_SHELF);
            }
        }
        String route = intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_URI);
        if (!TextUtils.isEmpty(route)) {
            handleRoute(route);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Shows the tab an evveza://tab (or tabV2) route names; a query after the route is allowed.
     * False when the route names no tab.
     */
    public boolean handleRoute(String route) {
        int tab = tabOfRoute(route);
        if (tab < 0) {
            return false;
        }
        switchTab(tab);
        return true;
    }

    static int tabOfRoute(String route) {
        if (route == null) {
            return -1;
        }
        int query = route.indexOf('?');
        String path = query >= 0 ? route.substring(0, query) : route;
        for (int i = 0; i < TAB_ROUTES.length; i++) {
            if (TAB_ROUTES[i].equals(path) || TAB_ROUTES_V2[i].equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows one tab's container (and fragment), hides the others, marks its bar button. */
    public void switchTab(int tab) {
        if (tab < 0 || tab >= TAB_CONTAINERS.length) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = null;
        for (int i = 0; i < TAB_CONTAINERS.length; i++) {
            boolean selected = i == tab;
            findViewById(TAB_CONTAINERS[i]).setVisibility(selected ? View.VISIBLE : View.GONE);
            TextView button = findViewById(TAB_BUTTONS[i]);
            button.setSelected(selected);
            button.setTextColor(ContextCompat.getColor(this, selected ? R.color.colorPrimary : R.color.text_secondary));
            Fragment fragment = fm.findFragmentById(TAB_CONTAINERS[i]);
            if (fragment == null && selected) {
                fragment = newTabFragment(i);
                if (fragment != null) {
                    ft = ft != null ? ft : fm.beginTransaction();
                    ft.add(TAB_CONTAINERS[i], fragment);
                }
            } else if (fragment != null && fragment.isHidden() == selected) {
                ft = ft != null ? ft : fm.beginTransaction();
                if (selected) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }
        }
        if (ft != null) {
            ft.commitNowAllowingStateLoss();
        }
        currentTab = tab;
    }

    /**
     * The fragment of a tab, made when the tab is first shown. The tab fragments join here as
     * they come into the build; until then a tab shows its empty container.
     */
    private Fragment newTabFragment(int tab) {
        return null;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public String getDeepLinkPath() {
        return deepLinkPath;
    }

    public String getDeepLinkBookId() {
        return deepLinkBookId;
    }

    public String getDeepLinkChapterId() {
        return deepLinkChapterId;
    }

    public boolean isDeferredDeepLink() {
        return isDeferredDeepLink;
    }

    public String getShareChannel() {
        return shareChannel;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public boolean isShare() {
        return isShare;
    }

    /**
     * After the shelf has settled, shows the open ad when one is due: not while hidden behind
     * another screen, and not once after a page asked to hide it (that request is used up here).
     */
    public void showOpenAd(boolean show) {
        if (!show || !isRunning) {
            return;
        }
        EvveZaApplication app = EvveZaApplication.getInstance();
        if (app != null && app.isHideOpenAd()) {
            app.setHideOpenAd(false);
            return;
        }
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        if (delegate != null && !delegate.isAdSdkEnabled() && delegate.canShowAd()
                && delegate.isActivityAllowed(this)) {
            delegate.showSplashAd(this);
        }
    }

    /** The treasure box is opened on the welfare page. */
    public void openTreasureBox() {
        switchTab(TAB_BOOK_WELFARE);
    }

    public void resumeWebPage() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_tab_book_welfare);
        if (page instanceof WelfarePage && page.isAdded()) {
            ((WelfarePage) page).resumePage();
        }
    }

    public void notifyAdLoading() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_tab_book_welfare);
        if (page instanceof WelfarePage && page.isAdded()) {
            ((WelfarePage) page).notifyAdLoading();
        }
    }

    /** The sign-in dialog belongs on the welfare page, shown and in front. */
    public boolean isCanShowSignDialog() {
        return isRunning && currentTab == TAB_BOOK_WELFARE;
    }

    /** 1: dark status bar icons (light page), otherwise light icons. */
    public void setStatusBarTextColor(int fontIconDark) {
        ImmersionBar.with(this).statusBarDarkFont(fontIconDark == 1).init();
    }
}
