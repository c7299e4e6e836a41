/*
 * Drives a manual test screen for the ad SDK. The user picks an ad network, a layout style and
 * optional key/value extras, and each button then loads one ad format through the AdPartner built
 * from those choices. refreshAdConfig turns the form fields into adConfig and adPartner, and every
 * load in onClick reads both, so a network must be selected or the config applied before any
 * button can load. Load callbacks hand the ads to the show helpers on the main thread. Those
 * helpers either place an ad into adViewGroup inside rootGroup or show it over the activity, and a
 * close event hides the container again through the close button. currentAdView holds the last
 * placed view so pause and resume reach it, and toasts report load errors and the show, click and
 * close events of displayed ads.
 */
package com.evveza.sea.ad.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATSDK;
import com.anythink.debug.api.ATDebuggerUITest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.common.YYLog;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.toast.YYToast;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.config.AdConfig2;
import com.evveza.sea.ad.base.config.AdConfigWrapper2;
import com.evveza.sea.ad.base.handle.AdHandleConfig;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.fullscreen.FullScreenAd;
import com.evveza.sea.ad.base.response.fullscreen.FullscreenResponse;
import com.evveza.sea.ad.base.response.insert.BaseInsertAd;
import com.evveza.sea.ad.base.response.insert.InsertListener;
import com.evveza.sea.ad.base.response.insert.InsertResponse;
import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.response.render.RenderResponse;
import com.evveza.sea.ad.base.response.reward.BaseRewardAd;
import com.evveza.sea.ad.base.response.reward.RewardListener;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.base.response.splash.SplashAdListener;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.base.response.splash.SplashResponse;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateAdListener;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.base.view.single.SingleAdView;
import com.evveza.sea.ad.partner.base.AdPartner;
import adconfig.RewardResult;
import adcallback.AdCallbackData;
import adfloating.FloatingAd;
import adfloating.FloatingAdListener;
import adlifecycle.AdLifecycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that one onClick serves every Button placed directly inside
 * yy_test_mix_group, and dispatches on the view id.
 */
