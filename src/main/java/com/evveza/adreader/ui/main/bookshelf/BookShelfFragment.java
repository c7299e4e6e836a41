/*
 * Drives the bookshelf screen: a RecyclerView whose rows are the shelf books held by ShelfManager
 * followed by recommendation section rows kept in contentItems, with banner and sign-in data kept
 * in headerItems. Recommendations flow from fetchRecommend through handleRecommendResponse,
 * importRecommendBooks, loadBannerToggle and applyBannerToggle into updateHeaderRecommend, while
 * section lists arrive from the presenter through the View2 callbacks and are paged in batches
 * taken from pendingIds. Most state changes end in scheduleRefreshList, which folds bursts of
 * updates into one delayed redraw message on refreshHandler. The fragment also runs edit mode with
 * multi-select delete, local TXT import with its storage-permission flow, cloud shelf sync, the
 * open-book animation and dialogs queued through the hosting activity's IDialogManager.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import appstate.OpenBookState;

import bookevent.BookEvent;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.flow.Task;
import com.lrz.coroutine.handler.Coroutine;
import com.lrz.multi.MultiProcessStore;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.CloudyBookShelfActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.model.LocalBookItem;
import com.evveza.adreader.service.analytics.AnalyticsReporter;
import com.evveza.adreader.service.analytics.BiReporter;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.ChapterDbHelper;
import com.evveza.adreader.service.db.LocalBookStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.event.CloudyShelfEvent;
import com.evveza.adreader.service.event.ShelfSyncDoneEvent;
import com.evveza.adreader.service.shelf.ShelfInitializer;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.dialogFragment.PushGuideDialog;
import com.evveza.adreader.ui.localTxt.LocalFileEntity;
import com.evveza.adreader.ui.localTxt.LocalTxtActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.MainLifecycleCallback;
import com.evveza.adreader.ui.main.bookstore.ReadTimeTaskSheetFragment;
import com.evveza.adreader.ui.permission.PermissionRequestDialog;
import com.evveza.adreader.ui.permission.SDCardTemp;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.CashSignInHelper;
import com.evveza.adreader.util.ShelfPopupHelper;
import com.evveza.adreader.util.ShortcutHelper;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.util.cache.BookStoreDataCache;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.util.cache.ShelfCache;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.OpenBookAnimView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.ViewClickListener;
import com.evveza.adreader.view.YYBiTextView;
import com.evveza.adreader.view.YYGridLayoutManager;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.YYLinearLayout;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.view.dlg.ConfirmDialog;
import com.evveza.adreader.view.dlg.PermissionDialog;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfAdViewHolderListStyle;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfEmptyViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfHeaderViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionBook;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionError;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader1;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionHeader2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionJump;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfYYTTViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.permission.PermissionManager;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.conf.OpenBookOnce;
import com.evveza.data.database.AppDatabase;
import com.evveza.library.refresh.layout.YYRefreshLayout;

import experiment.ExperimentConfig;

import image.ImageLoader;

import listener.RefreshListener;

import refresh.RefreshEvent;

import task.TaskConfigs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BookShelfContract.View2 so the presenter can push section lists and errors into it;
 * each of those callbacks moves its list and view work onto YYHandler's UI thread before touching
 * contentItems or views. The View.OnClickListener is attached to the three read-time views, but
 * its onClick body is empty.
 */
public class BookShelfFragment extends YYBasePageFragment implements BookShelfContract.View2, View.OnClickListener {

    public static final String TAG = "BookShelfFragment";
    /**
     * Used by both startActivityForResult calls that open LocalTxtActivity and checked again in
     * onActivityResult; the three places must agree or picked files are never imported.
     */
    public static final int REQUEST_IMPORT_LOCAL = 31;
    public static final int ICON_BOTTOM_MARGIN_DP = 32;
    private TextView readTimeView;
    private RecyclerView recyclerView;
    private boolean loaded;
    private BookShelfContract.Presenter presenter;
    private boolean refreshing;
    private ImageView loadingView;
    /**
     * True once no ids are left to page through; set by collectPendingIds and showSectionBookList,
     * cleared in refreshRecommend, and passed back to the presenter with each load-more request.
     */
    private boolean noMore;
    /**
     * Page number last reported by the presenter; handed back on the next load-more request and
     * reset to 1 by refreshRecommend.
     */
    private int currentPage;
    private ViewGroup floatingIconGroup;
    /**
     * Total page count from showSectionInfo, passed unchanged to loadSectionBookList.
     */
    private int totalPages;
    private YYImageView floatingIcon;
    /**
     * Books ticked in edit mode, keyed by book id. Created in initShelfData, so it is null until
     * onViewCreated has run; the adapter reads it to draw check marks and onDeleteConfirmed
     * removes every entry from the shelf.
     */
    private Map<Integer, BookShelfItem> selectedBooks;
    /**
     * Makes updateFloatingIcon load the image and show the group once per fragment instance; later
     * calls only report a show.
     */
    private boolean isFloatingLoaded;
    private View editMenuView;
    /**
     * Set by the close button; while true updateFloatingIcon does nothing, so the icon stays
     * hidden for this fragment instance.
     */
    private boolean isFloatingHidden;
    private String builtinBookName;
    private OpenBookAnimView openBookAnimView;
    /**
     * Filled from the arguments in onViewCreated and sent with the built-in, default-open and
     * recommendation requests; openDefaultBook clears it to an empty string once a book is opened.
     */
    private String builtinBookId;
    private View editContainer;
    /**
     * True from the start of the open-book animation until hideOpenBookAnim runs; while set,
     * scheduleRefreshList waits 600 ms instead of 100 ms and onOpenBookResult plays the closing
     * animation.
     */
    private boolean isAnimating;
    private String builtinChapterId;
    /**
     * Holder whose cover image is the start of the open animation; restoreOpenBookAnim replaces it
     * with the first book holder on screen before closing.
     */
    private BaseViewHolder clickedHolder;
    private YYBiTextView editMenuChose;
    /**
     * Delayed task that hides the animation view one second after the reader starts; it is kept so
     * onOpenBookResult and restoreOpenBookAnim can cancel it before the view is shown again.
     */
    private Runnable hideAnimRunnable;
    private YYBiTextView editMenuCancel;
    private TextView changeStyleText;
    private YYBiTextView editMenuDeleteText;
    /**
     * Permission hint popup created by showPermissionPopup; dismissRecommendPopup closes it and
     * sets it back to null.
     */
    private PopupWindow recommendPopup;
    private YYImageView editMenuDelete;
    private View noBooksView;
    private View noNetView;
    /**
     * Merged recommendation payload: the first response is stored whole, later responses only
     * refill parts of it as handleRecommendResponse decides.
     */
    public BookShelfRecommend recommend;
    private TextView editText;
    private Group topActionGroup;
    private View spaceLine;
    private View topContainer;
    /**
     * Supplied by the host through setRecommendListener; edit mode hides it, leaving edit mode
     * shows it, and showRecommendTopItem hands it the first _$6 entry. These paths call it without
     * a null check, so it must be set before they run.
     */
    private RecommendListener recommendListener;
    /**
     * Id of the current _$1 block, copied in handleRecommendResponse and sent with the
     * pull-to-refresh report.
     */
    private int recommendId;
    private MainLifecycleCallback mainCallback;
    private YYImageView moreBtn;
    /**
     * True when header entry 0 holds a non-empty _$1 list; topContainer is visible only when this
     * is true and edit mode is off.
     */
    private boolean hasBannerItems;
    private ImageView slideToTopView;
    private boolean isEditing;
    /**
     * Scroll distance, in pixels, after which the back-to-top button appears; set to 1.5 screen
     * heights in onViewCreated.
     */
    private int scrollThreshold;
    /**
     * When true, onBuiltinBookLoaded does not pull the cloud shelf.
     */
    private boolean isDeepLinkDeferred;
    /**
     * Lets tryShowLoading skip its sign-in check on the first visible call and act on later ones.
     */
    private boolean isInitChecked = false;
    /**
     * rankId of the first section item, sent with load-more requests and with the refresh report.
     */
    private int rankId = 0;
    /**
     * Number of failed default-book requests; also sent with each request and stat report.
     */
    private int openBookRetryCount = 0;
    private YYRefreshLayout refreshLayout = null;
    private BookShelfAdapter adapter = null;
    /**
     * Header render objects: entry 0 has renderType 7 and carries the banner toggle,
     * recommendation and sign benefit; an optional last entry has renderType 8. They are not
     * counted by getItemCount; updateBannerView and toggleSignView read entry 0.
     */
    private final List<BookShelfRenderObject> headerItems = new ArrayList<>();
    /**
     * Rows drawn after the shelf books: section items from the presenter plus an error footer
     * (renderType 13) or an empty holder (renderType 15).
     */
    private final List<BookShelfRenderObject> contentItems = new ArrayList<>();
    /**
     * Book ids still to be fetched for the section list; collectPendingIds removes up to 20 per
     * load-more request.
     */
    private final List<Integer> pendingIds = new ArrayList<>();
    /**
     * Holds the earliest time at which another book may be opened, not the time of the last click;
     * onBookItemClick sets it two seconds ahead.
     */
    private long lastClickTime = 0L;
    /**
     * Consumed once by onResume, which then opens the cloud shelf screen if the account flag is
     * set.
     */
    public boolean openCloudyOnResume = false;
    /**
     * Set when applyBannerToggle's main-thread task runs; from then on fetchRecommend with an
     * empty status flag skips the request and only runs its callback.
     */
    private boolean isBannerReady = false;
    /**
     * 当前的展现模式，默认是宫格，否则为列表模式
     */
    private int viewMode = 1;
    /**
     * Sum of vertical scroll deltas since the last reset; onScrolled compares it to
     * scrollThreshold, and it is reset by back-to-top and when the fragment is shown.
     */
    private int scrollY = 0;
    /**
     * Page sent with each recommendation request; refreshRecommend increments it after issuing an
     * isDiff request, so the next refresh asks for the following page.
     */
    private int recommendPage = 0;
    /**
     * Jump URL taken from the latest sign benefit's read-age info.
     */
    String signJumpUrl = "";
    /**
     * Posted 300 ms after the storage permission request; dismissRecommendPopup removes it, so an
     * answer given within 300 ms cancels the hint before it appears.
     */
    private final Runnable permissionPopupTask = this::showPermissionPopup;
    /**
     * Cloud shelf prompt; checkCloudyShelf sets its data and posts it to the activity's dialog
     * queue when the pulled list is not empty.
     */
    DialogDataTask<QueryCloudyShelfBean> cloudyDialogTask = new CloudShelfSyncTask(this);
    /**
     * Shared by the four edit menu buttons; onEditMenuClick tells them apart by view id.
     */
    private final ViewClickListener menuClickListener = this::onEditMenuClick;

