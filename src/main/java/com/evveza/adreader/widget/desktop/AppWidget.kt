/*
 * Drives a home-screen widget that shows the book to continue reading, or a go-to-read prompt when
 * no book is found, and opens ShortcutActivity on tap. The refresh paths (onUpdate, onReceive with
 * ACTION_UPDATE, and the award request posted when the first widget is enabled) all go through
 * updateWidget. updateWidget builds a fresh RemoteViews and pushes it to every placed instance of
 * this provider. Widget ids are stored in DefaultKV under WIDGET_ID_LIST as a string of ids, each
 * followed by '*'. onUpdate appends to that list and onDeleted prunes it. The award extends the
 * stored VIP end time and is guarded by a flag in UserConfig.
 */
package com.evveza.adreader.widget.desktop

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.AppWidgetTarget
import com.google.gson.reflect.TypeToken
import com.lrz.multi.MultiProvider
import com.evveza.adreader.R
import com.evveza.adreader.activity.ShortcutActivity
import com.evveza.adreader.bean.app.WidgetAwardBean
import com.evveza.adreader.model.BookShelfItem
import com.evveza.adreader.model.UserVipInfo
import com.evveza.adreader.service.api.DeskTopAwardApi
import com.evveza.adreader.service.db.AppSettingsStore
import com.evveza.adreader.service.db.StatManager
import com.evveza.adreader.service.shelf.ShelfManager
import com.evveza.adreader.util.AppUtil2
import com.evveza.adreader.util.JsonUtil
import com.evveza.adreader.util.ShortcutHelper
import com.evveza.adreader.view.ToastUtil
import com.evveza.common.YYHandler
import com.evveza.common.database.DefaultKV
import com.evveza.common.http.base.ApiListener
import com.evveza.common.http.base.ApiResponse
import com.evveza.common.util.Util
import com.evveza.data.conf.UserConfig

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implementation of App Widget functionality.
 */
class AppWidget : AppWidgetProvider() {

    companion object {
        const val TAG = "AppWidget"
        /**
         * Custom broadcast action; onReceive refreshes the widget only when the incoming intent
         * action equals this string exactly.
         */
        const val ACTION_UPDATE = "action_update"

        /**
         * DefaultKV key for the id list, where each id is followed by '*'; for example, ids 12 and
         * 15 are stored as "12*15*".
         */
        const val WIDGET_ID_LIST = "widget_id_list"

        /**
         * 请求领福利
         */
        private fun requestAward(appWidget: AppWidget, context: Context) {
            // The widget is refreshed before the award check and network call, so the view is
            // drawn whether or not the award request succeeds.
            appWidget.updateWidget(context)

            // The award is requested only while UserConfig says it has not been received. The flag
            // is set only after a positive amount is applied, so a failed, null or zero-amount
            // reply leaves the award open for a later onEnabled.
            if (!MultiProvider.INSTANCE.get(UserConfig::class.java).isWidgetAwardReceived()) {
                DeskTopAwardApi().getDeskTopAward(context,
                    "1", object : ApiListener() {
                        @SuppressLint("SimpleDateFormat")
                        override fun onResponse(resp: ApiResponse?) {
                            // Null replies and any non-zero code end silently, leaving the
                            // received flag unset.
                            if (resp == null) return
                            if (resp.code != 0) return

                            val dataBean = JsonUtil.parseType(
                                resp.data,
                                object : TypeToken<WidgetAwardBean?>() {}.type
                            ) as WidgetAwardBean

                            //无更新，不作处理
                            if (dataBean.amount <= 0) return

                            //更新本地会员到期时间
                            val userInfoStr = JsonUtil.getString("user_vip_info", "")
                            val date = Date()
                            // The new end time starts from the stored VIP end time when one is
                            // saved under user_vip_info, otherwise from now; a parse that yields
                            // null also falls back to now.
                            if (TextUtils.isEmpty(userInfoStr)) {
                                date.time = System.currentTimeMillis()
                            } else {
                                val oldUserVipInfo: UserVipInfo = JsonUtil.parseClass(
                                    userInfoStr,
                                    UserVipInfo::class.java
                                ) as UserVipInfo
                                // Stored end times are read with the pattern yyyy-MM-dd HH:mm:ss
                                // in the default time zone.
                                val simpleDateFormat =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                date.time =
                                    simpleDateFormat.parse(oldUserVipInfo.vipEndTime)
                                        ?.time ?: System.currentTimeMillis()
                            }
                            // Holds one day in milliseconds, 86,400,000, used as the multiplier
                            // for unit 1.
                            val currentTimeMillis = 24 * 60 * 60 * 1000L
                            val addTime: Long

                            // Unit code 1 adds days, 2 adds minutes and 3 adds hours; any other
                            // code adds nothing. For example, amount 3 with unit 1 adds
                            // 259,200,000 ms, and amount 30 with unit 2 adds 1,800,000 ms.
                            when (dataBean.unit) {
                                1 -> {//天
                                    addTime = currentTimeMillis * dataBean.amount
                                }
                                2 -> {//分
                                    addTime = dataBean.amount * 60 * 1000L
                                }
                                3 -> {//时
                                    addTime = dataBean.amount * 60 * 60 * 1000L
                                }
                                else -> {
                                    addTime = 0
                                }
                            }
                            // With an unknown unit, the end date is still written back unchanged
                            // and the received flag still set. No toast or stat follows in that
                            // case, because the unit label below is empty.
                            date.time = (date.time + addTime)

                            AppSettingsStore.setVipEndDate(date)
                            MultiProvider.INSTANCE.get(UserConfig::class.java).setWidgetAwardReceived(true)

                            // The toast and stat report are posted through YYHandler.runOnUi
                            // rather than run directly in this callback.
                            YYHandler.getInstance().runOnUi {

                                val unit: String = when(dataBean.unit){
                                    1 -> "天"
                                    2 -> "分钟"
                                    3 -> "小时"
                                    else -> ""
                                }
                                if(unit.isNotEmpty()){

                                    // The message fills dialog_new_award_content with the amount,
                                    // the unit label and the text VIP.
                                    ToastUtil.showToast(context, 1,
                                        context.getString(R.string.dialog_new_award_content, dataBean.amount.toString(), unit,"VIP"))
                                    val map = HashMap<String, String>()
                                    // This report uses type 2, while onEnabled and onDisabled
                                    // report type 1.
                                    map["type"] = "2"
                                    StatManager.getInstance()
                                        .report(
                                            "30-10-4", "show",
                                            StatManager.getInstance()
                                                .buildParams(0, "", map)
                                        )
                                }
                            }
                        }

                        // Failures are ignored, so the award flag stays unset and the widget keeps
                        // the view drawn before the request.
                        override fun onFailure(errCode: Int, errMsg: String?) {}
                    })
            }
        }
    }

