/*
 * Shows a bottom-sheet share dialog for one book, set up from the Bundle that newInstance builds
 * and that onCreate reads back into fields. onViewCreated logs a show event, styles the system
 * bars for night or day reading, then bindViews fills the book header and wires its buttons to the
 * single clickListener, which routes by view id. The host Context must implement ShareListener; it
 * is told when the dialog closes and when the header is tapped. biStat reads the from and bookId
 * fields, so onCreate must have run before any event is logged. Subclasses can swap the layout and
 * the binding through the open methods.
 */
package com.evveza.adreader.share

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.service.db.StatManager
import com.evveza.adreader.service.db.AppSettingsStore
import com.evveza.adreader.ui.bookdetail.BookDetailActivity
import com.evveza.adreader.ui.read.ReadSettingsManager
import com.evveza.adreader.util.ParamUtil
import com.evveza.adreader.util.AppUtil
import com.evveza.adreader.util.AppUtil2
import com.evveza.common.ClickUtil
import com.evveza.common.base.YYBottomSheetDialogFragment
import image.ImageLoader

open class ShareDialogFragment : YYBottomSheetDialogFragment() {

    interface ShareListener {
        fun onDlgClose()
        fun openBookDetail(bookId: Int)
    }

    private var webUrl: String = ""
    /**
     * biStat uses this trace for every event key except "67-1-1", which takes the caller-supplied
     * trace instead.
     */
    private var defaultTrace = "67-1-1"

