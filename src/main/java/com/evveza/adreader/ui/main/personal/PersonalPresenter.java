/*
 * Loads personal info and the TTS button config for the personal page and passes the results to
 * the view. The constructor registers itself with the view through setPresenter. loadPersonalInfo
 * sends a tagged form POST, caches and shows the parsed info, or reports an error. cancel aborts
 * requests under that same tag. loadTtsConfig shows the TTS entry only when both config flags are
 * on. Any failed config load leaves the entry's visibility unchanged.
 */
package com.evveza.adreader.ui.main.personal;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.YYHandler;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import personaldata.PersonalInfo;

import java.util.HashMap;

public class PersonalPresenter implements PersonalContract.Presenter {

    /**
     * The same tag is given to the POST and to cancel, so cancel reaches the request started by
     * loadPersonalInfo.
     */
    String requestTag = "psersonal_info";

    PersonalContract.View2 view;

    public PersonalPresenter(PersonalContract.View2 personalFragment) {
        view = personalFragment;
        view.setPresenter(this);
    }

    private void applyTtsConfig(TtsBtnConfigBean config) {
        // Both flags must be true; for example, ttsBtnOpen true with ttsVipBtnOpen false hides the
        // entry.
        view.setTtsVisible(config.ttsBtnOpen() && config.ttsVipBtnOpen());
    }

    private void postTtsConfig(TtsBtnConfigBean configBean) {
        // A null config is never posted, so server errors, parse errors and network failures all
        // leave the TTS entry as it was.
        if (view != null && configBean != null) {
            YYHandler.getInstance().runOnUi(() -> applyTtsConfig(configBean));
        }
    }

    @Override
    public void loadPersonalInfo() {

        HashMap<String, String> requestParams = new HashMap<>();

        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 58, requestParams);
        ApiEngine.postFormASyncWithTag(requestTag, url, requestParams, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (view != null)
                    view.loadError(code, "网络错误，请检查网络");
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 means success. Any other code passes the server's own code and message to
                // the view.
                if (response.getCode() == 0) {
                    PersonalInfo personalInfo = AppUtil2.jsonToObject(response.getData(), new TypeToken<PersonalInfo>() {
                    }.getType());
                    // kept for the login's abandon-cancellation page
                    CacheManager.getInstance().setPersonalInfo(personalInfo);
                    if (view != null)
                        view.showPersonalInfo(personalInfo);
                } else {
                    if (view != null)
                        view.loadError(response.getCode(), response.getMsg());
                }

            }
        }, true);

    }

    @Override
    public void cancel() {
        if (requestTag != null)
            HttpEngine.getInstance().cancel(requestTag);
    }

    @Override
    public void loadTtsConfig() {
        // view is dereferenced here without a null check, so this must only be called while a view
        // is set.
        ReadApi.instance().getTTSConfig(view.getContext(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    postTtsConfig(null);
                    return;
                }
                // A response that fails to parse is printed and treated the same as a failed
                // request.
                try {
                    TtsBtnConfigBean configBean = AppUtil2.jsonToBean(response.getData(), TtsBtnConfigBean.class);
                    postTtsConfig(configBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    postTtsConfig(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                postTtsConfig(null);
            }
        });

    }
}
