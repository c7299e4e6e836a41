package com.evveza.adreader.deeplink.platform;

import android.net.Uri;
import android.text.TextUtils;

import com.evveza.adreader.deeplink.AttributionData;
import com.evveza.adreader.deeplink.DeepLinkParser;
import com.evveza.common.YYLog;

/**
 * Tries three formats in order, each only when the previous one gave null.
 */
public final class AttributionParser {
    public static AttributionData parseAttribution(DeepLinkPlatform platform, String data) {
        AttributionData attribution = null;
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        YYLog.logE("link_test", "归因原始数据：" + data);
        if (data.startsWith("yueyoureader://")) {
            // 判断是否包含有深度链接
            try {
                String deepLinkStr = data;
                Uri uri = Uri.parse(deepLinkStr);
                attribution = DeepLinkParser.parseFromUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (attribution == null) {
            // 1信息中 截取[] 中的信息 作为渠道号并解析
            int start = data.lastIndexOf('[');
            int end = data.lastIndexOf(']');
            String channelId = "";
            if (start >= 0 && end > 0) {
                try {
                    channelId = data.substring(start + 1, end);
                } catch (Exception e) {
                    YYLog.logE("link_test", "parseAttributionData：", e);
                }
            }
            attribution = DeepLinkParser.parseFromChannel(channelId);
        }
        if (attribution == null) {
            // 2信息中 截取_cv中cv开始的字符作为渠道号并解析
            int cvIndex = data.indexOf("_cv");
            if (cvIndex > 0) {
                try {
                    attribution = DeepLinkParser.parseFromChannel(data.substring(cvIndex + 1));
                } catch (Exception e) {
                    YYLog.logE("link_test", "parseAttributionData：", e);
                }
            }
        }
        return attribution;
    }
}
