/*
 * Contract for each attribution source: configure supplies source-specific inputs, fetch starts an
 * asynchronous lookup that reports through onFetchResult with a count and the platform name,
 * release detaches the callback, and parse maps a raw string to AttributionData. AppsFlyerFetcher,
 * FacebookFetcher, GoogleFetcher and GoogleReferrerFetcher all delegate parse to
 * AttributionParser.
 */
package com.evveza.adreader.deeplink.platform;

import com.evveza.adreader.deeplink.AttributionData;
import com.evveza.adreader.deeplink.DeepLinkCallback;

public interface DeepLinkPlatform {

    boolean ENABLED = false;
    int RETRY_LIMIT = 9;
    /**
     * GoogleReferrerFetcher reconnects up to this many times after a failed setup and reports this
     * value as the count on final failure.
     */
    int MAX_CONNECT_RETRIES = 3;// 连接重试次数

    /**
     * 一些示例数据
     */
    public String SAMPLE_REFERRER_URL = "utm_source=google&utm_medium=banner&utm_term=top1&utm_content=yycontent&utm_campaign=kangyuanincn181_%E9%98%85%E5%8F%8B_Android_TW%2FHK%2FMO_install_facebook_237563_%5Bcv300fb-yy34-BWFB-1026_1_237563%5D_1012_sxy_1&anid=admob";
    public String[] SAMPLE_DEEP_LINKS = new String[]{
            "yueyoureader://host:8082/read?_src_=fb&bookInfo=eXVleW91OumcuOaAu%2BWAkui%2Fve%2B8mui0oumYgOWJjeWmu%2BS9oOmrmOaUgOS4jei1tzw7PjAyMzcxNDg8Oz4wPDs%2BYWRwbGluaw%3D%3D&channelId=cv300wq-yy34-BWFB-1044_1_237148&hideSplash=1",
            "yueyoureader://host:8082/read?_src_=fb&bookInfo=eXVleW91OuWGsuWWnOaWsOWomO%2B8mumcjeWwkeWkqeS7t%2BWwj%2BWoh%2BWmuzw7PjAyMzc1NjM8Oz4wPDs%2BYWRwbGluaw%3D%3D&channelId=cv300wq-yy34-BWFB-1026_1_237563&hideSplash=1"
    };

    void configure(DeepLinkConfig config);

    void fetch(DeepLinkCallback callback);

    void release();

    AttributionData parse(String data);
}
