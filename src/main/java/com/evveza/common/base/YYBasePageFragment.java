package com.evveza.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A lazily loaded page whose view is the layout getResId() names. mRootView is that view, set
 * before onViewCreated; mTrace is the page's trace id for reports.
 */
public abstract class YYBasePageFragment extends BasePageFragment {
    protected View mRootView;
    protected String mTrace = "";

    protected abstract int getResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getResId(), container, false);
        return mRootView;
    }
}
