package notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.evveza.adreader.activity.base.YYActivityManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.RefreshPersonalEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a server notice (title, content, link) as a dialog over the current activity, and links
 * web pages with the pages that show account data: those register here (EventBus subscribers)
 * and are refreshed when a page reports a change.
 */
public class NoticeDialogManager {

    private static final NoticeDialogManager instance = new NoticeDialogManager();

    private AlertDialog dialog;
    private boolean refreshEnabled = true;

    private NoticeDialogManager() {
    }

    public static NoticeDialogManager getInstance() {
        return instance;
    }

    /**
     * Shows the notice on the UI thread over the current activity; the link, when given, opens from
     * the dialog's "查看" button. A notice shown while another is open replaces it. Without a live
     * activity nothing is shown.
     */
    public void show(String title, String content, String url) {
        YYHandler.getInstance().runOnUi(() -> {
            Activity activity = YYActivityManager.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            closeView();
            refreshEnabled = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton("知道了", (d, which) -> d.dismiss());
            if (!TextUtils.isEmpty(url)) {
                builder.setPositiveButton("查看", (d, which) -> {
                    d.dismiss();
                    AppUtil2.openBrowser(activity, url);
                });
            }
            AlertDialog shown = builder.create();
            shown.setOnDismissListener(d -> {
                if (dialog == d) dialog = null;
            });
            dialog = shown;
            shown.show();
        });
    }

    public void showNotice(String title, String content, String url) {
        show(title, content, url);
    }

    /** Closes the open notice, if any. */
    public void closeView() {
        AlertDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    /** Back from a page: closes the open notice, else goes back in the current activity. */
    public void pageGoBack() {
        if (dialog != null) {
            closeView();
            return;
        }
        Activity activity = YYActivityManager.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    /** A page that shows account data; it gets RefreshPersonalEvent when a page reports a change. */
    public void register(Object page) {
        if (page != null && !EventBus.getDefault().isRegistered(page)) {
            EventBus.getDefault().register(page);
        }
    }

    public void unregister(Object page) {
        if (page != null && EventBus.getDefault().isRegistered(page)) {
            EventBus.getDefault().unregister(page);
        }
    }

    /** A page changed account data (action names what); registered pages refresh unless disabled. */
    public void refreshByAction(String action) {
        if (!refreshEnabled) return;
        EventBus.getDefault().post(new RefreshPersonalEvent());
    }

    /** The page asks not to be refreshed; the next notice shown allows it again. */
    public void disableRefresh() {
        refreshEnabled = false;
    }

    /** A withdrawal changed the balance: registered pages refresh. */
    public void onWithdrawSuccess() {
        EventBus.getDefault().post(new RefreshPersonalEvent());
    }
}