    /**
     * Builds the widget view from either the shortcut book or the last-read book and pushes it to
     * every instance of this provider. The chosen source controls both the visible views and the
     * extras ShortcutActivity receives: type 5 with book and chapter ids, or type 4 with no book
     * extras.
     */
    @SuppressLint("RemoteViewLayout", "UnspecifiedImmutableFlag")
    private fun updateWidget(context: Context) {
        val bookId = ShortcutHelper.getInstance().getBookId()
        // The shortcut book id is used only when it is non-empty, all digits and the shortcut is
        // enabled. getShelfItem may still give null, which shows the go-to-read view.
        val data: BookShelfItem? = if (!TextUtils.isEmpty(bookId) && TextUtils.isDigitsOnly(bookId)
            && ShortcutHelper.getInstance().isEnabled()) {
            //开启捷径数据且位续书籍id有效时，使用bookId对应的书籍数据。
            ShelfManager.getInstance().getShelfItem(bookId.toInt())
        } else {
            //否则使用json读取到的最后一本阅读数据
            val lastBookStr = JsonUtil.getString("shortcut_last_book", "")
            // The last-read book is kept as JSON under shortcut_last_book; an empty string leads
            // to null and the go-to-read view.
            if (!TextUtils.isEmpty(lastBookStr)) {
                Util.Gson.fromJson(lastBookStr, BookShelfItem::class.java)
            } else {
                null
            }
        }

        // A new RemoteViews is built on every call, so each branch sets the visibility of every
        // text view it relies on.
        val mRemoteViews = RemoteViews(context.packageName, R.layout.app_widget)
        val intent = Intent(context, ShortcutActivity::class.java)

        if (data != null) {//显示继续阅读视图，正常显示当前书籍及阅读到的位置
            mRemoteViews.setTextViewText(R.id.read_content_tv, data.bookName)
            mRemoteViews.setTextViewText(R.id.read_tv, "继续阅读")

            mRemoteViews.setTextViewText(
                R.id.read_position_tv,
                context.getString(
                    R.string.top_read_to_chapter,
                    (data.chapterIndex - data.bookId).toString()
                )
            )
            mRemoteViews.setViewVisibility(R.id.read_position_tv, View.VISIBLE)
            mRemoteViews.setViewVisibility(R.id.read_content_tv, View.VISIBLE)
            mRemoteViews.setViewVisibility(R.id.to_new_content_tv, View.GONE)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The cover load and the continue-reading extras are set only when AppWidgetManager is
            // available; otherwise the intent carries no shortcut_bundle_type.
            if (appWidgetManager != null) {
                val ids = appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        context,
                        AppWidget::class.java
                    )
                )
                // The cover loads asynchronously as a 30×40 dp RGB_565 bitmap with 2 dp rounded
                // corners. AppWidgetTarget applies it to the first widget id only, with
                // ic_widget_book_cover as the placeholder.
                if (ids != null && ids.isNotEmpty()) {
                    Glide.with(context)
                        .asBitmap()
                        .load(data.bookCover)
                        .transform(RoundedCorners(AppUtil2.dp2px(2f)))
                        .override(AppUtil2.dp2px(30f), AppUtil2.dp2px(40f))
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.ic_widget_book_cover)
                        .into(
                            AppWidgetTarget(
                                context,
                                R.id.book_cover_iv,
                                mRemoteViews,
                                *intArrayOf(ids[0])
                            )
                        )
                }
                // Type 5 tells ShortcutActivity to continue this book; the book id and chapter
                // index are passed as strings.
                intent.putExtra("shortcut_bundle_type", 5)
                intent.putExtra("key_book_id", data.bookId.toString())
                intent.putExtra("key_chapter_id", data.chapterIndex.toString())
            }

        } else {//显示去阅读视图，直接进入个人阅读界面
            mRemoteViews.setImageViewResource(
                R.id.book_cover_iv,
                R.drawable.ic_widget_book_cover
            )
            mRemoteViews.setTextViewText(
                R.id.read_tv,
                context.getString(R.string.goto_read)
            )
            mRemoteViews.setViewVisibility(R.id.read_content_tv, View.GONE)
            mRemoteViews.setViewVisibility(R.id.read_position_tv, View.GONE)
            mRemoteViews.setViewVisibility(R.id.to_new_content_tv, View.VISIBLE)
            // Type 4 selects the go-to-read path in ShortcutActivity, with no book or chapter
            // extras.
            intent.putExtra("shortcut_bundle_type", 4)
        }
        // REORDER_TO_FRONT brings an existing ShortcutActivity instance to the front instead of
        // stacking another one.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

        // Request code 0 with FLAG_UPDATE_CURRENT makes each refresh replace the extras of one
        // shared PendingIntent. FLAG_IMMUTABLE is added only from API 23, where it exists.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // The click is bound to the root view, so a tap anywhere on the widget fires the intent.
        mRemoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)
        val widget = ComponentName(context, AppWidget::class.java)
        val manager = AppWidgetManager.getInstance(context)
        // Updating by ComponentName applies these views to all placed instances; nothing is sent
        // when the manager is null.
        manager?.updateAppWidget(widget, mRemoteViews)
    }

    /**
     * Removes the deleted ids from the stored list and rewrites it with each kept id followed by
     * '*'. For example, "12*15*" with 12 deleted splits into 12, 15 and an empty piece. The filter
     * keeps only 15, which is saved as "15*".
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (context != null && appWidgetIds != null) {
            val kept = DefaultKV.getInstance(context).getValue(WIDGET_ID_LIST, "")
                ?.split("*")
                ?.filter { id -> id.isNotEmpty() && appWidgetIds.none { it.toString() == id } }
                ?.joinToString("") { "$it*" } ?: ""
            DefaultKV.getInstance(context).putValue(WIDGET_ID_LIST, kept)
        }
    }

    /**
     * Runs after the last instance is removed; it only reports a stat and leaves the award flag as
     * it is.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)

        val map = HashMap<String, String>()
        map["type"] = "1"
        StatManager.getInstance()
            .report("56-1-5", "show", StatManager.getInstance().buildParams(0, "", map))
    }

    /**
     * Runs when the first instance is added. The award request is posted through YYHandler, while
     * the stat report is sent immediately.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)

        YYHandler.getInstance().runOnUi {
            //第一次添加小部件，领取福利
            requestAward(this, context)
        }

        val map = HashMap<String, String>()
        map["type"] = "1"
        StatManager.getInstance()
            .report("56-1-6", "show", StatManager.getInstance().buildParams(0, "", map))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // super.onReceive still dispatches the standard widget broadcasts; only the custom
        // ACTION_UPDATE action triggers an extra refresh here.
        if (TextUtils.equals(intent.action, ACTION_UPDATE)){
            updateWidget(context)
        }
    }

    /**
     * Refreshes the view, then appends any id not yet stored. For example, list "12*" with ids
     * [12, 15] skips 12 because it is already present and gives "12*15*".
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        updateWidget(context)

        var list = DefaultKV.getInstance(context).getValue(WIDGET_ID_LIST, "")
        appWidgetIds.forEach {
            // Membership is tested on the split pieces, so id 1 is not taken as present just
            // because "12*" contains the character 1.
            if (list?.split("*")?.contains(it.toString()) == true) return@forEach
            list = if (!list.isNullOrEmpty()) {
                "${list}${it}*"
            } else {
                "${it}*"
            }
        }
        DefaultKV.getInstance(context).putValue(WIDGET_ID_LIST, list)
    }

}
