/*
 * Shows a book's share card (cover, title, chapter, author and description) with a QR code, and
 * lets the user save the card to the photo gallery. onCreate reads the book fields from intent
 * extras and fills the views. It then asks Util.getColorByUrl for a cover color. That callback
 * builds a long share URL and posts it to the server, and the value the server returns is appended
 * to webUrl and drawn as the QR bitmap. Saving first checks storage permission. When a request is
 * needed, a hint popup appears after 300 ms, and the save starts from onRequestPermissionsResult
 * once permission is granted. Otherwise a background task draws the content view into a scaled
 * bitmap and writes it through MediaStore. bookId, from, webUrl and bgColor are shared by these
 * callbacks and must be set before they run.
 */
package com.evveza.adreader.share

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.activity.base.BaseActivity
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.service.api.base.ApiEngine
import com.evveza.adreader.service.db.AppSettingsStore
import com.evveza.adreader.service.db.StatManager
import com.evveza.adreader.ui.bookdetail.BookDetailActivity
import com.evveza.adreader.ui.read.ReadSettingsManager
import com.evveza.adreader.util.AppUtil
import com.evveza.adreader.util.AppUtil2
import com.evveza.adreader.util.ParamUtil
import com.evveza.adreader.view.BookCoverWithTagView
import com.evveza.adreader.view.dlg.PermissionDialog
import com.evveza.common.ClickUtil
import com.evveza.common.YYHandler
import com.evveza.common.executor.DefaultExecutorSupplier
import com.evveza.common.executor.Priority
import com.evveza.common.executor.PriorityRunnable
import com.evveza.common.http.base.ApiListener
import com.evveza.common.http.base.ApiResponse
import com.evveza.common.permission.PermissionManager
import com.evveza.common.util.ColorByUrlListener
import com.evveza.common.util.Util

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.EnumMap

