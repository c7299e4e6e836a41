/*
 * Gson model for the JSON that GoogleReferrerFetcher reads from utm_content; source carries the
 * hex ciphertext and hex nonce for AES-GCM decryption.
 */
package com.evveza.adreader.deeplink.platform;

import com.google.gson.annotations.SerializedName;

public class EncryptedPayload {
    @SerializedName("t")
    public long t;
    @SerializedName("app")
    public long app;
    @SerializedName("source")
    public PayloadSource source;

    public static class PayloadSource {
        @SerializedName("data")
        public String data; // 加密的数据
        @SerializedName("nonce")
        public String nonce; // 初始向量
    }
}
