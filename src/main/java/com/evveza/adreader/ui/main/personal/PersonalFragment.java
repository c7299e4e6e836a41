/*
 * Builds the personal-center page: onViewCreated looks up views, wires click handlers, constructs
 * a PersonalPresenter with this view and then calls presenter.loadPersonalInfo, so the presenter
 * field must already be set through setPresenter by that point. Loaded data returns through
 * showPersonalInfo, which stores it in both pageData and userInfo and then runs refreshIfAttached
 * on the UI thread; that method redraws the user card, coins, banner, recommendations, VIP card
 * and treasure box. Most click handlers read pageData and return early while it, or its urls
 * block, is still null. Reloads come from showing the fragment, pull-to-refresh, coming back from
 * the VIP page and a RefreshPersonalEvent on EventBus. The presenter is cancelled and dropped in
 * onDetach, and the chest countdown is cancelled in onDestroyView.
 */
package com.evveza.adreader.ui.main.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.MatrixListActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.service.event.WebViewReloadEvent;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.ReadTimeTaskSheetFragment;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.user.account.AccountActivity;
import com.evveza.adreader.ui.setting.PersonalSettingActivity;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.user.UserReadPrefActivity;
import com.evveza.adreader.util.AdDelayHelper;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.CacheSizeUtil;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.PersonListCellView;
import com.evveza.adreader.view.PersonListLineView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.view.dlg.TeenModeDialog;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.eventbus.RefreshPersonalEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.io.FILE;
import com.evveza.common.toast.YYToast;
import com.evveza.common.ui.LanguageTextView;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.LoadingDialogUtil;
import com.evveza.common.util.Util;
import com.evveza.library.refresh.layout.YYRefreshLayout;
import com.evveza.sea.ad.reader.handle.floating.FloatingAdController;

import floatad.FloatingAdListener;
import adcallback.AdCallbackData;
import experiment.ExperimentConfig;
import language.TraditionalLanguageHelper;
import notice.NoticeDialogManager;
import listener.RefreshListener;
import refresh.RefreshEvent;

import task.TaskConfigs;
import image.ImageLoader;
import personaldata.PersonalInfo;
import android.widget.Toast;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.sea.ad.partner.topon.TopOnConfig;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Personal center page: user info, VIP card, banners, recommendations,
// settings switches, treasure box and floating entries.
public class PersonalFragment extends YYBasePageFragment implements PersonalContract.View2, ConfirmDialogFragment.Callback {

    /**
     * Pull-to-refresh container; both refreshPageData and onLoadError call finishRefresh on it, so
     * the spinner stops whether the load succeeds or fails.
     */
    private YYRefreshLayout refreshLayout = null;
    /**
     * Static, so the last value written by updateTaskSource is shared by every instance and
     * outlives this fragment; it stays empty until data with a urls block has arrived.
     */
    public static String sourceTag = "";
    /**
     * Last PersonalInfo handed over by the presenter, or null before the first successful load;
     * onLoadError shows a toast only while this is null, so a failed reload keeps the old content
     * on screen without a message.
     */
    private PersonalInfo pageData;
    /**
     * Set through setPresenter and cleared in onDetach; onHiddenChanged, onResume and the
     * pull-to-refresh listener call it without a null check, so those paths rely on it being set
     * between onViewCreated and onDetach.
     */
    private PersonalContract.Presenter presenter;

    private AppCompatImageView avatarImage;
    private TextView userNameText;
    private TextView readTimeText;
    private TextView readAllTimeText;
    private View loginDividerView;
    private TextView gotoLoginText;
    private Group vipGroup;
    private AppCompatTextView vipDetailText;
    private TextView vipOptText;
    private AppCompatImageView vipLabelImage;

    private TextView userGoldText;
    private TextView userYyGoldText;

    private ViewGroup bannerContainer;
    private View bannerLineView;
    private BannerPager bannerPager;
    private BannerIndicator bannerIndicator;
    private PersonalBannerAdapter bannerAdapter;

    private AppCompatTextView cacheSizeText;
    private AppCompatTextView clearCacheText;

    private ViewGroup recContainer;

    private TextView recTitleText;
    private View recMoreView;
    private ViewGroup rec1Container;
    private View gameLineView;

    private View recOtherLineViewGroup;
    private ViewGroup recOtherContainer;
    private ViewGroup recOtherLayout;

    private AppCompatImageView nightModeSwitch;
    private TextView prefText;
    private TextView prefTextRight;

    private YYImageView floatingIcon;
    private ViewGroup floatingIconGroup;
    /**
     * Makes showFloatingIcon load the task image at most once per view; it is never reset, so a
     * changed image URL is picked up only by a new fragment.
     */
    private boolean floatingIconLoaded;
    /**
     * Set by the floating close button; refreshFloatingIcon and scheduleFloatingIcon read it to
     * keep the icon hidden on later resumes.
     */
    private boolean floatingIconClosed;
    private TextView treasureNoticeText;
    /**
     * Set once updateTreasureBox has made the box visible and reported its show event.
     */
    private boolean chestShown;
    /**
     * Chest task read from CacheManager when the view is created; updateTreasureBox hides the box
     * when it is null or has no coins.
     */
    private AppBasicInfo.ChestTaskBean chestTask;
    /**
     * True once no countdown is pending (no saved box, saved end time already passed, or timer
     * finished); onTreasureBoxClick opens the box only while it is true.
     */
    private boolean chestReady = false;
    private RelativeLayout treasureBoxLayout;
    private boolean loginChecked;
    private boolean refreshPending;
    /**
     * Set just before openVipPage opens the VIP URL and cleared by the next visible onResume,
     * which then reloads the page once so a purchase or renewal shows up.
     */
    private boolean returningFromVip = false;
    private FrameLayout floatingIconContainer;
    private ImageView adBottomIcon;
    private ImageView adBottomCloseImage;
    private ViewGroup adBottomGroup;

    private View headBgView;
    private View vipBgView;
    private View accountBgView;

    private AppCompatImageView vipStateImage;
    private AppCompatImageView vipCardBgImage;
    private Group accountGroup;
    private Group readTimeGroup;
    private Group vipGroupUnused;
    /**
     * The running chest timer; startChestCountdown cancels the old one before starting another, so
     * at most one ticks at a time.
     */
    private CountDownTimer chestCountDown;


