/*
 * Shows teen mode's current state from the cached app info, then sends the typed password to close
 * the mode when it is on or open it when it is off. The open flag is read once in onCreate and
 * decides both the labels and which request switchMode sends. A reply with code 0 flips the cached
 * flag and ends the screen. Any other code shows the server's message, and a failed request shows
 * a generic failure text; both leave the screen open for another try.
 */
package com.evveza.adreader.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.event.ModeChangeEvent;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Teen mode: its state (the app info's teenCfg.isOpen) and a 4 to 6 digit password that turns it
 * on (action 11) or, checked by the server, off (12). A switch is kept in the app info, posts
 * ModeChangeEvent with the hash of the screen that opened this one, and closes.
 */
public class TeenagerActivity extends BaseActivity {
    private static final String KEY_HASH = "key_hash";

    /**
     * The hash of the calling screen, passed back in ModeChangeEvent; 0 when the intent carries
     * none.
     */
    private int preHash;
    /**
     * The state at creation; it is never refreshed, because a successful switch finishes the
     * screen.
     */
    private boolean open;
    private EditText passwordView;

    public static void start(Activity activity, int hash) {
        Intent intent = new Intent(activity, TeenagerActivity.class);
        intent.putExtra(KEY_HASH, hash);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager);
        preHash = getIntent().getIntExtra(KEY_HASH, 0);
        AppBasicInfo info = CacheManager.getInstance().getAppBasicInfo();
        // No app info, no teenCfg, or an isOpen other than 1 all count as off.
        open = info != null && info.teenCfg != null && info.teenCfg.isOpen == 1;
        findViewById(R.id.teen_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.teen_state)).setText(open ? R.string.settings_teen_on : R.string.settings_teen_off);
        passwordView = findViewById(R.id.teen_password);
        TextView switchView = findViewById(R.id.teen_switch);
        switchView.setText(open ? R.string.settings_teen_close : R.string.settings_teen_open);
        switchView.setOnClickListener(v -> switchMode());
    }

    private void switchMode() {
        // No length or digit check is made here, so whatever is typed is sent, even an empty
        // string.
        String password = passwordView.getText().toString().trim();
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Both outcomes touch views, and success finishes the activity, so they are posted
                // to the main thread.
                YYHandler.getInstance().runOnUi(() -> {
                    if (response.getCode() == 0) {
                        onSwitched();
                    } else {
                        showToast(response.getMsg());
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> showToast(getString(R.string.settings_teen_failed)));
            }
        };
        // open picks the request: close when the mode is on, open when it is off.
        if (open) {
            UserApi.instance().closeTeen(EvveZaApplication.getContext(), AppSettingsStore.getUserId(), password, listener);
        } else {
            UserApi.instance().openTeen(EvveZaApplication.getContext(), AppSettingsStore.getUserId(), password, listener);
        }
    }

    private void onSwitched() {
        AppBasicInfo info = CacheManager.getInstance().getAppBasicInfo();
        if (info != null) {
            if (info.teenCfg == null) info.teenCfg = new AppBasicInfo.TeenCfgBean();
            // Written as the inverse of the state at creation, not as a value from the reply: on
            // (1) becomes 0, and off becomes 1.
            info.teenCfg.isOpen = open ? 0 : 1;
            // Stored back so other screens that read the cached app info see the new state. With
            // no cached info nothing is stored, but the event is still posted.
            CacheManager.getInstance().setAppBasicInfo(info);
        }
        EventBus.getDefault().post(new ModeChangeEvent(preHash));
        finish();
    }
}
