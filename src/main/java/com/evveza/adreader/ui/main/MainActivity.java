package com.evveza.adreader.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.service.event.WelfareEvent;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.base.YYBasePresenter;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyHostFragment;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.main.personal.PersonalFragment;
import com.evveza.adreader.ui.main.welfare.WelfareFragment;
import com.evveza.adreader.ui.read.quit.QuitBottomSheetFragment;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.eventbus.AccountSwitchEvent;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.sea.ad.AdSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: five tabs (shelf, store, classify, welfare, personal) over a bottom tab bar.
 * It takes the splash's deep-link extras (a link to a book opens on the shelf) and the
 * evveza://tab routes. Each tab has a container of its own; the tab's fragment is placed in it
 * the first time the tab is shown. The pages' dialogs wait in one queue (IDialogManager): the
 * lowest level shows first, one at a time, while the screen is in front.
 */
public class MainActivity extends BaseActivity implements IDialogManager, MainLifecycleCallback,
        BookShelfFragment.RecommendListener, QuitBottomSheetFragment.ReaderActionListener {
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
     * What the welfare tab's web page answers to; WelfareFragment implements it.
     */
    public interface WelfarePage {
        /** Resumes the page, e.g. after a reward ad over it closed. */
        void resumePage();

        /** Tells the page that the ad it asked to watch is loading. */
        void notifyAdLoading();
    }

    private int currentTab = -1;

    /** A book handed on by the splash, opened by the shelf once it is up. */
    private boolean openDefaultBookPending;
    /** The continue bar was closed by the user: it stays away until the next book. */
    private boolean continueClosed;

    private final List<DialogTask> dialogQueue = new ArrayList<>();
    /** The store's first channel, after a new reading sex (1 boy, 2 girl); null: its first. */
    private String storeChoiceId;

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
        // a dialog going away lets the next queued one show
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        if (f instanceof DialogFragment) {
                            getWindow().getDecorView().post(MainActivity.this::dispatchDialogs);
                        }
                    }
                }, true);
        findViewById(R.id.main_continue_close).setOnClickListener(v -> {
            continueClosed = true;
            setVisibility(View.GONE);
        });
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            final int tab = i;
            findViewById(TAB_BUTTONS[i]).setOnClickListener(v -> {
                // the welfare page asks whether its tab button brought it (isBenefitTabClicked)
                if (tab == TAB_BOOK_WELFARE) {
                    EvveZaApplication.isBenefitButtonClicked = true;
                }
                switchTab(tab);
            });
        }
        int tab = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_BOOK_SHELF) : TAB_BOOK_SHELF;
        switchTab(tab);
        handleIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A web page asks for the welfare page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelfareEvent(WelfareEvent event) {
        switchTab(TAB_BOOK_WELFARE);
    }

    /**
     * 10: a page asks for the login (data: the trace it was asked from); 1003: a new reading sex
     * (data: "boy", "girl", else none), the store opens anew on that sex's channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusStringEvent(BusStringEvent event) {
        if (event.code == 10) {
            AppUtil2.openUrl(this, ReaderConstants.ROUTE_LOGIN_WELFARE, "", event.data);
        } else if (event.code == 1003) {
            storeChoiceId = "boy".equals(event.data) ? "1" : "girl".equals(event.data) ? "2" : null;
            Fragment store = getSupportFragmentManager().findFragmentById(R.id.main_tab_book_store);
            if (store != null) {
                getSupportFragmentManager().beginTransaction().remove(store).commitNowAllowingStateLoss();
                switchTab(currentTab);
            }
        }
    }

    /**
     * The account changed: a login (102 from a page or the login screen, 1001 once it is done), a
     * phone bound (103), a logout (106) or log-off (1002) in a page, a recharge ended (1101), a page
     * asks for the account anew (1102).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusBooleanEvent(BusBooleanEvent event) {
        switch (event.code) {
            case 1001:
                // a login: the shelf shows the account's cloud shelf when it is back on screen
                BookShelfFragment shelf = getBookShelfFragment();
                if (shelf != null) {
                    shelf.openCloudyOnResume = true;
                }
                refreshAccount();
                break;
            case 106:
            case 1002:
                // the app goes to the device's guest account, as the settings' logout does
                new YYBasePresenter(null).logout();
                break;
            case 102:
            case 103:
            case 1101:
            case 1102:
                refreshAccount();
                break;
            default:
                break;
        }
    }

    /** Another account is in (its app info came): the pages show it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountSwitchEvent(AccountSwitchEvent event) {
        refreshAccount();
    }

    /** The personal page asks its data anew, the shelf shows its books anew. */
    private void refreshAccount() {
        Fragment personal = getSupportFragmentManager().findFragmentById(R.id.main_tab_ucenter);
        if (personal instanceof PersonalFragment && personal.getView() != null) {
            ((PersonalFragment) personal).refreshData();
        }
        refresh();
    }

    /** Night mode was switched: the welfare page loads again, reading it (getNightMode). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSMessageEvent(JSMessageEvent event) {
        EvveZaApplication.isWelfareNeedRefresh = true;
        if (currentTab == TAB_BOOK_WELFARE) {
            resumeWebPage();
        }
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

    /** Deep-link extras from the splash, then a route passed as the deep-link uri or as the link itself. */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(ReaderConstants.INTENT_DEEP_LINK_PATH)) {
            // a link to a book is read from the shelf
            if (DEEP_LINK_PATH_READ.equals(intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_PATH))
                    && !TextUtils.isEmpty(intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_BOOK_ID))) {
                switchTab(TAB_BOOK_SHELF);
                openDefaultBookPending = true;
            }
        }
        String route = intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_URI);
        if (TextUtils.isEmpty(route)) {
            route = intent.getDataString();
        }
        if (!TextUtils.isEmpty(route)) {
            handleRoute(route);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Shows the tab an evveza://tab (or tabV2) route names, the classify tab for the store's classify
     * route; a query after the route is allowed. False when the route names no tab.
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
        if (ReaderConstants.ROUTE_BOOK_STORE_CLASSIFY.equals(path)) {
            return TAB_BOOK_CLASSIFY;
        }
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
        if (tab == TAB_BOOK_SHELF) {
            Intent intent = getIntent();
            boolean readLink = DEEP_LINK_PATH_READ.equals(
                    intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_PATH));
            String bookId = readLink ? intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_BOOK_ID)
                    : intent.getStringExtra(ReaderConstants.INTENT_BUILTIN_BOOK_ID);
            String chapterId = readLink ? intent.getStringExtra(ReaderConstants.deepLinkChapterIdExtra)
                    : intent.getStringExtra(ReaderConstants.INTENT_BUILTIN_CHAPTER_ID);
            BookShelfFragment shelf = BookShelfFragment.newInstance(
                    nonNull(intent.getStringExtra(ReaderConstants.INTENT_BUILTIN_BOOK_NAME)), nonNull(bookId),
                    nonNull(chapterId), intent.getBooleanExtra(ReaderConstants.INTENT_DEEP_LINK_IS_DEFERR, false));
            shelf.setMainCallback(this);
            shelf.setRecommendListener(this);
            return shelf;
        }
        if (tab == TAB_BOOK_WELFARE) {
            return WelfareFragment.newInstance();
        }
        if (tab == TAB_BOOK_STORE) {
            Bundle store = new Bundle();
            store.putString(BookStoreFragment.KEY_TRACE, "30");
            store.putInt(BookStoreFragment.KEY_LEVEL, 1);
            store.putString(BookStoreFragment.KEY_CHOICE_ID, storeChoiceId);
            return BookStoreFragment.newInstance(store);
        }
        if (tab == TAB_BOOK_CLASSIFY) {
            return BookClassifyHostFragment.newInstance();
        }
        if (tab == TAB_UCENTER) {
            return PersonalFragment.newInstance();
        }
        return null;
    }

    /** The shelf tab's page; null until the shelf was first shown. */
    @Nullable
    public BookShelfFragment getBookShelfFragment() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_tab_book_shelf);
        return page instanceof BookShelfFragment ? (BookShelfFragment) page : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
        getWindow().getDecorView().post(this::dispatchDialogs);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        BookShelfFragment shelf = getBookShelfFragment();
        if (openDefaultBookPending && shelf != null && shelf.getView() != null) {
            openDefaultBookPending = false;
            shelf.openDefaultBook();
        }
    }

    /**
     * Back leaves the app through the exit sheet of the app info (its books, cancel and confirm);
     * without one, back leaves as before.
     */
    @Override
    public void onBackPressed() {
        NewUserExitCfg.ListBeanX exitCfg = CacheManager.getInstance().getExitConfig(NewUserExitCfg.TYPE_MAIN);
        if (exitCfg == null || exitCfg.getList() == null || exitCfg.getList().isEmpty()) {
            super.onBackPressed();
            return;
        }
        QuitBottomSheetFragment sheet = QuitBottomSheetFragment.newMainInstance(exitCfg.getId(), exitCfg.getList(), exitCfg.getTitle());
        sheet.setQuitListener(new QuitBottomSheetFragment.QuitListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                // 取消：留在首页
            }
        });
        sheet.show(getSupportFragmentManager(), "main_quit");
    }

    /** A book of the exit sheet goes on the shelf. */
    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean book) {
        ReadActivity.addExitBook(book);
    }

    /** The main screen reads no book: its exit sheet offers no "add this book". */
    @Override
    public void currentBookAddToBookshelf(int id) {
    }

    @Override
    public void clickExitRead() {
        finish();
    }

    /** A book of the exit sheet opens its page (jumpUrl), else the reader. */
    @Override
    public void clickJump(int id, String bookid, String jumpUrl) {
        ReadActivity.openExitBook(this, id, bookid, jumpUrl);
    }

    /** Back from the reader: the shelf closes its opened book again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        BookShelfFragment shelf = getBookShelfFragment();
        if (shelf != null) {
            shelf.onOpenBookResult(0, RESULT_OK, null);
        }
    }

    @Override
    public void postDialog(DialogTask task) {
        if (task == null) {
            return;
        }
        synchronized (dialogQueue) {
            if (!dialogQueue.contains(task)) {
                dialogQueue.add(task);
            }
        }
        getWindow().getDecorView().post(this::dispatchDialogs);
    }

    @Override
    public void removeDialog(DialogTask task) {
        synchronized (dialogQueue) {
            dialogQueue.remove(task);
        }
    }

    /** Shows the queued dialog of the lowest level, when the screen is in front and shows none. */
    private void dispatchDialogs() {
        if (!isRunning || isFinishing() || isDialogShowing(getSupportFragmentManager())) {
            return;
        }
        DialogTask next = null;
        synchronized (dialogQueue) {
            for (DialogTask task : dialogQueue) {
                if (next == null || task.getLevel() < next.getLevel()) {
                    next = task;
                }
            }
            dialogQueue.remove(next);
        }
        if (next != null) {
            next.performLevelSuccess();
        }
    }

    /** A dialog is up, or on its way (its show not run yet), in the screen or in one of its pages. */
    private static boolean isDialogShowing(FragmentManager fm) {
        fm.executePendingTransactions();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return true;
            }
            if (fragment.isAdded() && isDialogShowing(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showLoading() {
        findViewById(R.id.main_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.main_loading).setVisibility(View.GONE);
    }

    /** The shelf takes in what changed on it (a book the shelf is opening was put on it). */
    @Override
    public void refresh() {
        BookShelfFragment shelf = getBookShelfFragment();
        if (shelf != null) {
            shelf.refreshShelf();
        }
    }

    @Override
    public boolean isVisibleToUser() {
        return isRunning;
    }

    /** The book to continue: a bar over the tab bar; a tap opens it in the reader. */
    @Override
    public void showBook(BookShelfRecommend._$6Bean.ListBeanXXXX item) {
        BookShelfItem shelfItem = ShelfManager.getInstance().getShelfItem(item.getBookId());
        TextView text = findViewById(R.id.main_continue_text);
        text.setText(shelfItem != null && !TextUtils.isEmpty(shelfItem.getBookName())
                ? getString(R.string.main_continue_book, shelfItem.getBookName())
                : getString(R.string.main_continue_reading));
        text.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put(ReadActivity.KEY_BOOK_ID, item.getBookId());
            params.put(ReadActivity.KEY_TMP_BOOK_TRACE, "20-1-20");
            AppUtil2.startActivityWithParams(this, ReadActivity.class, params);
            setVisibility(View.GONE);
        });
        continueClosed = false;
        setVisibility(View.VISIBLE);
    }

    /** Shows or hides the continue bar (hidden while the shelf is edited); it needs a book first. */
    @Override
    public void setVisibility(int visibility) {
        View bar = findViewById(R.id.main_continue_bar);
        TextView text = findViewById(R.id.main_continue_text);
        boolean empty = TextUtils.isEmpty(text.getText()) || continueClosed;
        bar.setVisibility(visibility == View.VISIBLE && empty ? View.GONE : visibility);
    }

    public int getCurrentTab() {
        return currentTab;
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
