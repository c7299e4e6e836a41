/*
 * Builds analytics events from app, device and experiment state, encrypts them and posts them to
 * the BI endpoints, with a small retry loop for the core events. Most reporters fill a bean and
 * then either call postBiEvent or post directly through BiApi with a signed URL whose data
 * parameter holds the ciphertext. postBiEvent derives the endpoint from the bean's type. On a zero
 * response code it runs follow-ups such as login state updates or pop-up configuration. Failed
 * login, login2, activate and read posts go into retryList, which a main-looper Handler drains one
 * task every five seconds, so init must run before any report that can fail.
 */
package com.evveza.adreader.service.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ValidDurationDetailBean;
import com.evveza.adreader.bean.bi.Activate;
import com.evveza.adreader.bean.bi.AddBuiltinBookFinish;
import com.evveza.adreader.bean.bi.BiDeepLink;
import com.evveza.adreader.bean.bi.BiInfo;
import com.evveza.adreader.bean.bi.CheckCbk;
import com.evveza.adreader.bean.bi.CloudyBookshelf;
import com.evveza.adreader.bean.bi.HttpErrorInfo;
import com.evveza.adreader.bean.bi.LastRead;
import com.evveza.adreader.bean.bi.LeadSchemeBean;
import com.evveza.adreader.bean.bi.Login;
import com.evveza.adreader.bean.bi.Login2;
import com.evveza.adreader.bean.bi.Read;
import com.evveza.adreader.bean.bi.Recommend;
import com.evveza.adreader.bean.bi.SupplyLogin;
import com.evveza.adreader.bean.bi.Tts;
import com.evveza.adreader.bean.bi.Valid;
import com.evveza.adreader.bean.bi.base.Base;
import com.evveza.adreader.bean.log.CaptureLogBean;
import com.evveza.adreader.deeplink.FacebookReporter;
import com.evveza.adreader.service.api.BiApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.event.LoginEvent;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.NumberUtil;
import com.evveza.adreader.util.ParamUtil;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.identifier.YYIdentifier;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYAppUtil;
import com.evveza.common.util.YYPhoneUtil;
import com.evveza.data.conf.DeviceConf;
import com.evveza.sea.ad.reader.handle.pop.PopManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import experiment.ExperimentConfig;
import reading.RankListContract;
import state.AppState;

public class BiReporter {
    /**
     * Base of every BI endpoint. The create templates below take the lowercase event name in place
     * of %s, e.g. login gives BI_HOST + "/api/login/create.do".
     */
    private static final String BI_HOST = "https://bi-api.example";
    private static final String BI_CREATE_URL = BI_HOST + "/api/%s/create";
    private static final String BI_CREATE_DO_URL = BI_HOST + "/api/%s/create.do";
    /**
     * Used only when postBiEvent derives the event name advertisement; it keeps the same create.do
     * shape on a separate host.
     */
    private static final String ADS_CREATE_URL = "https://ads-api.example" + "/api/%s/create.do";
    /**
     * FIFO of signed requests waiting to be resent. It stays null until init, and while it is null
     * addRetryQueue drops failures.
     */
    private static LinkedList<RetryTask> retryList;
    /**
     * Event names, as derived in postBiEvent, whose failures are queued for retry; failures of any
     * other type are lost.
     */
    private static final List<String> ACTIONS = Arrays.asList("login", "login2", "activate", "read");
    /**
     * Created on the main looper in init. Each delayed message triggers one retry check, and
     * retryList() uses it without a null check, so init is a precondition.
     */
    private static Handler handler;

    /**
     * Outcome callback for the bus and syncly reports. onSuccess gets back the caller's from tag
     * (an empty string in reportSynclyWithCallback) when the server code is 0; onFailure2 covers
     * transport errors and nonzero codes.
     */
    public interface ReportCallback {
        void onSuccess(String from);

        void onFailure2();
    }

    /**
     * 参数加密
     *
     * @param context  not null
     * @param dataJson 待加密参数
     * @return 加密后的参数字符串
     */
    private static String encryptData(Context context, String dataJson) {
        // Encrypts an already serialized JSON string; callers of this overload have filled their
        // bean's common fields themselves.
        return ParamUtil.encrypt(context, dataJson);
    }

    /**
     * Writes the common identity fields into base (app, channel, platform 9, version, MAC and the
     * DeviceConf identifiers), then encrypts its JSON. Unlike fillBaseInfo it does not set verCode
     * or oaid2, so those keep whatever the bean already holds.
     */
    private static String encryptData(Context context, Base base) {
        base.setAppId(AppUtil2.getAppId());
        base.setChannelId(AppUtil2.getChannelId());
        base.setPlatId(9);
        base.setVersion(AppUtil2.getAppVersion());
        base.setMac(AppUtil2.getMac());
        // Every device identifier comes from CacheManager's DeviceConf, which is dereferenced
        // directly and must be non-null.
        DeviceConf info = CacheManager.getInstance().getDeviceConf();
        base.setDeviceId(info.getDeviceId());
        base.setImei(info.getImei());
        base.setaId(info.getAndroidId());
        base.setOaid(info.getOaid());
        base.setUuid(info.getUuid());
        base.insTs = info.getInstallTime();
        base.srcChannelId = CacheManager.getInstance().getSrcChannelId();
        base.udid = CacheManager.getInstance().getUdid();

        String data = AppUtil2.toJson(base);
        return ParamUtil.encrypt(context, data);
    }

    /**
     * 填充公共参数（含版本号和 oaid2）
     */
    private static void fillBaseInfo(Context context, Base base) {
        // Mutates base in place. If the bean later passes through encryptData(Context, Base), as
        // activate does in postBiEvent, the same fields are written again.
        base.setAppId(AppUtil2.getAppId());
        base.setChannelId(AppUtil2.getChannelId());
        base.setPlatId(9);
        base.setVersion(AppUtil2.getAppVersion());
        base.setMac(AppUtil2.getMac());
        DeviceConf info = CacheManager.getInstance().getDeviceConf();
        base.setDeviceId(info.getDeviceId());
        base.setImei(info.getImei());
        base.setaId(info.getAndroidId());
        base.setOaid(info.getOaid());
        base.setUuid(info.getUuid());
        base.insTs = info.getInstallTime();
        base.srcChannelId = CacheManager.getInstance().getSrcChannelId();
        base.udid = CacheManager.getInstance().getUdid();
        // verCode and oaid2 are the two fields this path adds over encryptData(Context, Base).
        base.setVerCode(YYAppUtil.getAppVersionCode(context));
        base.setOaid2(YYIdentifier.getDeviceOaid());
    }