public class SampleActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * Initial network to preselect. onCreate matches it against both the keys and the values of
     * cpNames, so "GOOGLE" or "admob" both select the first entry.
     */
    String selectedCp = "GOOGLE";
    /**
     * Spinner label of the chosen network, used only in the toast shown on apply; set by the
     * network spinner listener.
     */
    String selectedCpName = "";
    /**
     * Prefill for the app key field. refreshAdConfig reads the field, not this value, so later
     * edits in the field win.
     */
    String defaultAppId = "YOUR_ADMOB_APP_ID";
    String defaultPlaceId = "YOUR_ADMOB_PLACE_ID";
    /**
     * Container that wraps adViewGroup and the close button. Its visibility is what onBackPressed
     * uses to decide whether an ad is on screen.
     */
    ViewGroup rootGroup;
    ImageView closeButton;
    EditText appKeyInput;
    EditText placeIdInput;
    LinearLayout extraGroup;
    final int defaultBannerLayout = 230;
    RelativeLayout adViewGroup;
    ViewGroup adCoverGroup;
    /**
     * Created by refreshAdConfig from the selected cpCode and app key. It stays null until that
     * runs, and onClick refuses to load while it is null.
     */
    AdPartner adPartner;
    /**
     * Replaced by a new object on every refreshAdConfig and wrapped anew by each request in
     * onClick, so form edits reach loads only after a refresh.
     */
    AdConfig2 adConfig;
    /**
     * Fixed extras merged after the user rows in refreshAdConfig, so they win on any key clash.
     */
    Map<String, String> extraParams = new HashMap<String, String>() {{
        put("mgPlaceId", "YOUR_MG_PLACE_ID");
    }};
    /**
     * Maps a display label to a place id. Choosing a label in the place id spinner copies the id
     * into placeIdInput, and insertion order fixes the spinner order.
     */
    LinkedHashMap<String, String> admobPlaceIds = new LinkedHashMap<String, String>() {{
        put("Admob-插屏", "YOUR_ADMOB_INTERSTITIAL_ID");
        put("Admob-激励视频", "YOUR_ADMOB_REWARDED_ID");
    }};
    /**
     * Maps a spinner label to the cpCode handed to createPartner. The key order is both the
     * spinner order and the index counted by the preselect loop in onCreate.
     */
    LinkedHashMap<String, String> cpNames = new LinkedHashMap<String, String>() {{
        put("GOOGLE", "admob");
        put("PANGLE", "pangle");
        put("TOPON", "topon");
    }};
    /**
     * Maps a layout style label to the id passed to setLayoutId on render and template ads; the
     * key order is the order of the layout spinner.
     */
    LinkedHashMap<String, Integer> layoutStyles = new LinkedHashMap<String, Integer>() {{
        put("突出样式", 402);
        put("电商样式1", 410);
        put("电商样式2", 411);
        put("电商样式3", 412);
        put("电商样式4", 413);
        put("电商样式5", 414);
        put("普通Banner样式", 230);
        put("普通Banner电商样式", 231);
        put("20:3 Banner样式", 301);
        put("20:3 Banner电商样式", 303);
        put("双Banner样式", 302);
        put("双Banner电商样式", 304);
    }};
    List<NewAdContentExtraView> extraViews = new ArrayList<>();
    /**
     * cpCode of the selected network, passed into adConfig. It stays empty until the network
     * spinner reports a selection.
     */
    String selectedCpCode = "";
    String selectedLayoutName = "";
    /**
     * Starts at 402, the id of the first layoutStyles entry, which matches the layout spinner's
     * default first item. It is read when an ad is displayed, so changing the style needs no
     * apply.
     */
    int selectedLayoutId = 402;
    /**
     * Last SingleAdView placed by showNativeAdView or showTemplateAd. It is forwarded onPause and
     * onResume.
     */
    AdLifecycleView currentAdView;

    /**
     * 拼接广告信息
     *
     * @param adInfo adInfo
     */
    private String buildAdInfo(AdCallbackData adInfo) {
        // Builds a four-line summary for the info dialog from the wrapped ad info: the requested
        // cp and place id first, then the network cp and network place id.
        return "广告CP：" + adInfo.getAdInfo().getCp() + "\nPlace Id：" + adInfo.getAdInfo().getPlaceId() + "\nNetwork CP："
                + adInfo.getAdInfo().getNetworkCp() + "\nNetwork PlaceId：" + adInfo.getAdInfo().getNetworkPlaceId() + "\n";
    }

    /**
     * 创建广告配置
     */
    private void refreshAdConfig() {
        // Replaces the previous config outright, so no extras or fields from an earlier apply
        // carry over.
        adConfig = new AdConfig2();
        // These values are fixed and identical on every refresh. Only cpCode, appKey, placeId and
        // extras come from the form.
        adConfig.priority = -1;
        adConfig.adType = 2;
        adConfig.remark = "";
        adConfig.timeout = 0;
        adConfig.retryCount = 1;
        // The empty placeId is overwritten a few steps below by the trimmed place id field.
        adConfig.placeId = "";

        adConfig.loadMode = 1;
        adConfig.autoLoad = 1;
        adConfig.cpCode = selectedCpCode;
        // Whitespace is trimmed from both fields, so a key typed with a trailing space still
        // matches.
        adConfig.appKey = appKeyInput.getText().toString().trim();
        adConfig.placeId = placeIdInput.getText().toString().trim();
        adConfig.extras = new HashMap<>();
        // Collects every extra row in extraGroup. Rows whose key or value is empty after trimming
        // are skipped, and a later row with the same key replaces an earlier one in the map.
        for (int i = 0; i < extraGroup.getChildCount(); i++) {
            var view = extraGroup.getChildAt(i);
            if (view instanceof NewAdContentExtraView) {
                var extraView = (NewAdContentExtraView) view;
                var key = extraView.getExtraKey();
                var value = extraView.getExtraValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    adConfig.extras.put(key, value);
                }
            }
        }
        // Applied last, so a user row with the key mgPlaceId is replaced by the fixed value. For
        // example, a row mgPlaceId=abc ends up as the value from extraParams.
        adConfig.extras.putAll(extraParams);
        // The partner depends only on cpCode and appKey. If this returns null, onClick shows a
        // configuration error instead of loading anything.
        this.adPartner = AdSdk.getPartner().createPartner(adConfig.cpCode, adConfig.appKey);
    }

    /**
     * 关闭广告
     */
    private void closeAdView() {
        // Goes through the close button's click listener, so every close path ends in
        // hideAdContainer.
        closeButton.performClick();
    }

    /**
     * 应用配置
     *
     * @param view view
     */
    private void applyCustomConfig(View view) {
        // Rebuilds adConfig and adPartner from the current form. The toast names the selected
        // network and layout, but the layout id itself is read at display time and is not stored
        // in adConfig.
        refreshAdConfig();
        YYToast.showToast(this, "配置修改成功，使用广告商: " + selectedCpName + " 使用布局: " + selectedLayoutName, 1, false);
    }

    /**
     * 增加额外的参数布局底部
     *
     * @param view view
     */
    private void addExtraView(View view) {
        // Adds a new empty row at the bottom of extraGroup. Its values reach adConfig only on the
        // next refreshAdConfig, through an apply or a network change.
        var c = new NewAdContentExtraView(this, null);
        extraGroup.addView(c);
    }

    /**
     * 隐藏广告容器
     *
     * @param view view
     */
    private void hideAdContainer(View view) {
        // Removing the child views detaches whatever ad was placed before the root container is
        // hidden, so the next ad starts from an empty group.
        adViewGroup.removeAllViews();
        rootGroup.setVisibility(View.GONE);
    }

    /**
     * 展示插屏广告
     *
     * @param insertAd insertAd
     */
    private void showInsertAd(BaseInsertAd<?> insertAd) {
        // Insert ads are shown against the activity rather than placed in adViewGroup. Closing one
        // still runs closeAdView, which hides rootGroup.
        insertAd.show(this, new InsertListener() {
            @Override
            public void onError(int code, String message) {
                showToast("插屏模板广告 错误，错误码: " + code + " 错误信息: " + message);
            }

            @Override
            public void onShow(@NonNull AdCallbackData adInfo) {
                showToast("插屏模板广告 曝光: ");

            }

            @Override
            public void onClick(@NonNull AdCallbackData adInfo) {
                showToast("插屏模板广告 点击: ");
            }

            @Override
            public void onClose(@NonNull AdCallbackData adInfo) {
                showToast("插屏模板广告 关闭: ");
                closeAdView();
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onInstalled() {
            }

            @Override
            public void onStartDownload() {
            }

        });
    }

    /**
     * 显示 广告创建的View
     *
     * @param view view
     */
    private void showNativeAdView(SingleAdView view) {
        // Remembered so that onPause and onResume reach this view.
        currentAdView = view;
        // The view is added to adViewGroup before its bind listener is set. onClose hides the
        // container through closeAdView, and the download callbacks do nothing.
        view.addToParent(adViewGroup);
        Log.d("register", "showNativeAdView : addToParent");
        view.setBindListener(new AdBindInfo() {
            @Override
            public void onError(int code, String message) {
                showToast("自渲染广告 错误，错误码: " + code + " 错误信息: " + message);
            }

            @Override
            public void onShow(@NonNull AdCallbackData adInfo) {
                showToast("自渲染广告 曝光: ");
            }

            @Override
            public void onClick(@NonNull AdCallbackData adInfo) {
                showToast("自渲染广告 点击: ");
            }

            @Override
            public void onClose(@NonNull AdCallbackData adInfo) {
                showToast("自渲染广告 关闭: ");
                closeAdView();
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onInstalled() {
            }

            @Override
            public void onStartDownload() {
            }

        });
    }

    /**
     * 自渲染
     *
     * @param ad ad
     */
    private void showRenderAd(RenderAd ad) {
        // Makes the container visible, binds adViewGroup and applies the selected layout id, all
        // before render. render then delivers a view that showNativeAdView places and listens to.
        rootGroup.setVisibility(View.VISIBLE);
        ad.bindContainer(adViewGroup);
        ad.setLayoutId(selectedLayoutId);
        ad.render(this, view -> showNativeAdView(view));
    }

    /**
     * 广告信息对话框
     *
     * @param adInfo adInfo
     */
    private void showAdInfoDialog(AdCallbackData adInfo) {
        // The dialog cannot be cancelled, so the user must pick a button. The positive button
        // hands the ad to onAdDialogChoice; the negative one only dismisses, and the loaded ad is
        // never shown.
        new AlertDialog.Builder(this)
                .setTitle("广告信息")
                .setMessage(buildAdInfo(adInfo))
                .setCancelable(false)
                .setPositiveButton("去展示", (dialog, which) -> {
                    onAdDialogChoice(adInfo, dialog, which);
                })
                .setNegativeButton("关闭", (dialog, which) -> {
                    dismissDialog(dialog, which);
                }).show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 对话框选择
     *
     * @param adInfo adInfo
     * @param dialog dialog
     * @param which  which
     */
    private void onAdDialogChoice(AdCallbackData adInfo, DialogInterface dialog, int which) {
        // Dispatches on the runtime type. Reward ads are checked first, then insert ads, and any
        // other ad type does nothing.
        if (adInfo instanceof BaseRewardAd) {
            var ad = (BaseRewardAd<?>) adInfo;
            showRewardAdOnUi(ad);
        }
        else if (adInfo instanceof BaseInsertAd) {
            var ad = (BaseInsertAd<?>) adInfo;
            showInsertAdOnUi(ad);
        }
    }

    /**
     * 显示激励视频
     *
     * @param rewardAd rewardAd
     */
    private void showRewardAd(BaseRewardAd<?> rewardAd) {
        // Shown against the activity. onReward fires separately from onClose, and only onClose
        // hides the container.
        rewardAd.show(this, new RewardListener() {
            @Override
            public void onError(int code, String message) {
                showToast("激励视频广告 错误，错误码: " + code + " 错误信息: " + message);
            }

            @Override
            public void onShow(@NonNull AdCallbackData adInfo) {
                showToast("激励视频广告 曝光: ");
            }

            @Override
            public void onPlayError(int code, String message) {
                showToast("激励视频广告 播放错误，错误码: " + code + " 错误信息: " + message);
            }

            @Override
            public void onClick(@NonNull AdCallbackData adInfo) {
                showToast("激励视频广告 点击: ");
            }

            @Override
            public void onClose(@NonNull AdCallbackData adInfo) {
                showToast("激励视频广告 关闭: ");
                closeAdView();
            }

            @Override
            public void onReward() {
                showToast("激励视频广告 产生激励: ");
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onInstalled() {
            }

            @Override
            public void onStartDownload() {
            }

        });
    }

    /**
     * 开屏广告
     *
     * @param ad ad
     */
    private void showSplashAd(SplashAdResponse ad) {
        // Splash ads are drawn inside adViewGroup, so rootGroup is made visible first. onClose
        // hides it again through closeAdView.
        rootGroup.setVisibility(View.VISIBLE);
        ad.show(adViewGroup, new SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                showToast("开屏广告 错误，错误码: " + code + " 错误信息: " + message);
            }

            @Override
            public void onShow(@NonNull AdCallbackData adInfo) {
                showToast("开屏广告 曝光: ");
            }

            @Override
            public void onClick(@NonNull AdCallbackData adInfo) {
                showToast("开屏广告 点击: ");
            }

            @Override
            public void onClose(@NonNull AdCallbackData adInfo) {
                showToast("开屏广告 关闭: ");
                closeAdView();
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onInstalled() {
            }

            @Override
            public void onStartDownload() {
            }

        });
    }

    /**
     * 模板广告
     *
     * @param ad ad
     */
    private void showTemplateAd(TemplateAd ad) {
        // Binds the container and the selected layout id before create. The created view is stored
        // in currentAdView and added to adViewGroup before its listener is attached.
        ad.bindContainer(adViewGroup);
        ad.setLayoutId(selectedLayoutId);
        ad.create(this, singleAdView -> {
            currentAdView = singleAdView;
            singleAdView.addToParent(adViewGroup);
            singleAdView.setBindListener(new TemplateAdListener() {
                @Override
                public void onError(int code, String message) {
                    showToast("加载浮层广告 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onShow(@NonNull AdCallbackData adInfo) {
                    showToast("广告曝光");
                }

                @Override
                public void onClick(@NonNull AdCallbackData adInfo) {
                    showToast("广告点击");
                }

              @Override
              public void onClose(@NonNull AdCallbackData adInfo) {
                showToast("广告关闭");
                closeAdView();
              }

                @Override
                public void onDownloadFinished() {
                }

                @Override
                public void onInstalled() {
                }

                @Override
                public void onStartDownload() {
                }

            });
        });
    }

    /**
     * Toast封装
     *
     * @param text text
     */
    private void showToast(String text) {
        // Posts to the main thread so callers on any thread can use it. Each message is also
        // logged under the AD_TEST tag.
        runOnUiThread(() -> {
            YYLog.logE("AD_TEST", text);
            YYToast.showToast(this, text, 0, false);
        });
    }

    /**
     * 显示调试工具界面
     */
    private void showDebuggerUi() {
        ATDebuggerUITest.showDebuggerUI(this);
    }

    /**
     * Starts the Google Mobile Ads SDK. The completion listener is empty, so readiness is never
     * reported on screen.
     */
    private void initAdMobTools() {
        // 初始化 AdMob SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@Nullable InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * 初始化工具
     */
    private void initAtSdk() {
        // Initializes ATSDK with the application context, then opens its debugger 500 ms later.
        // The call is posted on rootGroup, so it runs on the main thread.
        ATSDK.init(this.getApplication(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        rootGroup.postDelayed(this::showDebuggerUi, 500);
    }

    /**
     * Applovin 工具
     */
    private void openApplovinTools() {
    }

    /**
     * 展示插屏
     *
     * @param insertAd insertAd
     */
    private void showInsertAdOnUi(BaseInsertAd<?> insertAd) {
        // Each OnUi helper posts its show method to the main thread; load callbacks call these
        // helpers directly.
        runOnUiThread(() -> showInsertAd(insertAd));
    }

    /**
     * 展示激励视频
     *
     * @param ad ad
     */
    private void showRewardAdOnUi(BaseRewardAd<?> ad) {
        runOnUiThread(() -> showRewardAd(ad));
    }

    /**
     * 展示自渲染
     *
     * @param ad ad
     */
    private void showRenderAdOnUi(RenderAd ad) {
        runOnUiThread(() -> showRenderAd(ad));
    }

    /**
     * 展示开屏
     *
     * @param ad ad
     */
    private void showSplashAdOnUi(SplashAdResponse ad) {
        runOnUiThread(() -> showSplashAd(ad));
    }

    /**
     * 展示模板
     *
     * @param ad ad
     */
    private void showTemplateAdOnUi(TemplateAd ad) {
        // Here the container is made visible before the post, rather than inside showTemplateAd.
        rootGroup.setVisibility(View.VISIBLE);
        runOnUiThread(() -> showTemplateAd(ad));
    }

    /**
     * 返回键：广告展示时先关闭广告
     */
    @Override
    public void onBackPressed() {
        // While the ad container is visible, back closes the ad instead of leaving the activity.
        if (rootGroup.getVisibility() == View.VISIBLE) {
            closeAdView();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * 按钮点击
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Guards every button. A null partner means refreshAdConfig has not run yet or
        // createPartner returned null.
        if (this.adPartner == null) {
            YYToast.showToast(this, "配置错误，找不到该广告商，请检查配置", 1, false);
            return;
        }
        // A new handle config with retry 5 is built on each click. Only its options reach the
        // requests.
        var config = new AdHandleConfig.AdHandleConfigBuilder().setRetry(5).build();
        int id = view.getId();
        if (id == R.id.yy_test_mix_splash_ad) {
            // Splash requests are the only ones given the screen width and height from
            // YYScreenUtil as their size.
            var w = YYScreenUtil.getWidth(this);
            var h = YYScreenUtil.getHeight(this);
            // Each request wraps the current adConfig in a new AdConfigWrapper2, so it uses
            // whatever was last applied.
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(10)
                    .setSize(w, h)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            // A fresh load and a cached ad both go straight to display.
            adPartner.loadSplash(this, request, new SplashResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载开屏广告 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull SplashAdResponse ad) {
                    showSplashAdOnUi(ad);
                }

                @Override
                public void onCached(@NonNull SplashAdResponse ad) {
                    showSplashAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_draw_module_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(14)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadDrawModule(this, request, new TemplateResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载Draw视频广告 (模板) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull TemplateAd ad) {
                }

            });
        }
        else if (id == R.id.yy_test_mix_feed_module_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(15)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadFeedModule(this, request, new TemplateResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载信息流广告 (模板) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull TemplateAd ad) {
                }

            });
        }
        else if (id == R.id.yy_test_mix_banner_module_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(16)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            // Banner template ads go to showTemplateAdOnUi, which places them in adViewGroup.
            adPartner.loadBannerModule(this, request, new TemplateResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载Banner广告 (模板) 错误，错误码: " + code + " 错误信息: " + message);
                }
                @Override
                public void onLoaded(@NonNull TemplateAd ad) {
                    showTemplateAdOnUi(ad);
                }
            });
        }
        else if (id == R.id.yy_test_mix_full_screen_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(12)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadFullScreen(this, request, new FullscreenResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载全屏视频广告 (模板) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull FullScreenAd ad) {
                }

            });
        }
        else if (id == R.id.yy_test_mix_reward_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(11)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            // Reward ads loaded here open the info dialog first, and the user confirms before
            // showRewardAd runs.
            adPartner.loadReward(this, request, new RewardResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载激励视频广告 (模板) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull BaseRewardAd<?> ad) {
                    showAdInfoDialog(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_insert_reward_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(11)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            // Uses the same request as the reward button, but loads through loadInsertReward and
            // shows the ad at once, with no dialog.
            adPartner.loadInsertReward(this, request, new RewardResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载激励视频广告 (模板) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull BaseRewardAd<?> ad) {
                    showRewardAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_insert_module_ad) {
            // Insert template requests also set mode 2. The loaded ad goes through the info
            // dialog, whose choice handler routes it to showInsertAd.
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(13)
                    .setMode(2)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadInsertModule(this, request, new InsertResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载插屏广告 (模板) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull BaseInsertAd<?> ad) {
                    showAdInfoDialog(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_draw_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(62)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadDrawRender(this, request, new RenderResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载Draw广告 (自渲染) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull List<RenderAd> ads) {
                    // Only the first ad of the returned list is rendered; any others are not used.
                    var ad = ads.get(0);
                    showRenderAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_feed_ad) {
            // Feed render is the only request given a fixed size of 690 by 338.
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(63)
                    .setOptions(config.options)
                    .setSize(690, 338)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadFeedRender(this, request, new RenderResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载信息流广告 (自渲染) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull List<RenderAd> ads) {
                    var ad = ads.get(0);
                    showRenderAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_feed_prod_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(66)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadFeedProd(this, request, new RenderResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载信息流混出广告 (自渲染) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull List<RenderAd> ads) {
                    var ad = ads.get(0);
                    showRenderAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_insert_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(61)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadInsertRender(this, request, new RenderResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载插屏广告 (自渲染) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull List<RenderAd> ads) {
                    var ad = ads.get(0);
                    showRenderAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_patch_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(60)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadPatch(this, request, new RenderResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载贴片广告 (自渲染) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull List<RenderAd> ads) {
                    var ad = ads.get(0);
                    showRenderAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_banner_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(67)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadBannerRender(this, request, new RenderResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载Banner自渲染广告 (自渲染) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull List<RenderAd> ads) {
                    var ad = ads.get(0);
                    showRenderAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_bd_web_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(68)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            // Web content ads use the same render and display path as the other render formats.
            adPartner.loadBdWeb(this, request, new RenderResponse() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载Web广告 (百度内容信息流) 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull List<RenderAd> ads) {
                    var ad = ads.get(0);
                    showRenderAdOnUi(ad);
                }

            });
        }
        else if (id == R.id.yy_test_mix_floating_ad) {
            var request = new RewardResult.AdRequestBuilder()
                    .setAdType(69)
                    .setOptions(config.options)
                    .setConfig(new AdConfigWrapper2(adConfig))
                    .build();
            adPartner.loadFloating(this, request, new FloatingAdListener() {
                @Override
                public void onLoadError(int code, String message, RewardResult input) {
                    showToast("加载浮层广告 错误，错误码: " + code + " 错误信息: " + message);
                }

                @Override
                public void onLoaded(@NonNull FloatingAd ad) {
                    // A FloatingAd goes through the same render path as the RenderAd results.
                    showRenderAdOnUi(ad);
                }

            });
        }
	    else if (id == R.id.yy_test_tools) {
            // The tools buttons need an adPartner too, because the null check at the top runs
            // before any branch.
            initAtSdk();
        }
        else if (id == R.id.yy_test_admob_tools) {
            initAdMobTools();
        }
        else if (id == R.id.yy_test_applovin_tools) {
            openApplovinTools();
        }
    }

    /**
     * 生命周期：OnCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yy_test_mix);
        // Hides the status bar for this activity; onDestroy resets it.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();

        ((TextView) findViewById(R.id.yy_test_env)).setText("环境：prod");
        ((TextView) findViewById(R.id.yy_test_device_id)).setText("设备ID：" + AdSdk.getDeviceId());
        ((TextView) findViewById(R.id.yy_test_user_id)).setText("用户ID：" + AdSdk.getUserId());

        // Finds the spinner index of selectedCp by matching it against each key and each value in
        // order. For example, "GOOGLE" stops at index 0, and "pangle" would stop at 1.
        var find = false;
        var pos = 0;
        for (var entry : cpNames.entrySet()) {
            var key = entry.getKey();
            var value = entry.getValue();
            if (selectedCp.equals(value) || selectedCp.equals(key)) {
                find = true;
                break;
            }
            pos++;
        }

        // With no match, the first network is used and a toast reports the bad initial value.
        if (!find) {
            YYToast.showToast(this, "初始selectCp变量赋值错误，请检查赋值。", 1, false);
            pos = 0;
        }

        // 选择广告商
        var cpNameArr = cpNames.keySet().toArray(new String[0]);
        Spinner spinner = findViewById(R.id.yy_test_spinner_cp);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cpNameArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // cpNameArr keeps the order of cpNames, so the position maps back to the label and
                // its cpCode. Selecting a network rebuilds adConfig and adPartner at once.
                selectedCpName = cpNameArr[position];
                selectedCpCode = cpNames.get(selectedCpName);
                refreshAdConfig();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // The spinner then reports pos as its selection, and the listener above sets
        // selectedCpName, selectedCpCode and adPartner.
        spinner.setSelection(pos);

        // 选择布局
        var layoutArr = layoutStyles.keySet().toArray(new String[0]);
        Spinner spinner2 = findViewById(R.id.yy_test_spinner_layout);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, layoutArr);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedLayoutName = layoutArr[position];
                // The lookup is null only for a label missing from layoutStyles, and layoutArr
                // holds exactly those keys. On null the previous id is kept.
                var x = layoutStyles.get(selectedLayoutName);
                if (x != null) {
                    selectedLayoutId = x;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // 应用配置
        findViewById(R.id.yy_test_custom_config).setOnClickListener(this::applyCustomConfig);

        // init
        appKeyInput = findViewById(R.id.yy_test_edit_app_key);
        // Prefills the inputs that refreshAdConfig reads.
        appKeyInput.setText(defaultAppId);
        placeIdInput = findViewById(R.id.yy_test_edit_place_id);
        placeIdInput.setText(defaultPlaceId);
        extraGroup = findViewById(R.id.yy_test_extra_group);
        findViewById(R.id.yy_test_extra_add).setOnClickListener(this::addExtraView);

        // adView
        adViewGroup = findViewById(R.id.yy_test_mix_ad_view_group);
        adCoverGroup = findViewById(R.id.yy_test_mix_ad_view_group_cover);
        rootGroup = findViewById(R.id.yy_test_mix_ad_view_group_root);
        closeButton = findViewById(R.id.yy_test_mix_ad_view_group_close);
        // closeAdView clicks this button, so hideAdContainer is the single place that hides the ad
        // container.
        closeButton.setOnClickListener(this::hideAdContainer);
        // 广告按钮
        var btnGroup = (ViewGroup) findViewById(R.id.yy_test_mix_group);
        // Only direct Button children of the group get this activity as their listener. Nested
        // buttons would receive no click handling.
        for (var x = 0; x < btnGroup.getChildCount(); x ++) {
            var ch = btnGroup.getChildAt(x);
            if (ch instanceof Button) {
                ch.setOnClickListener(this);
            }
        }

        // 选择广告id
        var placeIdArr = admobPlaceIds.keySet().toArray(new String[0]);
        Spinner spinner3 = findViewById(R.id.yy_test_spinner_placeid);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, placeIdArr);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Overwrites the place id field. The new id reaches loads only after the config is
                // rebuilt by apply or by a network change.
                placeIdInput.setText(admobPlaceIds.get(placeIdArr[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bar hiding set up in onCreate.
        ImmersionBar.with(this).reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause, and below resume, to the last placed ad view, if there is one.
        if (currentAdView != null) {
            currentAdView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentAdView != null) {
            currentAdView.onResume();
        }
    }

    /**
     * One removable key/value row of extra parameters. refreshAdConfig reads each row in
     * extraGroup through the two getters.
     */
    public static class NewAdContentExtraView extends LinearLayout {
        TextView keyView;
        TextView valueView;

        public NewAdContentExtraView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            // Inflates the row layout into this LinearLayout, then binds its key field, its value
            // field and the remove button.
            inflate(context, R.layout.yy_test_extra, this);
            keyView = findViewById(R.id.yy_test_extra_key);
            valueView = findViewById(R.id.yy_test_extra_value);
            findViewById(R.id.yy_test_extra_remove).setOnClickListener(this::removeSelf);
        }

        private void removeSelf(View view) {
            var parent = (ViewGroup) getParent();
            // A row without a parent is already detached, so removal is skipped.
            if (parent != null) {
                parent.removeView(this);
            }
        }

        public String getExtraKey() {
            // Trimmed text. refreshAdConfig skips the row when this key or the value is empty.
            return keyView.getText().toString().trim();
        }

        public String getExtraValue() {
            return valueView.getText().toString().trim();
        }
    }
}
