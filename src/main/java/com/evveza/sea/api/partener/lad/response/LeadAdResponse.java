/*
 * Adapts one locally supplied ad to the JSON response type. parseBody reads nothing, setAd stores
 * the ad, and getList wraps it in a one-element list, so setAd must run before getList. The status
 * methods report a fixed code of 0 with more results available.
 */
package com.evveza.sea.api.partener.lad.response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import com.evveza.sea.api.response.JsonResponse;
import com.evveza.sea.local.ad.LocalAd;

public class LeadAdResponse extends JsonResponse<LadResponseInfo, LocalAd> {
    LocalAd adItem;

    @Override
    protected Class<LadResponseInfo> getDataClass() {
        return LadResponseInfo.class;
    }

    @Override
    public void parseBody(ResponseBody body) {
        // Nothing is read from the body; the ad is supplied through setAd
    }

    @Override
    public List<LocalAd> getList() {
        List<LocalAd> list = new ArrayList<>();
        // Without a prior setAd, this adds null, so the list still has one element.
        list.add(adItem);
        return list;
    }


    public void setAd(LocalAd ad) {
        adItem = ad;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean hasMore() {
        return true;
    }

}
