package com.evveza.adreader.bean

/**
 * The server's reply envelope {code, msg, data, ip} with data parsed as T (Retrofit with Gson);
 * code 0 = OK.
 */
class ApiResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
    var ip: String? = null
}
