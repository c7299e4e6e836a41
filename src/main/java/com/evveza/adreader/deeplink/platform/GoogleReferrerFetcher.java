/*
 * Gets attribution from the Google Play install referrer. fetch stores the callback and connects
 * an InstallReferrerClient, and the setup callback hands the response code to the IO dispatcher.
 * On success it reads the referrer and reports it with the click and install times to StatManager.
 * It then tries, in order, an encrypted payload in utm_content, a channel_id query parameter, and
 * the URL-decoded utm_campaign. A failed setup reconnects up to MAX_CONNECT_RETRIES times before
 * reporting null.
 */
package com.evveza.adreader.deeplink.platform;

import android.net.Uri;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.adreader.R;
import com.evveza.adreader.deeplink.AttributionData;
import com.evveza.adreader.deeplink.DeepLinkCallback;
import com.evveza.adreader.deeplink.DeepLinkParser;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.common.YYLog;
import com.evveza.common.util.Util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GoogleReferrerFetcher implements DeepLinkPlatform {
    public static final String PLATFORM_NAME = "GoogleReferrer";
    /**
     * Set by fetch and cleared by release, after which notifyResult drops any results.
     */
    DeepLinkCallback callback;
    /**
     * Created on the first connect and reused by each reconnect; release ends its connection.
     */
    InstallReferrerClient referrerClient;
    /**
     * Counts failed setups, and is the count reported on success.
     */
    private int retryConnectCount = 0;
    private void notifyResult(AttributionData data, int count) {
        YYLog.logD("link_test", "【Google Referrer】回调通知结果 --- retryCount:" + count + " data: " + data);
        // Reads the field once so that release nulling it between the check and the call cannot
        // cause a NullPointerException.
        DeepLinkCallback listener = this.callback;
        if (listener != null) {
            listener.onFetchResult(data, count, PLATFORM_NAME);
        }
    }

    @Override
    public void configure(DeepLinkConfig config) {

    }

    @Override
    public void fetch(DeepLinkCallback callback) {
        this.callback = callback;
        connect();
    }

    @Override
    public void release(){
        YYLog.logE("link_test", "【Google Referrer】释放资源");
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
        callback = null;
    }

    /**
     * AES-GCM with a 128-bit tag: doFinal checks the tag at the end of data and throws if data,
     * key or nonce don't match, so a payload that fails the check gives no plaintext. keyBytes
     * must be 16, 24 or 32 bytes, or init throws.
     */
    public static byte[] decryptAesGcm(byte[] data, byte[] keyBytes, byte[] nonce) throws Exception {
        // 使用密钥和nonce进行AES/GCM解密
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES"); // 注意这里使用"AES"而不是"AES/GCM"
        GCMParameterSpec parameterSpec = new GCMParameterSpec(128, nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
        return cipher.doFinal(data);
    }

    /**
     * Two hex digits per byte, high digit first: "0aff" gives {0x0a, (byte) 0xff}. An odd-length
     * string throws StringIndexOutOfBoundsException on its last pair.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * utm_content is parsed as EncryptedPayload JSON, and its hex ciphertext is decrypted with the
     * hex key from the fb_referrer_key string resource. The plaintext is tried first as a JSON map
     * whose campaign_group_name goes to parse, then as raw text. Any failure, such as a missing
     * source or a failed tag check, ends in null.
     */
    private AttributionData parseReferrerPayload(String referrer) {
        AttributionData data = null;
        try {
            EncryptedPayload pl = Util.Gson.fromJson(referrer, EncryptedPayload.class);
            if (pl != null) {
                byte[] decrypted = decryptAesGcm(hexToBytes(pl.source.data),
                        hexToBytes(Util.getApp().getString(R.string.fb_referrer_key)),
                        hexToBytes(pl.source.nonce));
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String encryptedStr = new String(decrypted);
                try {
                    Map<String, Object> map = Util.Gson.fromJson(encryptedStr, new TypeToken<Map<String, Object>>(){}.getType());
                    if (map != null) {
                        // A value that isn't a String throws ClassCastException here; the inner
                        // catch lets the raw-text fallback still run.
                        data = parse((String) map.get("campaign_group_name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    data = parse(encryptedStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sends the timestamps in seconds as decimal strings, along with the current time in
     * milliseconds; a null referrer is sent as an empty value.
     */
    private void reportReferrer(String referrer, String clickTime, String installTime) {
        Map<String, String> params = new HashMap<>();
        params.put("referrer", referrer == null ? "" : referrer);
        params.put("sysTime", "" + System.currentTimeMillis());
        params.put("cTime", clickTime);
        params.put("itime", installTime);

        StatManager.getInstance().reportEvent("50-3-7", "show",
                StatManager.getInstance().buildParams(0, "50-3-7", params));
    }

    /**
     * Calls startConnection again on the existing client, so a reconnect reuses it rather than
     * building a new one.
     */
    private void connect() {
        if (referrerClient == null) {
            // 创建客户端实例
            referrerClient = InstallReferrerClient.newBuilder(Util.getApp()).build();
        }

        referrerClient.startConnection(new InstallReferrerStateListener() {
            // Runs on the IO dispatcher, so the referrer query, the decryption and the parsing
            // stay off the thread that delivered the setup callback.
            private void handleConnectionResult(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    // 连接成功，获取安装来源信息
                    YYLog.logE("link_test", "【Google Referrer】建立连接成功,thread=" + Thread.currentThread().getName());
                    try {
                        // 获取安装来源信息
                        ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                        // referrerDetails包含推荐参数、点击时间和安装时间
                        String referrer = referrerDetails.getInstallReferrer();
                        YYLog.logD("link_test", "【Google Referrer】推荐参数：" + referrer);
                        long clickTime = referrerDetails.getReferrerClickTimestampSeconds();
                        YYLog.logD("link_test", "【Google Referrer】点击时间：" + clickTime);
                        long installTime = referrerDetails.getInstallBeginTimestampSeconds();
                        YYLog.logD("link_test", "【Google Referrer】安装时间：" + installTime);

                        // Sent before parsing, so the stat goes out whether or not attribution is
                        // found.
                        reportReferrer(referrer, clickTime + "", installTime + "");

                        AttributionData data = null;
                        if (referrer != null) {
                            // 补全为URL以便解析查询参数
                            if (!referrer.contains("://")) {
                                referrer = "http://reader.example/read?" + referrer;
                            }
                            Uri referrerUri = Uri.parse(referrer);
                            // The order sets priority: a decrypted payload wins over channel_id,
                            // which wins over utm_campaign.
                            if (referrer.contains("utm_content")) {
                                data = parseReferrerPayload(referrerUri.getQueryParameter("utm_content"));
                            }
                            if (data == null) {
                                String channel_id = referrerUri.getQueryParameter("channel_id");
                                if (!TextUtils.isEmpty(channel_id)) {
                                    data = DeepLinkParser.parseFromChannel(channel_id);
                                }
                            }
                            if (data == null) {
                                String utm_campaign = referrerUri.getQueryParameter("utm_campaign");
                                // If utm_campaign is absent, decode receives null and throws, and
                                // the catch below reports null.
                                utm_campaign = URLDecoder.decode(utm_campaign, "utf-8");
                                data = parse(utm_campaign);
                            }
                        }

                        // 回调通知结果
                        notifyResult(data, retryConnectCount);
                    } catch (Exception e) {
                        // 回调通知结果
                        notifyResult(null, retryConnectCount);
                        YYLog.logE("link_test", "【Google Referrer】建立连接失败 ---");
                        e.printStackTrace();
                    }
                } else {
                    // 连接失败，可以重试或执行其他操作
                    if (retryConnectCount++ < MAX_CONNECT_RETRIES) {
                        YYLog.logE("link_test", "【Google Referrer】建立连接失败 --- 发起重试 retryConnectCount = " + retryConnectCount + " 错误码：" + responseCode);
                        // 重新建立连接
                        connect();
                    } else {
                        YYLog.logE("link_test", "【Google Referrer】建立连接失败 --- " + MAX_CONNECT_RETRIES + "次重试后依然失败");
                        // 回调通知结果
                        notifyResult(null, MAX_CONNECT_RETRIES);
                    }
                }
            }


            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Coroutine.execute(Dispatcher.IO, () -> handleConnectionResult(responseCode));
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Only logged; a disconnect triggers neither a reconnect nor a callback.
                YYLog.logE("link_test", "【Google Referrer】onInstallReferrerServiceDisconnected ---");
            }
        });
    }

    @Override
    public AttributionData parse(String data) {
        return AttributionParser.parseAttribution(this, data);
    }
}