    /**
     * Returns a fragment with an empty argument bundle; nothing is read from the arguments.
     */
    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onRefreshEvent hears RefreshPersonalEvent while the page exists, shown or hidden
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate; because it runs in onDestroy rather than
        // onDestroyView, events can still reach onRefreshEvent while the fragment has no view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The timer's onTick and onFinish write to treasureNoticeText, which belongs to the view
        // being destroyed, so the timer is stopped and dropped here.
        if (chestCountDown != null) {
            chestCountDown.cancel();
            chestCountDown = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        // Cancels any pending presenter work before the fragment leaves its activity; after this,
        // the refresh entry points that call the presenter without a null check must not be used.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        // Pairs with the register call at the end of onViewCreated.
        NoticeDialogManager.getInstance().unregister(this);
        super.onDetach();
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_personal;
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * True when the cached task config has an empty jumpUrl; a floating icon tap then loads a
     * floating ad instead of following a link, and refreshFloatingIcon may bring the icon back
     * after it was closed.
     */
    boolean saasAd = false;


    /**
     * Handles tab switches in the host activity: showing the page reloads data, refreshes the
     * switches, the floating entries and the cache size; hiding it withdraws a queued teen dialog
     * and frees the traditional-text helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // fragment show
            updateNightSwitch(isNightMode());

            presenter.loadPersonalInfo();
            presenter.loadTtsConfig();
            setStatusBarLight();
            showFloatingAdContainer();
            refreshFloatingIcon(false);
            loadCacheSize();
        } else {
            // The teen dialog may be waiting in the activity's dialog queue through
            // levelDialogTask; removing it keeps it from popping up over another tab.
            if (getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).removeDialog(levelDialogTask);
            }

            // fragment hide
            if (!LanguageUtil.isTraditional()) {
                // The helper is needed only for traditional text; onLanguageSwitchClick
                // initialises it again when the user switches to traditional.
                TraditionalLanguageHelper.release();
            }
        }

    }

    /**
     * Runs on the main thread; the bus registration in onCreate comes before onViewCreated creates
     * the presenter, so an event in that window finds presenter null and is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshPersonalEvent event) {
        if (presenter != null) {
            presenter.loadPersonalInfo();
        }
    }

    /**
     * Runs after onViewCreated on every return to the activity; refreshFloatingIcon returns by
     * itself when the fragment is hidden, so it sits outside the visibility check.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshFloatingIcon(true);
        if (!isHidden()) {
            setStatusBarLight();
            showFloatingAdContainer();
            loadCacheSize();
            // Consumes the flag so only the first resume after opening the VIP page triggers a
            // reload.
            if (returningFromVip) {
                returningFromVip = false;
                presenter.loadPersonalInfo();
            }
        }
        if (TextUtils.isEmpty(AppSettingsStore.getUpgradeVersion())
                || AppSettingsStore.getUpgradeVersion().equals(AppSettingsStore.getMyPersonAboutRedDot())) {
            ReaderConstants.VERSION_RED_DOT_SEEN.equals(AppSettingsStore.getJsRedDotState());
        }
        // The reading-preference label is rebuilt on each resume from the stored sex type: the
        // value "girl" shows 女 and any other value, null included, shows 男, so changes made in
        // UserReadPrefActivity show up on return.
        if ("girl".equals(AppSettingsStore.getSexTypeName())) {
            prefTextRight.setText("女");
        } else {
            prefTextRight.setText("男");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before presenter.loadPersonalInfo near the end of this method, because the
        // presenter field is filled only through setPresenter.
        new PersonalPresenter(this);

        Activity activity = getActivity();
        // Without an activity the method stops before any view is looked up, so none of the view
        // fields are set in that case.
        if (null == activity) return;
        findViews();

        refreshLayout = (YYRefreshLayout) mRootView.findViewById(R.id.personal_scrollview_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            @Override
            public void onRefresh(RefreshEvent refreshEvent) {
                //获取数据
                presenter.loadPersonalInfo();
                // A pull refresh also asks UserApi for fresh VIP info, in addition to reloading
                // the page data.
                UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
            }

            @Override
            public void onLoadMore(RefreshEvent refreshEvent) {

            }
        });

        // 头像点击登录
        avatarImage = (AppCompatImageView) mRootView.findViewById(R.id.person_login_u_photo);
        userNameText = (TextView) mRootView.findViewById(R.id.person_login_u_name);
        readTimeText = (TextView) mRootView.findViewById(R.id.person_login_u_read_time);
        readAllTimeText = (TextView) mRootView.findViewById(R.id.person_login_u_read_all_time);
        loginDividerView = mRootView.findViewById(R.id.line1);
        // bindClickListeners later sets another listener on this same view and a view keeps only
        // its last click listener, so a name tap ends up in onNameLoginClick.
        mRootView.findViewById(R.id.person_login_u_name).setOnClickListener(v -> onUserNameClick(v));


        treasureBoxLayout = mRootView.findViewById(R.id.rl_treasure_box);
        // The activity captured here is used by onTreasureBoxClick to reach
        // MainActivity.openTreasureBox.
        treasureBoxLayout.setOnClickListener(v -> onTreasureBoxClick(activity, v));
        treasureNoticeText = mRootView.findViewById(R.id.tv_treasure_box_notice);
        // Read once per view; a chest task that changes in the cache later is seen only after the
        // view is created again.
        chestTask = CacheManager.getInstance().getChestTask();

        vipBgView = mRootView.findViewById(R.id.vip_bg_v);
        vipOptText = mRootView.findViewById(R.id.vip_opt_tv);

        adBottomIcon = mRootView.findViewById(R.id.ad_bottom_icon_person);
        adBottomGroup = mRootView.findViewById(R.id.ad_bottom_group_person);
        adBottomCloseImage = mRootView.findViewById(R.id.ad_bottom_close_person);
        // Only hides the bottom ad group; nothing is stored, so it can reappear with a new view.
        adBottomCloseImage.setOnClickListener(v -> onAdBottomCloseClick(v));
        floatingIconContainer = mRootView.findViewById(R.id.ad_container_bookshelf_floating_icon_person);

        mRootView.findViewById(R.id.person_user_info).setOnClickListener(v -> onUserInfoClick(v));

        userGoldText = mRootView.findViewById(R.id.person_user_gold);
        userYyGoldText = mRootView.findViewById(R.id.person_user_yy_gold);

        bannerLineView = mRootView.findViewById(R.id.banner_line_v);
        bannerContainer = mRootView.findViewById(R.id.person_banner);
        bannerPager = (BannerPager) view.findViewById(R.id.person_banner_pager);//Banner
        // The banner moves to the next page every 3000 ms while playing.
        bannerPager.setDelayTime(3000); //配置延迟时间
        //设置指示器
        bannerIndicator = (BannerIndicator) view.findViewById(R.id.person_banner_pager_bi);
        //设置布局管理器
        BannerLayoutManager l = new BannerLayoutManager(getActivity());
        bannerPager.setLayoutManager(l);
        // Placeholder adapter; updateBanner builds a new one from each loaded banner list.
        bannerAdapter = new PersonalBannerAdapter(getActivity());
        // accountGroup was found by findViews above, so that call must stay before this line;
        // updateVipGroupVisibility sets its real visibility after data arrives.
        accountGroup.setVisibility(View.GONE);
        if (CacheManager.getInstance().getEarnConfig() != null) {
            CacheManager.getInstance().getEarnConfig().isNormalRecharge();
        }

        bannerPager.setBannerAdapter(bannerAdapter);
        bannerPager.setOnPageChangedListener(position -> setBannerIndicator(position));
        bannerPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When a swipe settles, reports the exposure of the banner at the current
                // position, but only if the pager's left edge is on screen between 1 and 99 px and
                // the fragment is resumed; for example x = 32 reports, while x = 0 or a negative x
                // does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemPosition = l.getCurrentPosition();
                    int[] locations = new int[2];
                    recyclerView.getLocationOnScreen(locations);
                    BannerPager.BannerViewHolder viewHolder = (BannerPager.BannerViewHolder) recyclerView.findViewHolderForAdapterPosition(itemPosition);
                    if (viewHolder != null && locations[0] > 0 && locations[0] < 100) {
                        PersonalInfo.RecommendData.BannerData.BannerItem item = (PersonalInfo.RecommendData.BannerData.BannerItem) viewHolder.getData();
                        // The holder's data was set in onBindViewHolder; a holder without data
                        // reports nothing.
                        if (null == item) return;
                        if (isResumed()) {
                            StatManager.getInstance().reportEvent("2-1-11", "show", StatManager.getInstance().buildParams(item.id, "", ""));
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Reported each time the view is created, whether or not data has loaded.
        StatManager.getInstance().reportEvent("2-1-24", "show", new HashMap<>());
        // Captured once and handed to onFeedbackClick as the fallback source for the feedback
        // config.
        AppBasicInfo version = CacheManager.getInstance().getAppBasicInfo();

        mRootView.findViewById(R.id.person_user_account).setOnClickListener(v -> onAccountClick(v));

        gameLineView = mRootView.findViewById(R.id.game_line_v);
        recContainer = mRootView.findViewById(R.id.person_rec);
        recTitleText = mRootView.findViewById(R.id.person_rec_title);
        recMoreView = mRootView.findViewById(R.id.person_rec_more);
        recMoreView.setOnClickListener(v -> onRecMoreClick(v));
        rec1Container = mRootView.findViewById(R.id.person_rec_1);

        recOtherLineViewGroup = mRootView.findViewById(R.id.rec_other_line_v);
        recOtherContainer = mRootView.findViewById(R.id.person_rec_other);
        recOtherLayout = mRootView.findViewById(R.id.person_rec_other_layout);

        nightModeSwitch = (AppCompatImageView) mRootView.findViewById(R.id.person_cell_open_close);
        // updateNightSwitch on the next line sets the image again from the same setting, so the
        // final image matches the night mode either way.
        if (isNightMode()) {
            nightModeSwitch.setImageResource(R.drawable.vector_switch_sel);
        }
        updateNightSwitch(isNightMode());
        nightModeSwitch.setOnClickListener(v -> onNightSwitchClick(v));
        mRootView.findViewById(R.id.night_mode_tv).setOnClickListener(v -> onNightModeClick(v));
        ImageView recommendSwitch = mRootView.findViewById(R.id.person_cell_user_recom);
        // Only the off state needs a change here; toggleUserRecommend redraws the switch after
        // each tap.
        if (!AppSettingsStore.isPersonRecommend()) {
            recommendSwitch.setImageResource(R.drawable.vector_switch_nor);
        }
        recommendSwitch.setOnClickListener(v -> toggleUserRecommend(recommendSwitch, v));
        PersonListCellView feedView = mRootView.findViewById(R.id.person_cell_feed_back);
        feedView.setDrawableStart(R.drawable.vector_feedback);
        feedView.setTitle("帮助与反馈", "");
        feedView.setOnClickListener(v -> onFeedbackClick(version, v));

        PersonListCellView aboutPersonListCell = mRootView.findViewById(R.id.person_cell_about);
        aboutPersonListCell.setDrawableStart(R.drawable.vector_about_us);
        aboutPersonListCell.setTitle("关于我们", "");
        aboutPersonListCell.setDotVisibility(View.GONE);
        // The About row shows a red dot whenever the stored upgrade version differs from the one
        // last marked as seen; onAboutClick stores the current version so the dot stays off until
        // the next upgrade version.
        if (!AppSettingsStore.getUpgradeVersion().equals(AppSettingsStore.getMyPersonAboutRedDot())) {
            aboutPersonListCell.setDotVisibility(View.VISIBLE);
        }

        aboutPersonListCell.setOnClickListener(v -> onAboutClick(aboutPersonListCell, v));

        ImageView TraditionalLanguageSwitch = mRootView.findViewById(R.id.read_default_language_close);
        // Shows the traditional-language switch as on when the app is already in traditional mode.
        if (LanguageUtil.isTraditional()) {
            TraditionalLanguageSwitch.setImageResource(R.drawable.vector_switch_sel);
        }
        mRootView.findViewById(R.id.read_default_language).setOnClickListener(v -> onLanguageSwitchClick(TraditionalLanguageSwitch, v));

        mRootView.findViewById(R.id.read_preference_tv).setOnClickListener(v -> onReadPrefClick(v));
        prefTextRight = mRootView.findViewById(R.id.person_user_pref_tv_right);


        floatingIconGroup = mRootView.findViewById(R.id.personal_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.personal_floating_icon);
        // saasAd is decided only when the config and its task config exist; otherwise it stays
        // false and the icon is tagged with "0".
        if (AppConfigCache.getInstance().config != null && AppConfigCache.getInstance().config.taskConfig != null) {
            saasAd = TextUtils.isEmpty(AppConfigCache.getInstance().config.taskConfig.jumpUrl);
            // floatingIconLoaded is not set here, so showFloatingIcon loads the same image once
            // more the first time it runs.
            ImageLoader.loadImage(getActivity(),
                    AppConfigCache.getInstance().config.taskConfig.imageUrl, floatingIcon);
        }
        // The icon and its close button share this parameter map, so both report the same saasAd
        // value with their events.
        HashMap<String, String> innerParam = new HashMap<>();
        if (saasAd) {
            innerParam.put("saasAd", "1");
        } else {
            innerParam.put("saasAd", "0");
        }
        floatingIcon.setBiInfo("30-7-1", 4, "", innerParam);
        floatingIcon.setOnClickListener(v -> onFloatingIconClick(v));

        YYImageView floatingClose = mRootView.findViewById(R.id.personal_floating_close);
        floatingClose.setBiInfo("30-7-2", 4, "", innerParam);
        floatingClose.setOnClickListener(v -> onFloatingCloseClick(floatingClose, v));

        // Registered last, after every view exists; onDetach unregisters it.
        NoticeDialogManager.getInstance().register(this);
        presenter.loadPersonalInfo();
        presenter.loadTtsConfig();
        // Runs after the lookups above and replaces the click listener set earlier on the
        // user-name view.
        bindClickListeners();
        // Checked on each view creation; checkTeenDialog keeps its own per-day count in
        // AppSettingsStore.
        checkTeenDialog();
    }

    /**
     * Looks up the header, VIP and cache views; it has to run before accountGroup is used in
     * onViewCreated and before bindClickListeners attaches handlers to these views.
     */
    private void findViews() {
        headBgView = mRootView.findViewById(R.id.head_bg_v);
        vipLabelImage = (AppCompatImageView) mRootView.findViewById(R.id.vip_label_iv);
        gotoLoginText = (TextView) mRootView.findViewById(R.id.person_goto_login_tv);
        accountGroup = (Group) mRootView.findViewById(R.id.account_group);
        accountBgView = mRootView.findViewById(R.id.account_bg_v);
        vipStateImage = (AppCompatImageView) mRootView.findViewById(R.id.vip_state_iv);
        vipCardBgImage = (AppCompatImageView) mRootView.findViewById(R.id.vip_card_bg_iv);
        readTimeGroup = (Group) mRootView.findViewById(R.id.read_time_group);
        vipDetailText = (AppCompatTextView) mRootView.findViewById(R.id.vip_detail_tv);
        clearCacheText = (AppCompatTextView) mRootView.findViewById(R.id.clear_cache_tv);
        cacheSizeText = (AppCompatTextView) mRootView.findViewById(R.id.cache_size_tv);
        vipGroup = (Group) mRootView.findViewById(R.id.vip_group);
        // the VIP card background is dimmed for these package variants
        if (AppUtil2.getAppPackageName().equals("com.example.fast") || AppUtil2.getAppPackageName().equals("com.example.adreader")) {
            vipCardBgImage.setAlpha(0.2F);
        }
    }

    /**
     * The avatar, name and login text all lead to openLoginPage; the VIP area opens the VIP page,
     * the account area the account page, and the clear-cache text the confirmation dialog.
     */
    private void bindClickListeners() {
        userNameText.setOnClickListener(v -> onNameLoginClick(v));
        avatarImage.setOnClickListener(v -> onPhotoLoginClick(v));
        gotoLoginText.setOnClickListener(v -> onGotoLoginClick(v));
        vipBgView.setOnClickListener(v -> onVipAreaClick(v));
        accountBgView.setOnClickListener(v -> onAccountBgClick(v));
        clearCacheText.setOnClickListener(v -> onClearCacheClick(v));
        mRootView.findViewById(R.id.account_manager_tv).setOnClickListener(v -> onAccountManagerClick(v));
    }

    private void onPhotoLoginClick(View view) {
        openLoginPage();
    }

    private void onNameLoginClick(View view) {
        openLoginPage();
    }

    private void onGotoLoginClick(View view) {
        openLoginPage();
    }

    private void onAccountBgClick(View view) {
        openAccountInfo();
    }

    /**
     * Needs only a non-empty loginUrl as a gate; the URL itself is not passed on, only the event
     * code 10 with the trace string.
     */
    private void openLoginPage() {
        if (getActivity() == null) return;
        if (null != pageData && null != pageData.urls && !TextUtils.isEmpty(pageData.urls.loginUrl)) {
            StatManager.getInstance().reportEvent("2-1-19", "click", new HashMap<>());
            // the main screen opens the login route with this trace
            EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
        }
    }

    /**
     * Guarded by a fast double-click check; needs coin info and the urls block, then passes both
     * coin counts as text, the VIP expiry text or an empty string, four account and VIP URLs, and
     * the VIP state or 0 when there is no VIP info.
     */
    private void openAccountInfo() {
        if (ClickUtil.isFastDoubleClick()) return;
        if (null != pageData && null != pageData.userData && null != pageData.userData.userInfo && null != pageData.userData.userInfo.coinInfo) {
            if (null == pageData.urls) return;
            PersonalInfo.VipInfo2 vipInfo2 = pageData.vipInfo;

            String vipContent = vipInfo2 != null ? vipInfo2.expireTime : "";
            StatManager.getInstance().reportEvent("2-1-4", "click", new HashMap<>());
            AccountActivity.start(getContext(), pageData.userData.userInfo.coinInfo.yyGold + "", pageData.userData.userInfo.coinInfo.gold + "",
                    vipContent,
                    pageData.urls.accountPageUrl
                    , pageData.urls.accountDetailUrl
                    , pageData.urls.accountRecordUrl
                    , pageData.urls.vipUrl, vipInfo2 != null ? vipInfo2.vipState : 0);
        }
    }

    /**
     * The event and trace id depend on chestReady. A logged-in user either opens the box through
     * MainActivity or, while the countdown runs, sees a toast; a guest is sent to login through
     * event code 10 with that same id as the trace.
     */
    private void onTreasureBoxClick(Activity activity, View view) {
        String action = "33-12-2";
        if (chestReady) {
            StatManager.getInstance().reportEvent("33-12-2", "click", new HashMap<>());
        } else {
            action = "33-12-3";
            StatManager.getInstance().reportEvent("33-12-3", "click", new HashMap<>());
        }
        if (AppSettingsStore.isUserLoggedIn()) {
            if (chestReady) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openTreasureBox();
                }
            } else {
                ToastUtil.show(activity, "倒计时结束才能开启宝箱", 0);
            }
        } else {
            EventBus.getDefault().post(new BusStringEvent(10, action));

        }
    }

    /**
     * When the loaded urls have no feedback config, it is copied into pageData from the cached app
     * info; the page then opens only if both feedbackConfig and feedbackUrl are non-empty, and the
     * copied value stays in pageData until the next load replaces it.
     */
    private void onFeedbackClick(AppBasicInfo version, View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        Activity activity = getActivity();
        if (null == activity) return;
        if (pageData != null && pageData.urls != null && TextUtils.isEmpty(pageData.urls.feedbackConfig) && version != null) {
            if (version.urLs != null) {
                pageData.urls.feedbackConfig = version.urLs.feedbackConfig;
            }
        }


        if (pageData == null || pageData.urls == null || TextUtils.isEmpty(pageData.urls.feedbackConfig)
                || TextUtils.isEmpty(pageData.urls.feedbackUrl)) {
            return;
        }
        StatManager.getInstance().reportEvent("2-1-8", "click", new HashMap<>());
        AppUtil2.openUrl(getActivity(), pageData.urls.feedbackUrl, "帮助与反馈", "");
    }

    /**
     * Opens only with a non-empty aboutUrl; it then hides the row's dot and stores the current
     * upgrade version as seen, which is what the red-dot check in onViewCreated compares against.
     */
    private void onAboutClick(PersonListCellView aboutPersonListCell, View view) {
        String actionId = "2-1-10";
        if (ClickUtil.isFastDoubleClick()) return;
        if (null == getActivity()) return;
        if (null != pageData && null != pageData.urls && !TextUtils.isEmpty(pageData.urls.aboutUrl)) {
            aboutPersonListCell.setDotVisibility(View.GONE);
            if (!TextUtils.isEmpty(AppSettingsStore.getUpgradeVersion()) && !AppSettingsStore.getUpgradeVersion().equals(AppSettingsStore.getMyPersonAboutRedDot())) {
                AppSettingsStore.setMyPersonAboutRedDot(AppSettingsStore.getUpgradeVersion());
            }
            StatManager.getInstance().reportEvent(actionId, "click", new HashMap<>());
            AppUtil2.openUrl(getActivity(), pageData.urls.aboutUrl, "关于我们", "");
        }
    }

    /**
     * Starts the activity by class name and returns false, which as a long-click result would
     * leave the event unconsumed.
     */
    private boolean onSampleTestClick(View view) {
        startActivity(new Intent().setClassName(getActivity(), "com.evveza.sea.ad.test.SampleActivity"));
        return false;
    }

    /**
     * readPrefUrl is only a gate; the preference page is launched with the stored sex type name,
     * and onResume updates the label when the user comes back.
     */
    private void onReadPrefClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        Activity activity = getActivity();
        if (null == activity) return;
        if (null == pageData || null == pageData.urls || TextUtils.isEmpty(pageData.urls.readPrefUrl)) {
            return;
        }
        StatManager.getInstance().reportEvent("2-1-15", "click", new HashMap<>());
        String pref = AppSettingsStore.getSexTypeName();
        UserReadPrefActivity.launch(activity, pref);
    }

    private void setBannerIndicator(int position) {
        bannerIndicator.setCurrentIndicator(position);
    }

    /**
     * The cache is cleared by the dialog; the result comes back through onConfirmDone.
     */
    private void onClearCacheClick(View view) {
        showClearDataDialog();
        StatManager.getInstance().reportEvent("2-9-1", "click", new HashMap<>());
    }

    private void onAccountManagerClick(View view) {
        openAccountManager();
    }

    private void onVipAreaClick(View view) {
        openVipPage();
    }

    private void onAdBottomCloseClick(View view) {
        adBottomGroup.setVisibility(View.GONE);
    }

    /**
     * Same effect as openLoginPage, with a fast double-click guard added.
     */
    private void onUserNameClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        Activity activity = getActivity();
        if (null == activity) return;
        if (null != pageData && null != pageData.urls && !TextUtils.isEmpty(pageData.urls.loginUrl)) {
            StatManager.getInstance().reportEvent("2-1-19", "click", new HashMap<>());
            EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
        }
    }

    /**
     * Same checks and arguments as openAccountInfo.
     */
    private void onUserInfoClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        if (null != pageData && null != pageData.userData && null != pageData.userData.userInfo && null != pageData.userData.userInfo.coinInfo) {
            if (null == pageData.urls) return;
            PersonalInfo.VipInfo2 vipInfo2 = pageData.vipInfo;

            String vipContent = vipInfo2 != null ? vipInfo2.expireTime : "";
            StatManager.getInstance().reportEvent("2-1-4", "click", new HashMap<>());
            AccountActivity.start(getContext(), pageData.userData.userInfo.coinInfo.yyGold + "", pageData.userData.userInfo.coinInfo.gold + "",
                    vipContent,
                    pageData.urls.accountPageUrl
                    , pageData.urls.accountDetailUrl
                    , pageData.urls.accountRecordUrl
                    , pageData.urls.vipUrl, vipInfo2 != null ? vipInfo2.vipState : 0);
        }
    }

    /**
     * Looks the dialog up by tag first, so repeated taps while it is open do not stack a second
     * copy.
     */
    private void showClearDataDialog() {
        ConfirmDialogFragment dialogFragment = (ConfirmDialogFragment) getChildFragmentManager().findFragmentByTag("tag_clear_data");
        if (null == dialogFragment) {
            ConfirmDialogFragment.newInstance("tag_clear_data", "", "", true)
                    .show(getChildFragmentManager(), "tag_clear_data");
        }
    }

    /**
     * Opens the account manager with the manage URL first and the cancel URL second; either may be
     * null here.
     */
    private void onAccountClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (null == getActivity()) return;
        if (null == pageData || null == pageData.urls) return;
        StatManager.getInstance().reportEvent("2-1-17", "click", new HashMap<>());
        AccountManagerActivity.start(getActivity(), pageData.urls.accountManageUrl, pageData.urls.accountCancelUrl);
    }

    /**
     * Opens the settings page; Objects.toString turns each missing URL into an empty string, and
     * the argument order here is cancel, manage, about.
     */
    private void openAccountManager() {
        if (null == getActivity()) return;
        if (null == pageData || null == pageData.urls) return;
        StatManager.getInstance().reportEvent("2-1-17", "click", new HashMap<>());
        // the settings page, whose first row is the account manager
        PersonalSettingActivity.start(getActivity(), Objects.toString(pageData.urls.accountCancelUrl, ""),
                Objects.toString(pageData.urls.accountManageUrl, ""), Objects.toString(pageData.urls.aboutUrl, ""), 0);
    }

    /**
     * Needs the matrix block; its title and id pick the list that MatrixListActivity shows.
     */
    private void onRecMoreClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        if (getContext() == null) return;
        if (pageData == null || pageData.recommendData == null || pageData.recommendData.matrixData == null) return;
        StatManager.getInstance().reportEvent("2-1-18", "click", new HashMap<>());
        MatrixListActivity.startMatrixListActivity(getContext(), pageData.recommendData.matrixData.title, pageData.recommendData.matrixData.id);
    }

    /**
     * A vipState of 2 counts as VIP and chooses both the event id and the page title (renew versus
     * open). The reload flag is set before the URL opens, so onResume refreshes the card when the
     * user returns.
     */
    private void openVipPage() {
        if (ClickUtil.isFastDoubleClick()) return;
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        if (null == pageData || null == pageData.urls || TextUtils.isEmpty(pageData.urls.vipUrl)) {
            return;
        }

        boolean isVip = (pageData.vipInfo != null && pageData.vipInfo.vipState == 2);

        String actionId = isVip ? "2-1-6" : "2-1-3";
        StatManager.getInstance().reportEvent(actionId, "click", new HashMap<>());
        returningFromVip = true;
        AppUtil2.openUrl(getActivity(), pageData.urls.vipUrl, isVip ? "会员续费" : "开通会员", "");
    }

    private void onNightSwitchClick(View view) {
        toggleNightMode();
    }

    private void onNightModeClick(View view) {
        toggleNightMode();
    }


    /**
     * Static because it touches only its arguments and the store; it flips the stored flag, then
     * draws the off image and switches to the on image if the flag is now set.
     */
    private static void toggleUserRecommend(ImageView mUserRecyclerSwitch, View view) {
        AppSettingsStore.togglePersonRecommend();
        mUserRecyclerSwitch.setImageResource(R.drawable.vector_switch_nor);
        if (AppSettingsStore.isPersonRecommend()) {
            mUserRecyclerSwitch.setImageResource(R.drawable.vector_switch_sel);
        }
    }

    /**
     * LanguageUtil.choseDefaultLanguage runs first and the branch reads the language it leaves
     * behind. For traditional, a loading dialog appears only if the helper still has to prepare
     * and the switch is redrawn from the init callback; otherwise the switch turns off and the
     * window's text is re-applied at once.
     */
    private void onLanguageSwitchClick(ImageView dataSwitch, View view) {
        Context context = getContext();
        if (null == context) return;
        LanguageUtil.choseDefaultLanguage(getContext());
        if (LanguageUtil.isTraditional()) {
            if (!TraditionalLanguageHelper.isReady()) {
                LoadingDialogUtil.showLoading(getActivity(), "切换中...");
            }

            TraditionalLanguageHelper.init(() -> {
                postLanguageSwitch(dataSwitch);
            });
        } else {
            dataSwitch.setImageResource(R.drawable.vector_switch_nor);
            applyLanguageToViews((ViewGroup) getActivity().getWindow().getDecorView());
        }
    }

    /**
     * Moves the switch update onto the UI thread, so the init callback can touch views whichever
     * thread it runs on.
     */
    private void postLanguageSwitch(ImageView dataSwitch) {
        YYHandler.getInstance().runOnUi(() -> {
            restoreLanguageSwitch(dataSwitch);
        });
    }

    /**
     * Ends the switch to traditional: turns the switch on, hides the loading dialog shown by
     * onLanguageSwitchClick and redraws the whole window.
     */
    private void restoreLanguageSwitch(ImageView dataSwitch) {
        dataSwitch.setImageResource(R.drawable.vector_switch_sel);
        LoadingDialogUtil.hideLoading(getActivity());
        applyLanguageToViews((ViewGroup) getActivity().getWindow().getDecorView());
    }

    // Re-applies text and images so they pick up the current language.
    private void applyLanguageToViews(ViewGroup viewGroup) {
        // Depth-first walk from the decor view; a view matched as text or image is not descended
        // into, and only other view groups recurse. Setting the same text again makes the view
        // redraw it, and a YYImageView resource id of -1 means none was recorded, so that part is
        // skipped.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof LanguageTextView) {
                LanguageTextView textView = (LanguageTextView) v;
                textView.setText(textView.getText());
            } else if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setText(textView.getText());
            } else if (v instanceof YYImageView) {
                YYImageView yyImageView = (YYImageView) v;
                int resId = yyImageView.getImageResId();
                if (resId != -1) {
                    yyImageView.setImageResource(resId);
                }
                int bgId = yyImageView.getBackgroundId();
                if (bgId != -1) {
                    yyImageView.setBackgroundResource(bgId);
                }
            } else if (v instanceof ViewGroup) {
                applyLanguageToViews((ViewGroup) v);
            }
        }
    }

    /**
     * reportClick returns the value passed on as the trace of the jump. With saasAd the tap loads
     * a floating ad; otherwise jumpType 1 opens the read-time task sheet and any other type hands
     * jumpUrl to AppUtil2.handleJump.
     */
    private void onFloatingIconClick(View view) {
        if (null == getActivity() || AppConfigCache.getInstance().config == null || AppConfigCache.getInstance().config.taskConfig == null) {
            return;
        }
        String url = floatingIcon.reportClick();
        if (saasAd) {
            showFloatingAd();
        } else {
            TaskConfigs.TaskConfig taskConfig = AppConfigCache.getInstance().config.taskConfig;
            if (taskConfig.jumpType == 1) {
                ReadTimeTaskSheetFragment.newInstance("https://h5.reader.example/taskScroll")
                        .show(getChildFragmentManager(), "ReadTimeTaskSheetFragment");
            } else {
                AppUtil2.handleJump(getActivity(), taskConfig.jumpUrl, "", url);
            }
        }
    }

    /**
     * Sets the closed flag before hiding, so later calls to refreshFloatingIcon with autoRefresh
     * true keep the icon hidden.
     */
    private void onFloatingCloseClick(YYImageView floatingClose, View view) {
        floatingIconClosed = true;
        floatingClose.reportClick();
        floatingIconGroup.setVisibility(View.GONE);
    }

    /**
     * The error code is not used; only the message reaches onLoadError, which runs on the UI
     * thread because it touches views.
     */
    @Override
    public void loadError(int code, String message) {
        if (null == getActivity()) return;
        YYHandler.getInstance().runOnUi(() -> {
            onLoadError(message);
        });
    }

    /**
     * Stops the refresh spinner in every case; a toast shows only when nothing has loaded yet,
     * with the server message or a fixed fallback when the message is empty.
     */
    private void onLoadError(String msg) {
        refreshLayout.finishRefresh();
        if (pageData == null) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(getActivity(), msg, 0);
            } else {
                ToastUtil.show(getActivity(), "获取配置失败，请稍后重试", 0);
            }
        }
    }



    /**
     * Hides the box for VIP users, a missing or coinless chest task, or experiment mode 4.
     * Otherwise it shows the box and reads the saved box: with an end time 90000 ms away a 90 s
     * countdown starts and true is returned; with an end time already passed, the description is
     * shown at most 6 characters long (for example "abcdefgh" becomes "abcdef"), the chest is
     * ready and false is returned.
     */
    private boolean updateTreasureBox() {
        if (AppSettingsStore.isVip() || chestTask == null || chestTask.coins <= 0
                || ExperimentConfig.instance.getMode() == 4
        ) {
            treasureBoxLayout.setVisibility(View.GONE);
            return false;
        } else {
            treasureBoxLayout.setVisibility(View.VISIBLE);
        }
        // The close listener is set again on each update and hides the box only until the next
        // update makes it visible.
        mRootView.findViewById(R.id.iv_box_close).setOnClickListener(v -> {
            hideTreasureBox(v);
        });
        StatManager.getInstance().reportEvent("33-12-1", "show", new HashMap<>());
        chestShown = true;
        AppBasicInfo.ChestTaskBean chestTaskBean = AppSettingsStore.getTreasureBox();
        if (chestTaskBean != null && chestTaskBean.coins > 0) {
            long offset = chestTaskBean.endTime - System.currentTimeMillis();
            if (offset <= 0) {
                String textCon = chestTaskBean.desc;
                if (!TextUtils.isEmpty(textCon)) {
                    if (textCon.length() > 6) {
                        treasureNoticeText.setText(textCon.substring(0, 6));
                    } else {
                        treasureNoticeText.setText(textCon);
                    }
                }
                treasureNoticeText.setTextSize(10);
                chestReady = true;
                return false;
            }
            startChestCountdown(offset, 1000L);
        } else {
            String textCon = chestTask.desc;
            if (!TextUtils.isEmpty(textCon)) {
                if (textCon.length() > 6) {
                    treasureNoticeText.setText(textCon.substring(0, 6));
                } else {
                    treasureNoticeText.setText(textCon);
                }
            }
            treasureNoticeText.setTextSize(10);
            chestReady = true;
        }
        return true;
    }

    private void hideTreasureBox(View view) {
        treasureBoxLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新页面数据
     */
    private void refreshPageData() {
        // Skips the redraw while detached, since every step writes to views; the VIP group,
        // treasure box and second user-info pass are run afterwards by refreshIfAttached.
        if ((null == getActivity()) || (!isAttached)) return;
        refreshLayout.finishRefresh();
        updateUserInfoView();
        updateUserCoins();
        updateBanner();
        updateRecommendSection();
        updateOtherRecommend();
        updateTaskSource();
        reportPageShow();
    }

    /**
     * Same two calls as a pull refresh, without the spinner.
     */
    public void refreshVipInfo() {
        presenter.loadPersonalInfo();
        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
    }

    /**
     * Returns the displayed size text, or an empty string before the view exists.
     */
    public String getCacheSizeText() {
        if (cacheSizeText != null) {
            return cacheSizeText.getText().toString();
        }
        return "";
    }

    /**
     * Leaves sourceTag unchanged when the loaded data has no urls block.
     */
    private void updateTaskSource() {
        if (null != pageData) {
            if (null != pageData.urls) {
                sourceTag = pageData.urls.source;
            }
        }
    }

    /**
     * Returns when hidden, without task config or activity. If not closed, the icon always shows;
     * once closed it comes back only when saasAd is true and autoRefresh is false. So onResume
     * (true) keeps a closed icon hidden, while showing the tab (false) restores it only for the ad
     * variant.
     */
    private void refreshFloatingIcon(boolean autoRefresh) {
        if (isHidden() || AppConfigCache.getInstance().config == null
                || AppConfigCache.getInstance().config.taskConfig == null
                || getActivity() == null) {
            return;
        }
        if ((!floatingIconClosed || saasAd) && (!floatingIconClosed || !autoRefresh)) {
            getActivity().runOnUiThread(() -> {
                showFloatingIcon();
            });
        }
    }

    /**
     * CacheSizeUtil.getCacheSize runs on the background executor at high priority and the result
     * is drawn on the UI thread; a size of 0 shows the cleared label and disables the clear
     * button.
     */
    private void loadCacheSize() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            private void showCacheSize(long size) {
                if (size > 0) {
                    cacheSizeText.setText(FILE.FormatFileSize(size));
                    clearCacheText.setEnabled(true);
                } else {
                    cacheSizeText.setText("已清理");
                    clearCacheText.setEnabled(false);
                }
            }

            @Override
            public void run() {
                long size = CacheSizeUtil.getCacheSize(EvveZaApplication.getContext());
                YYHandler.getInstance().runOnUi(() -> {
                    showCacheSize(size);
                });
            }
        });
    }

    /** The clear-cache dialog has cleared the cache. */
    @Override
    public void onConfirmDone(String action) {
        // Only the clear-data action updates the label; other actions from the dialog are ignored.
        if (ConfirmDialogFragment.ACTION_CLEAR_DATA.equals(action)) {
            onCacheCleared();
        }
    }

    /**
     * The null check covers calls made before the view exists; the clear button is disabled
     * because there is nothing left to clear.
     */
    public void onCacheCleared() {
        if (cacheSizeText != null) {
            cacheSizeText.setText("已清理");
            clearCacheText.setEnabled(false);
        }
    }

    /**
     * Both banner views are hidden first, so missing data, an empty list or experiment mode 4
     * leaves them hidden. Otherwise a new adapter is filled, the indicator gets one dot per item
     * (3 items give 3 dots) and autoplay starts.
     */
    private void updateBanner() {
        bannerContainer.setVisibility(View.GONE);
        bannerLineView.setVisibility(View.GONE);
        if (null != pageData
                && null != pageData.recommendData
                && null != pageData.recommendData.bannerData
                && null != pageData.recommendData.bannerData.items
                && pageData.recommendData.bannerData.items.size() > 0
                && ExperimentConfig.instance.getMode() != 4
        ) {
            bannerLineView.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerAdapter = new PersonalBannerAdapter(getActivity());
            bannerAdapter.setAdapterData(pageData.recommendData.bannerData.items);
            bannerPager.setBannerAdapter(bannerAdapter);
            bannerIndicator.setIndicatorCount(pageData.recommendData.bannerData.items.size());
            bannerPager.startPlay();
        }
    }


    /**
     * Reads the shared reader setting; no context or no saved setting counts as day mode.
     */
    public boolean isNightMode() {
        Context context = getContext();
        if (null == context) return false;
        ReadSettingInfo readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo();
        return (null != readSettingInfo) && readSettingInfo.isNight();
    }


    /**
     * Any exception from setting the image is printed and swallowed, so a failure leaves the
     * previous image in place.
     */
    private void updateNightSwitch(boolean isNight) {
        try {
            nightModeSwitch.setImageResource(isNight ? R.drawable.vector_switch_sel : R.drawable.vector_switch_nor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no reader setting was saved yet, a default is built first: font 24, line space 40, flip
     * mode 1, screen-off 1, and the system brightness with the system-brightness flag set. If the
     * brightness setting is missing, those two stay unset. Night mode is then flipped and saved;
     * from defaults it becomes on, the switch shows on, the night event is reported and the
     * floating view gets theme 6.
     */
    public void toggleNightMode() {
        if (getContext() == null) return;
        if (ClickUtil.isFastDoubleClick()) return;
        ReadSettingInfo readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo();
        if (null == readSettingInfo) {
            readSettingInfo = new ReadSettingInfo();
            readSettingInfo.setVersion(AppUtil2.getAppVersion(getContext()));
            readSettingInfo.setFontSize(24);
            readSettingInfo.setLineSpace(40);
            readSettingInfo.setNight(false);
            readSettingInfo.setFlipPageMode(1);
            readSettingInfo.setCloseScreenTime(1);
            try {
                readSettingInfo.setBrightness(Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
                readSettingInfo.setSystemBrightness(true);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        readSettingInfo.setNight(!readSettingInfo.isNight());
        readSettingInfo.save();
        updateNightSwitch(readSettingInfo.isNight());
        String action = readSettingInfo.isNight() ? "2-1-7" : "2-1-20";
        StatManager.getInstance().reportEvent(action, "click", new HashMap<>());

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            // getFloatingView is reached through the BaseActivity type; day mode uses theme 2 and
            // night mode theme 6.
            BaseActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.getFloatingView() != null) {
                mainActivity.getFloatingView().setFloatViewTheme(readSettingInfo.isNight() ? 6 : 2);
            }
        }
        // Tells web pages listening on the bus to apply the new night mode.
        EventBus.getDefault().post(new JSMessageEvent(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE));
    }

    /**
     * Hides the block first, then builds one cell per item with a divider between cells: for 3
     * items the counter adds cell, line, cell, line, cell. A cell shows a red dot when its version
     * is non-null and differs from the version stored for its id, and exposure is reported only
     * while resumed.
     */
    private void updateOtherRecommend() {
        recOtherLineViewGroup.setVisibility(View.GONE);
        recOtherContainer.setVisibility(View.GONE);
        if (null != pageData
                && null != pageData.recommendData
                && null != pageData.recommendData.otherData
                && null != pageData.recommendData.otherData.items
                && pageData.recommendData.otherData.items.size() > 0) {
            recOtherLineViewGroup.setVisibility(View.VISIBLE);
            recOtherContainer.setVisibility(View.VISIBLE);
            int size = pageData.recommendData.otherData.items.size();
            recOtherLayout.removeAllViews();
            // Leaves the block visible but empty when the activity is gone.
            if (null == getActivity()) return;
            int i = 0;
            for (PersonalInfo.RecommendData.OtherRecommendBlock.OtherRecommendItem item : pageData.recommendData.otherData.items) {
                PersonListCellView cellView = new PersonListCellView(getActivity());
                cellView.setTitle(item.title, item.subTitle);
                cellView.setDotVisibility(View.GONE);
                if (item.version != null && !item.version.equals(AppSettingsStore.getPersonTextChain(item.id))) {
                    cellView.setDotVisibility(View.VISIBLE);
                }
                if (isResumed()) {
                    StatManager.getInstance().reportEvent("2-1-13", "show", StatManager.getInstance().buildParams(item.id, "", ""));
                }
                cellView.bindItem(item, () -> onOtherRecommendClick(item, cellView));
                recOtherLayout.addView(cellView);
                i++;
                if (i > 0 && i < size) {
                    recOtherLayout.addView(new PersonListLineView(getContext()));
                }
            }
        }
    }

    /**
     * Storing the version keeps the dot hidden until the server sends a different version for this
     * id; the jump then uses jumpUrl with the item title.
     */
    private void onOtherRecommendClick(PersonalInfo.RecommendData.OtherRecommendBlock.OtherRecommendItem item, PersonListCellView cellView) {
        if (item.version != null) {
            AppSettingsStore.setPersonTextChain(item.id, item.version);
        }
        cellView.setDotVisibility(View.GONE);
        StatManager.getInstance().reportEvent("2-1-13", "click", StatManager.getInstance().buildParams(item.id, "", ""));
        if (!TextUtils.isEmpty(item.subUrl)) {

        }
        AppUtil2.handleJump(getActivity(), item.jumpUrl, item.title, "");

    }

    /**
     * Hides the matrix block unless it has items. The title is replaced only by a non-empty one,
     * the more button shows (with its exposure event while resumed) only when showMore is set, and
     * the first row container shows only above 4 items: 5 items show it, 4 do not.
     */
    private void updateRecommendSection() {
        if (getActivity() == null) return;
        gameLineView.setVisibility(View.GONE);
        recContainer.setVisibility(View.GONE);
        if (pageData != null
                && pageData.recommendData != null
                && pageData.recommendData.matrixData != null
                && pageData.recommendData.matrixData.items != null
                && pageData.recommendData.matrixData.items.size() > 0) {
            gameLineView.setVisibility(View.VISIBLE);
            recContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pageData.recommendData.matrixData.title)) {
                recTitleText.setText(pageData.recommendData.matrixData.title);
            }
            recMoreView.setVisibility(View.GONE);
            if (pageData.recommendData.matrixData.showMore) {
                recMoreView.setVisibility(View.VISIBLE);
                if (isResumed()) {
                    StatManager.getInstance().reportEvent("2-1-18", "show", new HashMap<>());
                }
            }

            rec1Container.setVisibility(View.GONE);
            if (pageData.recommendData.matrixData.items.size() > 4) {
                rec1Container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * loginState 1 means logged in: the avatar loads circle-cropped with the default photo as
     * placeholder and error, and an empty total read time hides both that text and its divider.
     * Any other state shows the default photo and the tourist label followed by the user id; both
     * paths then set the VIP badge and card.
     */
    @SuppressLint("SetTextI18n")
    private void updateUserInfoView() {
        if (null != pageData
                && null != pageData.userData
                && null != pageData.userData.userInfo) {
            if (getActivity() == null) return;
            if (pageData.userData.userInfo.loginState == 1) {
                // 已登录
                gotoLoginText.setVisibility(View.GONE);
                readTimeGroup.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(pageData.userData.userInfo.avatarUrl)) {
                    Glide.with(getActivity())
                            .load(pageData.userData.userInfo.avatarUrl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .error(R.drawable.person_default_photo)
                            .placeholder(R.drawable.person_default_photo)
                            .into(avatarImage);
                } else {
                    Glide.with(getActivity())
                            .load(R.drawable.person_default_photo)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .error(R.drawable.person_default_photo)
                            .placeholder(R.drawable.person_default_photo)
                            .into(avatarImage);
                }
                userNameText.setText(pageData.userData.userInfo.nickname);
                readTimeText.setText(pageData.userData.readTime);
                if (TextUtils.isEmpty(pageData.userData.totalReadTime)) {
                    loginDividerView.setVisibility(View.GONE);
                    readAllTimeText.setVisibility(View.GONE);
                } else {
                    loginDividerView.setVisibility(View.VISIBLE);
                    readAllTimeText.setVisibility(View.VISIBLE);
                    readAllTimeText.setText(pageData.userData.totalReadTime);
                }
            } else {
                // 未登录
                avatarImage.setImageResource(R.drawable.person_default_photo);
                userNameText.setText(userNameText.getContext().getString(R.string.tourist).concat(pageData.userData.userInfo.userId));
                gotoLoginText.setVisibility(View.VISIBLE);
                readTimeGroup.setVisibility(View.GONE);
            }
            vipLabelImage.setVisibility((pageData.vipInfo != null && pageData.vipInfo.vipState == 2) ? View.VISIBLE : View.GONE);
            updateVipState();
        }
    }

    /**
     * Without earn config the account group is shown; with it, isNormalRecharge decides.
     */
    private void updateVipGroupVisibility() {
        boolean isCoinGroupShow = true;
        if (CacheManager.getInstance().getEarnConfig() != null) {
            isCoinGroupShow = CacheManager.getInstance().getEarnConfig().isNormalRecharge();
        }
        accountGroup.setVisibility(isCoinGroupShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A vipState of 2 counts as VIP. When the cached VIP info says the normal card must not show,
     * the card is hidden and the header shrinks to 92 dp; otherwise a VIP sees the part of
     * expireTime before the first space followed by the expiry label ("X Y" gives "X"), and others
     * see the open button.
     */
    @SuppressLint("SetTextI18n")
    private void updateVipState() {
        boolean isVip = pageData.vipInfo != null && pageData.vipInfo.vipState == 2;

        boolean noPermission = false;
        if (CacheManager.getInstance().getVipInfo() != null) {
            noPermission = !CacheManager.getInstance().getVipInfo().isNormalMyPageVip(isVip);
        }


        if (noPermission) {
            vipGroup.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) headBgView.getLayoutParams();
            params.height = AppUtil2.dp2px(92);
            headBgView.setLayoutParams(params);
        } else {
            vipGroup.setVisibility(View.VISIBLE);
            if (isVip) {
                String time = pageData.vipInfo.expireTime.split(" ")[0];
                vipDetailText.setText(time + " 会员到期");
                vipOptText.setText(R.string.vip_renew);
            } else {
                vipDetailText.setText("");
                vipOptText.setText(R.string.vip_open);
            }
        }
    }


    /**
     * Shows both balances, stores the gold value under key_user_coin_num and posts event code 2100
     * with the other balance as text for any listeners on the bus.
     */
    @SuppressLint("SetTextI18n")
    private void updateUserCoins() {
        if (null != pageData && null != pageData.userData && null != pageData.userData.userInfo && null != pageData.userData.userInfo.coinInfo) {
            // 元宝和阅币
            userGoldText.setText(pageData.userData.userInfo.coinInfo.gold + "");
            userYyGoldText.setText(pageData.userData.userInfo.coinInfo.yyGold + "");
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", pageData.userData.userInfo.coinInfo.gold);
            EventBus.getDefault().post(new BusStringEvent(2100, pageData.userData.userInfo.coinInfo.yyGold + ""));
        }
    }


    /**
     * The refresh entry points that follow all call this presenter without a null check.
     */
    @Override
    public void setPresenter(PersonalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void onDefaultAction() {

    }

    public void refreshPresenter() {
        presenter.loadPersonalInfo();
    }

    public void refreshData() {
        presenter.loadPersonalInfo();
    }

    /**
     * Always reloads; the "personal" mode also asks web views on the bus to reload.
     */
    public void onReloadEvent(String mode) {
        presenter.loadPersonalInfo();

        if ("personal".equals(mode)) {
            EventBus.getDefault().post(new WebViewReloadEvent("event_reload_webview"));
        }
    }

    public void refreshPresenterState() {
        presenter.loadPersonalInfo();
    }

    /**
     * Repeats the VIP-card decision of updateVipState for the current pageData; the expiry date is
     * shown only when expireTime contains a space, so a VIP without a usable expiry time sees
     * empty text.
     */
    @Override
    public void setTtsVisible(boolean isShowButton) {
        if (vipDetailText != null && pageData != null && pageData.vipInfo != null) {
            boolean isVIP = pageData.vipInfo.vipState == 2;
            boolean noPermission = false;
            if (CacheManager.getInstance().getVipInfo() != null) {
                noPermission = !CacheManager.getInstance().getVipInfo().isNormalMyPageVip(isVIP);
            }

            if (noPermission) {
                vipGroup.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) headBgView.getLayoutParams();
                params.height = AppUtil2.dp2px(92);
                headBgView.setLayoutParams(params);
            } else {
                vipGroup.setVisibility(View.VISIBLE);
                String validTime = "";
                if (pageData != null && pageData.vipInfo != null && pageData.vipInfo.expireTime != null && pageData.vipInfo.expireTime.contains(" ")) {
                    String time = pageData.vipInfo.expireTime.split(" ")[0];
                    validTime = time + " 会员到期";
                }
                vipDetailText.setText(isVIP ? validTime : "");
            }
        }
    }


    /**
     * Reports a show on every call, while the image load is limited to the first call per view by
     * floatingIconLoaded.
     */
    private void showFloatingIcon() {
        floatingIcon.reportShow();
        floatingIconGroup.setVisibility(View.VISIBLE);

        if (!floatingIconLoaded) {
            ImageLoader.loadImage(getActivity(), AppConfigCache.getInstance().config.taskConfig.imageUrl, floatingIcon);
            floatingIconLoaded = true;
        }

    }

    /**
     * Asks AdDelayHelper to delay interstitials by 50 ms, then shows an empty floating-ad
     * container so a later ad starts from no children.
     */
    private void showFloatingAdContainer() {
        if (getActivity() == null) return;
        AdDelayHelper.getInstance().delayInterstitial(getActivity(), 50L);
        floatingIconContainer.setVisibility(View.VISIBLE);
        floatingIconContainer.removeAllViews();
    }

    /**
     * Time of the last floating-ad request, used for the 3-second throttle.
     */
    long lastFloatingAdTime = 0;
    /**
     * Created once on first use; its listener keeps the activity from that first call for error
     * toasts.
     */
    FloatingAdController floatingAd;

    // Shows the floating ad, at most once every 3 seconds.
    private void showFloatingAd() {
        Activity activity = getActivity();
        long nowTime = System.currentTimeMillis();
        // VIP users, experiment mode 4 and repeat taps are skipped: taps at 1000 ms and 2500 ms
        // are 1500 ms apart, under 3000, so the second does nothing. The time is saved before
        // loading, so a failed load also starts the wait.
        if (activity == null || AppSettingsStore.isVip() || (nowTime - lastFloatingAdTime < 3000) ||
                ExperimentConfig.instance.getMode() == 4
        ) {
            return;
        }
        lastFloatingAdTime = nowTime;
        if (floatingAd == null) {
            floatingAd = new FloatingAdController(62, 0, 0);
            floatingAd.setListener(new FloatingAdListener() {

                @Override
                public ViewGroup getAdContainer() {
                    return floatingIconContainer;
                }

                @Override
                public void onAdExposed() {
                    floatingIconContainer.setVisibility(View.VISIBLE);
                    floatingIconContainer.removeAllViews();
                }

                @Override
                public void onAdLoaded(AdCallbackData adCallbackData) {

                }

                @Override
                public void onAdComplete() {

                }

                @Override
                public void onAdDismiss() {

                }

                // A closed ad is reported, then its container is emptied and hidden.
                @Override
                public void onAdClose() {
                    StatManager.getInstance().reportEvent("2-10-1", "click", new HashMap<>());
                    floatingIconContainer.removeAllViews();
                    floatingIconContainer.setVisibility(View.GONE);
                }

                @Override
                public void onReward() {
                }

                // Errors can arrive off the main thread, so the retry toast is posted to the UI
                // thread of the captured activity.
                @Override
                public void onError(int code, String message) {
                    activity.runOnUiThread(() -> {
                        showRetryToast(activity);
                    });
                }

                private void showRetryToast(Activity activity) {
                    YYToast.showToast(activity, "请稍后重试。", 0, false);
                }
            });
        }
        // Auto-show is set on every request, so the ad appears as soon as it loads.
        floatingAd.setAutoShow(true);
        floatingAd.loadAd(activity);
    }

    /**
     * Shows the teen-mode dialog when the stored day is not today, today's count is below
     * teenCfg.times, or times is negative. With times = 2 on a new day it shows and stores today
     * with count 1, shows again and stores 2, then stops until tomorrow. Experiment mode 4 never
     * shows it; with a dialog manager the dialog is queued and counted in onLevelSuccess instead.
     */
    void checkTeenDialog() {
        AppBasicInfo appBasicInfo = CacheManager.getInstance().getAppBasicInfo();
        if (appBasicInfo == null || appBasicInfo.teenCfg == null) {
            return;
        }
        int times = appBasicInfo.teenCfg.times;
        int k = AppSettingsStore.getAppTeenNum();
        String teenDay = AppSettingsStore.getAppTeenDay();
        String todayStr = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
        if (!todayStr.equals(teenDay) || k < times || times < 0) {
            if (ExperimentConfig.instance.getMode() == 4) {
                return;
            }
            if (getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).postDialog(levelDialogTask);
            } else {
                TeenModeDialog teenDialog = new TeenModeDialog();
                teenDialog.show(getChildFragmentManager(), TeenModeDialog.class.getName());
                if (todayStr.equals(teenDay)) {
                    AppSettingsStore.setAppTeenNum(k + 1);
                } else {
                    AppSettingsStore.setAppTeenDay(todayStr);
                    AppSettingsStore.setAppTeenNum(1);
                }
            }
        }
    }

    /**
     * Queued with the activity's dialog manager at level 128 and withdrawn when the page is
     * hidden; the count is raised only when the manager actually lets it show.
     */
    DialogTask levelDialogTask = new DialogTask() {
        @Override
        public int getLevel() {
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            TeenModeDialog teenDialog = new TeenModeDialog();
            teenDialog.show(getChildFragmentManager(), TeenModeDialog.class.getName());
            int k = AppSettingsStore.getAppTeenNum();
            String teenDay = AppSettingsStore.getAppTeenDay();
            String todayStr = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
            if (todayStr.equals(teenDay)) {
                AppSettingsStore.setAppTeenNum(k + 1);
            } else {
                AppSettingsStore.setAppTeenDay(todayStr);
                AppSettingsStore.setAppTeenNum(1);
            }
        }
    };

    /**
     * Starts the chest countdown and marks the chest as not ready. The notice text uses size 12
     * while counting and size 10 once ready. A later call cancels any earlier timer and starts a
     * new one for the given offset.
     */
    public void startChestCountdown(long remainingTimeOffset, long intervalMs) {
        chestReady = false;
        treasureNoticeText.setTextSize(12);
        if (chestCountDown != null) chestCountDown.cancel();
        chestCountDown = new CountDownTimer(remainingTimeOffset, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Text is updated only while a context exists and the user is logged in; otherwise
                // the last text stays until the timer ends.
                if (getContext() != null && AppSettingsStore.isUserLoggedIn()) {
                    treasureNoticeText.setText(AppUtil.TimeFormatter.formatTime(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                // Reads the chest task fresh from the cache when the timer ends; a null task
                // leaves the notice empty.
                AppBasicInfo.ChestTaskBean taskBean = CacheManager.getInstance().getChestTask();
                treasureNoticeText.setText(taskBean == null ? "" : taskBean.desc);
                chestReady = true;
                treasureNoticeText.setTextSize(10);
            }
        };
        chestCountDown.start();
    }


    /**
     * Reported only while resumed, so data that arrives while the page is in the background is not
     * counted as a page show.
     */
    private void reportPageShow() {
        if (isResumed()) {
            StatManager.getInstance().reportEvent("2-12-1", "show", new HashMap<>());
        }
    }

    /**
     * Uses light status-bar mode only while this page is visible, so a hidden tab does not change
     * the bar.
     */
    private void setStatusBarLight() {
        if (null == getActivity()) return;
        if (!isHidden()) {
            Util.App.setStatusBarLightMode(getActivity(), true);
        }
    }


    /**
     * Banner adapter over its own item list; onBindViewHolder stores each item in its holder,
     * which is what the scroll listener in onViewCreated reads back for exposure events.
     */
    private class PersonalBannerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerViewHolder> {
        List<PersonalInfo.RecommendData.BannerData.BannerItem> items = new ArrayList<>();
        Activity activity;

        public PersonalBannerAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setAdapterData(List<PersonalInfo.RecommendData.BannerData.BannerItem> itemList) {
            items.clear();
            // The list is cleared first, so null or an empty list leaves zero banners.
            if (itemList == null || itemList.isEmpty()) return;
            items.addAll(itemList);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.module_fragment_personal_banner_item, parent, false);
            return new BannerPager.BannerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerViewHolder holder, int position) {
            PersonalInfo.RecommendData.BannerData.BannerItem item = items.get(position);
            holder.setData(item);
            ImageView img = (ImageView) holder.getView(R.id.personal_banner_item_img);
            // Loads the image with rounded corners of radius 5.
            ImageLoader.loadRounded(img, item.imageUrl, 5, false);
            // Only position 0 reports exposure on bind; later pages are reported by the scroll
            // listener once a swipe settles.
            if (position == 0 && isResumed()) {
                StatManager.getInstance().reportEvent("2-1-11", "show", StatManager.getInstance().buildParams(item.id, "", ""));
            }
            img.setOnClickListener(v -> onBannerItemClick(item, v));
        }

        /**
         * Reports the click, builds a trace from the same event id and item id, and passes it to
         * the jump with the item's URL and title.
         */
        private void onBannerItemClick(PersonalInfo.RecommendData.BannerData.BannerItem item, View v) {
            StatManager.getInstance().reportEvent("2-1-11", "click", StatManager.getInstance().buildParams(item.id, "", ""));
            String params = StatManager.getInstance().buildTrace("", "2-1-11", String.valueOf(item.id));
            AppUtil2.handleJump(activity, item.jumpUrl, item.title, params);
        }
    }

    /**
     * Static copy of the share URL, written by cacheNoticeText each time loaded data has an info
     * block.
     */
    public static String shareUrl = "";
    long lastClickTime = 0;

    /**
     * Same branches as onFloatingIconClick without the ad variant: jumpType 1 opens the task
     * sheet, any other type opens jumpUrl with the click trace.
     */
    private void openFloatingIcon(View view) {
        if (getActivity() == null) {
            return;
        }
        if (AppConfigCache.getInstance().config == null
                || AppConfigCache.getInstance().config.taskConfig == null) {
            return;
        }

        // 埋点
        String eventKey = floatingIcon.reportClick();
        TaskConfigs.TaskConfig taskConfig = AppConfigCache.getInstance().config.taskConfig;
        if (taskConfig.jumpType == 1) {
            ReadTimeTaskSheetFragment bottomSheetFragment =
                    ReadTimeTaskSheetFragment.newInstance("https://tasks.example/taskScroll");
            bottomSheetFragment.show(getChildFragmentManager(),"ReadTimeTaskSheetFragment");
        } else {
            AppUtil2.openUrl(getActivity(), taskConfig.jumpUrl, "", eventKey);
        }
    }

    /**
     * Same steps as onFloatingCloseClick for the given close button.
     */
    private void closeFloatingIcon(YYImageView view, View c) {
        floatingIconClosed = true;
        view.reportClick();

        floatingIconGroup.setVisibility(View.GONE);
    }

    /**
     * If the loaded info has no feedback URL, it is copied from the cached app info; the page
     * opened is helpUrl, with feedbackUrl used only as the gate.
     */
    private void openFeedback(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        AppBasicInfo data = CacheManager.getInstance().getAppBasicInfo();
        if (userInfo != null && userInfo.info != null && TextUtils.isEmpty(userInfo.info.feedbackUrl) && data != null && data.urLs != null) {
            userInfo.info.feedbackUrl = data.urLs.feedbackUrl;
        }
        if (userInfo != null && userInfo.info != null && !TextUtils.isEmpty(userInfo.info.feedbackUrl)) {
            Map<String, String> p = new HashMap<>();
            StatManager.getInstance().reportEvent("2-1-8", "click", p);
            AppUtil2.openUrl(getActivity(), userInfo.info.helpUrl, "帮助与反馈", "");
        }
    }

    /**
     * Hides the dot and stores the user id, rather than the upgrade version, as the seen marker
     * before opening the About URL.
     */
    private void openAboutUs(PersonListCellView noticeView, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (userInfo != null && userInfo.info != null && !TextUtils.isEmpty(userInfo.info.aboutUrl)) {
            noticeView.setDotVisibility(View.GONE);
            if (!TextUtils.isEmpty(AppSettingsStore.getUserId())
                    && !AppSettingsStore.getUserId().equals(AppSettingsStore.getMyPersonAboutRedDot())) {
                AppSettingsStore.setMyPersonAboutRedDot(AppSettingsStore.getUserId());
            }

            Map<String, String> p = new HashMap<>();
            StatManager.getInstance().reportEvent("2-1-10", "click", p);
            AppUtil2.openUrl(getActivity(), userInfo.info.aboutUrl, "关于我们", "");
        }
    }

    /**
     * Starts the activity by class name and returns false, leaving a long click unconsumed.
     */
    private boolean openSampleActivity(View v) {
        Intent intent = new Intent().setClassName(getActivity(), "com.evveza.sea.ad.test.SampleActivity");
        startActivity(intent);
        return false;
    }

    /**
     * Returns when hidden, without task config or activity, or when the icon was closed and resume
     * is true; in every other case it shows the icon on the UI thread.
     */
    private void scheduleFloatingIcon(boolean resume) {
        if (isHidden()) {
            return;
        }

        if (AppConfigCache.getInstance().config == null
                || AppConfigCache.getInstance().config.taskConfig == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (floatingIconClosed && resume) {
            return;
        }
        getActivity().runOnUiThread(this::showFloatingIcon);
    }

    /**
     * Stores coinNumber under the same key as updateUserCoins and posts event code 2100 with
     * coinCount as text.
     */
    @SuppressLint("SetTextI18n")
    private void saveUserCoinNum(){
        if (userInfo != null && userInfo.userDetail != null && userInfo.userDetail.detail != null && userInfo.userDetail.detail.coinInfo != null) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", userInfo.userDetail.detail.coinInfo.coinNumber);
            EventBus.getDefault().post(new BusStringEvent(2100 ,  userInfo.userDetail.detail.coinInfo.coinCount+""));
        }
    }
    /**
     * Second pass over the user card from userDetail: userType 1 shows the photo, user name and
     * loginText, any other type shows the tourist label with touristName. refreshIfAttached runs
     * it after updateUserInfoView, so when userDetail is present its writes are the ones left on
     * screen.
     */
    @SuppressLint("SetTextI18n")
    private void updateUserInfo() {
        if (userInfo == null || userInfo.userDetail == null || userInfo.userDetail.detail == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (userInfo.userDetail.detail.userType == 1) {
            // 登录用户
            if (!TextUtils.isEmpty(userInfo.userDetail.detail.photoUrl)) {
                Glide.with(getActivity()).load(userInfo.userDetail.detail.photoUrl).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.person_default_photo)
                        .placeholder(R.drawable.person_default_photo).into(avatarImage);
            } else {
                Glide.with(getActivity()).load(R.drawable.person_default_photo).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.person_default_photo)
                        .placeholder(R.drawable.person_default_photo).into(avatarImage);
            }
            userNameText.setText(userInfo.userDetail.detail.userName);
            gotoLoginText.setText(userInfo.userDetail.loginText);

        } else {
            avatarImage.setImageResource(R.drawable.person_default_photo);

            userNameText.setText(userNameText.getContext().getString(R.string.tourist).concat(userInfo.userDetail.detail.touristName));
            gotoLoginText.setText("点击登录");
        }

        // vip info
        updateVipView();
    }

    /**
     * Copies the share URL from the loaded info into the static shareUrl; without an info block
     * the previous value stays.
     */
    private void cacheNoticeText() {
        if (userInfo != null && userInfo.info != null) {
            shareUrl = userInfo.info.shareUrl;
        }
    }

    /**
     * Set to the same object as pageData in showPersonalInfo; the helpers after this point read it
     * through other fields such as info and userDetail.
     */
    private PersonalInfo userInfo;

    /**
     * Only asks AdDelayHelper for a 50 ms interstitial delay, and only while attached to an
     * activity.
     */
    private void scheduleCoinTask() {
        if (getActivity() == null) {
            return;
        }
        AdDelayHelper.getInstance().delayInterstitial(getActivity(), 50L);
    }

    /**
     * Same background size check and drawing as loadCacheSize.
     */
    private void refreshCacheSize() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        long s = CacheSizeUtil.getCacheSize(EvveZaApplication.getContext());

                        YYHandler.getInstance().runOnUi(() -> updateCacheSizeText(s));
                    }

                    private void updateCacheSizeText(long size) {
                        if (size > 0) {
                            cacheSizeText.setText(FILE.FormatFileSize(size));
                            clearCacheText.setEnabled(true);
                        } else {
                            cacheSizeText.setText("已清理");
                            clearCacheText.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * Posts the login event with code 10 when the loaded info has a non-empty noticeUrl.
     */
    private void postLoginEvent() {
        if (getActivity() == null) {
            return;
        }
        if (userInfo != null && userInfo.info != null && !TextUtils.isEmpty(userInfo.info.noticeUrl)) {
            Map<String, String> p = new HashMap<>();
            StatManager.getInstance().reportEvent("2-1-19", "click", p);
            EventBus.getDefault().post(new BusStringEvent(10, "2-1-19"));
        }
    }

    /**
     * Guarded against fast double taps; passes coinCount and coinNumber as text, the expiry text
     * or an empty string, profile fields and the VIP URL, and vipType or 0 when there is no VIP
     * info.
     */
    private void openMyAccount() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (userInfo != null
                && userInfo.userDetail != null
                && userInfo.userDetail.detail != null
                && userInfo.userDetail.detail.coinInfo != null
                && userInfo.info != null) {
            String expireDate = userInfo.vipInfo != null ? userInfo.vipInfo.expireText : "";
            Map<String, String> p = new HashMap<>();
            StatManager.getInstance().reportEvent("2-1-4", "click", p);
            AccountActivity.openAccount(getContext(),
                    userInfo.userDetail.detail.coinInfo.coinCount + "",
                    userInfo.userDetail.detail.coinInfo.coinNumber + "",
                    expireDate,
                    userInfo.info.nickname, userInfo.info.sexType, userInfo.info.birthday, userInfo.info.vipUrl,
                    userInfo.vipInfo != null ? userInfo.vipInfo.vipType : 0);
        }
    }

    /**
     * vipType 2 counts as VIP here. The card shows when no VIP info is cached or when that info
     * allows the normal card; a VIP sees the part of expireText before the first space plus the
     * expiry label. This toggles vipBgView, while updateVipState toggles vipGroup.
     */
    private void updateVipView() {
        boolean isYearVip = userInfo.vipInfo != null && userInfo.vipInfo.vipType == 2;
        boolean showVipView = CacheManager.getInstance().getVipInfo() == null ?
                true : CacheManager.getInstance().getVipInfo().isNormalMyPageVip(isYearVip);

        if (showVipView) {
            vipBgView.setVisibility(View.VISIBLE);
            if (isYearVip) {
                vipDetailText.setText(userInfo.vipInfo.expireText.split(" ")[0] + " 会员到期");
                vipOptText.setText(R.string.vip_renew);
            } else {
                vipDetailText.setText("");
                vipOptText.setText(R.string.vip_open);
            }
        } else {
            vipBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up four of the views that findViews also sets.
     */
    private void findTopViews() {
        gotoLoginText = mRootView.findViewById(R.id.person_goto_login_tv);
        vipDetailText = mRootView.findViewById(R.id.vip_detail_tv);
        clearCacheText = mRootView.findViewById(R.id.clear_cache_tv);
        cacheSizeText = mRootView.findViewById(R.id.cache_size_tv);
    }

    private void onVipViewClick(View v) {
        openVipPage();
    }

    /**
     * Same handling as onLoadError, keyed on userInfo instead of pageData.
     */
    private void showConfigError(String error) {
        refreshLayout.finishRefresh();
        if (userInfo == null) {
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.show(getActivity(), error, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(getActivity(), "获取配置失败，请稍后重试", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Runs on the UI thread from showPersonalInfo. The order matters: refreshPageData draws the
     * main sections, then the VIP group, treasure box and second user-info pass run, and the share
     * URL is cached last.
     */
    private void refreshIfAttached() {
        if (getActivity() == null) {
            return;
        }

        if (!isAttached) {
            return;
        }

        refreshPageData();
        updateVipGroupVisibility();
        updateTreasureBox();

        updateUserInfo();

        cacheNoticeText();
    }

    /**
     * Flips the static price test mode on TopOnConfig, shows a toast with the new state and
     * returns true, so the long click is consumed.
     */
    private boolean onToponTestModeLongClick(View view) {
        TopOnConfig.priceTestMode = !TopOnConfig.priceTestMode;
        ToastUtil.show(getContext(), TopOnConfig.priceTestMode ?
                "Topon厂商价格测试模式打开" : "Topon厂商价格测试模式关闭", Toast.LENGTH_SHORT);
        return true;
    }

    /**
     * Both fields are assigned before the activity check, so the data is kept even when no redraw
     * is posted; the redraw runs on the UI thread through refreshIfAttached.
     */
    @Override
    public void showPersonalInfo(PersonalInfo info) {
        userInfo = info;
        pageData = info;

        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(this::refreshIfAttached);
    }

    public void reloadData() {
        presenter.loadPersonalInfo();
    }

    /**
     * Same label reset as onCacheCleared.
     */
    public void resetCacheSizeText() {
        if (cacheSizeText != null) {
            cacheSizeText.setText("已清理");
            clearCacheText.setEnabled(false);
        }
    }

    /**
     * Same two calls as refreshVipInfo.
     */
    public void reloadVipInfo() {
        presenter.loadPersonalInfo();
        // 拉取最新vip信息
        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
    }

    /**
     * Reloads the page data and, for "personal", also asks web views on the bus to reload.
     */
    public void onWebViewReload(String url) {
        presenter.loadPersonalInfo();
        if ("personal".equals(url)) {
            // 通知页面刷新
            EventBus.getDefault().post(new WebViewReloadEvent("event_reload_webview"));
        }
    }



    public void onPullRefresh() {
        presenter.loadPersonalInfo();
    }

    /**
     * Same rule and counting as checkTeenDialog, except that the experiment check reads
     * ExperimentConfig.pageVariant instead of the mode.
     */
    void showTeenDialog() {
        AppBasicInfo info = CacheManager.getInstance().getAppBasicInfo();
        if (info != null && info.teenCfg != null) {
            int times = info.teenCfg.times;

            int curTimes = AppSettingsStore.getAppTeenNum();
            String day = AppSettingsStore.getAppTeenDay();
            String curDay = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
            if (!curDay.equals(day) || curTimes < times || times < 0) {
                if (ExperimentConfig.pageVariant.getValue() != 4) {
                    if (getActivity() instanceof IDialogManager) {
                        ((IDialogManager) getActivity()).postDialog(levelDialogTask);
                    } else {
                        TeenModeDialog dialog = new TeenModeDialog();
                        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
                        // 累积 +1
                        if (curDay.equals(day)) {
                            AppSettingsStore.setAppTeenNum(curTimes + 1);
                        } else {
                            AppSettingsStore.setAppTeenDay(curDay);
                            AppSettingsStore.setAppTeenNum(1);
                        }
                    }
                }
            }
        }
    }
}
