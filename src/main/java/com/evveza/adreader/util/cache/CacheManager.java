package com.evveza.adreader.util.cache;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.service.analytics.LoginResponse;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.util.Util;
import com.evveza.data.conf.DeviceConf;
import com.lrz.multi.MultiData;

import personaldata.PersonalInfo;

/**
 * The app info of the current user (kept as JSON, so the last one is there at the next start:
 * CacheStore.init loads it), the BI login reply and the device facts the reports send.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private static final String appBasicInfoKey = "cache_app_basic_info";
    private static final String loginResponseKey = "cache_login_response";
    private static final String userTypeKey = "login_user_type";
    private static final String userTagKey = "login_user_tag";
    /** Also read by ExperimentConfig.getGroup. */
    private static final String userGroupKey = "login_user_group";
    private static final String userLevelKey = "login_user_level";

    private AppBasicInfo appBasicInfo;
    private boolean loaded;
    private PersonalInfo personalInfo;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /** Reads the kept app info once. */
    synchronized void load() {
        if (loaded) return;
        loaded = true;
        String json = AppUtil2.getString(appBasicInfoKey, "");
        if (!TextUtils.isEmpty(json)) {
            appBasicInfo = AppUtil2.fromJson(json, AppBasicInfo.class);
        }
    }

    /** null until an app info was received (now or in an earlier run). */
    public AppBasicInfo getAppBasicInfo() {
        load();
        return appBasicInfo;
    }

    public synchronized void setAppBasicInfo(AppBasicInfo info) {
        loaded = true;
        appBasicInfo = info;
        if (info == null) {
            AppUtil2.remove(appBasicInfoKey);
        } else {
            AppUtil2.putString(appBasicInfoKey, AppUtil2.toJson(info));
        }
    }

    /** The privacy policy's version of the app info; null without one. */
    public String getPrivacyHash() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.privacyHash;
    }

    /** The VIP privileges of the app info; null without one. */
    /** The personal page's links (action 58) as last shown; null before (this run). */
    public PersonalInfo.Urls getPersonalInfo() {
        PersonalInfo info = personalInfo;
        return info == null ? null : info.urls;
    }

    /** The personal page (action 58) as last shown; null before (this run). */
    public PersonalInfo getPersonalPage() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfo info) {
        personalInfo = info;
    }

    public AppBasicInfo.VipConfBean getVipConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.getVipConf();
    }

    public AppBasicInfo.VipConfBean getVipInfo() {
        return getVipConfig();
    }

    /** The member purchase page of the app info; null without one. */
    public String getVipUrl() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null || info.urLs == null ? null : info.urLs.vipUrl;
    }

    /** The personal page's treasure box of the app info; null without one. */
    public AppBasicInfo.ChestTaskBean getChestTask() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.chestTask;
    }

    /** The coin features of the app info; null without one. */
    public AppBasicInfo.EarnConfBean getEarnConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.getEarnConf();
    }

    /** The app info hides the reward-ad tasks; false without one. */
    public boolean isRewardTaskHidden() {
        AppBasicInfo info = getAppBasicInfo();
        return info != null && info.isRewardTaskHide();
    }

    /** Ads are switched off by the app info. */
    public boolean isAdClosed() {
        AppBasicInfo info = getAppBasicInfo();
        return info != null && info.isAdClose();
    }

    /** The shelf's reading-time line of the app info; null without one (the line then shows). */
    public AppBasicInfo.ReadTimeConfBean getReadTimeConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.getReadTimeConf();
    }

    /** The app info offers the game center; false without one. */
    public boolean isGameEntryEnabled() {
        AppBasicInfo info = getAppBasicInfo();
        return info != null && info.isGameEntry();
    }

    /** The app info's exit sheet of this type (NewUserExitCfg.TYPE_*); null without one. */
    public NewUserExitCfg.ListBeanX getExitConfig(int type) {
        AppBasicInfo info = getAppBasicInfo();
        return info == null || info.getNewUserExitCfg() == null ? null : info.getNewUserExitCfg().getConfig(type);
    }

    /** The BI login reply ranks the user premium (a level above 0). */
    public boolean isPremiumUser() {
        return AppUtil2.getInt(userLevelKey, 0) > 0;
    }

    public AppBasicInfo.CashRaffleCfgBean getRaffleConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.getCashRaffleCfg();
    }

    public DeviceConf getDeviceConf() {
        return MultiData.DATA.get(DeviceConf.class);
    }

    /** The BI source channel of the install (AppSettingsStore). */
    public String getSrcChannelId() {
        return AppSettingsStore.getBiSourceChannelId();
    }

    public String getUdid() {
        return AppSettingsStore.getBiSourceUdid();
    }

    public DisplayMetrics getDisplayMetrics() {
        return Util.getApp().getResources().getDisplayMetrics();
    }

    /** The app's font scale (the system text size setting, 1 when the app keeps it off). */
    public float getFontScale() {
        return Util.getApp().getResources().getConfiguration().fontScale;
    }

    /** The user's classification from the BI login reply; the group decides the experiment group. */
    public void setUserInfo(int userType, String userTag, int userGroup, int userLevel) {
        AppUtil2.putInt(userTypeKey, userType);
        AppUtil2.putString(userTagKey, userTag == null ? "" : userTag);
        AppUtil2.putInt(userGroupKey, userGroup);
        AppUtil2.putInt(userLevelKey, userLevel);
    }

    /** Keeps the last BI login reply. */
    public void updateLoginResponse(LoginResponse response) {
        if (response == null) return;
        AppUtil2.putString(loginResponseKey, AppUtil2.toJson(response));
    }
}
