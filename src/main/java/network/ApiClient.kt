/*
 * Provides Retrofit services over one lazily built OkHttpClient with 5-second timeouts and a JSON
 * Content-Type interceptor. createService goes through getRetrofit on every call, so a changed
 * routed base URL yields a fresh Retrofit. Helpers read a buffered response body as text without
 * draining it, and test whether its first bytes look like text. Another helper describes a
 * request's URL, form fields and headers.
 */
package network

import com.evveza.common.net.YYNet
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val BASE_URL = "https://api.books.example"
    /**
     * Volatile so the double-checked null test in getOkHttpClient sees a fully built client from
     * other threads.
     */
    @Volatile
    private var okHttpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null
    const val REQUEST_LOG_TAG = "REQUEST_LOG"

    private val headerInterceptor = Interceptor { chain ->
        addJsonHeader(chain)
    }

    private val logInterceptor = Interceptor { chain ->
        logRequest(chain)
    }

    private fun getOkHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            synchronized(ApiClient::class.java) {
                if (okHttpClient == null) {
                    okHttpClient = OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .addInterceptor(headerInterceptor)
                        .build()
                }
            }
        }
        return okHttpClient!!
    }

    private fun readResponseBody(responseBody: ResponseBody?): String {
        try {
            // A null body throws here; the exception is caught below and yields an empty string.
            val source = responseBody!!.source()
            // 允许预先读取全部内容
            source.request(Long.MAX_VALUE)
            // This is the source's own buffer, and reading it directly would drain the body, so a
            // clone is read further down.
            val bufferClone = source.buffer
            var charset: Charset? = StandardCharsets.UTF_8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                try {
                    // Falls back to UTF-8 when the content type names no charset; an unsupported
                    // charset leaves UTF-8 in place.
                    charset = contentType.charset(StandardCharsets.UTF_8)
                } catch (e: UnsupportedCharsetException) {
                }
            }
            if (!isPlainText(bufferClone)) {
                // 跳过非文本内容
                return ""
            }
            // A length of 0 returns an empty string, while an unknown length of -1 still reads the
            // buffered bytes.
            if (responseBody.contentLength() != 0L) {
                val tempBuffer = bufferClone.clone()
                return tempBuffer.readString(charset!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    // The base URL goes through the server setting; a changed setting builds a new Retrofit.
    @Synchronized
    private fun getRetrofit(): Retrofit {
        val baseUrl = YYNet.route(BASE_URL).toHttpUrl()
        // Rebuilt only when the base URL changes; the same OkHttpClient is shared across rebuilds.
        if (retrofit == null || retrofit!!.baseUrl() != baseUrl) {
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!
    }

    // 判断缓冲区开头的内容是否为可读文本
    private fun isPlainText(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // Samples at most 64 bytes and 16 code points, e.g. a 10-byte body is copied whole.
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            buffer.copyTo(prefix, 0L, byteCount)
            var i = 0
            while (i < 16 && !prefix.exhausted()) {
                val codePoint = prefix.readUtf8CodePoint()
                // Tab, newline and other whitespace controls pass; any other control character
                // marks the content as not text.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                i++
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    fun <T> createService(clazz: Class<T>): T {
        return getRetrofit().create(clazz)
    }

    private fun addJsonHeader(chain: Interceptor.Chain): Response {
        // addHeader appends, so a request that already carries Content-Type ends up with both
        // values.
        val request = chain.request().newBuilder()
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .build()
        return chain.proceed(request)
    }

    private fun logRequest(chain: Interceptor.Chain): Response {
        val t1 = System.nanoTime()
        val request = chain.request()
        val method = request.method
        val url = request.url
        val requestBody = request.body

        val builder = StringBuilder()
        builder.append("Sending request\t").append(url)
        if ("POST" == method) {
            if (requestBody is FormBody) {
                builder.append("\n")
                builder.append("FormBody params:{")
                // Lists encoded pairs, e.g. fields a=1 and b=2 give FormBody params:{a=1,b=2} once
                // the trailing comma is removed.
                for (i in 0 until requestBody.size) {
                    builder.append(requestBody.encodedName(i)).append("=")
                        .append(requestBody.encodedValue(i))
                    builder.append(",")
                }
                if (requestBody.size > 0) {
                    builder.deleteCharAt(builder.lastIndexOf(","))
                }
                builder.append("}")
            }
        }
        val headers = request.headers
        builder.append("\n")
        builder.append("Headers:$headers")

        val response = chain.proceed(request)
        response.body
        val t2 = System.nanoTime()
        return response
    }
}
