/*
 * Downloads a URL with one shared OkHttpClient into a folder under the app's external files
 * directory. The file is named after the text following the URL's last '/'. download enqueues the
 * call, and the callback streams the body to the file. It reports through OnDownloadListener:
 * onDownloading with a percentage while bytes arrive and the length is known, then
 * onDownloadSuccess or onDownloadFailed.
 */
package com.evveza.common.downloadkt

import android.content.Context
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object DownloadUtil {
    /**
     * One client serves every download, so its connection pool and dispatcher threads are reused.
     */
    private val mOkHttpClient = OkHttpClient()

    /**
     * @return 从下载连接中解析出文件名
     */
    private fun getNameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * @throws IOException
     * 判断下载目录是否存在
     */
    private fun isExistDir(context: Context, saveDir: String): String? {
        // 下载位置
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Returns null when external storage is not mounted. mkdirs returns false when the
            // folder already exists as well as when creation fails.
            val downloadFile = File(context.getExternalFilesDir(null), saveDir)
            if (!downloadFile.mkdirs()) {
                downloadFile.createNewFile()
            }
            downloadFile.absolutePath
        } else null
    }

    /**
     * @param listener 下载监听
     */
    fun download(
        context: Context,
        downloadUrl: String,
        destFileDir: String,
        listener: OnDownloadListener
    ) {
        val request = Request.Builder()
            .url(downloadUrl)
            .build()
        // enqueue returns at once; the callbacks below run on OkHttp's background threads, not the
        // caller's thread.
        val call = mOkHttpClient.newCall(request)
        //异步调用
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                val buf = ByteArray(2048)
                var len = 0
                var fos: FileOutputStream? = null
                // Unsuccessful HTTP responses are closed and reported as failures before any
                // directory or file is touched.
                if (!response.isSuccessful) {
                    response.close()
                    listener.onDownloadFailed()
                    return
                }
                // 储存下载文件的目录
                val savePath = isExistDir(context, destFileDir)
                try {
                    inputStream = response.body!!.byteStream()
                    // contentLength is -1 when the server sends no length, which suppresses the
                    // progress reports below.
                    val total: Long = response.body!!.contentLength()
                    val file = File(savePath, getNameFromUrl(downloadUrl))
                    fos = FileOutputStream(file)
                    var sum: Long = 0
                    // Each read fills up to 2048 bytes of buf, and only the len bytes actually
                    // read are written; read returns -1 at the end of the stream.
                    while (inputStream.read(buf).also { len = it } != -1) {
                        fos.write(buf, 0, len)
                        sum += len.toLong()
                        // Percent of contentLength received, reported after each read of up to
                        // 2048 bytes when the length is known. For example, 512 of 2048 bytes gives 25.
                        val progress = (sum * 1.0f / total * 100).toInt()
                        // 下载中
                        if (total > 0) listener.onDownloading(progress)
                    }
                    // Success is reported after flushing but before the streams are closed in
                    // finally.
                    fos.flush()
                    // 下载完成
                    listener.onDownloadSuccess(file)
                } catch (e: Exception) {
                    // Any exception while opening or writing, including one thrown by the
                    // listener's own callbacks, is reported as a failure.
                    listener.onDownloadFailed()
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not skip
                    // closing the other.
                    try {
                        inputStream?.close()
                    } catch (ignored: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        })
    }

    /**
     * Its methods are invoked from OkHttp's callback thread, not the main thread.
     */
    interface OnDownloadListener {
        /**
         * 下载成功
         */
        fun onDownloadSuccess(saveFile: File)

        /**
         * @param progress
         * 下载进度
         */
        fun onDownloading(progress: Int)

        /**
         * 下载失败
         */
        fun onDownloadFailed()
    }
}
