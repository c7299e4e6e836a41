package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.event.CloudyShelfEvent;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYLog;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 云书架: the user's shelf and reading progress kept on the server.
 */
public class CloudyBookShelfApi {
    private static final String TAG = "CloudyBookShelfApi";

    private volatile static CloudyBookShelfApi mApi;

    private CloudyBookShelfApi() {
    }

    public static CloudyBookShelfApi instance() {
        if (mApi == null) {
            synchronized (CloudyBookShelfApi.class) {
                if (mApi == null)
                    mApi = new CloudyBookShelfApi();
            }
        }
        return mApi;
    }

    /**
     * After an account switch to a bound account: the cloud shelf is pulled. When reload is set
     * (the same account again), its books are put on the local shelf (not synced back), keeping
     * the cloud order in their read times. The end of the pull is posted (CloudyShelfEvent): shown
     * on the shelf (visible) when the books were put there, else for the shelf to offer them.
     */
    public static void reLoadBookShelfBooks(Context context, boolean reload) {
        if (!reload && !AppSettingsStore.isAccountFlagSet()) {
            return;
        }
        instance().getPullCloudyShelf(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                QueryCloudyShelfBean shelfBean = AppUtil2.fromJson(response.getData(), QueryCloudyShelfBean.class);
                boolean hasBooks = shelfBean != null && shelfBean.getList() != null && !shelfBean.getList().isEmpty();
                if (reload && hasBooks) {
                    List<QueryCloudyShelfBean.ListBean> books = shelfBean.getList();
                    for (int i = 0; i < books.size(); i++) {
                        QueryCloudyShelfBean.ListBean book = books.get(i);
                        // the cloud order stays in the read times
                        ShelfManager.getInstance().addBook(book.toBookInfo((int) (AppUtil2.nowSeconds() - i)),
                                book.getChapterId(), false, false, true);
                    }
                    ShelfManager.getInstance().flushBooks();
                }
                EventBus.getDefault().post(new CloudyShelfEvent(AppSettingsStore.isAccountFlagSet(),
                        reload && hasBooks, shelfBean));
            }

            @Override
            public void onFailure(int code, String msg) {
                YYLog.logE(TAG, "reload cloudy shelf failed " + code + " " + msg);
            }
        });
    }

    /**
     * 拉取云书架: data is QueryCloudyShelfBean (list of the user's cloud books).
     */
    public void getPullCloudyShelf(ApiListener listener) {
        Context context = EvveZaApplication.getContext();
        HashMap<String, String> params = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 203, params), params, listener, null, false);
    }

    public void updateCloudyShelf(Context context, CloudyBookReportBean reportBean, int bookId, int chapterId,
                                  int offset, String updateTime, String source, ApiListener listener) {
        updateCloudyShelf(context, reportBean, bookId, chapterId, offset, updateTime, source, false, listener);
    }

    /**
     * 更新云书架进度. A given report is first kept as pending (AppSettingsStore), so a failed
     * upload is sent again by syncCloudyBooks; the caller removes it on code 0.
     */
    public void updateCloudyShelf(Context context, CloudyBookReportBean reportBean, int bookId, int chapterId,
                                  int offset, String updateTime, String source, boolean showTip, ApiListener listener) {
        if (reportBean != null) {
            AppSettingsStore.addNeedReportCloudyShelf(reportBean);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("offset", String.valueOf(offset));
        params.put("updateTime", updateTime);
        params.put("source", source);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 204, params), params, listener, null, showTip);
    }
}
