package com.evveza.sea.ad.base.view.group;

import android.view.View;

/**
 * The host's answer from a multi-ad layout: its view with every ad placed, or an ad that gave no
 * view (its slot stays empty).
 */
public interface AdGroupCallback {
    void onGroupCreated(AdGroupView groupView, View root);

    void onItemError(int pos, int code, String msg);
}
