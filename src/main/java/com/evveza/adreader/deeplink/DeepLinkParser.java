package com.evveza.adreader.deeplink;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.evveza.common.YYLog;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads attribution from a link or a channel id.
 * A link carries bookInfo (base64 of "name<;>wrapBookId<;>chapter<;>source"), channelId and
 * _src_, e.g. ...://host:8082/read?_src_=fb&bookInfo=...&channelId=cv300wq-yy34-BWFB-1044_1_237148.
 * A channel id reads "cv..._n_bookId"; text after it is ignored.
 */
public final class DeepLinkParser {
    private static final String TAG = "link_test";
    private static final String BOOK_INFO_SEPARATOR = "<;>";
    private static final Pattern CHANNEL = Pattern.compile("^cv[^_\\s\\[\\]]*_\\d+_(\\d+)");

    private DeepLinkParser() {
    }

    public static AttributionData parse(Uri uri) {
        return parseFromUri(uri);
    }

    /**
     * Null for a null link, or one with neither a bookInfo holding a book id nor a known channel.
     */
    public static AttributionData parseFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            String channel = uri.getQueryParameter("channelId");
            String source = uri.getQueryParameter("_src_");
            String bookInfo = uri.getQueryParameter("bookInfo");
            if (!TextUtils.isEmpty(bookInfo)) {
                // getQueryParameter turns '+' into ' '; base64 needs it back.
                String text;
                try {
                    text = new String(Base64.decode(bookInfo.replace(' ', '+'), Base64.DEFAULT),
                            StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    YYLog.logE(TAG, "parseFromUri bookInfo: " + uri, e);
                    text = "";
                }
                String[] parts = text.split(BOOK_INFO_SEPARATOR, -1);
                if (parts.length >= 2 && !TextUtils.isEmpty(parts[1].trim())) {
                    if (TextUtils.isEmpty(source) && parts.length >= 4) {
                        source = parts[3];
                    }
                    return new AttributionData(parts[1].trim(), channel, source);
                }
            }
            AttributionData data = parseFromChannel(channel);
            if (data != null && !TextUtils.isEmpty(source)) {
                return new AttributionData(data.getWrapBookId(), data.getChannel(), source);
            }
            return data;
        } catch (Exception e) {
            YYLog.logE(TAG, "parseFromUri: " + uri, e);
            return null;
        }
    }

    /**
     * "cv300fb-yy34-BWFB-1026_1_237563" gives book 237563 (wrapped "0237563") and that channel.
     * Null for null, empty or any other form.
     */
    public static AttributionData parseFromChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        Matcher m = CHANNEL.matcher(channel.trim());
        if (!m.find()) {
            return null;
        }
        return new AttributionData("0" + m.group(1), m.group(), "");
    }
}
