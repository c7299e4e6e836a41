package com.evveza.adreader.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.view.dlg.ShelfPopupDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.ref.WeakReference;

/**
 * The shelf's pop-up recommendation: asks action 19 for block "5" (the server answers it only
 * while the day's pop-up count is below 1) and shows what comes in a ShelfPopupDialog, counting
 * the pop-up (AppSettingsStore.saveRecommendRecord). One request at a time.
 */
public class ShelfPopupHelper {
    private static final ShelfPopupHelper INSTANCE = new ShelfPopupHelper();

    /** A request is under way; read and written on the main thread only. */
    private boolean requesting;

    private ShelfPopupHelper() {
    }

    public static ShelfPopupHelper getInstance() {
        return INSTANCE;
    }

    /** After delayMs on the main thread, asks for the pop-up if the activity is still in front. */
    public void showDelayed(Activity activity, long delayMs) {
        if (activity == null) {
            return;
        }
        WeakReference<Activity> ref = new WeakReference<>(activity);
        YYHandler.getInstance().runOnUiDelayed(() -> request(ref.get()), delayMs);
    }

    private void request(Activity activity) {
        if (requesting || !(activity instanceof BaseActivity) || !((BaseActivity) activity).isRunning
                || activity.isFinishing()) {
            return;
        }
        requesting = true;
        WeakReference<Activity> ref = new WeakReference<>(activity);
        ShelfApi.instance().getRecommendBook(activity, "", 9, activity.getPackageName(),
                AppUtil2.getChannelId(), AppUtil2.getVersionName(), "5", 1, new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        BookShelfRecommend recommend = response.getCode() == 0
                                ? AppUtil2.fromJson(response.getData(), BookShelfRecommend.class) : null;
                        YYHandler.getInstance().runOnUi(() -> {
                            requesting = false;
                            if (recommend != null && recommend.get_$5() != null
                                    && recommend.get_$5().getList() != null
                                    && !recommend.get_$5().getList().isEmpty()) {
                                show(ref.get(), recommend.get_$5());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        YYHandler.getInstance().runOnUi(() -> requesting = false);
                    }
                });
    }

    /** Shows the pop-up in the activity's fragment manager and counts it for today. */
    private void show(Activity activity, BookShelfRecommend._$5Bean bean) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fm.isStateSaved() || fm.isDestroyed() || fm.findFragmentByTag(ShelfPopupDialog.TAG) != null) {
            return;
        }
        ShelfPopupDialog.newInstance(bean).show(fm, ShelfPopupDialog.TAG);
        AppSettingsStore.saveRecommendRecord(bean);
    }
}
