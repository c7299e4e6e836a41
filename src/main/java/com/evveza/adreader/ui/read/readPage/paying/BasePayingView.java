package com.evveza.adreader.ui.read.readPage.paying;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.evveza.adreader.ui.read.readPage.paging.Chapter;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.sea.ad.reader.handle.reward.RewardAdHelper;

import rewardad.RewardAdListener;

/**
 * A paying page: inflated into the reader's ViewStub, given its chapter through PayingParams, and
 * told of the reader's page and chapter changes. Its reward ad reports to it.
 */
public abstract class BasePayingView implements PayingView, RewardAdListener {

    protected Context context;
    protected PayingParams params;
    protected RewardAdHelper rewardHelper;
    /** The chapter the reader shows now. */
    protected int chapterId;

    /** Without a stub the page only takes its context (its panel is the reader's own). */
    @Override
    public View createView(Context context, ViewStub vs) {
        this.context = context;
        return vs == null ? null : inflateView(context, vs);
    }

    protected abstract View inflateView(Context context, ViewStub vs);

    protected Activity getActivity() {
        return AppUtil2.getActivity(context);
    }

    @Override
    public void show() {
    }

    @Override
    public void setParams(PayingParams params) {
        this.params = params;
    }

    @Override
    public void setPage(Chapter page) {
        if (params == null) {
            params = new PayingParams();
        }
        params.setPage(page);
    }

    @Override
    public void onPageChanged(int index) {
    }

    @Override
    public void onChapterChanged(int chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public void release() {
        rewardHelper = null;
    }

    /** The reward video could not be shown. */
    @Override
    public void onError(int code, String msg) {
        if (context != null) {
            ToastUtil.show(context, "视频加载失败，请稍后再试", 0);
        }
    }
}
