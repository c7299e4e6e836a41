package com.evveza.adreader.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.common.util.LoadingDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the screens with a title bar: back, the title getTitleName() and a right-hand save
 * button. The page getContentResId() goes under the bar, then init() runs. A screen with
 * {@code @Subscribe} methods gets its events while it lives; presenter makes its requests.
 */
public abstract class YYBaseActivity extends BaseActivity {
    private TextView saveButton;
    protected YYBasePresenter presenter;

    public abstract int getContentResId();

    public abstract String getTitleName();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readpref_yy_base_activity);
        ViewGroup content = findViewById(R.id.fl_base_content);
        LayoutInflater.from(this).inflate(getContentResId(), content, true);
        ((TextView) findViewById(R.id.tv_base_title)).setText(getTitleName());
        findViewById(R.id.iv_base_back).setOnClickListener(v -> finish());
        saveButton = findViewById(R.id.tv_base_save);
        saveButton.setOnClickListener(v -> {
            if (saveButton.isEnabled()) onSaveClicked();
        });
        presenter = new YYBasePresenter(this);
        init();
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LoadingDialogUtil.hideLoading(this);
        super.onDestroy();
    }

    private boolean hasSubscribers() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) return true;
        }
        return false;
    }

    public void showLoadingDialog() {
        LoadingDialogUtil.showLoading(this, "");
    }

    public void hideLoadingDialog() {
        LoadingDialogUtil.hideLoading(this);
    }

    /** The answer to presenter.logout(): the loading dialog closes; screens act on it. */
    public void logoutResult(boolean isSuccess, int code, String msg) {
        hideLoadingDialog();
    }

    // 点击保存按钮
    protected void onSaveClicked() {
    }

    // 保存按钮的文字
    public void setTitleText(String text) {
        saveButton.setText(text);
    }

    /**
     * Shows the save button; a true flag shows it greyed and disabled (nothing chosen yet), false
     * makes it tappable.
     */
    public void showToolbarSaveButton(boolean disabled) {
        saveButton.setVisibility(android.view.View.VISIBLE);
        saveButton.setEnabled(!disabled);
        saveButton.setAlpha(disabled ? 0.4f : 1f);
    }
}