    var listener: ShareListener? = null
    /**
     * A value of 1 shows the book header in bindTopBook and allows a dark status-bar font in day
     * mode; the value is also reported as "source" in every stat event.
     */
    var from: Int = 1
    var bookId: Int = 0
    var trace = ""
    var bookName: String = ""
    var descriptor: String = ""
    var picUrl: String = ""
    var author: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing here makes the dialog unusable from any host that does not implement
        // ShareListener, so listener is set before onCreate runs.
        this.listener = if (context is ShareListener) context
        else throw RuntimeException("$context must implement ShareListener")
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires on every dismissal, including the close button and the header tap, so the host
        // hears about each close.
        listener?.onDlgClose()
    }

    override fun onStart() {
        super.onStart()
        setupBottomSheet()
    }

    /**
     * Runs from onStart because the sheet container exists only once the dialog is shown.
     */
    private fun setupBottomSheet() {
        // The cast is nullable, so the method simply returns when there is no dialog.
        val builder = dialog as BottomSheetDialog? ?: return
        val bottomSheet = builder.delegate.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null && activity != null) {
            try {
                // 夜间模式显示遮罩
                val readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo()
                if (readSettingInfo != null && readSettingInfo.isNight) {
                    // If the layout has no mask view, the null lookup throws and lands in the
                    // catch, and the background is still made transparent below.
                    bottomSheet.findViewById<View>(R.id.webview_mask).visibility = View.VISIBLE
                } else {
                    bottomSheet.findViewById<View>(R.id.webview_mask).visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Clears the container colour so only the inflated layout's own background is seen.
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Missing keys fall back to 0 for ints and "" for strings, so none of these fields
            // becomes null; with no arguments at all, the field initializers stay, for example
            // from = 1.
            from = args.getInt(KEY_FROM)
            bookId = args.getInt(KEY_BOOK_ID)
            bookName = args.getString(KEY_BOOK_NAME, "")
            descriptor = args.getString(KEY_BOOK_DESC, "")
            picUrl = args.getString(KEY_BOOK_PIC, "")
            webUrl = args.getString(KEY_BOOK_WEB_URL, "")
            author = args.getString(KEY_BOOK_AUTHOR, "")
            trace = args.getString(KEY_TRACE, "")
        }
        // setStyle has to run here, before the dialog is created, or the theme does not apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.YYDialog2)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with a null parent drops the root's layout params; the dialog hosts the view
        // itself.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        biStat("67-1-1", false)
        val readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo()
        try {
            if (readSettingInfo != null && readSettingInfo.isNight) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .navigationBarColor(R.color.color_remove_ad_night)
                    .init()
            } else {
                // Dark status-bar font needs from == 1 and a skin other than 5; with from = 2, for
                // example, the font stays light.
                ImmersionBar.with(this)
                    .statusBarDarkFont((readSettingInfo != null && from == 1 && readSettingInfo.skin != 5))
                    .navigationBarColor(R.color.color_white)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        bindViews(view)
    }

    /**
     * Puts source and bookId into every event; state and error are added only when result is not
     * -1, and platFrom only when it is not -1. With trace "abc", biStat("67-1-1") logs action
     * "show" with label "abc_67_67-1-1", while biStat("67-1-2", true) logs "click" with
     * "67-1-1_67_67-1-2".
     */
    fun biStat(eventKey: String, isClick: Boolean = false, platFrom: Int = -1, result: Int = -1, error: String = "") {
        val params = HashMap<String, String>()
        params["source"] = from.toString()
        params["bookId"] = bookId.toString()
        if (result != -1) {
            params["state"] = result.toString()
            params["error"] = error
        }
        if (platFrom != -1) {
            params["platFrom"] = platFrom.toString()
        }
        val action = if (isClick) "click" else "show"
        val statTrace = if ("67-1-1" == eventKey) this.trace else defaultTrace
        StatManager.getInstance().onEvent(eventKey, action, StatManager.getInstance().buildParams(0, "${statTrace}_67_${eventKey}", params))
    }

    /**
     * Encrypts channel and user id into shareSource, then builds two action URLs (ids 27 and 104)
     * and appends both to webUrl, URL-encoded, along with a post string and a signature.
     */
    private fun buildShareUrl(): String {
        val shareSource = ParamUtil.encrypt(EvveZaApplication.getContext(), "channel=" + AppUtil2.getChannelId() + "&userId=" + AppSettingsStore.getUserId())
        val actionParamsNew: MutableMap<String, String> = HashMap()
        actionParamsNew["needChapter"] = "1"
        actionParamsNew["needRecommend"] = "0"
        actionParamsNew[BookDetailActivity.KEY_BOOK_ID_API] = bookId.toString()
        actionParamsNew[BookDetailActivity.KEY_BOOK_TRACE] = "67-1-1"
        actionParamsNew["shareSource"] = shareSource
        val url = ActionUrl.getUrl(EvveZaApplication.getContext(), 27, actionParamsNew)
        val urlEncode2 = AppUtil2.urlEncode(url)
        // shareSource is encoded once inside the post string and the whole string is encoded
        // again, so it ends up double-encoded.
        val post = AppUtil2.urlEncode("needChapter=1&needRecommend=0&bookId=$bookId&trace=67-1-1&shareSource=" + AppUtil2.urlEncode(shareSource))
        val signParamsNew: MutableMap<String, String> = HashMap()
        // The same token goes into the report URL's parameters and, unencoded, into the final
        // query string.
        val token = AppUtil.sign(AppSettingsStore.getUserId() + "<SIGN_SALT>")
        signParamsNew["signData"] = token
        val reportUrl = AppUtil2.urlEncode(ActionUrl.getUrl(EvveZaApplication.getContext(), 104, signParamsNew))
        return "$webUrl?url=$urlEncode2&post=$post&signData=$token&reportUrl=$reportUrl"
    }

    private fun shareTo(platFrom: Int) {
    }

    /**
     * When from is 1, the header shows the name, author and cover, hides tv_name and logs a
     * "67-1-2" show event; otherwise the whole top group is hidden.
     */
    open fun bindTopBook(view: View) {
        if (from == 1) {
            biStat("67-1-2", false)
            view.findViewById<Group>(R.id.g_top).visibility = View.VISIBLE
            view.findViewById<View>(R.id.tv_name).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_book_name).text = bookName
            view.findViewById<TextView>(R.id.tv_author).text = author
            ImageLoader.loadRounded(view.findViewById<ImageView>(R.id.iv_pic), picUrl, 2, false)
            view.findViewById<View>(R.id.cl_top).setOnClickListener(clickListener)
        } else {
            view.findViewById<Group>(R.id.g_top).visibility = View.GONE
        }
    }

    /**
     * All five buttons share clickListener, so any new button also needs a branch in its when
     * block.
     */
    open fun bindShareButtons(view: View) {
        view.findViewById<View>(R.id.tv_share_wx_friend).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_share_wx_zone).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_share_qq_friend).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_share_qq_zone).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_close).setOnClickListener(clickListener)
    }

    /**
     * Subclasses that override this must call both binders, or the header or the buttons stay
     * unbound.
     */
    open fun bindViews(view: View) {
        bindTopBook(view)
        bindShareButtons(view)
    }

    open fun getLayoutId(): Int = R.layout.dialog_share

    @SuppressLint("NonConstantResourceId")
    val clickListener = View.OnClickListener { view ->
        if (ClickUtil.isFastDoubleClick(view.id)) return@OnClickListener
        when (view.id) {
            R.id.tv_share_wx_friend -> //微信分享
                shareTo(0)
            R.id.tv_share_wx_zone -> //朋友圈分享
                shareTo(1)
            R.id.tv_share_qq_friend -> //QQ 分享
                shareTo(2)
            R.id.tv_share_qq_zone -> //QQ空间
                shareTo(3)
            // The host is asked to open the detail page before the dialog is dismissed, after a
            // click event for "67-1-2" is logged.
            R.id.cl_top -> {
                biStat("67-1-2", true)
                listener?.openBookDetail(bookId)
                dismissDialog()
            }
            R.id.tv_close -> dismissDialog()
        }
    }

    companion object {
        const val KEY_FROM = "key_from"
        const val KEY_BOOK_ID = "key_book_id"
        const val KEY_BOOK_NAME = "key_book_name"
        const val KEY_BOOK_DESC = "key_book_desc"
        const val KEY_BOOK_PIC = "key_book_pic"
        const val KEY_BOOK_WEB_URL = "key_book_web_url"
        const val KEY_BOOK_AUTHOR = "key_book_author"
        const val KEY_TRACE = "key_trace"
        const val MAX_COUNT = 10
        const val DEFAULT_COUNT = 0

        /**
         * Storing every value in the arguments Bundle rather than in fields lets the fragment
         * rebuild its state after recreation, when onCreate reads the same keys back.
         */
        fun newInstance(
            from: Int, bookId: Int, bookName: String, descriptor: String, picUrl: String, webUrl: String,
            author: String, trace: String
        ): ShareDialogFragment {
            val fragment = ShareDialogFragment()
            val args = Bundle()
            args.putInt(KEY_FROM, from)
            args.putInt(KEY_BOOK_ID, bookId)
            args.putString(KEY_BOOK_NAME, bookName)
            args.putString(KEY_BOOK_DESC, descriptor)
            args.putString(KEY_BOOK_PIC, picUrl)
            args.putString(KEY_BOOK_WEB_URL, webUrl)
            args.putString(KEY_BOOK_AUTHOR, author)
            args.putString(KEY_TRACE, trace)
            fragment.arguments = args
            return fragment
        }
    }
}