    /**
     * Fill-then-encrypt step used by postBiEvent and reportLastRead; both stop without sending
     * when it returns null.
     */
    private static String encryptReportData(Context context, Base base) {
        fillBaseInfo(context, base);
        return ParamUtil.encrypt(context, AppUtil2.toJson(base));
    }

    /**
     * Public entry to the same ParamUtil encryption; the bus reporters use it for BiInfo JSON they
     * have already serialized.
     */
    public static String encodeString(Context context, String str) {
        return ParamUtil.encrypt(context, str);
    }

    /**
     * Sends a supplyLogin event through postBiEvent, which maps it to the create.do endpoint; type
     * is stored in the scene field. supplyLogin is not in ACTIONS, so a failed post is not
     * retried.
     */
    public static void reportSupplyLogin(Context context, String userId, String siteId, String bookId, String bookName, int type) {
        SupplyLogin supplyLogin = new SupplyLogin();
        supplyLogin.setUserId(userId);
        supplyLogin.setSiteId(siteId);
        supplyLogin.setBookId(bookId);
        supplyLogin.setBookName(bookName);
        // In experiment mode 2 the OAID-based tdDeviceId and the carrier are sent as empty
        // strings; every other mode sends the real values. reportLogin, reportLogin2,
        // reportCheckCbk and reportDeepLink follow the same pattern.
        if (ExperimentConfig.config.getMode() == 2) {
            supplyLogin.setTdDeviceId("");
            supplyLogin.carrier = "";
        } else {
            supplyLogin.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
            supplyLogin.carrier = AppUtil2.getCarrier();
        }
        supplyLogin.scene = type;
        supplyLogin.osv = Build.VERSION.RELEASE;
        DisplayMetrics dm = CacheManager.getInstance().getDisplayMetrics();
        // Screen is width*height in pixels, e.g. a 1080 by 2340 display gives "1080*2340".
        supplyLogin.screen = dm.widthPixels + "*" + dm.heightPixels;
        supplyLogin.net = AppUtil2.getNetworkType();
        supplyLogin.model = Build.MODEL;
        supplyLogin.std_model = AppUtil2.getStdModel();
        supplyLogin.brand = Build.BRAND;
        supplyLogin.std_brand = Build.MANUFACTURER;
        supplyLogin.isSupportOaid = YYIdentifier.isSupportOAID(EvveZaApplication.getContext());
        supplyLogin.setUa(YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.config.getMode()));
        supplyLogin.setInsId(YYPhoneUtil.getInstallId());
        supplyLogin.mode = ExperimentConfig.config.getMode();
        // Entry mode is read from DefaultKV key key_enter_mode and falls back to -1 when unset.
        supplyLogin.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        postBiEvent(context, supplyLogin);
    }

    /**
     * 畅听按钮数据上报
     *
     * @param context          ApplicationContext
     * @param bookId           书Id
     * @param bookType         书类型
     * @param action           动作
     * @param bookShelfAddFlag values
     * @param tracePath        trace
     */
    public static void reportTtsButton(Context context, int bookId, int bookType, int site,
                                       String action, String bookShelfAddFlag, String tracePath) {
        // Checks whether package com.tencent.mm is installed; the wx flag is 1 when it is and 0
        // otherwise.
        boolean hasWx = AppUtil.isAppInstalled(context, "com.tencent.mm");
        int wx = hasWx ? 1 : 0;
        // This bean fills its own identity fields instead of going through fillBaseInfo, and its
        // JSON is encrypted by the string overload.
        Tts ttsReqest = new Tts();
        ttsReqest.setAppId(context.getPackageName());
        ttsReqest.setPlatId(9);
        ttsReqest.setDeviceId(AppUtil2.getDeviceId(context));
        ttsReqest.setChannelId(AppUtil2.getChannelId());
        ttsReqest.setAppVersion(AppUtil2.getAppVersion());
        ttsReqest.setTime(AppUtil2.getTime());
        ttsReqest.setUserId(AppSettingsStore.getUserId());
        ttsReqest.setSex(AppSettingsStore.getSexTypeName());
        ttsReqest.setWx(wx);
        // Casts the application context to EvveZaApplication to read the session token, so context
        // must belong to this app.
        ttsReqest.setTmpToken(((EvveZaApplication) context.getApplicationContext()).getSessionToken());

        ttsReqest.setBookId(bookId);
        ttsReqest.setBookType(bookType);
        ttsReqest.setSite(site);
        ttsReqest.setAction(action);
        ttsReqest.setValues(bookShelfAddFlag);
        ttsReqest.setTracePath(tracePath);

        String data = Util.Gson.toJson(ttsReqest);
        Map<String, String> params = new HashMap<>();
        params.put("data", encryptData(context, data));
        final String url = ActionUrl.signUrl(context, BI_HOST + "/api/tts/button/creat", params);
        // Fire-and-forget: there is no listener, so failures and responses go unobserved and
        // nothing is retried.
        BiApi.instance().biPostAsync(context, url, params, null);
    }


    /**
     * Shared sender for reportBus and reportBusSyncly. It returns without any callback when
     * offline or when list is empty. Otherwise back is called exactly once and must be non-null.
     */
    private static void postBusEvent(Context context, String from, String tid, List<String> list, String url, ReportCallback back) {
        if (!Util.Network.isConnected()) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }
        BiInfo info = new BiInfo();
        info.setAppId(AppUtil2.getAppId());
        info.setChannelId(AppUtil2.getChannelId());
        info.setPlatId(9);
        info.setVersion(AppUtil2.getAppVersion());
        info.setMac(AppUtil2.getMac());
        DeviceConf deviceInfo = CacheManager.getInstance().getDeviceConf();
        info.setDeviceId(deviceInfo.getDeviceId());
        info.setImei(deviceInfo.getImei());
        info.setaId(deviceInfo.getAndroidId());
        info.setOaid(deviceInfo.getOaid());
        info.setUuid(deviceInfo.getUuid());
        info.insTs = deviceInfo.getInstallTime();
        info.srcChannelId = CacheManager.getInstance().getSrcChannelId();
        info.udid = CacheManager.getInstance().getUdid();
        info.setVerCode(YYAppUtil.getAppVersionCode(context));
        info.setOaid2(YYIdentifier.getDeviceOaid());
        // tdDeviceId is always the OAID here; there is no mode 2 blanking as in the login
        // reporters.
        info.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
        info.setUserId(AppSettingsStore.getUserId());
        info.setTid(tid);
        info.setList(list);
        info.setMode(ExperimentConfig.config.getMode());
        info.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());

        // Only the createSyncly endpoint gets the install id; the plain create endpoint omits it.
        if (url.equals(BI_HOST + "/api/bus/createSyncly")) {
            info.setInsId(YYPhoneUtil.getInstallId());
        }

        String data = encodeString(context, Util.Gson.toJson(info));
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        // tid goes both into the JSON and into the query, e.g. tid 6-1-1 gives url?tid=6-1-1, and
        // that full URL is what signUrl receives.
        String query = AppUtil.format("tid=%s", tid);
        final String signUrl = ActionUrl.signUrl(context, url + "?" + query, params);
        // The false argument selects a different biPostAsync overload from the other reporters;
        // what it controls is defined in BiApi.
        BiApi.instance().biPostAsync(context, signUrl, params, false, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                back.onFailure2();
            }

            @Override
            public void onResponse(ApiResponse resp) {
                // Only code 0 counts as success; any other code is handled like a transport
                // failure.
                if (resp.getCode() == 0) {
                    back.onSuccess(from);
                } else {
                    back.onFailure2();
                }
            }
        });
    }

    /**
     * Batch variant that posts a list of pre-serialized events to bus/create.
     */
    public static void reportBus(Context context, String from, String tid, List<String> list, ReportCallback back) {
        String url = BI_HOST + "/api/bus/create";
        postBusEvent(context, from, tid, list, url, back);
    }

    /**
     * Wraps the single event string in a one-element list and posts it to bus/createSyncly, which
     * also adds insId.
     */
    public static void reportBusSyncly(Context context, String from, String tid, String list, ReportCallback back) {
        String url = BI_HOST + "/api/bus/createSyncly";
        List<String> busList = new ArrayList<>();
        busList.add(list);
        postBusEvent(context, from, tid, busList, url, back);
    }

    /**
     * Posts captured log entries to errLog/create.do with the same common fields as the bus
     * payload. There is no listener, so failures are dropped.
     */
    public static void reportErrorLog(Context context, List<CaptureLogBean> list) {
        HttpErrorInfo info = new HttpErrorInfo();
        info.setAppId(AppUtil2.getAppId());
        info.setChannelId(AppUtil2.getChannelId());
        info.setPlatId(9);
        info.setVersion(AppUtil2.getAppVersion());
        info.setMac(AppUtil2.getMac());
        DeviceConf deviceInfo = CacheManager.getInstance().getDeviceConf();
        info.setDeviceId(deviceInfo.getDeviceId());
        info.setImei(deviceInfo.getImei());
        info.setaId(deviceInfo.getAndroidId());
        info.setOaid(deviceInfo.getOaid());
        info.setUuid(deviceInfo.getUuid());
        info.insTs = deviceInfo.getInstallTime();

        info.srcChannelId = CacheManager.getInstance().getSrcChannelId();
        info.udid = CacheManager.getInstance().getUdid();
        info.setVerCode(YYAppUtil.getAppVersionCode(context));
        info.setOaid2(YYIdentifier.getDeviceOaid());
        info.setList(list);
        // Here the JSON goes into params directly, without encodeString.
        String data = Util.Gson.toJson(info);
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        final String signUrl = ActionUrl.signUrl(context, BI_HOST + "/api/errLog/create.do", params);
        BiApi.instance().biPostAsync(context, signUrl, params, null);
    }

    /**
     * Identity-free variant of reportBusSyncly. MAC, device ids, OAID, UUID, udid, user id and
     * tdDeviceId are all sent empty; only app, channel, version, install time, source channel,
     * verCode and install id remain. It signs with signRiskUrl instead of signUrl and accepts a
     * null callback.
     */
    public static void reportSynclyWithCallback(Context context, String from, String tid, String list, ReportCallback back) {
        if (!Util.Network.isConnected()) {
            return;
        }
        List<String> listEvent = new ArrayList<>();
        listEvent.add(list);
        BiInfo info = new BiInfo();
        info.setAppId(AppUtil2.getAppId());
        info.setChannelId(AppUtil2.getChannelId());
        info.setPlatId(9);
        info.setVersion(AppUtil2.getAppVersion());
        info.setMac("");
        info.setDeviceId("");
        info.setImei("");
        info.setaId("");
        info.setOaid("");
        info.setUuid("");
        // Install time comes from AppUtil2 rather than DeviceConf, so this path never reads the
        // cached device configuration.
        info.insTs = AppUtil2.getInstallTime();

        info.srcChannelId = CacheManager.getInstance().getSrcChannelId();
        info.udid = "";
        info.setVerCode(YYAppUtil.getAppVersionCode(context));
        info.setUmUtdId("");
        info.setUmId("");
        info.setTdDeviceId("");
        info.setUserId("");
        info.setTid(tid);
        info.setList(listEvent);
        info.setInsId(YYPhoneUtil.getInstallId());
        // Serializes with a fresh Gson instance rather than Util.Gson.
        String data = encodeString(context, new Gson().toJson(info));
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        String query = AppUtil.format("tid=%s", tid);
        final String signUrl = ActionUrl.signRiskUrl(context, BI_HOST + "/api/bus/createSyncly?" + query, params);
        BiApi.instance().biPostAsync(context, signUrl, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // back may be null here, in which case both outcomes just return.
                if (back == null) {
                    return;
                }
                back.onFailure2();
            }

            @Override
            public void onResponse(ApiResponse resp) {
                if (back == null) {
                    return;
                }
                if (resp.getCode() == 0) {
                    // The success callback always receives an empty from tag.
                    back.onSuccess("");
                } else {
                    back.onFailure2();
                }
            }
        });
    }

    /**
     * Reports the pending deep link in AppState.deepLinkUrl, if there is one, and clears it once
     * the server answers with code 0. A failure leaves it set, so a later call resends the same
     * link. Any exception while building or sending is printed and swallowed.
     */
    public static void reportDeepLinkLead(Context context) {
        try {
            if (TextUtils.isEmpty(AppState.deepLinkUrl)) {
                return;
            }
            LeadSchemeBean report = new LeadSchemeBean();
            report.setPlatId(9);
            // Several fields are set twice below and the later setters win: appId ends up as
            // AppUtil2.getAppId() and deviceId as the DeviceConf device id, not the package name
            // and AppUtil2.getDeviceId.
            report.setAppId(context.getPackageName());
            report.setAppVersion(AppUtil2.getAppVersion());
            report.setChannelId(AppUtil2.getChannelId());
            report.setUserId(AppSettingsStore.getUserId());
            report.setDeviceId(AppUtil2.getDeviceId(context));
            report.setUrl(AppState.deepLinkUrl);
            report.setAppId(AppUtil2.getAppId());
            report.setChannelId(AppUtil2.getChannelId());
            report.setPlatId(9);
            report.setVersion(AppUtil2.getAppVersion());
            report.setMac(AppUtil2.getMac());
            DeviceConf deviceInfo = CacheManager.getInstance().getDeviceConf();
            report.setDeviceId(deviceInfo.getDeviceId());
            report.setImei(deviceInfo.getImei());
            report.setaId(deviceInfo.getAndroidId());
            report.setOaid(deviceInfo.getOaid());
            report.setUuid(deviceInfo.getUuid());
            report.insTs = deviceInfo.getInstallTime();

            report.srcChannelId = CacheManager.getInstance().getSrcChannelId();
            report.udid = CacheManager.getInstance().getUdid();
            report.setVerCode(YYAppUtil.getAppVersionCode(context));
            report.setOaid2(YYIdentifier.getDeviceOaid());
            String data = Util.Gson.toJson(report);
            Map<String, String> params = new HashMap<>();
            params.put("data", encryptData(context, data));
            final String url = ActionUrl.signUrl(context, BI_HOST + "/app/evt/deeplink/create", params);
            BiApi.instance().biPostAsync(context, url, params, new ApiListener() {
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onResponse(ApiResponse resp) {
                    if (resp.getCode() == 0){
                        // Clearing the link makes the isEmpty guard above skip the next call, so
                        // one link is not reported twice.
                        AppState.deepLinkUrl = "";
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central sender for bean-typed events. It fills and encrypts data, derives the event name and
     * URL from the bean's class, and posts. On failure it queues a retry for ACTIONS types; on
     * success it runs type-specific follow-ups.
     */
    private static void postBiEvent(Context context, Base data) {
        String uploadData = encryptReportData(context, data);
        if (uploadData == null) {
            return;
        }
        // Event name: three types have fixed names, and any other type uses its lowercased simple
        // class name, e.g. Login2 gives login2 and Valid gives valid.
        String last = data instanceof AddBuiltinBookFinish ? "addbuildinbookfinish" : (
                data instanceof SupplyLogin ? "supplyLogin" : (
                        data instanceof CheckCbk ? "checkCbk" : data.getClass().getSimpleName().toLowerCase()
                )
        );
        // SupplyLogin and AddBuiltinBookFinish go to create.do, CheckCbk goes to create without
        // .do, and everything else goes to create.do. For example, CheckCbk yields BI_HOST +
        // "/api/checkCbk/create".
        String url = data instanceof SupplyLogin || data instanceof AddBuiltinBookFinish
                ? String.format(BI_CREATE_DO_URL, last)
                : (data instanceof CheckCbk
                ? String.format(BI_CREATE_URL, last)
                : String.format(BI_CREATE_DO_URL, last)
        );

        // Applied after the template choice, this moves the one event name advertisement to
        // ADS_CREATE_URL.
        if ("advertisement".equals(last)) {
            url = String.format(ADS_CREATE_URL, last);
        }

        Map<String, String> params = new HashMap<>();
        params.put("data", uploadData);
        // Activate payloads are re-encrypted through the other encryptData overload, which
        // replaces the data value. If that returns null the event is not sent at all.
        if ("activate".equals(last)) {
            String encodeData = encryptData(context, data);
            if (encodeData == null) {
                return;
            }
            params.put("data", encodeData);
        }

        // The exact signed URL and the same params map are captured, so a retry resends precisely
        // this request.
        final String signUrl = ActionUrl.signUrl(context, url, params);
        final String type = last;
        BiApi.instance().biPostAsync(context, signUrl, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Transport failures and nonzero codes both try to queue a retry; addRetryQueue
                // ignores types outside ACTIONS.
                addRetryQueue(signUrl, params, type);
            }

            @Override
            public void onResponse(ApiResponse resp) {
                if (resp.getCode() != 0) {
                    addRetryQueue(signUrl, params, type);
                } else {
                    // Only Login marks login as reported, notifies subscribers through EventBus
                    // and informs the experiment config; Login2 skips these steps.
                    if (data instanceof Login) {
                        AppState.loginReported = true;
                        EventBus.getDefault().post(new LoginEvent());
                        ExperimentConfig.config.onLogin();
                    }
                    if (data instanceof Login || data instanceof Login2) {
                        // Both login types parse the response data as LoginResponse; a null parse
                        // skips every cache update.
                        LoginResponse info = AppUtil2.fromJson(resp.getData(), LoginResponse.class);
                        if (info != null) {
                            // User type, tag, group and level are stored only for Login, while
                            // updateLoginResponse runs for both types.
                            if (data instanceof Login) {
                                CacheManager.getInstance()
                                        .setUserInfo(info.userType, info.userTag, info.userGroup, info.userLevel);
                            }
                            CacheManager.getInstance().updateLoginResponse(info);

                            // Active tags and the pop-up config are replaced only when the
                            // response carries a popConfig; a response without one keeps the
                            // previous settings.
                            if (info.popConfig != null) {
                                EvveZaApplication.activeTags = info.getActiveTags();
                                PopManager.getInstance().updateConfig(info.popConfig);
                            }
                        }
                    } else if (data instanceof Valid) {
                        try {
                            // A non-empty content string from the valid response goes to
                            // ValidTaskHandler. Parse or handling errors are printed and do not
                            // block the analytics step below.
                            ValidResponse info = AppUtil2.fromJson(resp.getData(), ValidResponse.class);
                            if (info != null && !TextUtils.isEmpty(info.content)) {
                                ValidTaskHandler.handle(info.content, null, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With the experiment config enabled, a successful valid report triggers
                        // AnalyticsReporter code 2 and a successful read report triggers code 3.
                        if (ExperimentConfig.config.isEnabled()) {
                            AnalyticsReporter.report(2);
                        }
                    } else if (data instanceof Read) {
                        if (ExperimentConfig.config.isEnabled()) {
                            AnalyticsReporter.report(3);
                        }
                    } else if (data instanceof CheckCbk) {
                        try {
                            // A null parse returns from onResponse only; otherwise the channel,
                            // book, chapter and URL are passed to FacebookReporter.
                            CheckCbkResponse cbkResponse = AppUtil2.fromJson(resp.getData(), CheckCbkResponse.class);
                            if (cbkResponse == null) {
                                return;
                            }
                            FacebookReporter.report(cbkResponse.getChannel(), cbkResponse.getBookId(),
                                    cbkResponse.getChapterId(), cbkResponse.getUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports reading and listening seconds plus per-book durations. valid is not in ACTIONS, so
     * failures are not retried; success triggers the ValidTaskHandler step in postBiEvent.
     */
    static void reportValid(Context context, String userId, int readTime, int listenTime, List<ValidDurationDetailBean> bookDurList) {
        Valid valid = new Valid();
        valid.setUserId(userId);
        valid.setReadSeconds(readTime);
        valid.setListenSeconds(listenTime);
        valid.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
        valid.setDurations(bookDurList);
        valid.mode = ExperimentConfig.config.getMode();
        valid.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        valid.setInsId(YYPhoneUtil.getInstallId());
        valid.setAdStatus(AppUtil.getAdStatus());
        postBiEvent(context, valid);
    }

    /**
     * 取出一条待重试的上报重新发送，并安排下一次检查
     */
    private static void check() {
        // One poll step: when the queue has items and the network is up, the head task is removed
        // and resent; otherwise nothing is removed.
        try {
            if (!retryList.isEmpty() && Util.Network.isConnected()) {
                RetryTask task = retryList.pop();
                // A task with an empty URL is popped and discarded without being sent.
                if (!TextUtils.isEmpty(task.url)) {
                    resend(EvveZaApplication.getContext(), task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the five-second polling loop never stops once it
            // has started.
            retryList();
        }
    }

    /**
     * Entry point the handler calls for each retry check.
     */
    static void checkRetryQueue() {
        check();
    }

    /**
     * Must run once before reporting: it creates the queue and the main-looper handler and
     * schedules the first check. Calling it again replaces both, dropping pending retries.
     */
    static void init() {
        retryList = new LinkedList<>();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                BiReporter.checkRetryQueue();
                super.handleMessage(msg);
            }
        };
        // Starts the self-rescheduling loop, in which each message runs check and check schedules
        // the next message.
        retryList();
    }

    /**
     * 更新阅读信息
     *
     * @param context     上下文
     * @param content     阅读文本
     * @param curChapInd  当前章节Idx
     * @param nextChapInd 下一章节Idx
     * @param bookId      阅读书籍Id
     */
    public static void reportLastRead(Context context, String content, String curChapInd, String nextChapInd, String bookId, int pushState) {
        // The encrypted bean gets chapter and book ids converted by NumberUtil.toInt, while params
        // keep the original strings.
        LastRead read = new LastRead();
        read.setContent(content);
        read.setCurChapterId(NumberUtil.toInt(curChapInd));
        read.setNextChapterId(NumberUtil.toInt(nextChapInd));
        read.setBookId(NumberUtil.toInt(bookId));
        if (ExperimentConfig.config.getMode() == 2) {
            read.setTdDeviceId("");
        } else {
            read.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
        }

        read.setUa(YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.config.getMode()));
        read.setUserId(AppSettingsStore.getUserId());
        read.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        read.setPushState(pushState);
        String data = encryptReportData(context, read);
        if (data == null) {
            return;
        }
        // Besides the encrypted data, the raw book id, chapter ids, content and push state go into
        // params, which are also handed to signUrl.
        HashMap<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("bookId", bookId);
        params.put("curChapterId", curChapInd);
        params.put("nextChapterId", nextChapInd);
        params.put("content", content);
        // pushState is turned into its decimal string, e.g. 1 becomes "1".
        params.put("pushState", "" + pushState);

        final String url = ActionUrl.signUrl(context, BI_HOST + "/api/lastRead/create.do", params);
        // Both callbacks are empty, so this report is neither checked nor retried.
        BiApi.instance().biPostAsync(context, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onResponse(ApiResponse resp) {
            }
        });
    }

    /**
     * Builds the Login event with the full device profile and posts it through postBiEvent.
     * Failures are retried because login is in ACTIONS; success sets login state and user info.
     */
    public static void reportLogin(Context context, String userId, String siteId, String bookId, String bookName, int scene) {
        Login login = new Login();
        login.setUserId(userId);
        login.setSiteId(siteId);
        login.setBookId(bookId);
        login.setBookName(bookName);
        if (ExperimentConfig.config.getMode() == 2) {
            login.setTdDeviceId("");
            login.carrier = "";
        } else {
            login.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
            login.carrier = AppUtil2.getCarrier();
        }

        login.osv = Build.VERSION.RELEASE;
        DisplayMetrics dm = CacheManager.getInstance().getDisplayMetrics();
        login.screen = dm.widthPixels + "*" + dm.heightPixels;
        login.net = AppUtil2.getNetworkType();
        login.model = Build.MODEL;
        login.std_model = AppUtil2.getStdModel();
        login.brand = Build.BRAND;
        login.std_brand = Build.MANUFACTURER;
        login.isSupportOaid = YYIdentifier.isSupportOAID(EvveZaApplication.getContext());
        login.setUa(YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.config.getMode()));
        login.setInsId(YYPhoneUtil.getInstallId());
        login.mode = ExperimentConfig.config.getMode();
        login.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        // scene is stored in type, and process is copied from AppState.
        login.type = scene;
        login.process = AppState.process;
        postBiEvent(context, login);
    }

    /**
     * Login2 differs from Login in carrying dpChan from the experiment config and having no type
     * or process. Its success updates the login response cache but not loginReported.
     */
    public static void reportLogin2(Context context, String userId, String siteId, String bookId, String bookName) {
        Login2 login2 = new Login2();
        login2.setUserId(userId);
        login2.setSiteId(siteId);
        login2.setBookId(bookId);
        login2.setBookName(bookName);
        if (ExperimentConfig.config.getMode() == 2) {
            login2.setTdDeviceId("");
            login2.carrier = "";
        } else {
            login2.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
            login2.carrier = AppUtil2.getCarrier();
        }
        login2.osv = Build.VERSION.RELEASE;
        DisplayMetrics dm = CacheManager.getInstance().getDisplayMetrics();
        login2.screen = dm.widthPixels + "*" + dm.heightPixels;
        login2.net = AppUtil2.getNetworkType();
        login2.model = Build.MODEL;
        login2.std_model = AppUtil2.getStdModel();
        login2.brand = Build.BRAND;
        login2.std_brand = Build.MANUFACTURER;
        login2.isSupportOaid = YYIdentifier.isSupportOAID(EvveZaApplication.getContext());
        login2.setUa(YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.config.getMode()));
        login2.setInsId(YYPhoneUtil.getInstallId());
        login2.mode = ExperimentConfig.config.getMode();
        login2.dpChan = ExperimentConfig.config.getDpChan();
        login2.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        postBiEvent(context, login2);
    }

    /**
     * 核心事件上报失败时加入重试队列并打点
     */
    private static void addRetryQueue(String url, Map<String, String> params, String type) {
        // Only login, login2, activate and read are queued. Each queued failure also logs a stat
        // event: activate 6-1-1, login 6-2-1, login2 6-2-2, and read passes a null tid.
        if (ACTIONS.contains(type)) {
            // Before init the queue does not exist, so the failure is dropped without logging.
            if (retryList == null) {
                return;
            }
            retryList.add(new RetryTask(url, params));
            String tid = null;
            if ("activate".equals(type)) {
                tid = "6-1-1";
            } else if ("login".equals(type)) {
                tid = "6-2-1";
            } else if ("login2".equals(type)) {
                tid = "6-2-2";
            }
            StatManager.getInstance().addEvent(tid, "", new HashMap<>());
        }
    }

    /**
     * Posts message 1 after 5000 ms; handleMessage ignores the what value and just runs the check.
     */
    private static void retryList() {
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Skips when from is null or has empty content; otherwise it forwards from's fields to
     * reportLastRead.
     */
    public static void reportLastReadFrom(Context context, RankListContract from) {
        if (from == null || TextUtils.isEmpty(from.getContent())) {
            return;
        }
        reportLastRead(context, from.getContent(), from.getCurChapterId(), from.getNextChapterId(), from.getBookId(), from.getPushState());
    }

    /**
     * The count is checked before it is incremented, so tasks with counts 0 through 10 are sent
     * and a task at 11 is dropped. That allows at most 11 resends after the first post.
     */
    private static void resend(Context context, RetryTask task) {
        if (task.getRetryCount() > 10) {
            return;
        }
        task.setRetryCount(task.getRetryCount() + 1);
        BiApi.instance().biPostAsync(context, task.url, task.params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // A failed resend goes back to the tail of the queue, behind tasks queued earlier.
                retryList.add(task);
            }

            @Override
            public void onResponse(ApiResponse resp) {
                if (resp.getCode() != 0) {
                    retryList.add(task);
                }
            }
        });
    }

    /**
     * Read event. read is in ACTIONS, so failures are retried; with the experiment enabled,
     * success triggers AnalyticsReporter code 3. The source comes from AppState.readSrc.
     */
    public static void reportRead(Context context, String userId, int bookId, String bookName, int chapterId, boolean lastReport, int wordNum, boolean hasReported) {
        Read read = new Read();
        read.setUserId(userId);
        read.setBookId(bookId);
        read.setBookName(bookName);
        read.setChapterId(chapterId);
        read.setLastChapter(lastReport);
        read.setWords(wordNum);
        read.setHasReported(hasReported);
        read.setSrc(AppState.readSrc);
        read.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
        read.mode = ExperimentConfig.config.getMode();
        read.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        read.setUa(YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.config.getMode()));
        read.setInsId(YYPhoneUtil.getInstallId());
        postBiEvent(context, read);
    }

    /**
     * 云书架按钮数据上报
     *
     * @param context   context
     * @param type      类型
     * @param action    动作
     * @param bookId    书Id
     * @param tracePath trace
     */
    public static void reportCloudButton(Context context, String type, String action, int bookId, String tracePath) {
        // Fills its own identity fields, encrypts the JSON string and posts without a listener.
        CloudyBookshelf report = new CloudyBookshelf();
        report.setAppId(context.getPackageName());
        report.setPlatId(9);
        report.setDeviceId(AppUtil2.getDeviceId(context));
        report.setChannelId(AppUtil2.getChannelId());
        report.setAppVersion(AppUtil2.getAppVersion());
        report.setTime(AppUtil2.getTime());
        report.setUserId(AppSettingsStore.getUserId());
        report.setSex(AppSettingsStore.getSexTypeName());

        report.setBookId(bookId);
        report.setType(type);
        report.setAction(action);
        report.setTracePath(tracePath);
        String data = Util.Gson.toJson(report);
        Map<String, String> params = new HashMap<>();
        params.put("data", encryptData(context, data));
        final String url = ActionUrl.signUrl(context, BI_HOST + "/api/uland/button/create", params);
        BiApi.instance().biPostAsync(context, url, params, null);
    }

    /**
     * 我的页面历史阅读按钮数据上报
     *
     * @param context   context
     * @param type      类型
     * @param action    动作
     * @param bookId    书Id
     * @param tracePath trace
     */
    public static void reportHistoryButton(Context context, String type, String action, int bookId, String tracePath) {
        // Same payload as reportCloudButton; only the endpoint differs.
        CloudyBookshelf report = new CloudyBookshelf();
        report.setAppId(context.getPackageName());
        report.setPlatId(9);
        report.setDeviceId(AppUtil2.getDeviceId(context));
        report.setChannelId(AppUtil2.getChannelId());
        report.setAppVersion(AppUtil2.getAppVersion());
        report.setTime(AppUtil2.getTime());
        report.setUserId(AppSettingsStore.getUserId());
        report.setSex(AppSettingsStore.getSexTypeName());

        report.setBookId(bookId);
        report.setType(type);
        report.setAction(action);
        report.setTracePath(tracePath);
        String data = Util.Gson.toJson(report);
        Map<String, String> params = new HashMap<>();
        params.put("data", encryptData(context, data));
        final String url = ActionUrl.signUrl(context, BI_HOST + "/api/history/button/create", params);
        BiApi.instance().biPostAsync(context, url, params, null);
    }

    /**
     * 上报添加书籍书架点击情况
     */
    public static void reportShelfLog(Context context, int bookId, int position, String action, String from) {
        // Exceptions anywhere while building or sending are printed and swallowed.
        try {
            Recommend r = new Recommend();
            r.setPlatId(9);
            r.setAppId(context.getPackageName());
            r.setChannelId(AppUtil2.getChannelId());
            r.setDeviceId(AppUtil2.getDeviceId(context));
            r.setVersion(AppUtil2.getAppVersion());
            r.setUserId(AppSettingsStore.getUserId());
            r.setAction(action);
            r.setBookId(bookId);
            // The position argument is carried in the chapterId field of Recommend.
            r.setChapterId(position);
            r.setSource(from);
            r.setInsdt(AppUtil.TimeFormatter.getInstallDate() + "");
            String data = Util.Gson.toJson(r);
            Map<String, String> params = new HashMap<>();
            params.put("data", encryptData(context, data));
            final String url = ActionUrl.signUrl(context, BI_HOST + "/api/shelf/logBook", params);
            BiApi.instance().biPostAsync(context, url, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 书架顶部按钮数据上报
     *
     * @param context   context
     * @param position  位置
     * @param action    动作
     * @param bookId    书籍id
     * @param tracePath tracepath
     */
    public static void reportShelfTop(Context context, String position, String action, int bookId, String tracePath) {
        Recommend r = new Recommend();
        r.setPlatId(9);
        r.setBookId(bookId);
        r.setAppId(context.getPackageName());
        r.setChannelId(AppUtil2.getChannelId());
        r.setDeviceId(AppUtil2.getDeviceId(context));
        r.setVersion(AppUtil2.getAppVersion());
        r.setUserId(AppSettingsStore.getUserId());
        r.setPosition(position);
        r.setAction(action);
        // bookId is sent twice, as the numeric bookId and as a string in resource; tracePath goes
        // into seq.
        r.setResource(bookId + "");
        r.setSeq(tracePath);
        r.setInsdt(AppUtil.TimeFormatter.getInstallDate() + "");
        String data = Util.Gson.toJson(r);
        Map<String, String> params = new HashMap<>();
        params.put("data", encryptData(context, data));
        final String url = ActionUrl.signUrl(context, BI_HOST + "/api/shelf/logTop", params);
        BiApi.instance().biPostAsync(context, url, params, null);
    }

    /**
     * 翻页数据上报
     *
     * @param bookId 当前阅读书籍Id
     */
    public static void reportTurnPage(Context context, int bookId, String bookName, ApiListener listener) {
        // Reuses the Activate bean for page turns but posts directly to turnPage/create through
        // ApiEngine with the caller's listener. There is no retry and no postBiEvent follow-up.
        Activate activate = new Activate();
        activate.setBookId(bookId + "");
        activate.setBookName(bookName);
        activate.setAndroidVersion(AppUtil2.getAndroidVersion());
        activate.setApnType(AppUtil2.getApnType(context));
        activate.setPhoneBrand(AppUtil2.getPhoneBrand());
        activate.setPhoneModel(AppUtil2.getPhoneModel());
        activate.setUserId(AppSettingsStore.getUserId());
        activate.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
        activate.mode = ExperimentConfig.config.getMode();
        activate.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        // When encryption yields null the method returns before posting, and the listener is never
        // called.
        String data = encryptData(context, activate);
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("data", data);
        final String url = ActionUrl.signUrl(context, BI_HOST + "/api/turnPage/create", params);
        ApiEngine.postFormASync(context, url, params, listener, null, true);
    }

    /**
     * Activate event. Unlike the login reporters it always sends the OAID and carrier, whatever
     * the mode. postBiEvent re-encrypts it through encryptData(Context, Base) and retries
     * failures.
     */
    public static void reportActivate(Context context, String siteId, String bookId, String bookName) {
        Activate activate = new Activate();
        activate.setSiteId(siteId);
        activate.setBookId(bookId);
        activate.setBookName(bookName);
        activate.setAndroidVersion(AppUtil2.getAndroidVersion());
        activate.setApnType(AppUtil2.getApnType(context));
        activate.setPhoneBrand(AppUtil2.getPhoneBrand());
        activate.setPhoneModel(AppUtil2.getPhoneModel());
        activate.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
        activate.carrier = AppUtil2.getCarrier();
        activate.osv = Build.VERSION.RELEASE;
        activate.mode = ExperimentConfig.config.getMode();
        DisplayMetrics dm = CacheManager.getInstance().getDisplayMetrics();
        activate.screen = dm.widthPixels + "*" + dm.heightPixels;
        activate.net = AppUtil2.getNetworkType();
        activate.model = Build.MODEL;
        activate.std_model = AppUtil2.getStdModel();
        activate.brand = Build.BRAND;
        activate.std_brand = Build.MANUFACTURER;
        activate.isSupportOaid = YYIdentifier.isSupportOAID(EvveZaApplication.getContext());
        activate.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        postBiEvent(context, activate);
    }

    /**
     * Reports whether adding the built-in books succeeded, with a message. postBiEvent names it
     * addbuildinbookfinish and sends it to create.do, without retry.
     */
    static void reportAddBookFinish(Context context, boolean success, String desc) {
        AddBuiltinBookFinish book = new AddBuiltinBookFinish();
        book.mode = ExperimentConfig.config.getMode();
        book.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        book.setResult(success);
        book.setMsg(desc);
        postBiEvent(context, book);
    }

    /**
     * 上报埋点
     *
     * @param bookId   正在阅读书籍Id
     * @param srcId    上一页点击位置Id
     * @param destPath 跳转地址path
     * @param sType    react type
     */
    public static void recordEvent(int bookId, int srcId, String destPath, String sType) {
        // The event id is "11-1-" followed by srcId, e.g. srcId 5 gives "11-1-5". It is logged
        // through StatManager with destPath and params built from bookId and sType, not posted to
        // BI here.
        String eventId = "11-1-" + srcId;
        StatManager.getInstance().addEvent(eventId, destPath, StatManager.getInstance().buildParams(bookId, sType, ""));
    }

    /**
     * @param userId 用户id
     */
    public static void reportCheckCbk(Context context, String userId) {
        // Site, book id and name are blanked and type is -1. postBiEvent sends the event to
        // checkCbk/create and, on success, forwards the response to FacebookReporter.
        CheckCbk checkCbk = new CheckCbk();
        checkCbk.setUserId(userId);
        checkCbk.setSiteId("");
        checkCbk.setBookId("");
        checkCbk.setBookName("");
        if (ExperimentConfig.config.getMode() == 2) {
            checkCbk.setTdDeviceId("");
            checkCbk.carrier = "";
        } else {
            checkCbk.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
            checkCbk.carrier = AppUtil2.getCarrier();
        }

        checkCbk.osv = Build.VERSION.RELEASE;
        DisplayMetrics dm = CacheManager.getInstance().getDisplayMetrics();
        checkCbk.screen = dm.widthPixels + "*" + dm.heightPixels;
        checkCbk.net = AppUtil2.getNetworkType();
        checkCbk.model = Build.MODEL;
        checkCbk.std_model = AppUtil2.getStdModel();
        checkCbk.brand = Build.BRAND;
        checkCbk.std_brand = Build.MANUFACTURER;
        checkCbk.isSupportOaid = YYIdentifier.isSupportOAID(EvveZaApplication.getContext());
        checkCbk.setUa(YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.config.getMode()));
        checkCbk.setInsId(YYPhoneUtil.getInstallId());
        checkCbk.mode = ExperimentConfig.config.getMode();
        checkCbk.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
        checkCbk.type = -1;
        checkCbk.process = AppState.process;
        postBiEvent(context, checkCbk);
    }

    /**
     * Posts a reactLogin/create.do event with the deep link channel and book id. The response code
     * is read but not acted on, and exceptions are printed and swallowed.
     */
    public static void reportDeepLink(Context context, String siteId, String bookId, String bookName, String dpBookId, String dpChan) {
        try {
            BiDeepLink deepLink = new BiDeepLink();
            deepLink.dpChan = dpChan;
            // The deep link book id string is converted with YYUtils.str2Int.
            deepLink.dpBookId = YYUtils.str2Int(dpBookId);
            deepLink.setUserId(AppSettingsStore.getUserId());
            deepLink.setSiteId(siteId);
            deepLink.setBookId(bookId);
            deepLink.setBookName(bookName);
            if (ExperimentConfig.config.getMode() == 2) {
                deepLink.setTdDeviceId("");
                deepLink.carrier = "";
            } else {
                deepLink.setTdDeviceId(CacheManager.getInstance().getDeviceConf().getOaid());
                deepLink.carrier = AppUtil2.getCarrier();
            }
            deepLink.osv = Build.VERSION.RELEASE;
            DisplayMetrics dm = CacheManager.getInstance().getDisplayMetrics();
            deepLink.screen = dm.widthPixels + "*" + dm.heightPixels;
            deepLink.net = AppUtil2.getNetworkType();
            deepLink.model = Build.MODEL;
            deepLink.std_model = AppUtil2.getStdModel();
            deepLink.brand = Build.BRAND;
            deepLink.std_brand = Build.MANUFACTURER;
            deepLink.isSupportOaid = YYIdentifier.isSupportOAID(EvveZaApplication.getContext());
            deepLink.setUa(YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.config.getMode()));
            deepLink.setInsId(YYPhoneUtil.getInstallId());
            deepLink.mode = ExperimentConfig.config.getMode();
            deepLink.setEMode(DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_enter_mode", -1).intValue());
            String data = Util.Gson.toJson(deepLink);
            Map<String, String> params = new HashMap<>();
            params.put("data", encryptData(context, data));
            final String url = ActionUrl.signUrl(context, BI_HOST + "/api/reactLogin/create.do", params);
            BiApi.instance().biPostAsync(context, url, params, new ApiListener() {
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onResponse(ApiResponse resp) {
                    resp.getCode();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued request holding the already signed URL, the params map it was signed with, and how
     * many resends have been made.
     */
    static class RetryTask {
        String url;
        Map<String, String> params;

        int retryCount;

        RetryTask(String url, Map<String, String> params) {
            this.url = url;
            // The map is stored by reference, so it is the same map the original post used.
            this.params = params;
            this.retryCount = 0;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }
    }
}
