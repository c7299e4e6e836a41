package com.evveza.common.base;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The app's bottom sheets. dismissDialog closes the sheet also after the host saved its state,
 * without going through dismiss() (subclasses route dismiss() here).
 */
public class YYBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public YYBottomSheetDialogFragment() {
    }

    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