class ShareDetailActivity : BaseActivity() {
    var from = 1
    var bookName = ""
    var bookId: Int = 0
    var picUrl = ""
    var desc = ""
    private var chapter = ""
    private lateinit var rootView:View
    private var popupWindow: PopupWindow? = null
    private var permissionPopupRunnable: Runnable? = null
    private var webUrl = ""
    /**
     * Starts as the URL-encoded black and is replaced in the fetchBgColor callback before the QR
     * request is sent, so the request always carries the fetched color.
     */
    private var bgColor: String? = AppUtil2.urlEncode("#000000")
    var trace = ""
    /**
     * Used by reportEvent as the key prefix for every event except "67-1-1".
     */
    private var pageId:String = "67-4-1"
    var author = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_detail_qr)
        rootView = findViewById(R.id.cl_root)
        // A tap on the root layout outside the card's clickable children closes the screen.
        rootView.setOnClickListener { finish() }
        clearCacheFiles()
        // Must run before bindViews and fetchBgColor, because both read picUrl, bookId and the
        // other fields it sets.
        readIntentExtras()
        bindViews()
        fetchBgColor()
        bindShareClicks()
        reportEvent("67-4-1")
    }

    /**
     * 清理缓存
     */
    private fun clearCacheFiles(){
        // Deletes only the direct entries of this folder. File.delete returns false for a
        // non-empty subdirectory, so such a subdirectory stays in place and no error is raised.
        val file = File("${this.getExternalFilesDir(null)}/umeng_cache/")
        if (file.isDirectory) {
            val files = file.listFiles()
            if (!files.isNullOrEmpty()) {
                files.forEach {
                    it.delete()
                }
            }
        }
    }

    private fun readIntentExtras() {
        val it = intent
        from = it.getIntExtra("key_from", 1)
        bookId = it.getIntExtra(KEY_BOOK_ID, 0)
        // getStringExtra returns null for a missing key, and toString() turns that into the text
        // "null", so these fields are never Kotlin-null.
        bookName = it.getStringExtra(KEY_BOOK_NAME).toString()
        desc = it.getStringExtra(KEY_BOOK_DESC).toString()
        chapter = it.getStringExtra(KEY_BOOK_CHAPTER).toString()
        picUrl = it.getStringExtra(KEY_BOOK_PIC).toString()
        webUrl = it.getStringExtra(KEY_BOOK_WEB_URL).toString()
        trace = it.getStringExtra(KEY_TRACE).toString()
        author = it.getStringExtra(KEY_BOOK_AUTHOR).toString()
        // One instance is kept so that dismissPopup can cancel this exact Runnable with
        // removeCallbacks.
        permissionPopupRunnable = Runnable { showPermissionPopup() }
    }

    /**
     * 获取封面图背景色
     */
    private fun fetchBgColor() {
        // The QR request is sent only from this callback, so no QR code appears until a color is
        // delivered.
        Util.getColorByUrl(EvveZaApplication.getContext(), picUrl, object : ColorByUrlListener {
            override fun onGetColor(color: String) {
                bgColor = AppUtil2.urlEncode(color)
                var shareUrl = buildShareUrl()
                // With from = 1, the tail added here is "&bgColor=<encoded
                // color>&from=1&platform=4". The bgColor value is already encoded, so it is
                // appended as is.
                shareUrl = shareUrl + "&bgColor=" + bgColor + "&from=" + from + "&platform=" + 4
                requestQrCode(shareUrl)
            }
        })
    }

    private fun bindViews() {
        val bookCover = findViewById<BookCoverWithTagView>(R.id.bt_cover)
        bookCover.reset()
        bookCover.loadCover(picUrl)
        val tvBookName = findViewById<TextView>(R.id.tv_book_name)
        tvBookName.text = bookName
        val tvChapter = findViewById<TextView>(R.id.tv_chapter)
        tvChapter.text = chapter
        val tvAuthor = findViewById<TextView>(R.id.tv_book_author)
        tvAuthor.text = author
        val tvShare = findViewById<TextView>(R.id.tv_share)
        tvShare.text = desc
    }

    private fun bindShareClicks() {
        findViewById<View>(R.id.tv_share_wx_friend).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_share_wx_zone).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_share_qq_friend).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_share_qq_zone).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_share_phone_album).setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_close).setOnClickListener(clickListener)
    }

    val clickListener = View.OnClickListener { v ->
        if (ClickUtil.isFastDoubleClick(v.id)) return@OnClickListener
        // The four share buttons map to type codes 0 to 3. The album button goes through the
        // permission path, and close just finishes.
        when (v.id) {
            R.id.tv_share_qq_friend ->
                onShareTypeSelected(2)
            R.id.tv_share_qq_zone ->
                onShareTypeSelected(3)
            R.id.tv_share_wx_friend ->
                onShareTypeSelected(0)
            R.id.tv_share_wx_zone ->
                onShareTypeSelected(1)
            R.id.tv_share_phone_album ->
                onSaveToAlbumClick()
            R.id.tv_close ->
                finish()
        }
    }

    /**
     * 分享类型选择
     */
    private fun onShareTypeSelected(type: Int) {
    }

    private fun buildShareUrl(): String {
        // postData is built as a plain query string and then encoded by ParamUtil. The encoded
        // result is used twice: raw as the shareSource value in params, and URL-encoded inside
        // postDataStr.
        var postData = "channel=" + AppUtil2.getChannelId() + "&userId=" + AppSettingsStore.getUserId()
        postData = ParamUtil.encodeParams(EvveZaApplication.getContext(), postData)
        val params: MutableMap<String, String> = HashMap()
        params["needChapter"] = "1"
        params["needRecommend"] = "0"
        params[BookDetailActivity.KEY_BOOK_ID_API] = bookId.toString()
        params[BookDetailActivity.KEY_BOOK_TRACE] = "67-1-1"
        params["shareSource"] = postData
        var url = ActionUrl.getUrl(
            EvveZaApplication.getContext(),
            27,
            params
        )
        // The detail URL is encoded so it can travel as the single "url" query value of shareUrl.
        url = AppUtil2.urlEncode(url)
        // Carries the same values as params, in query-string form.
        val postDataStr =
            "needChapter=1&needRecommend=0&bookId=$bookId&trace=67-1-1&shareSource=${AppUtil2.urlEncode(postData)}"
        // The signature covers the user id plus a fixed suffix. It goes into shareUrl unencoded
        // and is also the only parameter of the report URL.
        val signData = AppUtil.sign(AppSettingsStore.getUserId() + "YOUR_SIGN_SALT")
        val reportParam: MutableMap<String, String> = HashMap()
        reportParam["signData"] = signData
        val reportUrl = ActionUrl.getUrl(EvveZaApplication.getContext(),104,reportParam)
        // Final shape: webUrl?url=<encoded detail URL>&post=<encoded post
        // data>&signData=<sign>&reportUrl=<encoded report URL>.
        val shareUrl = "$webUrl?url=$url&post=${
            AppUtil2.urlEncode(postDataStr)
        }&signData=$signData&reportUrl=${AppUtil2.urlEncode(reportUrl)}"
        return shareUrl
    }


    /**
     * The whole share URL is sent as the "data" form field. On success, the response data is
     * parsed as a JSON string and appended to webUrl as the unique parameter, which keeps the
     * encoded QR content short.
     */
    private fun requestQrCode(shareUrl: String) {
        val param = HashMap<String, String>()
        param["data"] = shareUrl
        val url = ActionUrl.getUrl(EvveZaApplication.getContext(), 110, param)
        ApiEngine.postFormASyncWithTag("", url, param, object : ApiListener() {
            override fun onFailure(code: Int, message: String) {
                // ApiListener callbacks are not assumed to run on the main thread, so view changes
                // are posted through YYHandler.
                YYHandler.getInstance().runOnUi(Runnable {
                    findViewById<AppCompatImageView>(R.id.iv_qr).visibility = View.GONE
                    showToast("生成二维码失败")
                })
            }
            override fun onResponse(response: ApiResponse) {
                // Any non-zero code leaves the QR view as it is and shows no message.
                if (response.code == 0) {
                    val view = findViewById<AppCompatImageView>(R.id.iv_qr)
                    val shareUrl = webUrl + "?unique=" + AppUtil2.fromJson(response.getData(), String::class.java);
                    // The bitmap is built on the callback's thread, and only setImageBitmap is
                    // posted to the UI thread.
                    val bitmap = createQrBitmap(shareUrl)
                    YYHandler.getInstance().runOnUi(Runnable {
                        view.setImageBitmap(bitmap)
                    })
                }
            }
        }, false)
    }

    private fun createQrBitmap(shareUrl: String) : Bitmap? {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        // Level H error correction lets a QR code still be read with about 30% of it damaged.
        // Margin 0 drops the quiet zone, so the bitmap holds only the code itself.
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        hints[EncodeHintType.MARGIN] = 0
        // The target size is 58 dp converted to pixels, and it is used for both sides.
        return encodeQrCode(shareUrl, AppUtil2.dp2px(58F), hints)
    }


    /**
     * 生成二维码
     */
    private fun encodeQrCode(url: String, widthAndHeight: Int, hints: Map<EncodeHintType, Any>): Bitmap? {
        try {
            // QRCodeWriter scales the module grid to the requested size. Any exception, such as
            // data too long for the chosen level, is swallowed and null is returned, which leaves
            // the image view empty.
            val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints)
            val data = IntArray(widthAndHeight * widthAndHeight)
            for (y in 0 until widthAndHeight) {
                for (x in 0 until widthAndHeight) {
                    // Pixels are stored row by row: with a size of 100, the pixel at x = 3, y = 2
                    // lands at index 203. Light modules are transparent so the card background
                    // shows through.
                    if (matrix.get(x, y)) data[y * widthAndHeight + x] = Color.BLACK else
                        data[y * widthAndHeight + x] = Color.TRANSPARENT
                }
            }
            val bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(data, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight)
            return bitmap
        } catch (e: Exception) { }
        return null
    }

    /**
     * 准备保存到相册
     */
    private fun onSaveToAlbumClick() {
        // true means a permission request was just issued. The hint popup is scheduled, and the
        // save waits for onRequestPermissionsResult.
        if (requestStoragePermissionIfNeeded()) {
            rootView.postDelayed(permissionPopupRunnable, 300)
        } else {
            startImageSave()
        }
    }

    /**
     * 启动保存到相册
     */
    private fun startImageSave() {
        // Logs a click event with platFrom 4 before the save is queued on the immediate-priority
        // background executor.
        reportEvent("67-4-2", true, 4)
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(object : PriorityRunnable(Priority.IMMEDIATE) {
            override fun run() {
                saveImage()
            }
        })
    }

    private fun requestStoragePermissionIfNeeded(): Boolean {
        // Below API 23 there are no runtime permissions to request, so the save proceeds at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val needPer = PermissionManager.getNeedStoragePermissions(EvveZaApplication.getContext())
        if (!needPer.isNullOrEmpty()) {
            PermissionManager.requestPermissions(needPer, this)
            return true
        }
        return false
    }

    private fun saveImage() {
        // drawViewToBitmap throws when the view is not laid out yet. In that case there is no
        // bitmap to recycle, so the method returns right after the toast.
        val bitmap = try {
            // At scale 0.7 in RGB_565 (2 bytes per pixel, no alpha), a 1000x1500 px view becomes a
            // 700x1050 bitmap.
            drawViewToBitmap(this.findViewById(R.id.cl_content_view), Bitmap.Config.RGB_565, 0.7f)
        } catch (e: Exception) {
            showToastOnUi("保存失败")
            return
        }
        try {
            // The insert uses empty ContentValues, so MediaStore chooses the name and type
            // defaults. When the insert returns null, nothing is written and no toast is shown.
            val url: Uri? = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            if (url != null) {
                val outStream = contentResolver.openOutputStream(url)
                // use closes the stream after compress. If openOutputStream returns null, the
                // block is skipped.
                outStream?.use {
                    bitmap.let { bit ->
                        if (bit.compress(Bitmap.CompressFormat.JPEG, 90, outStream)) {
                            showToastOnUi("保存成功")
                            // The screen closes only after a successful write, and finish is
                            // posted to the UI thread because this code runs on a background
                            // thread.
                            YYHandler.getInstance().runOnUi { finish() }
                        } else
                            showToastOnUi("保存失败")
                    }
                }
                // Below API 30, a media-scan broadcast is sent for the file path resolved from the
                // content URI.
                if (Build.VERSION.SDK_INT < 30) {
                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    scanIntent.data = Uri.fromFile(File(url.resolveImagePath()))
                    getActivity().sendBroadcast(scanIntent)
                }
            }
        } catch (e: Exception) {
            showToastOnUi("保存失败")
        } finally {
            // Runs after the write attempt, whether it succeeded or failed. The bitmap is not used
            // after this point.
            bitmap.recycle()
        }
    }

    private fun showPermissionPopup() {
        if (getActivity() != null) {
            // The width is the screen width minus 40 dp, which leaves 20 dp on each side to match
            // the 20 dp x offset below.
            popupWindow = PopupWindow(View.inflate(getActivity(), R.layout.pop_layput_permission, null), Util.Size.getScreenWidth() - Util.Size.dp2px(40f), WindowManager.LayoutParams.WRAP_CONTENT, true)
            popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
            popupWindow!!.animationStyle = R.style.PopupWindowAnimStyle
            popupWindow!!.isFocusable = true
            popupWindow!!.isOutsideTouchable = false
            // showAsDropDown places the popup below rootView. Subtracting the screen height pulls
            // it back up, so when rootView spans the screen it sits about 60 dp from the top.
            popupWindow!!.showAsDropDown(rootView, Util.Size.dp2px(20f), Util.Size.dp2px(60f) - Util.Size.getScreenHeight(), 0)
        }
    }

    private fun showToastOnUi(msg: String) {
        YYHandler.getInstance().runOnUi { showToast(msg) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The hint popup is removed first, including a show still pending within the 300 ms delay.
        if (getActivity() != null && !getActivity().isFinishing) {
            dismissPopup()
        }
        // When PermissionManager reports the grant, the save starts. Otherwise a dialog is shown
        // whose confirm button opens the permission settings.
        if (PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            startImageSave()
        } else {
            val dialog = PermissionDialog()
            dialog.setListener(PermissionDialogListener(dialog))
            dialog.show(supportFragmentManager, PermissionDialog::class.java.simpleName)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-down exit animation replaces the default
        // transition.
        overridePendingTransition(0, R.anim.anim_activity_out_to_down)
    }

    private fun drawViewToBitmap(view: View, config: Bitmap.Config = Bitmap.Config.RGB_565, scale: Float): Bitmap {
        // An unlaid view has zero size and createBitmap would reject it, so this check fails early
        // with a clear message.
        if (!ViewCompat.isLaidOut(view)) {
            throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
        }
        // The scaled sizes are truncated to whole pixels.
        val bitmap = Bitmap.createBitmap(
            (view.width * scale).toInt(),
            (view.height * scale).toInt(),
            config
        )
        val canvas = Canvas(bitmap)
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        canvas.scale(scale, scale)
        view.draw(canvas);
        return bitmap;
    }

    private fun dismissPopup() {
        // Cancels the delayed popup if the permission result arrives before the 300 ms delay ends.
        rootView.removeCallbacks(permissionPopupRunnable)
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    class PermissionDialogListener(private val dialog: PermissionDialog) : PermissionDialog.Listener {
        override fun onConfirm() {
            // Opens the app's permission settings from the activity that hosts the dialog.
            PermissionManager.startPermissionSet(dialog.activity)
        }

        override fun onCancel() { }
    }

    companion object {
        private const val KEY_FROM = "key_from"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_BOOK_NAME = "key_book_name"
        private const val KEY_BOOK_DESC = "key_book_desc"
        private const val KEY_BOOK_CHAPTER = "key_book_chapter"
        private const val KEY_BOOK_PIC = "key_book_pic"
        private const val KEY_BOOK_WEB_URL = "key_book_web_url"
        private const val KEY_TRACE = "key_trace"
        private const val KEY_BOOK_AUTHOR = "key_book_author"
        /**
         * Packs each argument under the keys that readIntentExtras reads. The caller's context is
         * used to start the activity directly.
         */
        fun start(context: Context, from: Int, bookId: Int, bookName: String, chapter:String, descriptor: String, picUrl: String,webUrl:String,author:String, trace:String) {
            val intent = Intent(context, ShareDetailActivity::class.java)
            intent.putExtra(KEY_FROM, from)
            intent.putExtra(KEY_BOOK_ID, bookId)
            intent.putExtra(KEY_BOOK_NAME, bookName)
            intent.putExtra(KEY_BOOK_CHAPTER, chapter)
            intent.putExtra(KEY_BOOK_DESC, descriptor)
            intent.putExtra(KEY_BOOK_PIC, picUrl)
            intent.putExtra(KEY_BOOK_WEB_URL, webUrl)
            intent.putExtra(KEY_BOOK_AUTHOR, author)
            intent.putExtra(KEY_TRACE, trace)
            context.startActivity(intent)
        }

        /**
         * 保存图片到手机
         * @param path  保存路径
         * @param bitmap  要保存的图片
         * @return  返回图片路径
         */
        @Throws(IOException::class)
        fun saveBitmap(path: String, bitmap: Bitmap) : String? {
            // The file name is path plus a 17-digit yyyyMMddHHmmssSSS timestamp with no extension,
            // so path must end with a separator. The method returns the file path, or null after
            // any failure; exceptions in the body are caught, so only close() can propagate an
            // IOException.
            var output: OutputStream? = null
            try {
                val dateFormat = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMddHHmmssSSS")
                val mkDir = File(path + dateFormat)
                val parentFile = mkDir.parentFile
                if (parentFile?.exists() == false)
                    parentFile.mkdirs()
                if (!mkDir.exists())
                    mkDir.createNewFile()
                output = FileOutputStream(mkDir)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output)
                output.flush()
                return mkDir.path
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                output?.close()
            }
            return null
        }
    }

    private fun Uri.resolveImagePath(selection: String? = null, selectionArgs: Array<String>? = null): String? {
        // Content URIs are looked up through the DATA column. When that yields nothing, the name
        // is taken from the last URI segment including its leading slash: ".../media/42" gives
        // "/42", which resolves to Pictures/42 in public storage if that file exists, or else in
        // the app's own pictures folder.
        var filePath: String? = ""
        if (this.scheme == null || this.scheme == ContentResolver.SCHEME_FILE) {
            filePath = this.path
        } else if(this.scheme == ContentResolver.SCHEME_CONTENT){
            getContentResolver().query(this, arrayOf(MediaStore.Images.Media.DATA), selection, selectionArgs, null)?.apply {
                if (moveToFirst()) {
                    val columnIndex = getColumnIndex(MediaStore.Images.Media.DATA)
                    if (columnIndex > -1) {
                        filePath = getString(columnIndex)
                    }
                }
                // The cursor is closed whether or not a row is found.
                close()
            }
        }
        // TextUtils.isEmpty treats null and "" the same way, so both paths that found nothing fall
        // through to the guessed path.
        if (TextUtils.isEmpty(filePath)) {
            val uriString = this.toString()
            val pathHead: String = "${uriString.substring(uriString.lastIndexOf("/"))}"
            val rootDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val file = File(rootDataDir, pathHead)
            if (file.exists()) filePath = file.absolutePath else {
                val path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                filePath = File(path, pathHead).absolutePath
            }
        }
        return filePath
    }

    private fun decodeSampledBitmap(filePath: String): Bitmap? {
        val options = BitmapFactory.Options()
        // A sample size of 4 keeps one pixel in 4 along each side: a 4000x3000 image decodes to
        // 1000x750. The result is null if the file is missing or cannot be decoded.
        options.inSampleSize = 4
        var inputStream: FileInputStream? = null
        var bitmap: Bitmap? = null
        try {
            inputStream = FileInputStream(filePath)
            bitmap =
                BitmapFactory.decodeFileDescriptor(
                    inputStream.getFD(),
                    null,
                    options
                )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close()
                } catch (e: Exception) { }
            }
        }
        return bitmap
    }

    override fun onResume() {
        super.onResume()
        try {
            // The night mask and the system bar color follow the reader's night setting each time
            // the screen resumes. Nothing changes when no settings are stored, and errors are only
            // logged.
            val info = ReadSettingsManager.getInstance().getReadSettingInfo()
            if (info != null) {
                findViewById<View>(R.id.night_mask).visibility = if (info.isNight()) View.VISIBLE else View.GONE
                ImmersionBar.with(this).reset()
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .navigationBarColor(if (info.isNight()) R.color.readMenu else R.color.color_white)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * state and error are added only when result is not -1, and platFrom only when it is not -1.
     * The stat key is realkey + "_67_" + eventKey. For example, reportEvent("67-4-2", true, 4)
     * sends a "click" event with bookId and platFrom=4 under the key "67-4-1_67_67-4-2". Only
     * "67-1-1" uses trace as the prefix instead.
     */
    fun reportEvent(eventKey: String, isClick: Boolean = false, platFrom:Int = -1, result: Int = -1, error: String = "") {
        val map = HashMap<String,String>()
        map["bookId"] = bookId.toString()
        if (result != -1) {
            map["state"] = result.toString()
            map["error"] = error
        }
        if (platFrom != -1) {
            map["platFrom"] = platFrom.toString()
        }
        val event = if (isClick) "click" else "show"
        val realkey = if ("67-1-1" == eventKey) trace else pageId
        StatManager.getInstance().addEvent(eventKey, event, StatManager.getInstance().buildParams(0, realkey + "_67_" + eventKey, map))
    }
}
