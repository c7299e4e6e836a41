/*
 * Loads the search page's config and publishes the outcome through three LiveData streams that the
 * screen observes. loadConfig posts an empty form to the action 24 url. The listener then sets
 * exactly one of config, empty or error for each reply, so a screen that watches all three sees
 * one signal per request. Nothing resets the streams, so a later request that ends differently
 * leaves an earlier signal in place.
 */
package com.evveza.adreader.ui.search.viewmodel;

import bean.PreferenceStore.RankListContract;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.List;

/**
 * The search page's config (action 24): hint words, hot searches and the rank card.
 * configData gets a config with at least one non-empty section; emptyData true when the reply
 * has none; errorData true when the request fails or the reply's code is not 0.
 */
public class SearchViewModel extends ViewModel {

    public static final int ACTION_SEARCH_CONFIG = 24;

    private final MutableLiveData<RankListContract> config = new MutableLiveData<>();
    private final MutableLiveData<Boolean> empty = new MutableLiveData<>();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();

    /**
     * Handed out as read-only LiveData, so only this view model can change the value.
     */
    public LiveData<RankListContract> configData() {
        return config;
    }

    public LiveData<Boolean> emptyData() {
        return empty;
    }

    public LiveData<Boolean> errorData() {
        return error;
    }

    public void loadConfig() {
        Context context = EvveZaApplication.getContext();
        HashMap<String, String> params = new HashMap<>();
        // The same empty params map goes to the url builder and into the form body.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ACTION_SEARCH_CONFIG, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Any non-zero code is an error and the data is not read, so a failed reply never
                // reaches the empty check.
                if (response.getCode() != 0) {
                    error.setValue(true);
                    return;
                }
                RankListContract bean = AppUtil2.parseDataToBean(response.getData(), RankListContract.class);
                // Data that does not parse to a bean (null) counts as empty, not as an error.
                if (bean == null || isEmpty(bean)) {
                    empty.setValue(true);
                } else {
                    // setValue rather than postValue, so the listener has to be called on the main
                    // thread.
                    config.setValue(bean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                error.setValue(true);
            }
        }, null, false);
    }

    /**
     * True only when all three sections are missing or hold empty lists. For example, no hint or
     * hot section but one rank item gives false, and the config is published.
     */
    private static boolean isEmpty(RankListContract bean) {
        return isEmpty(bean.hintSection == null ? null : bean.hintSection.words)
                && isEmpty(bean.hotSection == null ? null : bean.hotSection.items)
                && isEmpty(bean.rankSection == null ? null : bean.rankSection.items);
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
