/*
 * Ties the screen's lifecycle to its presenter: onCreate builds the presenter by reflection from
 * the subclass's type argument and drives the setup calls, and onDestroy passes teardown to the
 * presenter, which hands it on to a YLModel model.
 */
package com.evveza.common.ui.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity with a YLPresenter made from its type argument. Creation runs: presenter and model
 * made, initIntentData(), onCreateContentView (the content view), initView, initData().
 */
public abstract class YLBaseActivity<P extends YLPresenter<?, ?>> extends AppCompatActivity {
    protected P presenter;

    public abstract View onCreateContentView(LayoutInflater inflater);

    public abstract void initView(View view);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the subclass names no class as its type argument, for example a raw or
        // type-variable declaration; the null checks below then skip every presenter call.
        presenter = YLPresenter.create(this, YLBaseActivity.class);
        if (presenter != null) {
            presenter.initIntentData();
        }
        View view = onCreateContentView(getLayoutInflater());
        setContentView(view);
        initView(view);
        if (presenter != null) {
            presenter.initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
