package com.evveza.adreader.service.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppUpdateInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

/**
 * The app's update check (settings, web pages). checkUpdate asks the server; a newer version
 * (url and apkVersion given) is offered in a dialog whose confirm downloads and installs the apk.
 * With showTip, "no update" and a failure are told by a toast. The answer comes later on the main
 * thread, so a callback set right after checkUpdate is told: onUpdateFinished when the check was
 * answered, onUpdateFailed when it was not.
 */
public class AppUpdateManager {

    public interface UpdateCallback {
        void onUpdateFailed();

        void onUpdateFinished();
    }

    private UpdateCallback updateCallback;

    public void setUpdateCallback(UpdateCallback callback) {
        this.updateCallback = callback;
    }

    public void checkUpdate(Context context, boolean showTip) {
        if (context == null) {
            return;
        }
        AppApi.instance().checkAppUpdate(context, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    YYHandler.getInstance().runOnUi(() -> onFailed(context, showTip));
                    return;
                }
                AppUpdateInfo info = AppUtil2.fromJson(response.getData(), AppUpdateInfo.class);
                YYHandler.getInstance().runOnUi(() -> onAnswered(context, info, showTip));
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> onFailed(context, showTip));
            }
        });
    }

    private void onAnswered(Context context, AppUpdateInfo info, boolean showTip) {
        boolean hasUpdate = info != null && !TextUtils.isEmpty(info.getUrl())
                && !TextUtils.isEmpty(info.getApkVersion());
        EvveZaApplication.isNeedUpgrade = hasUpdate;
        if (hasUpdate) {
            showUpdateDialog(context, info);
        } else if (showTip) {
            ToastUtil.show(context, "已是最新版本", 0);
        }
        if (updateCallback != null) {
            updateCallback.onUpdateFinished();
        }
    }

    private void onFailed(Context context, boolean showTip) {
        if (showTip) {
            ToastUtil.show(context, "检查更新失败，请稍后重试", 0);
        }
        if (updateCallback != null) {
            updateCallback.onUpdateFailed();
        }
    }

    private static void showUpdateDialog(Context context, AppUpdateInfo info) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // no screen to ask on: only isNeedUpgrade tells of the update
            return;
        }
        String name = AppUtil2.getAppName();
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.getApkVersion())
                .setMessage("是否下载并安装新版本？")
                .setPositiveButton("立即更新", (dialog, which) ->
                        DownloadService.startDownload(context, info.getUrl(), name))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
