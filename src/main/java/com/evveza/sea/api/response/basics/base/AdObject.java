package com.evveza.sea.api.response.basics.base;

/**
 * Common contract for a loaded bidding ad. Prices are ints, and onBiddingSuccess is given the cost
 * to report once the ad has won.
 */
public interface AdObject {

    /**
     * 获取广告状态
     *
     * @return 状态码
     */
    int getStatus();

    /**
     * 广告竞败上报
     */
    void reportLoss(int adnId, int winBid, String code);

    /**
     * 获取广告返回的价格
     *
     * @return 价格
     */
    int getReturnedPrice();

    /**
     * 获取广告的真实价格
     *
     * @return 价格
     */
    int getFinalPrice();

    /**
     * 获取广告类型
     *
     * @return 类型
     */
    int getAdType();

    /**
     * 获取广告主键id
     *
     * @return id
     */
    String getId();

    /**
     * 获取广告sdk名称
     *
     * @return 名称
     */
    String getSdkName();

    /**
     * 广告是否有效
     *
     * @return 状态
     */
    boolean isValid();

    /**
     * 获取广告dsp名字
     *
     * @return dsp名字
     */
    String getDspName();

    /**
     * 竞价成功后，需要回调上报
     *
     * @param cost 成功后上报的价格
     */
    void onBiddingSuccess(int cost);

    /**
     * 广告销毁
     */
    void onDestroy();

    /**
     * 广告暂停
     */
    void onPause();

    /**
     * 广告返回
     */
    void onResume();

    int getPriority();

    int getTier();

    int getBiddingResult();
}
