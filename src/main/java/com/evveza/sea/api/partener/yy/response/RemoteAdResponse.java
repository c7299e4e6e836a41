package com.evveza.sea.api.partener.yy.response;

import com.evveza.sea.api.model.ApiAppInfo;
import com.evveza.sea.api.response.AdSource;
import com.evveza.sea.api.response.JsonResponse;
import com.evveza.sea.api.response.ResponseData;

import admodel.AdExtra;
import admodel.AdMaterial;
import admodel.AdTracker;

import java.util.List;

/**
 * The ads server's reply to an ad request: the envelope {code, msg, data: {requestId, list}, ip},
 * each list item one ad. Code 0 is a success.
 */
public class RemoteAdResponse extends JsonResponse<RemoteAdResponse.Body, RemoteAdResponse.Item> {

    public static class Body extends ResponseData {
        public Data data;
    }

    public static class Data {
        public String requestId;
        public List<Item> list;
    }

    /** One ad as the server sends it; price in cents of CPM, expireTime in epoch ms (0 never). */
    public static class Item {
        public String id;
        public String title;
        public String description;
        public String iconUrl;
        public String iconText;
        public String buttonText;
        public String brand;
        public String landingUrl;
        public String deepLink;
        public String dsp;
        public int price;
        public int weight;
        public int level;
        public int priority;
        public int adType;
        public int templateType;
        public int adStyle;
        public int behavior;
        public int width;
        public int height;
        public int slot;
        public int position;
        public int duration;
        public long expireTime;
        public AdMaterial material;
        public ApiAppInfo app;
        public AdSource source;
        public AdTracker tracker;
        public AdExtra extra;
    }

    @Override
    protected Class<Body> getDataClass() {
        return Body.class;
    }

    @Override
    public String getMessage() {
        return data == null ? "" : data.msg;
    }

    @Override
    public int getCode() {
        return data == null ? 0 : data.code;
    }

    @Override
    public List<Item> getList() {
        return data == null || data.data == null ? null : data.data.list;
    }

    @Override
    public boolean hasMore() {
        return data != null && data.code == 0;
    }
}
