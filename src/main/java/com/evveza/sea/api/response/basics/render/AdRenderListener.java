package com.evveza.sea.api.response.basics.render;

/**
 * Lifecycle callbacks for a rendered ad; onError gives the failing ad's priority and a reason.
 */
public interface AdRenderListener {

    /**
     * 广告打开
     */
    void onAdShow();

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 跳过广告
     */
    void onAdSkip();

    /**
     * 倒计时完成
     */
    void onAdComplete();

    /**
     * 广告点击
     */
    void onAdClick();

    /**
     * 开始下载
     */
    void onStartDownload();

    /**
     * 广告状态更新
     *
     * @param code 状态码
     */
    void onAdStatus(int code);

    /**
     * 广告展示出错回调
     *
     * @param sdkPriority 段位
     * @param msg         原因
     */
    void onError(int sdkPriority, String msg);
}