    /**
     * Single redraw point: message 1001 rebinds every row, then the banner and the mode label.
     * scheduleRefreshList removes any pending 1001 before sending another, so a burst of changes
     * yields one redraw.
     */
    @SuppressLint("HandlerLeak")
    private final Handler refreshHandler = new Handler() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                adapter.notifyDataSetChanged();
                updateBannerView();
                updateViewModeText();
            }
        }
    };

    /**
     * Exposure state swapped on each pass of reportVisibleExposure; cleared when the fragment is
     * hidden so the next show starts with an empty map.
     */
    private final HashMap exposedMap = new HashMap<>();

    /**
     * Storage permission dialog queued through the activity's IDialogManager with level 2. On its
     * turn it first stores key_request_permission, which stops shouldShowPermissionDialog from
     * posting it again, then shows the dialog and refreshes ShelfCache if permission was granted.
     */
    DialogTask permissionTask = new DialogTask() {
        @Override
        public void onLevelSuccess() {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_request_permission", Boolean.TRUE);
            PermissionRequestDialog.showDialog(new SDCardTemp(), getChildFragmentManager())
                    .setOnDismissListener(success -> {
                        if (success) {
                            ShelfCache.getInstance().refresh();
                        }
                    });
        }

        @Override
        public int getLevel() {
            return 2;
        }
    };

    /**
     * Push-notification guide queued with level 1; storing the current time before showing starts
     * the interval that showPushGuideIfNeeded measures.
     */
    DialogTask pushGuideTask = new DialogTask() {
        @Override
        public void onLevelSuccess() {
            DefaultKV.getInstance(EvveZaApplication.getContext())
                    .putValue("key_push_guide_show_date", System.currentTimeMillis()); // 记录本次弹窗的时间戳
            // 显示弹窗
            new PushGuideDialog().show(getChildFragmentManager(), PushGuideDialog.class.getName());
        }

        @Override
        public int getLevel() {
            return 1;
        }
    };

    /**
     * Hides the floating icon group and sets isFloatingHidden so later updateFloatingIcon calls do
     * not bring it back.
     */
    private void onFloatingCloseClick(YYImageView floatingCloseIcon, View v) {
        isFloatingHidden = true;
        floatingCloseIcon.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    /**
     * UI-thread half of the ShelfManager change listener: updates the empty and no-network views,
     * schedules a redraw and reports exposure 50 ms later. Nothing runs once the fragment is
     * detached.
     */
    private void refreshWhenAttached() {
        if (getActivity() != null && isAttached) {
            refreshListOnUi();
            scheduleRefreshList();
            if (recyclerView != null) {
                recyclerView.postDelayed(this::reportExposure, 50L);
            }
        }
    }

    /**
     * Registered in initShelfData as ShelfManager's change listener; the work is handed to
     * YYHandler's UI thread so views are never touched on the caller's thread, and any exception
     * is printed rather than thrown back to the caller.
     */
    private void refreshOnUiThread() {
        try {
            if (getActivity() == null) {
                return;
            }
            YYHandler.getInstance().runOnUi(this::refreshWhenAttached);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes dp and converts to pixels; edit mode passes 80 and leaving it passes 32.
     */
    private void setSlideToTopMargin(int marginDp) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideToTopView.getLayoutParams();
        layoutParams.bottomMargin = Util.Size.dp2px(marginDp);
        slideToTopView.setLayoutParams(layoutParams);
    }

    /**
     * Inserts one renderType 15 row at the head of contentItems unless one is already there, so
     * repeated calls never add a second; removeEmptyHolder undoes it.
     */
    private void addEmptyHolderIfMissing() {
        boolean hasEmpty = false;
        for (BookShelfRenderObject item : contentItems) {
            if (item.renderType == 15) {
                hasEmpty = true;
                break;
            }
        }
        if (!hasEmpty) {
            BookShelfRenderObject emptyObject = new BookShelfRenderObject();
            emptyObject.renderType = 15;
            contentItems.add(0, emptyObject);
        }
    }

    /**
     * Error path for a failed load-more: stops the spinner, appends the renderType 13 footer whose
     * tap retries, and schedules the redraw.
     */
    private void addSectionErrorTail() {
        finishLoadMoreOnUi();
        addSectionErrorItem();
        scheduleRefreshList();
    }

    /**
     * Binds the first banner entry's name, intro and rounded cover into the top container views;
     * the click handler receives the entry and the list size for the exposure report. A null entry
     * leaves the views unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void bindBannerItem(BookShelfRecommend._$1Bean.ListBean item, int count) {
        if (null == item) {
            return;
        }
        item.getRankTop();
        YYRelativeLayout rl_top_banner_container = mRootView.findViewById(R.id.top_banner_container);
        ImageView iv_book_pic = mRootView.findViewById(R.id.iv_book_pic);
        TextView tv_intro = mRootView.findViewById(R.id.tv_intro);
        TextView tv_book_name = mRootView.findViewById(R.id.tv_book_name);
        tv_book_name.setText(item.getBookName());
        tv_intro.setText(item.getBookIntro());
        ImageLoader.loadRounded(iv_book_pic, item.getBookCover(), 6, false);
        rl_top_banner_container.setOnClickListener(v -> onBannerClick(item, count, v));
    }

    /**
     * Appends the error footer at the end; removeFooterObjects deletes every such row before the
     * next request so at most one retry row is shown.
     */
    private void addSectionErrorItem() {
        BookShelfRenderObject errorObject = new BookShelfRenderObject();
        errorObject.renderType = 13;
        contentItems.add(errorObject);
    }

    /**
     * Adds the next batch after the existing rows; when the presenter reports no more data,
     * load-more is switched off so the footer gesture stops asking.
     */
    private void appendSectionBooks(List<BookShelfRenderObject> extraBooks, boolean noMoreData) {
        contentItems.addAll(extraBooks);
        scheduleRefreshList();
        if (noMoreData) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Entry 0 is created with renderType 7 when the list is empty, otherwise its toggle and
     * recommendation are overwritten. Example: with headerItems empty and a _$2 list of two books,
     * the result is [7, 8]; a second call with the same data still gives [7, 8].
     */
    private synchronized void updateHeaderRecommend(AdBannerToggle toggle, BookShelfRecommend data) {
        if (headerItems.size() <= 0) {
            BookShelfRenderObject item = new BookShelfRenderObject();
            item.adBannerToggle = toggle;
            item.bookShelfRecommend = data;
            item.renderType = 7;
            headerItems.add(item);
        } else {
            BookShelfRenderObject signObject = headerItems.get(0);
            signObject.adBannerToggle = toggle;
            signObject.bookShelfRecommend = data;
        }

        // 一键推荐
        if (null != data) {
            BookShelfRecommend._$2Bean extraBean = data.get_$2();
            if (null != extraBean && extraBean.getList() != null && extraBean.getList().size() > 0) {
                if (getContext() != null) {
                    BiReporter.reportShelfTop(getContext(), "101", "show",
                            ((BookShelfRecommend._$2Bean.ListBeanXX) extraBean.getList().get(0)).getBookId(), "0");
                }
                // The last entry is reused only if it already has renderType 8, so repeated calls
                // keep at most one such row; with headerItems [7] a new entry is appended instead.
                BookShelfRenderObject renderObject = headerItems.get(headerItems.size() - 1);
                if (renderObject.renderType == 8) {
                    renderObject.bookShelfRecommend = data;
                    renderObject.renderType = 8;
                } else {
                    BookShelfRenderObject item = new BookShelfRenderObject();
                    item.bookShelfRecommend = data;
                    item.renderType = 8;
                    headerItems.add(item);
                }
            }
        }
        scheduleRefreshList();
    }

    /**
     * Presenter error for the first section page: ends both refresh and load-more spinners and
     * turns load-more off, since there are no ids to page through.
     */
    private void onSectionInfoError() {
        finishRefreshWithError();
        finishLoadMoreOnUi();
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Asks for the user's sign benefit; responses with a non-zero code and failures are ignored,
     * and a successful body is parsed and applied on the UI thread only while the fragment is
     * attached.
     */
    private void loadSignBenefit() {
        if (getActivity() == null) {
            return;
        }
        ShelfApi.instance().checkUserSignBenefit(getActivity(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (getActivity() != null && isAttached) {
                    if (response.getCode() != 0) {
                        return;
                    }
                    YYHandler.getInstance().runOnUi(() -> applySignBenefit(
                            (UserSignBenefit) AppUtil2.fromJson(response.getData(), UserSignBenefit.class)));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Reports exposure for holders between the first and last visible adapter positions; a layout
     * manager that is not a LinearLayoutManager leaves both at 0, so only position 0 is checked.
     */
    private void reportVisibleExposure() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = 0;
        int lastVisibleItemPosition = 0;
        if (llm instanceof LinearLayoutManager) {
            LinearLayoutManager ll = (LinearLayoutManager) llm;
            firstVisibleItemPosition = ll.findFirstVisibleItemPosition();
            lastVisibleItemPosition = ll.findLastVisibleItemPosition();
        }
        try {
            // Copies the live map into tmpMap and clears it, so each visible holder's viewExpose
            // receives the previous snapshot and the emptied live map; only holders visible in
            // this pass can refill it.
            HashMap tmpMap = new HashMap<>();
            tmpMap.putAll(exposedMap);
            exposedMap.clear();

            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; ++i) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof BookShelfHeaderViewHolder) {
                    ((BookShelfHeaderViewHolder) holder).viewExpose(tmpMap, exposedMap);
                } else if (holder instanceof BookViewHolder) {
                    ((BookViewHolder) holder).viewExpose(tmpMap, exposedMap);
                } else if (holder instanceof BookViewHolderListStyle) {
                    ((BookViewHolderListStyle) holder).viewExpose(tmpMap, exposedMap);
                }
            }
        } catch (Exception e) {
            YYLog.logD("shelf exposed", e.getMessage());
        }
    }

    /**
     * Replaces the section rows and the pending id queue with a fresh first page, so earlier pages
     * and footers are dropped.
     */
    private void showSectionData(List<BookShelfRenderObject> infos, List<Integer> ids) {
        contentItems.clear();
        contentItems.addAll(infos);

        pendingIds.clear();
        pendingIds.addAll(ids);
        // Load-more stays on only while ids remain; for example 45 pending ids give three
        // load-more requests of 20, 20 and 5 ids.
        refreshLayout.setEnableLoadMore(pendingIds.size() > 0);

        // The rankId of the first item is kept for later load-more and refresh reports and sent
        // with the show event; an empty page keeps the previous rankId.
        if (infos.size() > 0) {
            rankId = infos.get(0).rankId;
            StatManager.getInstance().reportEvent("20-18-1", "show",
                    StatManager.getInstance().buildParams(rankId, "20", ""));
        }

        scheduleRefreshList();
    }

    /**
     * Shows the floating task icon when visible, task config exists and the user has not closed
     * it; the image is loaded and the group shown only on the first qualifying call.
     */
    private void updateFloatingIcon() {
        if (!isHidden() && AppConfigCache.getInstance().config != null
                && AppConfigCache.getInstance().config.taskConfig != null && getActivity() != null
                && !isFloatingHidden) {
            floatingIcon.reportShow();
            if (!isFloatingLoaded) {
                ImageLoader.loadImage(getActivity(), AppConfigCache.getInstance().config.taskConfig.imageUrl,
                        floatingIcon);
                floatingIconGroup.setVisibility(View.VISIBLE);
                isFloatingLoaded = true;
            }
        }
    }

    /**
     * Stores the jump URL, writes whole minutes read into the read-time view, and keeps the
     * benefit on header entry 0 before scheduling a redraw and a delayed exposure report.
     */
    @SuppressLint("SetTextI18n")
    private synchronized void applySignBenefit(UserSignBenefit signBenefit) {
        if (null == signBenefit) {
            return;
        }
        UserSignBenefit.DaliReadAgeInfoBean readAgeInfo = signBenefit.daliReadAgeInfo;
        if (null != readAgeInfo) {
            signJumpUrl = readAgeInfo.jumpUrl;
            if (null != readTimeView) {
                // Integer division gives whole minutes: 125 seconds shows "2", 59 seconds shows
                // "0".
                readTimeView.setText("" + ReadSettingsManager.getInstance().getReadSeconds() / 60);
            }
        }

        // Shares header entry 0 with updateHeaderRecommend; whichever runs first creates it with
        // renderType 7 and the other fills in its own field.
        if (headerItems.size() <= 0) {
            BookShelfRenderObject item = new BookShelfRenderObject();
            item.mSignBenefit = signBenefit;
            item.renderType = 7;
            headerItems.add(item);
        } else {
            headerItems.get(0).mSignBenefit = signBenefit;
        }

        scheduleRefreshList();
        if (recyclerView != null) {
            recyclerView.postDelayed(this::reportExposure, 50L);
        }
    }

    /**
     * Dispatches the edit menu: select-all, cancel-all, and delete, which asks for confirmation
     * only when something is selected and otherwise shows a toast.
     */
    private void onEditMenuClick(View v, String ext) {
        if (v.getId() == R.id.edit_menu_chose) {
            selectedBooks.clear();
            // Select-all takes only items whose isNetType or isLocal is true, the same set
            // updateEditMenuState counts, so after this the cancel button replaces select-all.
            for (BookShelfRenderObject renderObject : ShelfManager.getInstance().getShelfBooks()) {
                if (renderObject.bookShelfItem.isNetType() || renderObject.bookShelfItem.isLocal()) {
                    selectedBooks.put(renderObject.bookShelfItem.getBookId(), renderObject.bookShelfItem);
                }
            }
            updateEditMenuState();
            scheduleRefreshList();
        } else if (v.getId() == R.id.edit_menu_cancel) {
            selectedBooks.clear();
            updateEditMenuState();
            scheduleRefreshList();
        } else if (v.getId() == R.id.edit_menu_delete || v.getId() == R.id.tv_edit_menu_delete) {
            if (selectedBooks.size() > 0) {
                StatManager.getInstance().reportEvent("20-15-1", "show", new HashMap<>());
                if (getActivity() == null)
                    return;
                ConfirmDialog.create(getActivity(), new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        onDeleteConfirmed();
                    }
                }).show();
            } else {
                ToastUtil.show(EvveZaApplication.getContext(), "请选择书籍", 1);
            }
        }
    }

    /**
     * Removes each selected book from the shelf, deletes the local-book row for local ids, and
     * posts a deleteBook event per book; then leaves edit mode and reloads the shelf list.
     */
    private void onDeleteConfirmed() {
        StatManager.getInstance().reportEvent("20-15-2", "click", new HashMap<>());
        for (Map.Entry<Integer, BookShelfItem> entry : selectedBooks.entrySet()) {
            int bookId = entry.getKey();
            ShelfManager.getInstance().removeBook(bookId, true);
            // 删除本地书
            if (LocalBookHelper.isLocalBook(bookId)) {
                // The local book table is keyed by bookId, so only the row for this id is removed.
                LocalBookStore.getDatabase().delete(LocalBookItem.class.getSimpleName(),
                        "bookId=?", new String[] { String.valueOf(bookId) });
            }
            try {
                // Posting is wrapped so a throwing subscriber cannot stop the loop from deleting
                // the remaining books.
                EventBus.getDefault().post(new BookEvent("deleteBook", 0, bookId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The order matters: the empty-state check and updateState run after all removals, then
        // edit mode is closed and initBooks reloads the list.
        refreshListOnUi();
        ShelfManager.getInstance().updateState();
        editMenuView.setVisibility(View.GONE);
        EvveZaApplication.isEditMenuShow = false;
        exitEditMode();
        scheduleRefreshList();
        initBooks();
    }

    /**
     * Hides the banner area and shows the no-network view whose tap retries through
     * onNoNetRetryClick.
     */
    private void showNoNetView() {
        topContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        noNetView.setOnClickListener(this::onNoNetRetryClick);
    }

    /**
     * Restores the normal top bar; since isEditing is already false, topContainer visibility then
     * depends only on hasBannerItems.
     */
    private void exitEditMode() {
        isEditing = false;
        recommendListener.setVisibility(View.VISIBLE);
        topActionGroup.setVisibility(View.VISIBLE);
        spaceLine.setVisibility(View.VISIBLE);
        topContainer.setVisibility(hasBannerItems && !isEditing ? View.VISIBLE : View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
    }

    private void onTopIconClick(View v, String ext) {
        openReadHistory(ext);
    }

    /**
     * Builds the permission hint popup: screen width minus 40 dp, anchored below the more button
     * and raised 20 dp; it takes focus and ignores outside touches, so it stays until
     * dismissRecommendPopup closes it.
     */
    private void showPermissionPopup() {
        if (getActivity() != null) {
            recommendPopup = new PopupWindow(View.inflate(getActivity(), R.layout.pop_layput_permission, null),
                    Util.Size.getScreenWidth() - Util.Size.dp2px(40.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            recommendPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recommendPopup.setAnimationStyle(R.style.PopupWindowAnimStyle);
            recommendPopup.setFocusable(true);
            recommendPopup.setOutsideTouchable(false);
            recommendPopup.showAsDropDown(moreBtn, 0, Util.Size.dp2px(-20.0F), Gravity.END);
        }
    }

    /**
     * A new adapter is needed because onCreateViewHolder picks grid or list holder classes from
     * viewMode; setAdapter drops existing and pooled holders so every row is created again in the
     * new style.
     */
    private void resetAdapter() {
        recyclerView.stopScroll();
        adapter = new BookShelfAdapter();
        recyclerView.setAdapter(adapter);
        refreshShelfList();
        ShelfManager.getInstance().updateState();
        initBooks();
    }

    /**
     * Leaves edit mode from the top bar text and puts the back-to-top button back to its 32 dp
     * margin.
     */
    private void onExitEditClick(View v) {
        StatManager.getInstance().reportEvent("20-16-1", "click", new HashMap<>());
        exitEditModeState();
        setSlideToTopMargin(32);
    }

    /**
     * Plays the closing half of the book animation after returning from the reader. The target is
     * the cover of the first book holder among the current children; the list was scrolled to
     * position 0 when the book was opened.
     */
    private void restoreOpenBookAnim() {
        if (openBookAnimView == null) {
            return;
        }
        for (int index = 0; index < recyclerView.getChildCount(); index++) {
            View view = recyclerView.getChildAt(index);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof BookViewHolderListStyle) {
                clickedHolder = (BookViewHolderListStyle) holder;
                break;
            }
            if (holder instanceof BookViewHolder) {
                clickedHolder = (BookViewHolder) holder;
                break;
            }
        }
        if (clickedHolder != null) {
            View bookCover = clickedHolder.getBookCover();
            if (bookCover != null) {
                int[] location = new int[2];
                bookCover.getLocationOnScreen(location);
                openBookAnimView.setFirstPoint(new Point(location[0], location[1]));
            }
        }
        // The pending hide task is cancelled so it cannot hide the view while the closing
        // animation is running.
        if (hideAnimRunnable != null && YYHandler.getInstance().weakHandler != null) {
            YYHandler.getInstance().weakHandler.removeCallbacks(hideAnimRunnable);
        }
        openBookAnimView.closeBook(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideOpenBookAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Flips the stored mode, re-reads it into viewMode, then rebuilds the adapter so holders and
     * span sizes follow the new mode.
     */
    private void changeViewMode() {
        AppSettingsStore.toggleBookShelfShowMode();
        viewMode = AppSettingsStore.getBookShelfShowMode();
        resetAdapter();
    }

    /**
     * Opens the search page; a fast second tap is ignored.
     */
    private void onSearchClick(View v, String ext) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        AppUtil2.openUrl(getActivity(), "evveza://bookStore/search/", "", ext);
    }

    /**
     * Ends the footer spinner on the UI thread; does nothing if the view is gone.
     */
    private void finishLoadMoreOnUi() {
        if (getActivity() != null && refreshLayout != null) {
            YYHandler.getInstance().runOnUi(() -> refreshLayout.finishLoadMore());
        }
    }

    /**
     * Full reload used when the shelf becomes visible, then checks the cloud shelf and shows any
     * pending shelf popup after 50 ms.
     */
    private void onVisibleRefresh() {
        refreshAllState();
        checkCloudyShelf();
        if (getActivity() == null) {
            return;
        }
        ShelfPopupHelper.getInstance().showDelayed(getActivity(), 50L);
    }

    private void onMoreClick(View v, String ext) {
        showMoreMenu(moreBtn);
    }

    /**
     * Despite the name, it only ends the pull-to-refresh animation on the UI thread, and success
     * paths such as showSectionInfo and loadBannerToggle use it too.
     */
    private void finishRefreshWithError() {
        YYHandler.getInstance().runOnUi(() -> {
            if (getActivity() != null && refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Returns false below Android M, while the open-book animation is visible, when config does
     * not ask for the shelf permission popup, or when permission was already requested; otherwise
     * it queues permissionTask unless that task already succeeded and returns true.
     */
    private boolean shouldShowPermissionDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (openBookAnimView != null && openBookAnimView.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (CacheManager.getInstance().getAppBasicInfo() != null
                && CacheManager.getInstance().getAppBasicInfo().isShowShelfAuthPopup == 1) {
            if (DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_request_permission", false)) {
                return false;
            }
            if (!permissionTask.isSuccess() && getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).postDialog(permissionTask);
            }
            return true;
        }
        return false;
    }

    /**
     * Jumps to the top without animation and resets the scroll counter so the button stays hidden
     * until the user scrolls past the threshold again.
     */
    private void onBackToTopClick(View v) {
        recyclerView.scrollToPosition(0);
        scrollY = 0;
        slideToTopView.setVisibility(View.GONE);
    }

    /**
     * Applies the banner toggle on the main thread; marks the banner ready, so later empty-flag
     * fetchRecommend calls short-circuit, and then runs the caller's callback. Nothing runs once
     * the fragment is detached.
     */
    private void applyBannerToggle(AdBannerToggle toggle, boolean isDiff, @Nullable SuccessCallback callback) {
        if (getActivity() == null) {
            return;
        }
        Coroutine.execute(Dispatcher.MAIN, new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isAttached) {
                    isBannerReady = true;
                    applyRecommend(toggle, recommend, isDiff);
                    invokeSuccess(callback);
                }
            }
        });
    }

    /**
     * Only for accounts with the account flag. If a cloud pull is pending, fetches the cloud
     * shelf: a non-empty list queues the cloud dialog, anything else shows the open ad; with no
     * pending pull the open ad is shown directly.
     */
    private void checkCloudyShelf() {
        if (getActivity() == null) {
            return;
        }
        if (!AppSettingsStore.isAccountFlagSet()) {
            return;
        }
        // The shortcut flag is read and cleared in one place, so the open-ad decision uses it
        // once.
        boolean shouldShowOpenAd = ShortcutHelper.getInstance().getPendingFlag();
        ShortcutHelper.getInstance().setPendingFlag(false);

        if (AppSettingsStore.isShowPullCloudyState()) {
            CloudyBookShelfApi.instance().getPullCloudyShelf(new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() == 0) {
                        try {
                            QueryCloudyShelfBean shelfBean = (QueryCloudyShelfBean) AppUtil2.fromJson(
                                    response.getData(), QueryCloudyShelfBean.class);
                            if (shelfBean != null && shelfBean.getList() != null && shelfBean.getList().size() > 0) {
                                YYHandler.getInstance().runOnUi(() -> {
                                    if (getActivity() instanceof IDialogManager) {
                                        cloudyDialogTask.setData(shelfBean);
                                        ((IDialogManager) getActivity()).postDialog(cloudyDialogTask);
                                    }
                                });
                            } else {
                                ((MainActivity) getActivity()).showOpenAd(shouldShowOpenAd);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getActivity() != null) {
                        ((MainActivity) getActivity()).showOpenAd(shouldShowOpenAd);
                    }
                    // The pending-pull flag is cleared after a response is handled, so the next
                    // visible refresh does not ask again.
                    AppSettingsStore.setShowPullCloudyState(false);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (getActivity() == null) {
                        return;
                    }
                    AppSettingsStore.setShowPullCloudyState(false);
                    ((MainActivity) getActivity()).showOpenAd(shouldShowOpenAd);
                }
            });
        } else {
            ((MainActivity) getActivity()).showOpenAd(shouldShowOpenAd);
        }
    }

    /**
     * Select-all and cancel swap when every selectable book is ticked: with 4 net or local books
     * and 4 selected, cancel shows; with 3 selected, select-all shows. The delete label shows the
     * count, for example "删除（3）", and its icon and colour switch to the inactive style at 0.
     */
    @SuppressLint("SetTextI18n")
    private void updateEditMenuState() {
        int allCount = 0;
        for (BookShelfRenderObject renderObject : ShelfManager.getInstance().getShelfBooks()) {
            if (renderObject.bookShelfItem.isNetType() || renderObject.bookShelfItem.isLocal()) {
                allCount++;
            }
        }
        if (selectedBooks.size() == allCount) {
            editMenuChose.setVisibility(View.GONE);
            editMenuCancel.setVisibility(View.VISIBLE);
        } else {
            editMenuChose.setVisibility(View.VISIBLE);
            editMenuCancel.setVisibility(View.GONE);
        }
        if (selectedBooks.size() > 0) {
            editMenuDelete.setBackgroundResource(R.drawable.vector_edit_menu_yixuan);
            editMenuDeleteText.setTextColor(getResources().getColor(R.color.black444));
            editMenuDeleteText.setText("删除（" + selectedBooks.size() + "）");
        } else {
            editMenuDelete.setBackgroundResource(R.drawable.vector_edit_menu_weixuan);
            editMenuDeleteText.setTextColor(getResources().getColor(R.color.color_66444444));
            editMenuDeleteText.setText("删除（0）");
        }
    }

    /**
     * Retries first-run loading: fetches the built-in books and a fresh recommendation.
     */
    private void reloadBooksAndRecommend() {
        loadBuiltinBooks();
        fetchRecommend(true, "", null);
    }

    /**
     * Target of the empty-shelf button; opens the book store tab.
     */
    private static void openBookStoreTab(Activity activity, View v) {
        AppUtil2.openUrl(activity, "evveza://tab/bookStore", "", "");
    }

    /**
     * Shows the label for the mode the tap switches to: grid mode 1 shows the list label, list
     * mode 2 shows the grid label.
     */
    private void updateViewModeText() {
        int mode = this.viewMode;
        if (mode == 2) {
            changeStyleText.setText("宫格");
        } else if (mode == 1) {
            changeStyleText.setText("列表");
        }
    }

    /**
     * Sends a click stat only for local books, with the book id in the extended info.
     */
    private void reportBookClick(BookShelfItem item) {
        if (item != null && LocalBookHelper.isLocalBook(item.getBookId())) {
            HashMap<String, String> extend = new HashMap<>();
            extend.put("bookid", String.valueOf(item.getBookId()));
            StatManager.getInstance().reportEvent("60-3-2", "click",
                    StatManager.getInstance().buildParams(0, mTrace, extend));
        }
    }

    /**
     * Callback of the startup fetchRecommend: reports and passes the first _$6 entry to the
     * recommend listener; a missing block, empty list or null first entry does nothing.
     */
    private void showRecommendTopItem() {
        try {
            BookShelfRecommend current = recommend;
            if (current != null && current.get_$6() != null) {
                List<BookShelfRecommend._$6Bean.ListBeanXXXX> books = recommend.get_$6().getList();
                if (books != null && books.size() > 0) {
                    BookShelfRecommend._$6Bean.ListBeanXXXX item = books.get(0);
                    if (item == null) {
                        return;
                    }
                    BiReporter.reportShelfTop(getActivity(), "105", "show", item.getBookId(), "0");
                    recommendListener.showBook(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportExposure() {
        reportVisibleExposure();
    }

    /**
     * Posts updateEmptyState to the UI thread; skipped once the activity is gone.
     */
    private void refreshListOnUi() {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(this::updateEmptyState);
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0F);
    }

    /**
     * When the book being read aloud is no longer on the shelf, hides the floating player, stops
     * SpeechService and resets the stored TTS book id to 0; a negative id means nothing is
     * playing.
     */
    final void stopSpeechIfNeeded() {
        // 设置语音播放状态
        int speechBookId = AppSettingsStore.getTtsBookId();
        if (speechBookId < 0) {
            return;
        }
        if (ShelfManager.getInstance().getShelfItem(speechBookId) == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                if (((BaseActivity) activity).floatingView != null) {
                    ((BaseActivity) activity).floatingView.hide();
                }
            }
            EvveZaApplication.playState = "iflyStop";
            Intent intent = new Intent(EvveZaApplication.getContext(), SpeechService.class);
            EvveZaApplication.getContext().stopService(intent);
            AppSettingsStore.setTtsBookId(0);
        }
    }

    /**
     * Opens the game center page, records the task red-spot state and closes the menu; a fast
     * second tap on the same view is ignored.
     */
    private void onGameCenterClick(PopupWindow menu, View v, String ext) {
        if (ClickUtil.isFastDoubleClick(v.getId()))
            return;
        WebViewActivity.showWithTrace(getActivity(),
                "http://resource.gamecenter.example/",
                "gameCenter", "", "30-2-1");
        AppSettingsStore.markTaskRedSpotState();
        menu.dismiss();
    }

    /**
     * On the first call while visible to the user and not hidden, it only sets isInitChecked;
     * later calls, or any call while the host says the page is not visible to the user, try the
     * cash sign-in prompt and show loading if it was shown.
     */
    private void tryShowLoading() {
        if (!isHidden()) {
            MainLifecycleCallback callback = this.mainCallback;
            if (callback != null && !callback.isVisibleToUser() || isInitChecked) {
                if (CashSignInHelper.tryShowSignIn((BaseActivity) getActivity(), 1)) {
                    this.mainCallback.showLoading();
                }
            } else {
                isInitChecked = true;
            }
        }
    }

    private void onManagerClick(PopupWindow menu, View v, String ext) {
        onEditModeMenuClick(menu);
    }

    /**
     * Loading stays up while OpenBookState marks an open in progress, because the reader is about
     * to start.
     */
    private void hideLoadingIfNeeded() {
        if (mainCallback != null && !OpenBookState.isOpening) {
            mainCallback.hideLoading();
        }
    }

    /**
     * Closes the menu before switching mode so the rebuild does not run under an open popup.
     */
    private void onStyleChangeClick(PopupWindow menu, View v, String ext) {
        menu.dismiss();
        changeViewMode();
    }

    /**
     * Adds the _$3 recommended books to the shelf once a day, only after the built-in books were
     * fetched and for status flag "n"; ids found in the deleted-book table or already on the shelf
     * are skipped. The banner toggle is then requested.
     */
    private void importRecommendBooks(String statusFlag, boolean isDiff, SuccessCallback callback,
            List<Integer> deleteIds) {
        try {
            if (AppSettingsStore.isHasGotBuiltinBook()
                    && !AppSettingsStore.isTodayRecommendBook()
                    && "n".equals(statusFlag)
                    && recommend.get_$3() != null
                    && recommend.get_$3().getList().size() > 0) {
                BookInfo bookInfo = new BookInfo();
                for (int i = 0; i < recommend.get_$3().getList().size(); i++) {
                    BookShelfRecommend._$3Bean.ListBeanX recommendRess =
                            (BookShelfRecommend._$3Bean.ListBeanX) recommend.get_$3().getList().get(i);
                    bookInfo.setName(recommendRess.getBookName());
                    bookInfo.setSiteBookID(recommendRess.getBookId());
                    bookInfo.setImageUrl(recommendRess.getBookCover());
                    bookInfo.setCopyrightName(recommendRess.getCopyrightName());
                    bookInfo.setAuthor(recommendRess.getAuthor());
                    bookInfo.setSource(recommendRess.getSource());
                    bookInfo.setTips(recommendRess.getTips());
                    bookInfo.setChapterCount(recommendRess.getChapterCount());
                    bookInfo.setClassifyTag(recommendRess.getClassifyTag());
                    bookInfo.setScoreReaders(recommendRess.getScoreReaders());
                    bookInfo.setUnit(recommendRess.getUnit());
                    bookInfo.setBottomColour(recommendRess.getBottomColour());
                    bookInfo.setBottomText(recommendRess.getBottomText());
                    bookInfo.setId(recommendRess.getId());
                    bookInfo.setSectionId(recommendRess.getRecomId());

                    // A book the user deleted before is not added back; its id comes from the
                    // deleted-book table read on the IO thread.
                    if (!deleteIds.contains(bookInfo.getSiteBookID())) {
                        // The first chapter id arrives as a string; a non-numeric value throws,
                        // which lands in the catch below and ends the refresh without loading the
                        // banner toggle.
                        int chapterId = Integer.parseInt(recommendRess.getFirstChapterId());
                        if (!ShelfManager.getInstance().containsBook(bookInfo.getSiteBookID())) {
                            AppSettingsStore.markTodayRecommendBook();
                            bookInfo.setIsRead(0);

                            ShelfManager.getInstance().addBook(bookInfo, chapterId, true, true, true);

                            // The shelf list is refreshed after each added book rather than once
                            // at the end.
                            refreshShelf();
                            Set<String> bookIds = AppSettingsStore.getRecommendBooks();
                            if (null == bookIds) {
                                bookIds = new HashSet<>();
                            }
                            // HashSet.add returns false for an id already stored, so the set is
                            // written back only when it changed.
                            if (bookIds.add("" + bookInfo.getSiteBookID())) {
                                AppSettingsStore.setRecommendBooks(bookIds);
                            }

                            BiReporter.reportShelfTop(getActivity(), "103", "show", bookInfo.getSiteBookID(), "0");
                            AppSettingsStore.setPair("" + recommendRess.getBookId(),
                                    "1", recommendRess.getIconUrl());
                        }
                    }
                }
            }
            // Runs whether or not any book was imported, so every recommendation response
            // continues to the banner toggle and ends in applyRecommend.
            loadBannerToggle(isDiff, callback);
        } catch (Exception e) {
            e.printStackTrace();
            finishRefreshWithError();
        }
    }

    /**
     * Banner taps are ignored during edit mode and on fast double taps. The exposure report
     * returns the trace, the book id is recorded in the 1001 cache, and a jump URL whose path is
     * /bookStore/bookDetail opens the detail page directly while any other URL goes through
     * openUrl.
     */
    private void onBannerClick(BookShelfRecommend._$1Bean.ListBean item, int count, View v) {
        if (ClickUtil.isFastDoubleClick())
            return;
        if (EvveZaApplication.isEditMenuShow)
            return;// 编辑的时候点击banner不生效
        if (item == null || getActivity() == null) {
            return;
        }
        String trace = presenter.reportBookExposure(item, true, count);
        BookStoreDataCache.instance.getCache("1001").recordBookId(String.valueOf(item.getBookId()));
        String jumpUrl = item.getJumpUrl();
        Uri uri = Uri.parse(jumpUrl);
        String path = uri.getPath();
        if ("/bookStore/bookDetail".equals(path)) {
            BookDetailActivity.startWithUrl(getActivity(), jumpUrl, trace);
        } else {
            AppUtil2.openUrl(getActivity(), jumpUrl, "", trace);
        }
    }

    /**
     * Cancels a pending hint that has not appeared yet and closes one already shown.
     */
    private void dismissRecommendPopup() {
        recyclerView.removeCallbacks(permissionPopupTask);
        if (recommendPopup != null) {
            recommendPopup.dismiss();
            recommendPopup = null;
        }
    }

    /**
     * Without the built-in books, retries the first-run load; otherwise just hides the no-network
     * view and re-checks the empty state.
     */
    private void onNoNetRetryClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (!AppSettingsStore.isHasGotBuiltinBook()) {
            reloadBooksAndRecommend();
        } else {
            hideNoNetView();
            refreshListOnUi();
        }
    }

    /**
     * Waits 300 ms for the list to settle before reporting recommended books; nothing is scheduled
     * while hidden.
     */
    private void scheduleExposure(boolean hasDiff) {
        if (recyclerView != null && !isHidden()) {
            recyclerView.postDelayed(() -> reportRecommendVisible(hasDiff), 300L);
        }
    }

    /**
     * Hides the top bar, banner and recommend listener and shows the exit text; isEditing keeps
     * updateBannerView and updateEmptyState from showing the banner again.
     */
    private void enterEditUiState() {
        isEditing = true;
        recommendListener.setVisibility(View.GONE);
        topActionGroup.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.GONE);
        spaceLine.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
    }

    /**
     * Premium users skip the load; otherwise ShelfManager loads books into this fragment.
     */
    private void initBooks() {
        if (!CacheManager.getInstance().isPremiumUser()) {
            if (getActivity() == null) {
                return;
            }
            ShelfManager.getInstance().loadBooks(getActivity(), this);
        }
    }

    /**
     * Must run before any shelf change arrives, because the listener and the selection map are
     * both used by the refresh and edit paths.
     */
    private void initShelfData() {
        ShelfManager.getInstance().setChangeListener(this::refreshOnUiThread);
        selectedBooks = new HashMap<>();
    }

    /**
     * Order used on every visible refresh: recommendation, ShelfManager state, reload and
     * ordering, VIP info, then list redraw and book load.
     */
    private void refreshAllState() {
        fetchRecommend(true, "", null);
        ShelfManager.getInstance().updateState();
        ShelfManager.getInstance().reload();
        ShelfManager.getInstance().refreshOrder();
        fetchVipInfo();
        refreshShelf();
        initBooks();
    }

    /**
     * VIP info is requested only for users not already marked VIP.
     */
    private void fetchVipInfo() {
        if (getActivity() == null) {
            return;
        }
        if (!AppSettingsStore.isVip()) {
            UserApi.instance().getUserVipInfo(getActivity(), 0, null);
        }
    }

    /**
     * The four argument keys are read back in onViewCreated; a missing deep-link flag defaults to
     * false there.
     */
    public static BookShelfFragment newInstance(String builtinBookName, String builtinBookId, String builtinChapterId,
            boolean isDeepLinkDeferred) {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle args = new Bundle();
        args.putString("intent_builtin_book_name", builtinBookName);
        args.putString("intent_builtin_book_id", builtinBookId);
        args.putString("intent_builtin_chapter_id", builtinChapterId);
        args.putBoolean("intent_deep_link_is_deferr", isDeepLinkDeferred);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the first _$1 entry into the banner and saves its book id when header entry 0 has a
     * non-empty _$1 list; otherwise marks that there is no banner. With no recommendation on entry
     * 0, hasBannerItems keeps its last value.
     */
    private void updateBannerView() {
        if (getActivity() == null || headerItems.isEmpty())
            return;
        BookShelfRenderObject bookToRender = headerItems.get(0);
        if (bookToRender != null) {
            BookShelfRecommend data = bookToRender.bookShelfRecommend;
            if (data != null) {
                BookShelfRecommend._$1Bean yyttBean = data.get_$1();
                if (yyttBean != null && yyttBean.getList() != null && yyttBean.getList().size() > 0) {
                    hasBannerItems = true;
                    BookShelfRecommend._$1Bean.ListBean item = (BookShelfRecommend._$1Bean.ListBean)
                            bookToRender.bookShelfRecommend.get_$1().getList().get(0);
                    bindBannerItem(item, bookToRender.bookShelfRecommend.get_$1().getList().size());
                    int bookId = item.getBookId();
                    AppConfigCache.getInstance().saveRecommendBookId("" + bookId);
                } else {
                    hasBannerItems = false;
                }
            }
        }
        // Written as the negation of the test used elsewhere: visible only with banner items and
        // outside edit mode.
        topContainer.setVisibility(!hasBannerItems || isEditing ? View.GONE : View.VISIBLE);
    }

    /**
     * A shelf that already holds a local book counts as initialised: the flag is set and no
     * request is made. Otherwise the built-in books for the current sex type are requested and
     * onBuiltinBookLoaded handles the answer.
     */
    private synchronized void loadBuiltinBooks() {
        boolean local = false;
        for (BookShelfRenderObject item : ShelfManager.getInstance().getShelfBooks()) {
            if (item.bookShelfItem.isLocal()) {
                local = true;
                break;
            }
        }
        if (getActivity() == null) {
            return;
        }
        if (ShelfManager.getInstance().getCount() > 0 && local) {
            AppSettingsStore.markHasGotBuiltinBook();
            return;
        }
        ShelfApi.instance().getBuiltinBookNew(getActivity(), builtinBookId, AppSettingsStore.getSexTypeName(),
                this::onBuiltinBookLoaded);
    }

    /**
     * Entered from the more menu or from the top-bar text, which passes no menu; the back-to-top
     * button moves up to 80 dp while editing.
     */
    private void onEditModeMenuClick(PopupWindow menu) {
        StatManager.getInstance().reportEvent("20-1-18", "click",
                StatManager.getInstance().buildParams(0, "20", ""));
        enterEditMode();
        if (menu != null) {
            menu.dismiss();
        }
        setSlideToTopMargin(80);
    }

    /**
     * First-run cloud pull: when the cloud shelf has books, the local books are deleted, the cloud
     * books added, speech stopped if its book is gone, and the first cloud book opened in the
     * reader. A failure only clears the pending-pull flag.
     */
    private void loadCloudyShelf() {
        CloudyBookShelfApi.instance().getPullCloudyShelf(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    try {
                        QueryCloudyShelfBean shelfBean = (QueryCloudyShelfBean) AppUtil2.fromJson(
                                response.getData(), QueryCloudyShelfBean.class);
                        if (shelfBean != null && shelfBean.getList() != null && !shelfBean.getList().isEmpty()) {
                            YYHandler.getInstance().runOnUi(() -> {
                                deleteLocalBooks();
                                syncCloudyBooks(shelfBean);
                                stopSpeechIfNeeded();
                                openReadPage(((QueryCloudyShelfBean.ListBean) shelfBean.getList().get(0)).getBookId(),
                                        "", true);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() == null)
                    return;
                AppSettingsStore.setShowPullCloudyState(false);
            }
        });
    }

    /**
     * Clears the animating flag and releases the animation view; the next open looks it up again
     * through ensureOpenBookView.
     */
    private void hideOpenBookAnim() {
        isAnimating = false;
        if (openBookAnimView != null) {
            openBookAnimView.release();
            openBookAnimView = null;
        }
    }

    /**
     * Takes up to 20 ids from the head of pendingIds, removing them, and joins them with commas.
     * Example: [5, 8, 9] returns "5,8,9" and sets noMore; 25 ids return the first 20 and leave 5,
     * so noMore stays false. An empty queue returns "".
     */
    private String collectPendingIds() {
        Iterator<Integer> iterator = pendingIds.iterator();
        StringBuilder sb = new StringBuilder();
        int count = 0;
        while (iterator.hasNext()) {
            int value = iterator.next();
            sb.append(",");
            sb.append(value);
            iterator.remove();
            if (++count >= 20) {
                break;
            }
        }
        // Each id was appended after a comma, so substring(1) drops the leading one.
        String ids = !TextUtils.isEmpty(sb.toString()) ? sb.substring(1) : "";
        noMore = pendingIds.size() <= 0;
        return ids;
    }

    /**
     * In edit mode a tap toggles selection, except on the add-more row. Otherwise an ordinary book
     * is opened with the cover animation when its image is a bitmap, or directly otherwise, and
     * the add-more row opens the configured bottom jump URL or the book store tab.
     */
    private void onBookItemClick(BookShelfItem bookItem, RecyclerView.ViewHolder holder, String ext) {
        if (bookItem == null)
            return;
        if (getActivity() == null) {
            return;
        }
        if (editMenuView.getVisibility() == View.VISIBLE) {
            if (holder instanceof AddMoreViewHolder)
                return;
            toggleSelect(bookItem);
            return;
        }
        boolean isAd = bookItem.isAd();
        String trace = "";
        // Throttle: a tap at 10,000 ms sets the gate to 12,000 ms; a tap at 11,500 ms is ignored;
        // a tap at 12,001 ms is accepted. Ads never open a book here.
        if (!isAd && !bookItem.isAddMore() && System.currentTimeMillis() > lastClickTime) {
            lastClickTime = System.currentTimeMillis() + 2000L;
            int bookId = bookItem.getBookId();
            int chapterIndex = bookItem.getChapterIndex();
            // Blocks the open only when the chapter still has to be downloaded and there is no
            // network; cached chapters open offline.
            if (ChapterDbHelper.needsDownload(getContext(), bookId, chapterIndex) && !Util.Network.isConnected()) {
                ToastUtil.show(getContext(), getText(R.string.no_network_current).toString(), 0);
                return;
            }
            if (holder instanceof BookViewHolder) {
                BookViewHolder bvh = (BookViewHolder) holder;
                trace = bvh.onViewHolderClick();
                clickedHolder = bvh;
            } else if (holder instanceof BookViewHolderListStyle) {
                BookViewHolderListStyle bvh = (BookViewHolderListStyle) holder;
                trace = bvh.onViewHolderClick();
                clickedHolder = bvh;
            }

            reportBookClick(bookItem);

            // The animation needs a bitmap of the cover, so covers still showing a placeholder of
            // another drawable type take the direct open path.
            if (clickedHolder != null && clickedHolder.getBookCover() != null
                    && clickedHolder.getBookCover().getDrawable() instanceof BitmapDrawable) {
                ensureOpenBookView();
                ImageView view = clickedHolder.getBookCover();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                isAnimating = true;
                // Queued permission and push dialogs are withdrawn so they do not pop up over the
                // animation or the reader.
                if (getActivity() instanceof IDialogManager) {
                    ((IDialogManager) getActivity()).removeDialog(permissionTask);
                    ((IDialogManager) getActivity()).removeDialog(pushGuideTask);
                }
                String traceTmp = trace;
                openBookAnimView.openBook(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The reader is started with its animation flag once the cover has opened;
                        // overridePendingTransition(0, 0) turns off the activity transition so
                        // only this animation is seen.
                        startReadActivity(bookId, traceTmp, false, false, true);
                        getActivity().overridePendingTransition(0, 0);
                        if (recyclerView != null)
                            recyclerView.scrollToPosition(0);

                        // Hides the animation view one second after the reader starts; keeping the
                        // task lets onOpenBookResult cancel it.
                        hideAnimRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (openBookAnimView != null) {
                                    openBookAnimView.setVisibility(View.GONE);
                                }
                                hideAnimRunnable = null;
                            }
                        };
                        YYHandler.getInstance().runOnUiDelayed(hideAnimRunnable, 1000L);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }, ((BitmapDrawable) view.getDrawable()).getBitmap(), view.getWidth(), view.getHeight(), location[0],
                        location[1]);
            } else {
                openReadPage(bookId, trace, false);
            }
        } else if (bookItem.isAddMore()) {
            // Add-more row: a non-empty configured bottom jump URL wins, otherwise the book store
            // tab opens.
            AppBasicInfo appBasicInfo = CacheManager.getInstance().getAppBasicInfo();
            if (appBasicInfo != null) {
                AppBasicInfo.ShelfBottomJumpBean bottomJump = appBasicInfo.shelfBottomJump;
                if (bottomJump != null && !TextUtils.isEmpty(bottomJump.jumpUrl)) {
                    AppUtil2.openUrl(getActivity(), bottomJump.jumpUrl, "", ext);
                    return;
                }
            }
            AppUtil2.openUrl(getActivity(), "evveza://tab/bookStore", "", ext);
        }
    }

    /**
     * Both outcomes end the refresh spinner and call applyBannerToggle; failures and non-zero
     * codes pass a null toggle, so the recommendation is still applied and the callback still
     * runs.
     */
    private void loadBannerToggle(boolean isDiff, @Nullable SuccessCallback successCallback) {
        ShelfApi.instance().getShelfBannerToggle(Util.getApp(), 9,
                getActivity().getPackageName(), AppUtil2.getChannelId(), AppUtil2.getVersionName(),
                new ApiListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        finishRefreshWithError();
                        applyBannerToggle(null, isDiff, successCallback);
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        finishRefreshWithError();
                        if (response.getCode() != 0) {
                            applyBannerToggle(null, isDiff, successCallback);
                            return;
                        }
                        AdBannerToggle adBannerToggle = (AdBannerToggle) AppUtil2.fromJson(response.getData(),
                                AdBannerToggle.class);
                        applyBannerToggle(adBannerToggle, isDiff, successCallback);
                    }
                });
    }

    /**
     * Flips the sign view flag on header entry 0 and rebinds adapter position 0; called when the
     * fragment is hidden.
     */
    private void toggleSignView() {
        if (getActivity() == null) {
            return;
        }
        if (headerItems.size() > 0) {
            BookShelfRenderObject signObject = headerItems.get(0);
            signObject.isShowSignView = !signObject.isShowSignView;
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Wires the floating task icon and its close button with their stat info; the icon stays
     * hidden until updateFloatingIcon shows it.
     */
    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_shelf_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_shelf_floating_icon);
        floatingIcon.setBiInfo("30-7-1", 0, "", new HashMap<>());
        floatingIcon.setOnClickListener(this::onFloatingIconClick);

        YYImageView floatingCloseIcon = mRootView.findViewById(R.id.book_shelf_floating_close);
        floatingCloseIcon.setBiInfo("30-7-2", 0, "", new HashMap<>());
        floatingCloseIcon.setOnClickListener(v -> onFloatingCloseClick(floatingCloseIcon, v));
    }

    /**
     * The animation view lives in the activity's decor view, not in this fragment's layout; it is
     * looked up once and made visible on each open.
     */
    private void ensureOpenBookView() {
        if (getActivity() == null) {
            return;
        }
        if (openBookAnimView == null) {
            openBookAnimView = getActivity().getWindow().getDecorView().findViewById(R.id.open_book_anim_view);
            openBookAnimView.setVisibility(View.VISIBLE);
        } else if (openBookAnimView.getVisibility() != View.VISIBLE) {
            openBookAnimView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-zero codes, unparsable bodies and a detached fragment all end the refresh and stop. A
     * valid body is merged into recommend, then deleted-book ids are read on the IO thread before
     * importRecommendBooks runs on the main thread.
     */
    private void handleRecommendResponse(boolean isDiff, ApiResponse response, SuccessCallback callback) {
        if (response.getCode() != 0) {
            finishRefreshWithError();
            return;
        }
        BookShelfRecommend data = (BookShelfRecommend) AppUtil2.fromJson(response.getData(), BookShelfRecommend.class);
        if (data == null) {
            finishRefreshWithError();
            return;
        }
        if (getActivity() == null) {
            finishRefreshWithError();
            return;
        }
        // Merge rule: the first response is kept whole; later, _$1 is replaced only on a diff
        // refresh with a non-empty list, and _$6, _$3 and _$2 are filled only while still null, so
        // those blocks keep their first values.
        if (recommend == null) {
            recommend = data;
        } else {
            if (isDiff && data.get_$1() != null && data.get_$1().getList() != null
                    && data.get_$1().getList().size() > 0) {
                recommend.set_$1(data.get_$1());
            }
            if (recommend.get_$6() == null) {
                recommend.set_$6(data.get_$6());
            }
            if (recommend.get_$3() == null) {
                recommend.set_$3(data.get_$3());
            }
            if (recommend.get_$2() == null) {
                recommend.set_$2(data.get_$2());
            }
        }
        if (recommend.get_$1() != null) {
            recommendId = recommend.get_$1().getId();
        }
        // Read on the calling thread before the IO task so the import uses the flag as it was when
        // the response arrived.
        String statusFlag = AppSettingsStore.getUserStatusFlag();
        // 在 IO 线程读取已删除书籍 id，回到主线程导入推荐书
        Coroutine.create(new Task<List<Integer>>() {
            @Override
            public List<Integer> submit() {
                return Arrays.asList(AppDatabase.getInstance().getDeleteItemDao().getAllIds());
            }
        }).subscribe(Dispatcher.MAIN, deleteIds -> importRecommendBooks(statusFlag, isDiff, callback, deleteIds))
                .execute(Dispatcher.IO);
    }

    /**
     * Walks every entry comparing keys with ==, which compares ints after unboxing; true when the
     * id is already ticked.
     */
    private boolean isBookSelected(int bookId) {
        for (Map.Entry<Integer, BookShelfItem> item : selectedBooks.entrySet()) {
            if (item.getKey() == bookId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Imports the files picked in LocalTxtActivity on a background executor, showing the loading
     * view meanwhile. The toast reflects only the code from the last file in the list: at or above
     * 60000000 shows the success toast, -1 shows the missing-file toast, any other code shows
     * nothing.
     */
    private void importLocalFiles(Intent data) {
        List<LocalFileEntity> files = data.getParcelableArrayListExtra("list");
        String page = data.getStringExtra("page");
        if (files != null && files.size() > 0) {
            HashMap<String, String> extendInfo = new HashMap<>();
            extendInfo.put("page", TextUtils.isEmpty(page) ? "1" : page);
            extendInfo.put("num", String.valueOf(files.size()));
            StatManager.getInstance().reportEvent("60-2-3", "click",
                    StatManager.getInstance().buildParams(0, mTrace, extendInfo));
            loadingView.setVisibility(View.VISIBLE);
            // IMMEDIATE priority places the import ahead of other queued background work on the
            // shared executor.
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                @Override
                public void run() {
                    int errorCode = 0;
                    try {
                        for (LocalFileEntity file : files) {
                            errorCode = LocalBookHelper.importer.importFile(file.getPath(),
                                    file.getCreateTime(), false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Copied to an effectively final local so the UI lambda can capture it.
                    int finalErrorCode = errorCode;
                    YYHandler.getInstance().runOnUi(() -> {
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        if (finalErrorCode >= 60000000) {
                            ToastUtil.show(getActivity(), "书籍导入成功", 0);
                        } else if (finalErrorCode == -1) {
                            ToastUtil.show(getActivity(), "文件不存在", 0);
                        }
                    });
                }
            });
        }
    }

    /**
     * Skipped while the open animation is visible, when notifications are on and the user agreed
     * to push, for experiment groups 2 and 3, and when no guide interval is configured. Within the
     * interval since the last guide it returns false; otherwise it queues pushGuideTask unless
     * that task already succeeded.
     */
    private boolean showPushGuideIfNeeded() {
        if (openBookAnimView != null && openBookAnimView.getVisibility() == View.VISIBLE) {
            return false;
        }

        // 已有通知权限且用户同意推送时不显示推送引导
        if (AppUtil2.isNotificationEnabled(EvveZaApplication.getContext()) && DefaultKV
                .getInstance(EvveZaApplication.getContext())
                .getValue("key_user_agree_push", false)) {
            return false;
        }
        if (ExperimentConfig.instance.getGroup() != 3 && ExperimentConfig.instance.getGroup() != 2
                && CacheManager.getInstance().getAppBasicInfo() != null
                && CacheManager.getInstance().getAppBasicInfo().getPushConf() != null
                && CacheManager.getInstance().getAppBasicInfo().getPushConf().getGuideInterval() != 0) {
            long lastShowTimestamp = DefaultKV.getInstance(EvveZaApplication.getContext())
                    .getValue("key_push_guide_show_date", 0L);
            // 间隔配置以天为单位
            long intervalMillis = CacheManager.getInstance().getAppBasicInfo().getPushConf().getGuideInterval()
                    * 60L * 60L * 24L * 1000L;
            // The interval is in days: a value of 3 gives 3 × 86,400,000 = 259,200,000 ms. A
            // stored time of 0 means the guide was never shown, so it passes.
            if (lastShowTimestamp != 0L && System.currentTimeMillis() - lastShowTimestamp <= intervalMillis) {
                return false;
            }
            if (!pushGuideTask.isSuccess() && getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).postDialog(pushGuideTask);
            }
            return true;
        }
        return false;
    }

    /**
     * Without a trace from the clicked view a click trace is built; fast double taps are ignored.
     */
    private void openReadHistory(String ext) {
        if (getActivity() != null && !ClickUtil.isFastDoubleClick()) {
            String trace = TextUtils.isEmpty(ext)
                    ? StatManager.getInstance().clickParams(mTrace, "20-1-13", "0", null) : ext;
            BiReporter.reportHistoryButton(getActivity(), "home", "click", 0, "");
            Intent intent = new Intent(getActivity(), ReadHistoryActivity.class);
            intent.putExtra("tabIsHide", false);
            intent.putExtra("trace", trace);
            getActivity().startActivity(intent);
        }
    }

    /**
     * A diff refresh also fetches recommendation page "1" and advances recommendPage. In both
     * cases error footers are removed, paging is reset to page 1, and the presenter reloads the
     * first section page.
     */
    private void refreshRecommend(boolean isDiff) {
        if (isDiff) {
            // 刷新推荐从1 开始
            fetchRecommend(true, "1", null);
            recommendPage++;
        }
        removeFooterObjects();
        currentPage = 1;
        noMore = false;
        presenter.loadSectionInfo(isDiff);
    }

    /**
     * A shelf holding only the add-more row, or only an ad followed by add-more, is treated as
     * empty by removing the add-more row. An empty shelf then shows the no-network view when
     * offline or the no-books view when online.
     */
    private void updateEmptyState() {
        noBooksView.setVisibility(View.GONE);
        if (ShelfManager.getInstance().getCount() == 1) {
            if (ShelfManager.getInstance().getBookItem(0).isAddMore()) {
                ShelfManager.getInstance().removeAddMoreItem();
            }
        } else if (ShelfManager.getInstance().getCount() == 2) {
            BookShelfItem firstItem = ShelfManager.getInstance().getBookItem(0);
            BookShelfItem secondItem = ShelfManager.getInstance().getBookItem(1);
            if (firstItem.isAd() && secondItem.isAddMore()) {
                ShelfManager.getInstance().removeAddMoreItem();
            }
        }
        if (ShelfManager.getInstance().getCount() <= 0) {
            if (!Util.Network.isConnected()) {
                showNoNetView();
            } else {
                recyclerView.setVisibility(View.GONE);
                noBooksView.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
                topContainer.setVisibility(hasBannerItems && !isEditing ? View.VISIBLE : View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Debounces redraws: each call cancels the pending message and posts a new one, so five calls
     * within 100 ms cause one redraw. During the open animation the wait is 600 ms.
     */
    private void scheduleRefreshList() {
        refreshHandler.removeMessages(1001);
        refreshHandler.sendEmptyMessageDelayed(1001, isAnimating ? 600L : 100L);
    }

    /**
     * A visible event pushes local progress to the cloud shelf. Otherwise a non-empty cloud list
     * marks a pull as pending for the next checkCloudyShelf, and an empty one stores the current
     * shelf ids.
     */
    private void handleCloudyShelfEvent(CloudyShelfEvent event) {
        if (getActivity() != null && isAttached) {
            QueryCloudyShelfBean shelfBean = event.getShelfBean();
            if (event.isVisible()) {
                updateCloudyShelfAll();
                return;
            }
            if (shelfBean != null && shelfBean.getList() != null && shelfBean.getList().size() > 0) {
                AppSettingsStore.setShowPullCloudyState(true);
            } else {
                saveShelfIds();
            }
        }
    }

    /**
     * Removes every renderType 15 row, not just the first.
     */
    private void removeEmptyHolder() {
        Iterator<BookShelfRenderObject> iterator = contentItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().renderType == 15) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes every renderType 13 row so a retry or new page does not leave old error rows behind.
     */
    private void removeFooterObjects() {
        Iterator<BookShelfRenderObject> iterator = contentItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().renderType == 13) {
                iterator.remove();
            }
        }
    }

    private static void invokeSuccess(@Nullable SuccessCallback successCallback) {
        if (successCallback != null) {
            successCallback.onSuccess();
        }
    }

    /**
     * Reports recommended books for header holders in the visible range; book holders are reported
     * only when hasDiff is false, which the pull-to-refresh path passes as true.
     */
    private void reportRecommendVisible(boolean hasDiff) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;

        RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = 0;
        int lastVisibleItemPosition = 0;

        if (llm instanceof LinearLayoutManager) {
            LinearLayoutManager ll = (LinearLayoutManager) llm;
            firstVisibleItemPosition = ll.findFirstVisibleItemPosition();
            lastVisibleItemPosition = ll.findLastVisibleItemPosition();
        }
        try {
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; ++i) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof BookShelfHeaderViewHolder) {
                    ((BookShelfHeaderViewHolder) holder).reportRecommendBook();
                }
                if (!hasDiff) {
                    if (holder instanceof BookViewHolder) {
                        ((BookViewHolder) holder).reportRecommendBook();
                    } else if (holder instanceof BookViewHolderListStyle) {
                        ((BookViewHolderListStyle) holder).reportRecommendBook();
                    }
                }
            }
        } catch (Exception e) {
            YYLog.logD("shelf exposed", e.getMessage());
        }
    }

    private void hideNoNetView() {
        noNetView.setVisibility(View.GONE);
    }

    /**
     * Stores the ids of real books, leaving out ads and the add-more row, as the recommend-book
     * set; an empty shelf leaves the stored set unchanged.
     */
    final void saveShelfIds() {
        Set<String> ids = new HashSet<>();
        for (BookShelfRenderObject item : ShelfManager.getInstance().getShelfBooks()) {
            if (!item.bookShelfItem.isAd() && !item.bookShelfItem.isAddMore()) {
                ids.add("" + item.bookShelfItem.getBookId());
            }
        }
        if (!ids.isEmpty()) {
            if (getActivity() == null) {
                return;
            }
            AppSettingsStore.setRecommendBooks(ids);
        }
    }

    /**
     * Marks the built-in books as fetched so later starts take the pull path, and pulls the cloud
     * shelf unless a deferred deep link is pending. When books were inserted it saves the shelf
     * and runs a full refresh and recommendation reload.
     */
    private void onBuiltinBookLoaded(boolean hasInsert) {
        AppSettingsStore.markHasGotBuiltinBook();
        if (!isDeepLinkDeferred) {
            loadCloudyShelf();// 检查是否展示拉取云书架
        }
        if (!hasInsert) {
            return;
        }
        ShelfManager.getInstance().saveToDisk();
        YYHandler.getInstance().runOnUi(this::hideNoNetView);
        hideLoadingIfNeeded();
        refreshShelfList();
        refreshAllState();
        refreshRecommend(false);
    }

    /**
     * Task config jumpType 1 opens the task list sheet; any other value opens the configured jump
     * URL with the click trace.
     */
    private void onFloatingIconClick(View v) {
        if (getActivity() != null && AppConfigCache.getInstance().config != null
                && AppConfigCache.getInstance().config.taskConfig != null) {
            String trace = floatingIcon.reportClick();
            TaskConfigs.TaskConfig taskConfig = AppConfigCache.getInstance().config.taskConfig;
            if (taskConfig.jumpType == 1) {
                // 展示任务列表弹窗
                ReadTimeTaskSheetFragment
                        .newInstance("https://h5.reader.example/taskScroll")
                        .show(getChildFragmentManager(), "ReadTimeTaskSheetFragment");
            } else {
                AppUtil2.openUrl(getActivity(), taskConfig.jumpUrl, "", trace);
            }
        }
    }

    /**
     * Ads cannot be selected. A ticked book is unticked, otherwise added, and the menu and list
     * are refreshed.
     */
    private void toggleSelect(BookShelfItem bookItem) {
        if (bookItem.isAd()) {
            return;
        }
        int bookId = bookItem.getBookId();
        if (isBookSelected(bookId)) {
            selectedBooks.remove(Integer.valueOf(bookItem.getBookId()));
        } else {
            selectedBooks.put(bookId, bookItem);
        }
        updateEditMenuState();
        scheduleRefreshList();
    }

    public void setMainCallback(MainLifecycleCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    /**
     * Called by the host when the reader returns. Only after an animated open: the animation view
     * is reset and shown, pending hide work is cancelled, and the closing animation starts 100 ms
     * later.
     */
    public void onOpenBookResult(int requestCode, int status, Intent data) {
        if (isAnimating) {
            if (openBookAnimView != null) {
                openBookAnimView.setVisibility(View.VISIBLE);
                // 还原动画
                openBookAnimView.reset();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (hideAnimRunnable != null && YYHandler.getInstance().weakHandler != null) {
                    YYHandler.getInstance().weakHandler.removeCallbacks(hideAnimRunnable);
                }
                YYHandler.getInstance().runOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreOpenBookAnim();
                    }
                }, 100L);
            }
        }
    }

    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    /**
     * For each shelf book sends chapter index, display offset and read time to the cloud shelf;
     * read time is stored in seconds and converted to milliseconds before formatting. Recommended
     * books that meet the chapter check are skipped, and a book id of zero or less ends the
     * method.
     */
    public void updateCloudyShelfAll() {
        try {
            if (getActivity() == null) {
                return;
            }
            Set<String> recommendBooks = AppSettingsStore.getRecommendBooks();
            for (BookShelfRenderObject book : ShelfManager.getInstance().getShelfBooks()) {
                BookShelfItem item = book.bookShelfItem;
                if (item.getBookId() <= 0) {
                    return;
                }
                if (recommendBooks != null && recommendBooks.contains("" + item.getBookId())
                        && item.getChapterIndex() - item.getBookId() < 5) {
                    continue;
                }

                // 更新云书架
                CloudyBookShelfApi.instance()
                        .updateCloudyShelf(getActivity(), null, item.getBookId(),
                                item.getChapterIndex(), item.getDisplayOffset(),
                                Util.Time.millis2String(item.getReadTimer() * 1000L), item.getSource(), true,
                                null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(BookShelfContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Paging state is stored right away, while the rows are appended on the UI thread; the
     * callback is ignored once the activity is gone.
     */
    @Override
    public void showSectionBookList(List<BookShelfRenderObject> bookCityBooks, boolean noMoreData, int currentPage) {
        finishLoadMoreOnUi();
        this.noMore = noMoreData;
        this.currentPage = currentPage;
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(() -> appendSectionBooks(bookCityBooks, noMoreData));
        }
    }

    /**
     * Adds or updates the book and refreshes the empty state; the shelf is written to disk only
     * for a new insert and when the caller asks for it.
     */
    public void addBookToShelf(BookInfo bookInfo, int chapterId, boolean isAutoOrder, boolean isSyncToCloudy,
            boolean isSaveToDisk) {
        boolean newInsert = ShelfManager.getInstance().addBookOrUpdate(bookInfo, chapterId, isAutoOrder,
                isSyncToCloudy);
        refreshListOnUi();
        if (newInsert && isSaveToDisk) {
            ShelfManager.getInstance().saveToDisk();
        }
    }

    /**
     * Sets the whole activity window's alpha; the more menu restores it to 1.0 on dismiss.
     */
    public void setWindowAlpha(float windowAlpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = windowAlpha;
        getActivity().getWindow().setAttributes(attributes);
    }

    /**
     * Removes every book ShelfManager lists as selected, which is a separate list from this
     * fragment's selectedBooks map.
     */
    public void removeSelectedBooks() {
        for (Integer id : ShelfManager.getInstance().getSelectedBookIds()) {
            int bookId = id;
            ShelfManager.getInstance().removeBook(bookId, true);
        }
    }

    /**
     * Deletes the row of every local book from the local book table; it does not touch
     * ShelfManager, which syncCloudyBooks then refills.
     */
    public void deleteLocalBooks() {
        // 删除本地书
        List<LocalBookItem> localBookItemList = new ArrayList<>();
        LocalBookStore.getInstance(getContext()).queryAll(localBookItemList, LocalBookItem.class);
        if (localBookItemList.size() > 0) {
            for (LocalBookItem item : localBookItemList) {
                if (item != null) {
                    LocalBookStore.getDatabase().delete(LocalBookItem.class.getSimpleName(),
                            "bookId=?", new String[] { String.valueOf(item.getBookId()) });
                }
            }
        }
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread and forwards the work to the
     * UI thread.
     */
    @Subscribe
    public void onCloudyShelfEvent(CloudyShelfEvent event) {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> handleCloudyShelfEvent(event));
    }

    /**
     * Does nothing if the edit menu is already open; otherwise starts with an empty selection,
     * shows the menu and sets the global edit flag that the adapter and banner check.
     */
    public void enterEditMode() {
        if (editMenuView.getVisibility() == View.VISIBLE) {
            return;
        }
        selectedBooks.clear();
        editMenuView.setVisibility(View.VISIBLE);
        EvveZaApplication.isEditMenuShow = true;
        enterEditUiState();
        scheduleRefreshList();
        updateEditMenuState();
    }

    /**
     * Public way out of edit mode; the global flag is cleared before the redraw so rows lose their
     * check boxes.
     */
    public void exitEditModeState() {
        editMenuView.setVisibility(View.GONE);
        EvveZaApplication.isEditMenuShow = false;
        scheduleRefreshList();
        exitEditMode();
    }

    public BookShelfItem getBookItem(int index) {
        return ShelfManager.getInstance().getBookItem(index);
    }

    /**
     * Includes every shelf row, ads and the add-more row included, as sent to pullBooks.
     */
    public List<Integer> getBookIds() {
        List<Integer> ids = new ArrayList<>();
        for (BookShelfRenderObject item : ShelfManager.getInstance().getShelfBooks()) {
            ids.add(Integer.valueOf(item.bookShelfItem.getBookId()));
        }
        return ids;
    }

    /**
     * An empty status flag after the banner is ready skips the request and only runs the callback
     * on the UI thread. Otherwise the response is handled on the UI thread; a failure only ends
     * the refresh and the callback never runs.
     */
    public void fetchRecommend(boolean isDiff, String statusFlag, SuccessCallback successCallback) {
        if (getActivity() == null) {
            return;
        }
        if ("".equals(statusFlag) && isBannerReady) {
            YYHandler.getInstance().runOnUi(() -> invokeSuccess(successCallback));
            return;
        }
        ShelfApi.instance().getRecommendBook(getActivity(), builtinBookId, 9,
                getActivity().getPackageName(), AppUtil2.getChannelId(), AppUtil2.getVersionName(), statusFlag,
                recommendPage,
                new ApiListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        finishRefreshWithError();
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        YYHandler.getInstance()
                                .runOnUi(() -> handleRecommendResponse(isDiff, response, successCallback));
                    }
                });
    }

    /**
     * Runs only once across processes. The flag is set before the request, so a second call
     * returns at the top, and a failure clears it before each delayed retry. openBook is ignored while another open is in
     * progress, apart from hiding loading.
     */
    public void openDefaultBook() {
        if (getActivity() == null) {
            return;
        }
        MultiProcessStore store = MultiProcessStore.INSTANCE;
        if (store.get(OpenBookOnce.class).isDone()) {
            return;
        }
        store.get(OpenBookOnce.class).setDone(true);
        // Retry count: a first failure sets it to 1 and retries, and so on until the fourth
        // failure sets it to 4 and stops, so at most four requests are made.
        StatManager.getInstance().reportOpenBook(openBookRetryCount);
        ShelfApi.instance()
                .getDefaultOpenBook(getActivity(), builtinBookId, builtinChapterId,
                        AppSettingsStore.getSexTypeName(), openBookRetryCount, new ShelfApi.OnBookListener() {
                            @Override
                            public void onOpenFail(int errorCode, String errorMsg) {
                                openBookRetryCount++;
                                if (openBookRetryCount <= 3) {
                                    store.get(OpenBookOnce.class).setDone(false);
                                    YYHandler.getInstance().runOnUiDelayed(() -> openDefaultBook(), 1000L);
                                }
                            }

                            @Override
                            public void openBook(int bookId) {
                                // OpenBookState.isOpening is shared with pullBooks; the first
                                // caller to set it opens the reader, and the built-in fields are
                                // cleared so later requests stop using them.
                                if (!OpenBookState.isOpening) {
                                    OpenBookState.isOpening = true;
                                    builtinBookName = "";
                                    builtinBookId = "";
                                    builtinChapterId = "";
                                    if (mainCallback != null) {
                                        mainCallback.refresh();
                                    }
                                    openReadPage(bookId, mTrace, true);
                                } else {
                                    hideLoadingIfNeeded();
                                }
                            }
                        });
    }

    /**
     * Runs the empty-state check and the debounced redraw on the UI thread.
     */
    public void refreshShelf() {
        refreshListOnUi();
        refreshShelfList();
    }

    /**
     * Errors for the first section page ignore the code and message and go to onSectionInfoError.
     */
    @Override
    public void showSectionInfoError(int errorCode, String errorMsgBookStr, boolean isDiff) {
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(this::onSectionInfoError);
        }
    }

    /**
     * Long-press entry to edit mode with the pressed book already ticked; ignored while the edit
     * menu is already open.
     */
    public void removeBookPending(BookShelfItem bookItem) {
        if (editMenuView.getVisibility() == View.VISIBLE) {
            return;
        }
        moreBtn.setBiInfo("20-1-18", 0, mTrace, new HashMap<>());
        moreBtn.reportClick();
        selectedBooks.clear();
        selectedBooks.put(bookItem.getBookId(), bookItem);
        editMenuView.setVisibility(View.VISIBLE);
        EvveZaApplication.isEditMenuShow = true;
        scheduleRefreshList();
        enterEditUiState();
        updateEditMenuState();
    }

    /**
     * Clears ShelfManager's pull list, then sends the current shelf ids; an error result is
     * reported as a stat, and a returned book is opened unless another open is already in
     * progress. VIP info is requested alongside.
     */
    public void pullBooks() {
        if (getActivity() == null) {
            return;
        }
        ShelfManager.getInstance().clearPullList();
        ShelfApi.instance().getPullBook(getActivity(), getBookIds(), new ShelfApi.OnBookListener() {
            @Override
            public void onOpenFail(int errorCode, String errorMsg) {
                HashMap<String, String> extKey = new HashMap<>();
                extKey.put("errorCode", String.valueOf(errorCode));
                extKey.put("errorMsg", errorMsg);
                StatManager.getInstance().reportEvent("20-3-1", "show",
                        StatManager.getInstance().buildParams(0, "", extKey));
            }

            @Override
            public void openBook(int bookId) {
                if (!OpenBookState.isOpening) {
                    OpenBookState.isOpening = true;
                    HashMap<String, String> extKey = new HashMap<>();
                    extKey.put("errorCode", String.valueOf(0));
                    extKey.put("errorMsg", "");
                    StatManager.getInstance().reportEvent("20-3-1", "show",
                            StatManager.getInstance().buildParams(bookId, "", extKey));
                    String traceTmp = StatManager.getInstance().clickParams("20", "20-3-1", "" + bookId, null);
                    openReadPage(bookId, traceTmp, true);
                }
            }
        });
        UserApi.instance().getUserVipInfo(getActivity(), 0, null);
    }

    /**
     * Opens the reader without the temporary-book and animation flags.
     */
    public void openReadPage(int bookId, String trace, boolean autoOpenBook) {
        startReadActivity(bookId, trace, autoOpenBook, false, false);
    }

    /**
     * Passes the book id, trace and optional flags as string parameters; the flags are only put in
     * the map when true, so the reader sees them as absent otherwise.
     */
    public void startReadActivity(int bookId, String trace, boolean autoOpenBook, boolean isTmpBook, boolean isAnim) {
        if (getActivity() == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyBookId", bookId);
        params.put("keyIsTmpBookTrace", trace);
        if (isAnim) {
            params.put("keyOpenBookAnim", "true");
        }
        if (isTmpBook) {
            params.put("keyIsTmpBook", "true");
        }
        if (autoOpenBook) {
            params.put("keyAutoOpenBook", "TRUE");
        }
        AppUtil2.startActivityWithParams(getActivity(), ReadActivity.class, params);
    }

    /**
     * A failed load-more page adds a retry footer on the UI thread instead of clearing existing
     * rows.
     */
    @Override
    public void showSectionBookListError(int errorCode, String errorMsgBookStr) {
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(this::addSectionErrorTail);
        }
    }

    /**
     * Builds the more menu on each tap: colours follow the reader's night setting, the game entry
     * shows only when enabled and not premium, and the style entry offers the opposite mode. Fast
     * double taps on the button are ignored.
     */
    public void showMoreMenu(View v) {
        if (ClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        StatManager.getInstance().reportEvent("20-1-14", "click",
                StatManager.getInstance().buildParams(0, "20", ""));

        CardView bookShelfMOreMenuView = (CardView) getLayoutInflater().inflate(R.layout.book_shelf_menu_layout, null);
        TextView menuPopBsStyleTitle = bookShelfMOreMenuView.findViewById(R.id.menu_pop_bs_style_title);
        View switchModeLine = bookShelfMOreMenuView.findViewById(R.id.switch_mode_line);
        View gameCoreLine = bookShelfMOreMenuView.findViewById(R.id.game_core_line);
        ImageView ivGame = bookShelfMOreMenuView.findViewById(R.id.iv_game);
        ImageView ivManager = bookShelfMOreMenuView.findViewById(R.id.iv_manager);
        ivGame.setImageResource(R.drawable.vector_game);
        ivManager.setImageResource(R.drawable.vector_manager);
        try {
            ReadSettingInfo info = ReadSettingsManager.getInstance().getSettingInfo();
            boolean isDarkMode = info != null && info.isNight();
            bookShelfMOreMenuView.setCardBackgroundColor(
                    ContextCompat.getColor(bookShelfMOreMenuView.getContext(),
                            isDarkMode ? R.color.color_6B6B6B : R.color.color_FFFFFF));
            switchModeLine.setBackgroundColor(
                    ContextCompat.getColor(switchModeLine.getContext(),
                            isDarkMode ? R.color.color_656565 : R.color.grayLine));
            gameCoreLine.setBackgroundColor(
                    ContextCompat.getColor(gameCoreLine.getContext(),
                            isDarkMode ? R.color.color_656565 : R.color.grayLine));
            // The window alpha is reset to 1.0 before showing, matching what the dismiss listener
            // restores.
            setWindowAlpha(1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PopupWindow menu = new PopupWindow(bookShelfMOreMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.setAnimationStyle(R.style.PopupWindowAnimStyle);
        menu.setFocusable(true);
        menu.setOutsideTouchable(true);
        // Anchored at the right edge under the more button; outside touches close it and its
        // dismiss listener restores the window alpha.
        menu.showAsDropDown(moreBtn, 0, 0, Gravity.END);
        menu.setOnDismissListener(this::restoreWindowAlpha);

        YYLinearLayout menuPopGame = bookShelfMOreMenuView.findViewById(R.id.menu_pop_game);
        menuPopGame.setBiInfo("20-4-1", 0, mTrace, new HashMap<>());
        menuPopGame.setOnClickListener((vv, ext) -> onGameCenterClick(menu, vv, ext));
        // Hidden first so the entry only appears when the check below passes.
        menuPopGame.setVisibility(View.GONE);
        if (CacheManager.getInstance().isGameEntryEnabled() && !CacheManager.getInstance().isPremiumUser()) {
            StatManager.getInstance().reportEvent("20-1-15", "show",
                    StatManager.getInstance().buildParams(0, "20", ""));
            menuPopGame.setVisibility(View.VISIBLE);
        } else {
            menuPopGame.setVisibility(View.GONE);
        }

        YYLinearLayout menuPopManager = bookShelfMOreMenuView.findViewById(R.id.menu_pop_manager);
        menuPopManager.setOnClickListener((vv, ext) -> onManagerClick(menu, vv, ext));

        View switchStyleImg = bookShelfMOreMenuView.findViewById(R.id.menu_pop_bs_style_img);
        YYLinearLayout shelfStyleBtn = bookShelfMOreMenuView.findViewById(R.id.menu_pop_bs_style);
        // Grid mode offers the switch to list with its icon and stat id; list mode offers the
        // switch to grid.
        if (viewMode == 1) {
            switchStyleImg.setBackgroundResource(R.drawable.vector_menu_list);
            menuPopBsStyleTitle.setText("切换列表模式");
            shelfStyleBtn.setBiInfo("20-1-17", 0, mTrace, new HashMap<>());
        } else {
            switchStyleImg.setBackgroundResource(R.drawable.vector_menu_gg);
            menuPopBsStyleTitle.setText("切换宫格模式");
            shelfStyleBtn.setBiInfo("20-1-16", 0, mTrace, new HashMap<>());
        }

        shelfStyleBtn.setOnClickListener((vv, ext) -> onStyleChangeClick(menu, vv, ext));

        bookShelfMOreMenuView.findViewById(R.id.import_local_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatManager.getInstance().reportEvent("60-1-1", "click", new HashMap<>());
                // With read permission the file picker opens at once. Otherwise the hint popup is
                // scheduled 300 ms out and permission is requested with code 1024, which
                // onRequestPermissionsResult handles.
                int result = ContextCompat.checkSelfPermission(EvveZaApplication.getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(v.getContext(), LocalTxtActivity.class), REQUEST_IMPORT_LOCAL);
                } else {
                    recyclerView.postDelayed(permissionPopupTask, 300L);
                    requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1024);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 用户点击了禁止权限申请
                        if (!DefaultKV.getInstance(EvveZaApplication.getContext())
                                .getValue("key_user_click_permission_refuse", false)
                                || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            StatManager.getInstance().reportEvent("60-4-1", "show", new HashMap<>());
                        }
                    } else {
                        StatManager.getInstance().reportEvent("60-4-1", "show", new HashMap<>());
                    }
                }
                menu.dismiss();
            }
        });
    }

    /**
     * Only a successful import result with data starts importLocalFiles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMPORT_LOCAL && resultCode == Activity.RESULT_OK && data != null) {
            importLocalFiles(data);
        }
    }

    /**
     * Attach and detach are paired on the shared ShelfManager.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ShelfManager.getInstance().attach();
    }

    /**
     * Unregisters from EventBus, matching the register call in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels the presenter's pending work so its callbacks do not reach a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ShelfManager.getInstance().detach();
        BookShelfContract.Presenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.cancel();
        }
    }

    /**
     * On show: reports exposure, runs the full refresh, hides empty views when books exist,
     * reloads sign benefit, scrolls to the top and reloads recommendations, then queues the push
     * and permission dialogs. On hide: clears exposure state, flips the sign view and withdraws
     * both queued dialogs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryShowLoading();
        updateFloatingIcon();
        if (!hidden) {
            if (ExperimentConfig.instance.isEnabled()) {
                AnalyticsReporter.report(1);
            }
            reportExposure();
            onVisibleRefresh();

            if (ShelfManager.getInstance().getCount() > 0) {
                noBooksView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                topContainer.setVisibility(hasBannerItems && !isEditing ? View.VISIBLE : View.GONE);
            }
            loadSignBenefit();
            scrollY = 0;
            slideToTopView.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
            refreshRecommend(true);
            scheduleExposure(false);
            showPushGuideIfNeeded();
            shouldShowPermissionDialog();
        } else {
            exposedMap.clear();
            toggleSignView();
            if (getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).removeDialog(permissionTask);
                ((IDialogManager) getActivity()).removeDialog(pushGuideTask);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getActivity() == null) {
            return;
        }
        dismissRecommendPopup();
        // A grant opens the file picker. A refusal shows PermissionDialog, whose confirm opens
        // system settings, and stores key_user_click_permission_refuse, which changes the stat
        // reported on the next request.
        if (requestCode == 1024) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getActivity(), LocalTxtActivity.class), REQUEST_IMPORT_LOCAL);
                StatManager.getInstance().reportEvent("60-4-3", "click", new HashMap<>());
            } else {
                PermissionDialog dialog = new PermissionDialog();
                dialog.setListener(new PermissionDialog.Listener() {
                    @Override
                    public void onCancel() {
                        StatManager.getInstance().reportEvent("60-4-6", "click", new HashMap<>());
                    }

                    @Override
                    public void onConfirm() {
                        if (getActivity() != null) {
                            PermissionManager.startPermissionSet(getActivity());
                        }
                        StatManager.getInstance().reportEvent("60-4-5", "click", new HashMap<>());
                    }
                });
                dialog.show(getChildFragmentManager(), PermissionDialog.class.getSimpleName());
                StatManager.getInstance().reportEvent("60-4-4", "show", new HashMap<>());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    StatManager.getInstance().reportEvent("60-4-2", "click", new HashMap<>());
                }
                DefaultKV.getInstance(EvveZaApplication.getContext())
                        .putValue("key_user_click_permission_refuse", Boolean.TRUE);
            }
        }
    }

    /**
     * Refreshes visible state each time the fragment resumes; the full refresh runs only when
     * visible and after the built-in books were fetched, so first-run loading is not duplicated.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onResume() {
        super.onResume();
        if (ExperimentConfig.instance.isEnabled()) {
            AnalyticsReporter.report(1);
        }
        if (getActivity() == null) {
            return;
        }

        if (!isHidden() && ShelfManager.getInstance().getCount() > 0) {
            noBooksView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            topContainer.setVisibility(hasBannerItems && !isEditing ? View.VISIBLE : View.GONE);
        }
        reportExposure();
        tryShowLoading();
        if (!isHidden() && AppSettingsStore.isHasGotBuiltinBook()) {
            onVisibleRefresh();
        }
        // Consumed once: the flag is cleared before the cloud shelf screen opens.
        if (openCloudyOnResume) {
            openCloudyOnResume = false;
            if (AppSettingsStore.isAccountFlagSet()) {
                Intent cloudyIntent = new Intent(getActivity(), CloudyBookShelfActivity.class);
                getActivity().startActivity(cloudyIntent);
            }
        }
        if (!isHidden()) {
            loadSignBenefit();
        }
        updateFloatingIcon();
        refreshRecommend(true);
        scheduleExposure(false);
        if (readTimeView != null) {
            // Whole minutes read, as in applySignBenefit.
            readTimeView.setText("" + ReadSettingsManager.getInstance().getReadSeconds() / 60);
        }
    }

    /**
     * Wires views, reads arguments and starts the first load: without built-in books it fetches
     * them, otherwise it pulls shelf books and loads sections; in both cases the recommendation is
     * fetched with showRecommendTopItem as callback.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter instance is not kept here; the presenter field is assigned only through
        // setPresenter.
        new BookShelfPresenter(this);
        mTrace = "20";
        Activity activity = getActivity();
        if (getActivity() == null) {
            return;
        }
        EventBus.getDefault().register(this);
        Bundle params = getArguments();
        if (params != null) {
            builtinBookName = params.getString("intent_builtin_book_name");
            builtinBookId = params.getString("intent_builtin_book_id");
            builtinChapterId = params.getString("intent_builtin_chapter_id");
            isDeepLinkDeferred = params.getBoolean("intent_deep_link_is_deferr", false);
        }
        // For a 2000 px tall screen the back-to-top button appears after 3000 px of scrolling.
        scrollThreshold = (int) (ScreenUtils.getScreenHeight(getActivity()) * 1.5F);
        slideToTopView = mRootView.findViewById(R.id.book_shelf_slide_to_top);
        YYImageView topRightYun = mRootView.findViewById(R.id.iv_top_yun_bookshelf);
        topRightYun.setBiInfo("20-1-13", 0, mTrace, new HashMap<>());
        topRightYun.setOnClickListener(this::onTopIconClick);
        editText = mRootView.findViewById(R.id.top_bar_right_edittext);
        editText.setVisibility(View.GONE);
        mRootView.findViewById(R.id.top_bar_right_edittext).setOnClickListener(this::onExitEditClick);
        topActionGroup = mRootView.findViewById(R.id.group_top_action);
        spaceLine = mRootView.findViewById(R.id.line_space_24);
        topContainer = mRootView.findViewById(R.id.top_ll_container);
        editContainer = mRootView.findViewById(R.id.ll_edit_container);
        YYImageView rightBtn = mRootView.findViewById(R.id.top_bar_r_button);
        rightBtn.setBiInfo("20-2-1", 0, mTrace, new HashMap<>());
        rightBtn.setOnClickListener(this::onSearchClick);
        viewMode = AppSettingsStore.getBookShelfShowMode();
        moreBtn = mRootView.findViewById(R.id.top_bar_r_more);
        moreBtn.setOnClickListener(this::onMoreClick);

        changeStyleText = mRootView.findViewById(R.id.tv_action_change_list_style);
        changeStyleText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                changeViewMode();
            }
        });

        TextView editModeText = mRootView.findViewById(R.id.tv_action_change_edit_mode);
        editModeText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                onEditModeMenuClick(null);
            }
        });

        readTimeView = mRootView.findViewById(R.id.top_bar_book_shelf_read_time);
        TextView left = mRootView.findViewById(R.id.top_bar_book_shelf_left);
        TextView right = mRootView.findViewById(R.id.top_bar_book_shelf_right);
        readTimeView.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        boolean isReadTimeShow;
        // Without read-time config the read-time area is shown.
        if (CacheManager.getInstance().getReadTimeConfig() == null) {
            isReadTimeShow = true;
        } else {
            isReadTimeShow = CacheManager.getInstance().getReadTimeConfig().isReadTimeShow();
        }
        mRootView.findViewById(R.id.ll_read_time_container)
                .setVisibility(isReadTimeShow ? View.VISIBLE : View.GONE);
        mRootView.findViewById(R.id.read_time_line)
                .setVisibility(isReadTimeShow ? View.VISIBLE : View.GONE);

        ViewGroup rootTop = mRootView.findViewById(R.id.rl_top_main);

        recyclerView = mRootView.findViewById(R.id.book_shelf_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Three spans per row; getSpanSize in the adapter decides whether a row takes one span or
        // all three.
        YYGridLayoutManager layoutManager = new YYGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration());

        adapter = new BookShelfAdapter();
        recyclerView.setNestedScrollingEnabled(false);
        if (recyclerView.getItemAnimator() != null) {
            // 去除模型变化带来的动画影响
            recyclerView.getItemAnimator().setAddDuration(0L);
            recyclerView.getItemAnimator().setChangeDuration(0L);
            recyclerView.getItemAnimator().setMoveDuration(0L);
            recyclerView.getItemAnimator().setRemoveDuration(0L);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(adapter);

        // Idle scroll reports exposure at once and recommended books after 300 ms; each scroll
        // step updates scrollY and toggles the back-to-top button at scrollThreshold.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动时补一次曝光
                    reportExposure();
                    scheduleExposure(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulates dy, so scrolling down then back up returns scrollY toward 0 and
                // hides the button again.
                scrollY += dy;
                if (scrollY >= scrollThreshold) { // 滚动距离超过阈值时显示回到顶部按钮
                    if (slideToTopView.getVisibility() == View.GONE) {
                        slideToTopView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (slideToTopView.getVisibility() == View.VISIBLE) {
                        slideToTopView.setVisibility(View.GONE);
                    }
                }
            }
        });
        slideToTopView.setOnClickListener(this::onBackToTopClick);

        refreshLayout = mRootView.findViewById(R.id.book_shelf_refreshLayout);

        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity()));
        refreshLayout.setEnableAutoLoadMore(false);
        // Auto load-more is off, so loading starts only from the gesture or from the error
        // footer's autoLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            @Override
            public void onLoadMore(@NonNull RefreshEvent layout) {
                if (Util.Network.isConnected()) {
                    // With no section rows yet the first page is loaded again; otherwise old error
                    // footers are removed and the next batch of up to 20 pending ids is requested.
                    if (contentItems.size() <= 0) {
                        refreshRecommend(false);
                    } else {
                        removeFooterObjects();
                        presenter.loadSectionBookList(totalPages, collectPendingIds(), currentPage, noMore, rankId);
                    }
                } else if (getActivity() != null) {
                    YYHandler.getInstance().runOnUi(() -> {
                        ToastUtil.show(getActivity(), "当前无网络，请检查网络配置", 0);
                        refreshLayout.finishLoadMore();
                    });
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshEvent layout) {
                // Pull-to-refresh reports recommendId and rankId, reloads recommendations, books
                // and sign benefit, and schedules a report that covers header holders only.
                if (Util.Network.isConnected()) {
                    Map<String, String> extendInfo = new HashMap<>();
                    extendInfo.put("recommendId", "" + recommendId);
                    extendInfo.put("rankId", "" + rankId);
                    StatManager.getInstance().reportEvent("20-1-12", "show",
                            StatManager.getInstance().buildParams(0, "20", extendInfo));

                    refreshRecommend(true);
                    initBooks();
                    loadSignBenefit();
                    scheduleExposure(true);
                } else if (getActivity() != null) {
                    YYHandler.getInstance().runOnUi(() -> {
                        ToastUtil.show(getActivity(), "网络异常，请检查网络", 0);
                        refreshLayout.finishRefresh();
                    });
                }
            }
        });
        editMenuView = mRootView.findViewById(R.id.edit_menu);
        // The empty handler consumes taps on the edit menu background so they do not reach the
        // list below.
        editMenuView.setOnClickListener(BookShelfFragment::onEditMenuTap);

        editMenuChose = mRootView.findViewById(R.id.edit_menu_chose);
        editMenuChose.setBiInfo("20-12-1", 0, mTrace, new HashMap<>());
        editMenuChose.setOnClickListener(menuClickListener);

        editMenuCancel = mRootView.findViewById(R.id.edit_menu_cancel);
        editMenuCancel.setBiInfo("20-13-1", 0, mTrace, new HashMap<>());
        editMenuCancel.setOnClickListener(menuClickListener);

        editMenuDelete = mRootView.findViewById(R.id.edit_menu_delete);
        editMenuDelete.setBiInfo("20-14-1", 0, mTrace, new HashMap<>());
        editMenuDelete.setOnClickListener(menuClickListener);

        editMenuDeleteText = mRootView.findViewById(R.id.tv_edit_menu_delete);
        editMenuDeleteText.setBiInfo("20-14-1", 0, mTrace, new HashMap<>());
        editMenuDeleteText.setOnClickListener(menuClickListener);

        editMenuChose.setVisibility(View.VISIBLE);
        editMenuCancel.setVisibility(View.GONE);

        // initShelfData must run before ShelfInitializer so the change listener and selection map
        // exist when shelf changes start arriving.
        initShelfData();
        ShelfInitializer.getInstance().init(activity);

        noBooksView = mRootView.findViewById(R.id.rl_no_books);
        noNetView = mRootView.findViewById(R.id.view_no_net_layout);
        ImageView noBooksImg = mRootView.findViewById(R.id.iv_no_books_img);
        noBooksImg.setImageResource(R.drawable.error_no_content);
        mRootView.findViewById(R.id.rl_no_books_tips_btn).setOnClickListener(v -> openBookStoreTab(activity, v));

        // Decides the first empty-state view: offline with no built-in books shows no-network;
        // with built-in books already fetched the normal empty check runs.
        if (ShelfManager.getInstance().getCount() <= 0) {
            if (!AppSettingsStore.isHasGotBuiltinBook()) {
                if (!Util.Network.isConnected()) {
                    showNoNetView();
                }
            } else {
                refreshListOnUi();
            }
        }

        if (!AppSettingsStore.isHasGotBuiltinBook()) {
            loadBuiltinBooks();
        } else {
            pullBooks();
            refreshRecommend(false);
        }
        // The empty status flag lets this request short-circuit once the banner is ready; on first
        // start isBannerReady is false, so it always goes to the network here.
        fetchRecommend(false, "", this::showRecommendTopItem);

        loadingView = mRootView.findViewById(R.id.iv_loading);
        ImageLoader.loadLocalResource(getActivity(), R.drawable.page_loading, loadingView);
        initFloatingIcon();
    }

    /**
     * A sign completed elsewhere reloads the sign benefit while the shelf is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSignSuccessEvent(SignSuccessEvent event) {
        if (event != null && !isHidden()) {
            loadSignBenefit();
        }
    }

    /**
     * Adds each cloud book as read, then flushes and redraws the shelf and posts
     * ShelfSyncDoneEvent. The global cloud-loading flag is set to true and stays set after this
     * method.
     */
    public void syncCloudyBooks(QueryCloudyShelfBean shelfBean) {
        EvveZaApplication.isLoadingBookFromCloudy = true;
        try {
            List<QueryCloudyShelfBean.ListBean> books = shelfBean.getList();
            for (int i = 0; i < books.size(); i++) {
                // 将云书架图书加入到书架中
                BookInfo bookInfo = new BookInfo();
                QueryCloudyShelfBean.ListBean book = books.get(i);
                bookInfo.setName(book.getBookName());
                bookInfo.setSiteBookID(book.getBookId());
                bookInfo.setImageUrl(book.getBookCover());
                bookInfo.setAuthor(book.getAuthorName());
                bookInfo.setCopyrightName(book.getCopyrightName());
                bookInfo.setChapterCount(book.getChapterCount());
                bookInfo.setFullFlag(book.getFullFlag());
                bookInfo.setIsRead(1);
                // Read time is set one second earlier per position: with now at 1000 s the books
                // get 1000, 999, 998, so their cloud order is kept in the timestamps.
                bookInfo.setReadTimer((int) (AppUtil2.nowSeconds() - i));
                addBookToShelf(bookInfo, book.getChapterId(), false, false, true);
            }
            ShelfManager.getInstance().flushBooks();
            refreshShelfList();
            // 拉取云书架完成事件
            EventBus.getDefault().post(new ShelfSyncDoneEvent(Boolean.TRUE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the debounced redraw to the UI thread; any exception is printed.
     */
    public void refreshShelfList() {
        try {
            if (getActivity() == null) {
                return;
            }
            YYHandler.getInstance().runOnUi(this::scheduleRefreshList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends both spinners, stores paging state and replaces the section rows on the UI thread.
     */
    @Override
    public void showSectionInfo(List<BookShelfRenderObject> infos, List<Integer> bookIds,
            boolean isDiff, int currentPage, int totalPages) {
        finishRefreshWithError();
        finishLoadMoreOnUi();
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        if (getActivity() != null) {
            YYHandler.getInstance().runOnUi(() -> showSectionData(infos, bookIds));
        }
    }

    /**
     * Applies the header data only while a context exists; isDiff is not used here.
     */
    public void applyRecommend(AdBannerToggle adBannerToggle, BookShelfRecommend recommend, boolean isDiff) {
        if (getContext() == null) {
            return;
        }
        // 刷新书架推荐
        updateHeaderRecommend(adBannerToggle, recommend);
    }

    // 消费编辑菜单区域的点击
    private static void onEditMenuTap(View view) {
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_book_shelf_new;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Run after a recommendation pass completes, or straight away when fetchRecommend
     * short-circuits.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Host-side hooks: showBook receives the first _$6 entry, and setVisibility follows edit mode.
     */
    public interface RecommendListener {
        void showBook(BookShelfRecommend._$6Bean.ListBeanXXXX item);

        void setVisibility(int visibility);
    }

    /**
     * Adapter positions run over ShelfManager's books first, then contentItems; header items are
     * not positions in this list.
     */
    public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Header holders use this to check that the shelf is shown and the MainActivity is
         * running.
         */
        private boolean isFragmentActive() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return false;
            }
            return !isHidden() && ((MainActivity) getActivity()).isRunning;
        }

        /**
         * Example: 6 shelf books and 4 section rows give 10 positions, 0–5 for books and 6–9 for
         * sections.
         */
        @Override
        public int getItemCount() {
            return ShelfManager.getInstance().getCount() + contentItems.size();
        }

        /**
         * Shelf positions return the book's own type; later positions return the section row's
         * renderType, and anything past the end returns -1.
         */
        @Override
        public int getItemViewType(int position) {
            // 书架书籍数量
            int overViewBookCount = ShelfManager.getInstance().getCount();
            int renderBookCount = contentItems.size();
            if (position < overViewBookCount) {
                return ShelfManager.getInstance().getBookItem(position).getBookType();
            }
            position -= overViewBookCount;
            if (position < renderBookCount) {
                // 推荐部分
                return contentItems.get(position).renderType;
            }
            return -1;
        }

        /**
         * In grid mode (viewMode 1) book, ad and add-more rows take 1 of 3 spans, so three fit per
         * row, while types 7, 8 and 10–15 fill a row; in list mode every row takes all 3 spans.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        // 宫格模式下书籍占一格，其余类型占满一行
                        if (viewMode == 1 && viewType != 7 && viewType != 8 && viewType != 10
                                && viewType != 11 && viewType != 12 && viewType != 13 && viewType != 14
                                && viewType != 15) {
                            return 1;
                        }
                        return 3;
                    }
                });
            }
        }

        /**
         * Finds the render object for the position, marks it selected when its book id is in
         * selectedBooks, and binds with the global edit flag. Clicks on book and add-more holders
         * go to onBookItemClick, a click on the error footer removes it and starts load-more, and
         * long presses on book holders enter edit mode.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                @SuppressLint("RecyclerView") int position) {
            if (null != recyclerView) {
                BookShelfRenderObject renderObject = null;
                int overViewBookCount = ShelfManager.getInstance().getCount();
                int renderBookCount = contentItems.size();
                if (position < 0) {
                    renderObject = headerItems.get(position);
                } else {
                    position -= 0;
                    if (position < overViewBookCount) {
                        renderObject = ShelfManager.getInstance().getRenderObject(position);
                    } else {
                        position -= overViewBookCount;
                        if (position < renderBookCount) {
                            renderObject = contentItems.get(position);
                        }
                    }
                }
                if (null == renderObject) {
                    return;
                }

                boolean isSelect = false;
                if (renderObject.bookShelfItem != null) {
                    isSelect = selectedBooks.containsKey(Integer.valueOf(renderObject.bookShelfItem.getBookId()));
                }
                ((BaseViewHolder) holder).renderView(renderObject, EvveZaApplication.isEditMenuShow,
                        isSelect, new BaseViewHolder.ViewHolderListener() {
                            @Override
                            public void onClickListener(Object object, String ext, Object... params) {
                                if (holder instanceof BookViewHolder
                                        || holder instanceof AddMoreViewHolder
                                        || holder instanceof BookViewHolderListStyle
                                        || holder instanceof AddMoreViewHolderListStyle) {
                                    onBookItemClick((BookShelfItem) object, holder, ext);
                                } else if (holder instanceof BookShelfSectionError) {
                                    removeFooterObjects();
                                    refreshLayout.autoLoadMore();
                                }
                            }

                            @Override
                            public void onLongClick(Object object, String ext, Object... params) {
                                if (holder instanceof BookViewHolder
                                        || holder instanceof BookViewHolderListStyle) {
                                    removeBookPending((BookShelfItem) object);
                                }
                            }

                            @Override
                            public void onReadBtnClickListener(Object object, String ext, Object... params) {
                            }
                        });
            }
        }

        /**
         * Types 7, 8 and 10–15 get the same holder in both modes; book types 1 and 2, ad type 3
         * and add-more type 5 get grid or list holders depending on viewMode, which is why a mode
         * change rebuilds the adapter.
         */
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity act = getActivity();
            LayoutInflater inflater = LayoutInflater.from(act);

            if (viewType == 7) {
                BookShelfHeaderViewHolder holder = new BookShelfHeaderViewHolder(inflater, parent, act);
                holder.setFragmentStateListener(this::isFragmentActive);
                return holder;
            }
            if (viewType == 8) {
                return new BookShelfYYTTViewHolder(inflater, parent, act);
            }
            if (viewType == 10) {
                return new BookShelfSectionHeader1(inflater, parent, act);
            }
            if (viewType == 11) {
                return new BookShelfSectionHeader2(inflater, parent, act);
            }
            if (viewType == 12) {
                return new BookShelfSectionBook(inflater, parent, act);
            }
            if (viewType == 13) {
                return new BookShelfSectionError(inflater, parent, act);
            }
            if (viewType == 14) {
                return new BookShelfSectionJump(inflater, parent, act);
            }
            if (viewType == 15) {
                return new BookShelfEmptyViewHolder(inflater, parent, act);
            }
            BaseViewHolder holder = null;
            if (viewMode == 1) {
                if (viewType == 1 || viewType == 2) {
                    holder = new BookViewHolder(inflater, parent, act);
                } else if (viewType == 3) {
                    holder = new BookShelfAdViewHolder(inflater, parent, act);
                } else if (viewType == 5) {
                    holder = new AddMoreViewHolder(inflater, parent, act);
                }
                return holder;
            }
            if (viewType == 1 || viewType == 2) {
                holder = new BookViewHolderListStyle(inflater, parent, act);
            } else if (viewType == 3) {
                holder = new BookShelfAdViewHolderListStyle(inflater, parent, act);
            } else if (viewType == 5) {
                holder = new AddMoreViewHolderListStyle(inflater, parent, act);
            }
            return holder;
        }
    }
}
