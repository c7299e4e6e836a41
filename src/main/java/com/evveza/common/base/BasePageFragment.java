package com.evveza.common.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A page that loads its data the first time it is shown: onLazyLoad() runs once, when the page
 * is resumed, not hidden and visible to the user. isAttached is true between attach and detach.
 */
public abstract class BasePageFragment extends Fragment {
    protected boolean isAttached;
    private boolean isLazyLoaded;

    protected abstract void onLazyLoad();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    private void tryLazyLoad() {
        if (isLazyLoaded || !isAttached || !isResumed() || isHidden() || !getUserVisibleHint()
                || getView() == null) {
            return;
        }
        isLazyLoaded = true;
        onLazyLoad();
    }
}
