package com.evveza.adreader.ui.main.personal;

import language.TraditionalLanguageHelper;
import refreshlistener.RefreshListener;
import task.TaskInfo;
import image.ImageLoader;
import notice.NoticeDialogManager;
import experiment.ExperimentConfig;
import personaldata.PersonalInfo;
import refreshlayout.RefreshEvent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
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
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.user.UserReadPrefActivity;
import com.evveza.adreader.util.AdDelayHelper;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.CacheSizeUtil;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.PersonListCellView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.YYImageView;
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
import com.evveza.common.ui.LanguageTextView;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.LoadingDialogUtil;
import com.evveza.common.util.Util;
import com.evveza.library.refresh.layout.YYRefreshLayout;
import com.evveza.sea.ad.partner.topon.TopOnConfig;
import com.evveza.sea.ad.test.SampleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment extends YYBasePageFragment implements PersonalContract.View2 {

    /**
     * Empty until info has loaded once.
     */
    public static String shareUrl = "";

    private PersonalContract.Presenter presenter;
    private YYRefreshLayout refreshLayout = null;
    long lastClickTime = 0;
    private AppCompatImageView nightSwitchView;
    private TextView userNameText;
    private AppCompatImageView userPhotoView;
    private TextView userLoginText;
    private TextView userPrefText;
    private View vipBgView;
    private TextView vipOptText;
    private AppCompatTextView vipDetailText;
    private AppCompatTextView clearCacheText;
    private AppCompatTextView cacheSizeText;
    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    private boolean floatingIconLoaded;
    private boolean floatingIconClosed;

    /**
     * Needs task config. Type 1 opens the reading-time task sheet inside this fragment; any other
     * type opens the config URL, using the icon's click URL as the event key.
     */
    private void openFloatingIcon(View view) {
        if (getActivity() == null) {
            return;
        }
        if (AppConfigCache.getInstance().configData == null
                || AppConfigCache.getInstance().configData.taskConfig == null) {
            return;
        }

        // 埋点
        String eventKey = floatingIcon.getClickUrl();
        TaskInfo.TaskConfig taskConfig = AppConfigCache.getInstance().configData.taskConfig;
        if (taskConfig.type == 1) {
            ReadTimeTaskSheetFragment bottomSheetFragment =
                    ReadTimeTaskSheetFragment.create("https://tasks.example/taskScroll");
            bottomSheetFragment.show(getChildFragmentManager(),"ReadTimeTaskSheetFragment");
        } else {
            AppUtil2.openUrl(getActivity(), taskConfig.url, "", eventKey);
        }
    }

    /**
     * Sets the flag that scheduleFloatingIcon checks on resume. Showing the tab again still
     * re-shows the icon.
     */
    private void closeFloatingIcon(YYImageView view, View c) {
        floatingIconClosed = true;
        view.getClickUrl();

        floatingIconGroup.setVisibility(View.GONE);
    }

    private void onNightModeClick(View v) {
        toggleNightMode();
    }

    /**
     * When the server info has no feedback URL, the one from the cached app basic info is copied
     * in. The event and page open only when a URL is present after that.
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
            AppUtil2.openPageWithRefresh(getActivity(), userInfo.info.helpUrl, "帮助与反馈", "noRefresh", "","2-1-8");
        }
    }

    /**
     * Opening About hides the red dot and stores the current user id. onViewCreated then keeps the
     * dot hidden for that user. The id is written only when it differs.
     */
    private void openAboutUs(PersonListCellView noticeView, View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (userInfo != null && userInfo.info != null && !TextUtils.isEmpty(userInfo.info.aboutUrl)) {
            noticeView.setItemVisibility(View.GONE);
            if (!TextUtils.isEmpty(CacheManager.getInstance().getUserId())
                    && !CacheManager.getInstance().getUserId().equals(AppSettingsStore.getPersonAboutRedDot())) {
                AppSettingsStore.setPersonAboutRedDot(CacheManager.getInstance().getUserId());
            }

            Map<String, String> p = new HashMap<>();
            StatManager.getInstance().reportEvent("2-1-10", "click", p);
            AppUtil2.openPage(getActivity(), userInfo.info.aboutUrl, "关于我们", "", "2-1-10");
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    private boolean openSampleActivity(View v) {
        Intent intent = new Intent(getActivity(), SampleActivity.class);
        startActivity(intent);
        return false;
    }

    private void onLanguageSwitched(ImageView languageClose) {
        languageClose.setImageResource(R.drawable.vector_switch_sel);
        LoadingDialogUtil.hideLoading(getActivity());
        refreshViewTree((ViewGroup) getActivity().getWindow().getDecorView());
    }

    /**
     * The switch callback is posted to the UI thread because it changes views and hides the
     * loading dialog.
     */
    private void onTraditionalSwitchDone(ImageView languageClose) {
        YYHandler.getInstance().runOnUi(() ->
                onLanguageSwitched(languageClose)
        );
    }

    /**
     * Branches on the language state after choseDefaultLanguage has run. The loading dialog opens
     * only when no switch is already running, so repeated taps do not stack dialogs. The
     * traditional switch finishes through a callback, while the other branch updates at once.
     */
    private void onLanguageSwitchClick(ImageView languageClose, View v) {
        if (getContext() == null) {
            return;
        }

        LanguageUtil.choseDefaultLanguage(getContext());
        if (LanguageUtil.isTraditional()) {
            if (!TraditionalLanguageHelper.isSwitching()) {
                LoadingDialogUtil.showLoading(getActivity(), "切换中...");
            }
            TraditionalLanguageHelper.switchToTraditional(() ->
                    onTraditionalSwitchDone(languageClose)
            );
        } else {
            languageClose.setImageResource(R.drawable.vector_switch_nor);
            refreshViewTree((ViewGroup) getActivity().getWindow().getDecorView());
        }
    }

    private void openReadPreference(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (userInfo != null && userInfo.info != null && !TextUtils.isEmpty(userInfo.info.readPrefTag)) {
            // 阅读偏好
            Map<String, String> params = new HashMap<>();
            StatManager.getInstance().reportEvent("2-1-15", "click", params);

            String preference = AppSettingsStore.getSexTypeName();
            UserReadPrefActivity.launch(getActivity(), preference);
        }
    }

    /**
     * The task image is fetched only on the first show for this fragment instance; later calls
     * only change visibility. Callers must have checked configData.taskConfig first.
     */
    private void showFloatingIcon() {
        floatingIcon.showIcon();
        floatingIconGroup.setVisibility(View.VISIBLE);
        if (!floatingIconLoaded) {
            ImageLoader.displayImage(getActivity(),
                    AppConfigCache.getInstance().configData.taskConfig.imageUrl, floatingIcon);
            floatingIconLoaded = true;
        }
    }

    public static PersonalFragment newInstance() {
        Bundle args = new Bundle();

        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openAccountManager() {
        if (getActivity() == null) {
            return;
        }

        if (userInfo != null && userInfo.info != null) {
            // 账号管理
            Map<String, String> params = new HashMap<>();
            StatManager.getInstance().reportEvent("2-1-17", "click", params);
            AccountManagerActivity.launchAccountManager(getActivity() , userInfo.info.accountId, userInfo.info.accountName);
        }
    }

    /**
     * Walks the window's view tree and sets each text to itself so the current language setting is
     * applied again. A LanguageTextView is tested before a plain TextView so it takes its own
     * cast. A YYImageView has its stored image and background ids applied again, and -1 is
     * skipped. Only views matching none of these are descended into.
     */
    private void refreshViewTree(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof LanguageTextView) {
                LanguageTextView textView = (LanguageTextView) child;
                textView.setText(textView.getText());
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setText(textView.getText());
            } else if (child instanceof com.evveza.common.ui.YYImageView) {
                com.evveza.common.ui.YYImageView imageView = (com.evveza.common.ui.YYImageView) child;
                int imageId = imageView.getImageResId();
                if (imageId != -1) {
                    imageView.setImageResource(imageId);
                }
                int bgId = imageView.getBackgroundId();
                if (bgId != -1) {
                    imageView.setBackgroundResource(bgId);
                }
            } else if (child instanceof ViewGroup) {
                refreshViewTree((ViewGroup) child);
            }
        }
    }

    /**
     * Errors while setting the icon are only logged.
     */
    private void updateNightSwitch(boolean isNightMode) {
        try {
            nightSwitchView.setImageResource(isNightMode ? R.drawable.vector_switch_sel : R.drawable.vector_switch_nor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The resume flag separates the two callers. From onResume (true), a user close is honoured
     * and the icon stays hidden. From onHiddenChanged (false), the icon shows again even after a
     * close.
     */
    private void scheduleFloatingIcon(boolean resume) {
        if (isHidden()) {
            return;
        }

        if (AppConfigCache.getInstance().configData == null
                || AppConfigCache.getInstance().configData.taskConfig == null) {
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
     * Looks up the tag first so repeated taps do not stack a second confirm dialog.
     */
    private void showClearDataDialog() {
        ConfirmDialogFragment dlg = (ConfirmDialogFragment) getChildFragmentManager()
                .findFragmentByTag("tag_clear_data");
        if (dlg == null) {
            dlg = ConfirmDialogFragment.create("tag_clear_data",
                    "",
                    "",
                    true);
            dlg.show(getChildFragmentManager(), "tag_clear_data");
        }
    }

    /**
     * Stores coinNumber, then posts coinCount as text under code 2100.
     */
    @SuppressLint("SetTextI18n")
    private void saveUserCoinNum(){
        if (userInfo != null && userInfo.userDetail != null && userInfo.userDetail.detail != null && userInfo.userDetail.detail.coinInfo != null) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", userInfo.userDetail.detail.coinInfo.coinNumber);
            EventBus.getDefault().post(new BusStringEvent(2100 ,  userInfo.userDetail.detail.coinInfo.coinCount+""));
        }
    }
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
                        .placeholder(R.drawable.person_default_photo).into(userPhotoView);
            } else {
                Glide.with(getActivity()).load(R.drawable.person_default_photo).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.person_default_photo)
                        .placeholder(R.drawable.person_default_photo).into(userPhotoView);
            }
            userNameText.setText(userInfo.userDetail.detail.userName);
            userLoginText.setText(userInfo.userDetail.loginText);

        } else {
            userPhotoView.setImageResource(R.drawable.person_default_photo);

            userNameText.setText(userNameText.getContext().getString(R.string.tourist).concat(userInfo.userDetail.detail.touristName));
            userLoginText.setText("点击登录");
        }

        // vip info
        updateVipView();
    }

    /**
     * shareUrl is static, so the last loaded value is kept across instances until the next load
     * overwrites it.
     */
    private void cacheNoticeText() {
        if (userInfo != null && userInfo.info != null) {
            shareUrl = userInfo.info.shareUrl;
        }
    }

    /**
     * 设置状态栏为浅色调
     */
    private void setStatusBarLight() {
        if (getActivity() == null) {
            return;
        }
        if (!isHidden()) {
            Util.App.setStatusBarLightMode(getActivity(), true);
        }
    }

    /**
     * Reported only while resumed, so fetches made while hidden or paused do not count as page
     * shows.
     */
    private void reportPageShow() {
        if (isResumed()) {
            Map<String, String> p = new HashMap<>();
            StatManager.getInstance().reportEvent("2-12-1", "show", p);
        }
    }

    private PersonalInfo userInfo;

    /**
     * vipType 2 picks the renewal title and event key, anything else the open-membership pair.
     * vipClicked makes onResume fetch again after the user returns from the page.
     */
    private void openVipPage() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (userInfo != null && userInfo.info != null && !TextUtils.isEmpty(userInfo.info.vipUrl)) {
            boolean isYearVip = userInfo.vipInfo != null && userInfo.vipInfo.vipType == 2;
            String eventName = isYearVip ? "2-1-6" : "2-1-3";
            Map<String, String> p = new HashMap<>();
            StatManager.getInstance().reportEvent(eventName, "click", p);
            vipClicked = true;
            AppUtil2.openPage(getActivity(), userInfo.info.vipUrl, isYearVip ? "会员续费" : "开通会员", "", eventName);
        }
    }

    /**
     * Hands the activity to AdDelayHelper with a 50 ms delay.
     */
    private void scheduleCoinTask() {
        if (getActivity() == null) {
            return;
        }
        AdDelayHelper.getInstance().scheduleDelay(getActivity(), 50L);
    }

    /**
     * Cache size is measured on a background thread, then written to the views on the UI thread. A
     * size of zero or less shows the cleared text and disables the clear button.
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
     * Only fires when the info carries a notice URL; the bus event uses code 10.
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
     * The counts are turned into strings by concatenation. Without vipInfo the expiry is empty and
     * the vip type is 0.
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

    private void bindClickListeners() {
        vipBgView.setOnClickListener(this::onVipViewClick);

        clearCacheText.setOnClickListener(this::onClearCacheClick);

        View accountManager = mRootView.findViewById(R.id.account_manager_tv);
        accountManager.setOnClickListener(this::onAccountManagerClick);
    }

    /**
     * With no cached vip info the block is always shown. A year member, vipType 2, sees the part
     * of expireText before the first space plus a fixed suffix: "A B" becomes "A 会员到期". Anyone
     * else sees the open text with an empty detail line.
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

    private void findTopViews() {
        userLoginText = mRootView.findViewById(R.id.person_goto_login_tv);
        vipDetailText = mRootView.findViewById(R.id.vip_detail_tv);
        clearCacheText = mRootView.findViewById(R.id.clear_cache_tv);
        cacheSizeText = mRootView.findViewById(R.id.cache_size_tv);
    }

    private void onVipViewClick(View v) {
        openVipPage();
    }

    private void onClearCacheClick(View v) {
        showClearDataDialog();

        Map<String, String> p = new HashMap<>();
        StatManager.getInstance().reportEvent("2-9-1", "click", p);
    }

    private void onAccountManagerClick(View v) {
        openAccountManager();
    }

    /**
     * Ends the pull refresh as failed. A toast appears only when no info was ever loaded; with
     * earlier data the old content stays without a message. An empty error text falls back to a
     * fixed message.
     */
    private void showConfigError(String error) {
        refreshLayout.finishRefresh(false);
        if (userInfo == null) {
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.show(getActivity(), error, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(getActivity(), "获取配置失败，请稍后重试", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Stops here when not attached, so a late response leaves the views untouched. The refresh
     * header is finished before views are filled, and the page-show report comes last.
     */
    private void refreshIfAttached() {
        if (getActivity() == null) {
            return;
        }

        if (!isAttached) {
            return;
        }

        refreshLayout.finishRefresh();

        updateUserInfo();

        cacheNoticeText();

        reportPageShow();
    }

    /**
     * Flips a global TopOn price test flag for the whole process. Returning true consumes the long
     * press.
     */
    private boolean onToponTestModeLongClick(View view) {
        TopOnConfig.priceTestMode = !TopOnConfig.priceTestMode;
        ToastUtil.show(getContext(), TopOnConfig.priceTestMode ?
                "Topon厂商价格测试模式打开" : "Topon厂商价格测试模式关闭", Toast.LENGTH_SHORT);
        return true;
    }

    private void onNightSwitchClick(View v) {
        toggleNightMode();
    }

    @Override
    public void showPersonalInfo(PersonalInfo info) {
        userInfo = info;

        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(this::refreshIfAttached);
    }

    @Override
    public void setTtsButtonVisible(boolean visible) {
        if (vipDetailText != null) {
            if (userInfo != null
                    && userInfo.vipInfo != null) {
                boolean isYearVip = userInfo.vipInfo.vipType == 2;
                boolean showVipView = CacheManager.getInstance().getVipInfo() == null ?
                        true : CacheManager.getInstance().getVipInfo().isNormalMyPageVip(isYearVip);

                if (showVipView) {
                    vipBgView.setVisibility(View.VISIBLE);
                    String dateStr = userInfo != null && userInfo.vipInfo != null
                                    && userInfo.vipInfo.expireText != null
                                    && userInfo.vipInfo.expireText.contains(" ")
                            ? userInfo.vipInfo.expireText.split(" ")[0] + " 会员到期" : "";
                    vipDetailText.setText(isYearVip ?
                            dateStr
                            : "");

                } else {
                    vipBgView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void refreshData() {
        presenter.fetchPersonalInfo();
    }

    public void reloadData() {
        presenter.fetchPersonalInfo();
    }

    public void resetCacheSizeText() {
        if (cacheSizeText != null) {
            cacheSizeText.setText("已清理");
            clearCacheText.setEnabled(false);
        }
    }

    private boolean vipClicked = false;

    /**
     * Refetches the page and, separately, requests the latest vip info from the API.
     */
    public void reloadVipInfo() {
        presenter.fetchPersonalInfo();
        // 拉取最新vip信息
        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
    }

    /**
     * Every reload refetches the info; only the "personal" tag also asks web views to reload.
     */
    public void onWebViewReload(String url) {
        presenter.fetchPersonalInfo();
        if ("personal".equals(url)) {
            // 通知页面刷新
            EventBus.getDefault().post(new WebViewReloadEvent("event_reload_webview"));
        }
    }

    /**
     * With no stored read settings, a default set is built here. Brightness comes from the system
     * setting; if that setting is missing, only the defaults apply. The night flag is flipped and
     * saved before the switch icon and the event key, so both show the new state.
     */
    public void toggleNightMode() {
        if (getContext() == null) {
            return;
        }

        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        ReadSettingInfo setInfo = ReadSettingsManager.getInstance().getSettingInfo();
        if (setInfo == null) {
            setInfo = new ReadSettingInfo();
            setInfo.setVersion(AppUtil2.getVersionCode(getContext()));
            setInfo.setFontSize(24);
            setInfo.setLineSpace(40);
            setInfo.setNight(false);
            setInfo.setFlipPageMode(1);
            setInfo.setCloseScreenTime(1);

            try {
                int brightness = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                setInfo.setBrightness(brightness);
                setInfo.setSystemBrightness(true);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }


        setInfo.setNight(!setInfo.isNight());
        setInfo.save();

        updateNightSwitch(setInfo.isNight());

        // 按钮点击数据统计
        Map<String, String> p = new HashMap<>();
        // The event key depends on the new state: 2-1-7 when night turned on, 2-1-20 when off.
        StatManager.getInstance().reportEvent(setInfo.isNight() ? "2-1-7" : "2-1-20",
                "click", p);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity.getFloatingView() != null) {
                activity.getFloatingView().setFloatViewTheme(setInfo.isNight() ? 6 : 2);
            }
        }

        EventBus.getDefault().post(new JSMessageEvent(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE));
    }

    @Override
    public void setPresenter(PersonalContract.Presenter presenter) {
        this.presenter = presenter;
    }



    public void onPullRefresh() {
        presenter.fetchPersonalInfo();
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_personal2;
    }

    /**
     * Returns false both when detached and when no read settings exist.
     */
    public boolean isNightMode() {
        if (getContext() == null) {
            return false;
        }

        ReadSettingInfo setInfo = ReadSettingsManager.getInstance().getSettingInfo();
        if (setInfo == null) {
            return false;
        } else {
            return setInfo.isNight();
        }
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Shows the teen-mode dialog under a per-day counter. It shows when the stored day is not
     * today, when today's count is below the configured times, or when times is negative, so a
     * negative value means no limit. With times = 2 and a count of 2 for today, nothing shows; on
     * the next day it shows again and the count restarts at 1.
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
                    // When the activity manages dialogs, the task is only queued and the counter
                    // is not touched here. Counting happens in levelDialogTask.onLevelSuccess,
                    // once the manager actually shows it.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The new presenter is not kept here; the presenter field is filled only through
        // setPresenter.
        new PersonalPresenter(this);

        // Returning here leaves every view unbound and no listener set.
        if (getActivity() == null) {
            return;
        }

        findTopViews();

        refreshLayout = mRootView.findViewById(R.id.personal_scrollview_refreshLayout);
        AppRefreshHeaderView appRefreshHeaderView = new AppRefreshHeaderView(getActivity());
        refreshLayout.setRefreshHeader(appRefreshHeaderView);
        refreshLayout.setEnableLoadMore(false);
        // Load-more is off; pull-to-refresh fetches the personal info and the vip info together.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            @Override
            public void onRefresh(RefreshEvent event) {
                presenter.fetchPersonalInfo();
                UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
            }

            @Override
            public void onLoadMore(RefreshEvent event) {

            }
        });

        userPhotoView = mRootView.findViewById(R.id.person_login_u_photo);
        userNameText = mRootView.findViewById(R.id.person_login_u_name);

        vipBgView = mRootView.findViewById(R.id.vip_bg_v);
        vipOptText = mRootView.findViewById(R.id.vip_opt_tv);

        mRootView.findViewById(R.id.person_user_info).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View view) {
                // Taps on the user header post the login event only while the account flag is
                // unset.
                boolean isLogin = AppSettingsStore.isAccountFlagSet();
                if (!isLogin) {
                    postLoginEvent();
                }
            }
        });

        mRootView.findViewById(R.id.person_user_my_account).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View view) {
                openMyAccount();
            }
        });

        Map<String, String> params = new HashMap<>();
        StatManager.getInstance().reportEvent("2-1-24", "show", params);

        nightSwitchView = mRootView.findViewById(R.id.person_cell_open_close);
        if (isNightMode()) {
            nightSwitchView.setImageResource(R.drawable.vector_switch_sel);
        }
        updateNightSwitch(isNightMode());

        nightSwitchView.setOnClickListener(this::onNightSwitchClick);

        mRootView.findViewById(R.id.night_mode_tv).setOnClickListener(this::onNightModeClick);

        PersonListCellView feedBackView = mRootView.findViewById(R.id.person_cell_feed_back);
        feedBackView.setDrawableStart(R.drawable.vector_feedback);
        feedBackView.setTexts("帮助与反馈", "");
        feedBackView.setOnClickListener(this::openFeedback);

        PersonListCellView aboutUsView = mRootView.findViewById(R.id.person_cell_about);
        aboutUsView.setDrawableStart(R.drawable.vector_about_us);
        aboutUsView.setTexts("关于我们", "");

        // The dot starts hidden and shows only while the stored id differs from the current user
        // id.
        aboutUsView.setItemVisibility(View.GONE);
        if (!CacheManager.getInstance().getUserId().equals(AppSettingsStore.getPersonAboutRedDot())) {
            aboutUsView.setItemVisibility(View.VISIBLE);
        }

        aboutUsView.setOnClickListener(v -> openAboutUs(aboutUsView, v));

        ImageView languageClose = mRootView.findViewById(R.id.read_default_language_close);
        if (LanguageUtil.isTraditional()) {
            languageClose.setImageResource(R.drawable.vector_switch_sel);
        }
        mRootView.findViewById(R.id.read_default_language)
                        .setOnClickListener(v -> onLanguageSwitchClick(languageClose, v));

        mRootView.findViewById(R.id.read_preference_tv).setOnClickListener(this::openReadPreference);
        userPrefText = mRootView.findViewById(R.id.person_user_pref_tv_right);

        floatingIconGroup = mRootView.findViewById(R.id.personal_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.personal_floating_icon);
        if (AppConfigCache.getInstance().configData != null
                && AppConfigCache.getInstance().configData.taskConfig != null) {
            ImageLoader.loadImage(getActivity(),
                    AppConfigCache.getInstance().configData.taskConfig.imageUrl, floatingIcon);
        }
        HashMap<String, String> fixedParams = new HashMap<>();
        floatingIcon.trackExposure("30-7-1", 4, "", fixedParams);
        floatingIcon.setOnClickListener(this::openFloatingIcon);
        YYImageView close = mRootView.findViewById(R.id.personal_floating_close);
        close.trackExposure("30-7-2", 4, "", fixedParams);
        close.setOnClickListener(v -> closeFloatingIcon(close, v));

        // Paired with unregister in onDetach.
        NoticeDialogManager.getInstance().register(this);
        presenter.fetchPersonalInfo();

        presenter.loadTtsConfig();

        bindClickListeners();

        showTeenDialog();
    }

    /**
     * Banner adapter for the personal page. Only the first item reports exposure, and only while
     * the fragment is resumed.
     */
    private class PersonalBannerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerViewHolder> {

        Activity activity;

        List<PersonalInfo.RecommendData.BannerData.BannerItem> items = new ArrayList<>();

        public PersonalBannerAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerViewHolder holder, int position) {
            PersonalInfo.RecommendData.BannerData.BannerItem item = items.get(position);
            holder.bind(item);

            ImageView imageView = (ImageView) holder.getView(R.id.personal_banner_item_img);
            ImageLoader.loadRoundImage(imageView, item.imageUrl, 5);

            if (position == 0) {
                if (isResumed()) {
                    Map<String, String> params = StatManager.getInstance().buildParams(item.id, "", "");
                    // 2-1-11我的轮播图曝光
                    StatManager.getInstance().reportEvent("2-1-11", "show", params);
                }
            }
            imageView.setOnClickListener(v ->
                    onBannerClick(item, v)
            );
        }

        private void onBannerClick(PersonalInfo.RecommendData.BannerData.BannerItem item, View v) {
            Map<String, String> params = StatManager.getInstance().buildParams(item.id, "", "");
            // 2-1-11我的轮播图点击
            StatManager.getInstance().reportEvent("2-1-11", "click", params);
            String eventKey = StatManager.getInstance().buildEventKey("","2-1-11", String.valueOf(item.id));
            AppUtil2.openUrl(activity, item.url, item.title, eventKey);
        }

        @Override
        public BannerPager.BannerViewHolder onCreateView(ViewGroup container, int position) {
            View root = LayoutInflater.from(activity).inflate(R.layout.module_fragment_personal_banner_item, container, false);
            return new BannerPager.BannerViewHolder(root);
        }

        /**
         * The list is always cleared first, so null or empty input leaves the adapter empty.
         */
        public void setAdapterData(List<PersonalInfo.RecommendData.BannerData.BannerItem> list) {
            items.clear();
            if (list == null || list.isEmpty()) {
                return;
            }
            items.addAll(list);
        }
    }

    @Override
    public void loadError(int code, String des) {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> showConfigError(des));
    }

    public String getCacheSizeText() {
        return cacheSizeText != null ? cacheSizeText.getText().toString() : "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Cancels and clears the presenter so event callbacks that check for null skip fetching after
     * detach. The notice manager registration from onViewCreated is undone here.
     */
    @Override
    public void onDetach() {
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        NoticeDialogManager.getInstance().unregister(this);
        super.onDetach();
    }

    /**
     * On show, the switch, info, TTS config, status bar, cache size and floating icon are all
     * refreshed. On hide, any queued teen dialog is dropped, and the simplified helper is reset
     * unless traditional is the chosen language.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateNightSwitch(isNightMode());

            presenter.fetchPersonalInfo();

            presenter.loadTtsConfig();

            setStatusBarLight();

            scheduleCoinTask();

            scheduleFloatingIcon(false);
            refreshCacheSize();
        } else {
            if (getActivity() instanceof IDialogManager) {
                ((IDialogManager) getActivity()).removeDialog(levelDialogTask);
            }
            if (!LanguageUtil.isTraditional()) {
                TraditionalLanguageHelper.switchToSimplified();
            }
        }
    }

    /**
     * Delivered on the main thread; presenter is null after detach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshPersonalEvent event) {
        if (presenter != null) {
            presenter.fetchPersonalInfo();
        }
    }

    /**
     * scheduleFloatingIcon checks isHidden itself, so it is called before the hidden check.
     */
    @Override
    public void onResume() {
        super.onResume();

        scheduleFloatingIcon(true);

        if (!isHidden()) {
            setStatusBarLight();

            scheduleCoinTask();
            refreshCacheSize();

            // The flag is cleared before fetching so a single page visit causes one refetch.
            if (vipClicked) {
                vipClicked = false;
                presenter.fetchPersonalInfo();
            }
        }

        if (TextUtils.isEmpty(CacheManager.getInstance().getUserId())
                || CacheManager.getInstance().getUserId().equals(AppSettingsStore.getPersonAboutRedDot())) {
            ReaderConstants.redDotValue.equals(AppSettingsStore.getJsRedDotState());
        }

        // Maps the stored preference to its label, and any other value to the not-set label.
        String prefStr = AppSettingsStore.getSexTypeName();
        if ("girl".equals(prefStr)) {
            userPrefText.setText("女");
        } else if ("boy".equals(prefStr)) {
            userPrefText.setText("男");
        } else {
            userPrefText.setText("未设置");
        }
    }

    /**
     * Queued dialog task for the teen-mode dialog. It repeats the per-day counting of
     * showTeenDialog, so both paths share one counter and one day key.
     */
    DialogTask levelDialogTask = new DialogTask() {
        @Override
        public void onLevelSuccess() {
            TeenModeDialog dialog = new TeenModeDialog();
            dialog.show(getChildFragmentManager(), dialog.getClass().getName());

            // 累积 +1
            int times = AppSettingsStore.getAppTeenNum();
            String lastDay = AppSettingsStore.getAppTeenDay();
            String day = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
            // Same day adds one to the count; a new day stores today and restarts the count at 1.
            if (day.equals(lastDay)) {
                AppSettingsStore.setAppTeenNum(times + 1);
            } else {
                AppSettingsStore.setAppTeenDay(day);
                AppSettingsStore.setAppTeenNum(1);
            }
        }

        @Override
        public int getLevel() {
            return 128;
        }
    };
}
