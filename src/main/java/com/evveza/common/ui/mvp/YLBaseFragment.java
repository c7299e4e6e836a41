package com.evveza.common.ui.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment with a YLPresenter made from its type argument. View creation runs: presenter and
 * model made, initIntentData(), onCreateContentView, initView, initData(). onShow tells when the
 * page comes into and out of view.
 */
public abstract class YLBaseFragment<P extends YLPresenter<?, ?>> extends Fragment {
    protected P presenter;
    private boolean shown;

    public abstract View onCreateContentView(LayoutInflater inflater);

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = YLPresenter.create(this, YLBaseFragment.class);
        }
        if (presenter != null) {
            presenter.initIntentData();
        }
        View view = onCreateContentView(inflater);
        initView(view);
        if (presenter != null) {
            presenter.initData();
        }
        return view;
    }

    /** The page came into view (true) or went out of it (false). */
    protected void onShow(boolean show) {
    }

    private void updateShown() {
        boolean now = isResumed() && !isHidden() && getUserVisibleHint();
        if (now != shown) {
            shown = now;
            onShow(now);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
