package com.evveza.sea.api.response.basics.render;

import android.view.View;

import com.evveza.sea.api.response.basics.base.AdObject;

/**
 * Ad that the caller renders itself; recordImpression reports the impression against the caller's
 * own container view.
 */
public interface RenderAd extends AdObject {

    /**
     * 广告sdk类型
     *
     * @return 类型
     */
    int getSdkType();

    /**
     * 获取广告模版
     *
     * @return 模版
     */
    int getTemplate();

    /**
     * 获取广告布局类型
     *
     * @return 布局类型
     */
    int getLayout();

    /**
     * 获取广告响应模式
     *
     * @return 模式
     */
    int getBehavior();

    /**
     * 外部自主控制的广告展示上报
     *
     * @param v 广告view容器
     */
    void recordImpression(View v);

    /**
     * 获取展示时间
     *
     * @return 展示时间
     */
    int getDuration();

    /**
     * 获取图标展示位置
     *
     * @return 图标位置标识
     */
    int getIconType();
}
