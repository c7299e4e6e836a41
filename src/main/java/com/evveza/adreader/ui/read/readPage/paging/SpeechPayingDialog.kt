/*
 * Shows a bottom sheet for a locked chapter and lets the reader unlock it by rewarded video, coin
 * purchase, recharge or membership. The host calls setChapterData before the sheet is shown.
 * onViewCreated then takes one of two paths. When the chapter carries unlockInfo, the free-book
 * group is bound, with an optional auto-play countdown and a silent ad prefetch. Otherwise
 * showSuperUnlockView renders payInfo as either a super-unlock panel or a normal pay panel. Reward
 * ads report back to the dialog, which tells the host through SuperUnlockListener, while flags in
 * the UnlockManager singleton keep the countdown and prefetch from repeating across dialog
 * instances.
 */
package com.evveza.adreader.ui.read.readPage.paging

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.lrz.coroutine.Dispatcher
import com.lrz.coroutine.flow.Observable
import com.lrz.coroutine.handler.Coroutine
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.bean.chapter.ChapterInfo
import com.evveza.adreader.bean.chapter.DLChapterPayInfo
import com.evveza.adreader.service.api.ChapterApi
import com.evveza.adreader.service.db.AppSettingsStore
import com.evveza.adreader.service.db.StatManager
import com.evveza.adreader.ui.read.ReadSettingsManager
import com.evveza.adreader.ui.read.readPage.paying.UnlockInfo
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager
import com.evveza.adreader.util.AppUtil
import com.evveza.adreader.util.cache.CacheManager
import com.evveza.adreader.view.ToastUtil
import com.evveza.common.ClickUtil
import com.evveza.common.YYHandler
import com.evveza.common.YYLog
import com.evveza.common.base.YYBottomSheetDialogFragment
import com.evveza.sea.ad.reader.handle.reward.RewardAdHelper
import autobuy.AutoBuyHelper
import adreward.RewardResult

import rewardad.RewardAdListener

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * Implements RewardAdListener so every RewardAdHelper started here gets this dialog as its
 * callback and reports through onReward, onError and onAdClose.
 */
class SpeechPayingDialog : YYBottomSheetDialogFragment(), RewardAdListener {

    /**
     * Subscribe checkbox state: reset to true by each showSuperUnlockView, flipped by
     * onCheckboxClick, and passed to AutoBuyHelper.startBuy or appended to the recharge URL.
     */
    private var autoBuy = true
    /**
     * bookId and chapterId are copied from the current chapter only on the free path in
     * onViewCreated; onReward marks and reports them, and on the pay path they stay 0.
     */
    private var bookId = 0
    private var chapterId = 0
    private lateinit var chapterList: List<ChapterInfo>
    /**
     * Seconds left on the auto-play countdown; 0 means none is pending, so every stop path zeroes
     * it and onResume does not restart the countdown.
     */
    private var countdownSeconds = 0
    private var countdownTask: Observable<Int>? = null
    /**
     * Set only by setChapterData and read in onViewCreated and onResume, so that call must come
     * first or the lateinit access throws.
     */
    private lateinit var currentChapter: Chapter
    private var freeAutoContainer: View? = null
    private var freeBookAutoCancel: TextView? = null
    private var freeBookAutoText: TextView? = null
    private var freeBookPayTipReward: TextView? = null
    private var freeBookPayingGroup: View? = null
    private var llSubscribe: View? = null
    private var listener: SuperUnlockListener? = null
    private var normalPayWrapper: View? = null
    /**
     * Book id handed in by setChapterData; only the pay path uses it, for its stat params.
     */
    private var pendingBookId = 0
    private var payInfo: DLChapterPayInfo? = null
    private var priceContainer: View? = null
    private var promptView: TextView? = null
    private var rootView: View? = null
    /**
     * Non-null only on the free path; onReward uses it to choose which range to save.
     */
    private var superUnlockRange: UnlockInfo? = null
    private var superUnlockWrapper: View? = null
    private var titleView: TextView? = null
    /**
     * Chapter ids whose show events this instance has already tracked, so binding the same chapter
     * again does not count twice.
     */
    private val unlockedChapters = HashSet<Int>()

    /**
     * Implemented by the host context and picked up in onAttach; if the host does not implement
     * it, reward results reach no one.
     */
    interface SuperUnlockListener {
        fun buyVideoCompleted()
        fun saveSuperUnlockRange(
            chapterId: Int,
            chapterCount: Int,
            superUnlock: Boolean,
            showAd: Boolean
        )
    }

    /**
     * Binds the free path: it may start the auto countdown, tracks show events once per chapter,
     * prefetches an ad, and writes the tip with the count from countLockedChapters; tapping the
     * tip starts the video with autoplay off.
     */
    @SuppressLint("SetTextI18n")
    private fun bindChapter(current: Chapter, chapterList: List<ChapterInfo>) {
        checkAutoShowReward(current)
        if (!unlockedChapters.contains(current.chapterId)) {
            unlockedChapters.add(current.chapterId)
            StatManager.getInstance()
                .track("12-15-15", "show", HashMap<String, String>())
            StatManager.getInstance()
                .track("12-15-16", "show", HashMap<String, String>())
        }
        prefetchReward(current.bookId, current.chapterId, current.unlockInfo.template)
        val lockedChapters = countLockedChapters(current, chapterList)
        freeBookPayTipReward?.apply {
            text = "观看完整视频解锁" + lockedChapters + "章节"
            setOnClickListener { onTipClicked(current) }
        }
    }

    /**
     * Starts the countdown only when the template is not 2, no free-trial round is active and the
     * unlock config allows auto-show.
     */
    private fun checkAutoShowReward(current: Chapter) {
        if (current.unlockInfo.template == 2) {
            return
        }
        if (UnlockManager.getInstance().isFreeTrial) {
            YYLog.logD("chapter_unlock_speech", "当前轮次中，不展示倒计时")
            return
        }
        val config = UnlockManager.getInstance().unlockConfig
        if (config == null || !config.autoShowReward()) {
            YYLog.logD("chapter_unlock_speech", "配置为空，不展示倒计时")
            return
        }
        // Setting isFreeTrial here makes later chapters skip the countdown until onReward clears
        // the flag after a rewarded view.
        countdownSeconds = 3
        setAutoViewVisible(true)
        UnlockManager.getInstance().isFreeTrial = true
        UnlockManager.getInstance().setEcpmEnabled(true)
        startCountdown(current)
    }

    /**
     * Does nothing once the seconds reach 0, so a resume after the countdown finished or was
     * cancelled starts nothing; VIP users get the countdown zeroed instead.
     */
    @SuppressLint("DefaultLocale")
    private fun startCountdown(current: Chapter) {
        if (countdownSeconds <= 0) {
            return
        }
        if (AppSettingsStore.isVip()) {
            countdownSeconds = 0
            return
        }
        // Cancels any earlier task so repeated resumes never leave two timers decrementing the
        // same counter.
        countdownTask?.cancel()
        // The sheet cannot be dismissed while counting; startUnlockVideo and onCancelAutoClick
        // make it cancelable again.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        freeBookAutoText?.text = String.format("%ds后自动播放广告解锁章节", countdownSeconds)
        // Each time the block runs on the main dispatcher with the 1000 ms timing, it decrements
        // the counter, refreshes the text and emits the remainder. The subscriber starts the ad
        // with autoplay on once that value drops below 1. Starting from 3, the emitted values are
        // 2, 1 and 0, and the 0 triggers the ad.
        countdownTask = Coroutine.create<Int> {
            val autoView = freeBookAutoText
            // If the text view is gone, the counter is not decremented and the same value is
            // emitted again.
            if (autoView != null) {
                countdownSeconds--
                autoView.text = String.format("%ds后自动播放广告解锁章节", countdownSeconds)
            }
            countdownSeconds
        }.subscribe { remainingSeconds ->
            // Обработка завершения отсчета времени
            if (remainingSeconds < 1) {
                // Загружаем рекламу
                startUnlockVideo(current, true)
            }
        }.executeTime(Dispatcher.MAIN, 1000)
    }

    /**
     * Stops the countdown and restores cancelability first, so a tap during the countdown cannot
     * be followed by an auto play. It tracks autoplay as "1" or "0" and uses scene 61 for template
     * 2, otherwise 59.
     */
    private fun startUnlockVideo(current: Chapter, auto: Boolean) {
        countdownSeconds = 0
        countdownTask?.cancel()
        setAutoViewVisible(false)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        val params = HashMap<String, String>()
        params["template"] = current.unlockInfo.template.toString()
        params["autoplay"] = if (auto) "1" else "0"
        StatManager.getInstance().track(
            "12-15-15", "click", StatManager.getInstance().buildParams(0, "", params)
        )
        val sceneId = if (current.unlockInfo.template == 2) 61 else 59
        RewardAdHelper(sceneId, current.bookId, current.chapterId, "").apply {
            setMode(2)
            setCallback(this@SpeechPayingDialog)
        }.show(context as Activity?)
    }

    /**
     * The show event is tracked only when the container becomes visible, not when it is hidden.
     */
    private fun setAutoViewVisible(show: Boolean) {
        freeAutoContainer?.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
        if (show) {
            StatManager.getInstance().track("12-15-18", "show", HashMap<String, String>())
        }
    }

    /**
     * isReadyToShow acts as a one-shot flag that onReward sets back to true. Clearing it and
     * marking the chapter before the silent request allows at most one prefetch per reward cycle
     * and never two for the same chapter.
     */
    private fun prefetchReward(bookId: Int, chapterId: Int, template: Int) {
        if (template == 2) { // 低价值用户不做预请求
            YYLog.logD("chapter_unlock_speech", "低价值用户，曝光的时候不再次发起预请求")
            UnlockManager.getInstance().isReadyToShow = false
            return
        }
        if (UnlockManager.getInstance().isReadyToShow &&
            !UnlockManager.getInstance().isMarkedUnlocked(bookId, chapterId)
        ) {
            UnlockManager.getInstance().isReadyToShow = false
            UnlockManager.getInstance().markChapterUnlocked(bookId, chapterId)
            YYLog.logD("chapter_unlock_speech", "章节曝光，再次发起激励视频预请求")
            RewardAdHelper(59, bookId, chapterId, "").apply {
                setSilent(true)
            }.request(context as Activity?)
        }
    }

    /**
     * Counts how many chapters one video would unlock, starting from the current chapter in id
     * order and skipping chapters UnlockManager already reports unlocked. It returns -1 for a null
     * or empty list. With a count of 5, ids 100..105 and current chapter 103, the three locked
     * chapters 103, 104 and 105 bring the remainder from 5 to 2, so it returns 3.
     */
    private fun countLockedChapters(currentChapter: Chapter, chapterList: List<ChapterInfo>?): Int {
        if (chapterList.isNullOrEmpty()) {
            return -1
        }
        var unexpenseCount = currentChapter.unlockInfo.count
        val sortedList = ArrayList(chapterList)
        // 按章节ID升序排序
        Collections.sort(sortedList) { o1, o2 -> compareChapters(o1, o2) }
        if (sortedList.isEmpty()) {
            return unexpenseCount
        }

        // 从当前章开始遍历下一章
        val beginIndex = currentChapter.chapterId - sortedList[0].chapterID
        if (beginIndex in sortedList.indices) {
            for (i in beginIndex..<sortedList.size) {
                val info = sortedList[i]
                // 判断是否解锁
                if (!UnlockManager.getInstance().isChapterUnlocked(
                        currentChapter.bookId,
                        info.chapterID
                    )
                ) {
                    unexpenseCount--
                    if (unexpenseCount <= 0) {
                        break
                    }
                }
            }
            // Returns the part of the count actually consumed: 5 - 0 = 5 when enough locked
            // chapters follow, fewer near the end of the list.
            return currentChapter.unlockInfo.count - unexpenseCount
        }
        // When the current chapter falls outside the list, the full unlock count is returned
        // unchanged.
        return unexpenseCount
    }

    fun getCountdownSeconds(): Int {
        return countdownSeconds
    }

    fun setCountdownSeconds(seconds: Int) {
        countdownSeconds = seconds
    }

    fun getCountdownTask(): Observable<Int>? {
        return countdownTask
    }

    fun setCountdownTask(task: Observable<Int>?) {
        countdownTask = task
    }

    /**
     * Must be called before the fragment's view is created, because onViewCreated and onResume
     * read the lateinit fields set here.
     */
    fun setChapterData(bookId: Int, chapter: Chapter, list: List<ChapterInfo>) {
        pendingBookId = bookId
        currentChapter = chapter
        chapterList = list
    }

    override fun onAdClose(hasReward: Boolean, isInsert: Boolean) {
        // Forwards to the interface's default implementation; the dialog does nothing of its own
        // on close.
        super<RewardAdListener>.onAdClose(hasReward, isInsert)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is the host context itself, and onDetach clears it so no callback reaches a
        // detached host.
        if (context is SuperUnlockListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.YYDialog2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; rootView is the source for every later findViewById in this
        // class.
        rootView = View.inflate(context, R.layout.dialog_speech_paying, null)
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Posts to the shared handler before showing a toast. Code 30000 gets the network-error
     * message, and every other code gets the retry message.
     */
    override fun onError(code: Int, message: String?) {
        YYHandler.getInstance().weakHandler.post {
            if (code == 30000) {
                ToastUtil.show(context, "网络异常，请检查网络", 0)
            } else {
                ToastUtil.show(context, "视频请求失败，请重试", 0)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the task is dropped; countdownSeconds keeps its value, so onResume continues from
        // the remaining seconds.
        countdownTask?.cancel()
        countdownTask = null
    }

    override fun onResume() {
        super.onResume()
        // Restarts the countdown only if seconds remain (see startCountdown).
        startCountdown(currentChapter)
    }

    /**
     * Handles a finished rewarded view. On the free path it marks the chapter, re-arms the
     * prefetch, ends the free-trial round and saves the unlock range. On the pay path it saves a
     * range only for super unlock. Both paths then notify the host and toast.
     */
    override fun onReward(context: Context?, slot: RewardResult?) {
        val range = superUnlockRange
        if (range != null) {
            UnlockManager.getInstance().markChapterUnlocked(bookId, chapterId)
            UnlockManager.getInstance().isReadyToShow = true
            UnlockManager.getInstance().isFreeTrial = false
            UnlockManager.getInstance().setEcpmEnabled(false)
            // The free path reports unlockInfo's count with superUnlock false and passes
            // unlockInfo's own showAd flag.
            listener?.saveSuperUnlockRange(chapterId, range.count, false, range.showAd)
        } else {
            // Only super unlock saves a range, using payInfo's chapterId and unlockPer with both
            // flags true; a normal-pay video reward gets only buyVideoCompleted.
            if (payInfo != null && payInfo!!.isSuperUnlock == 1) {
                listener?.saveSuperUnlockRange(
                    payInfo!!.chapterId, payInfo!!.unlockPer, true, true
                )
            }
        }
        listener?.buyVideoCompleted()
        YYHandler.getInstance().weakHandler.post { showSuccessToast() }
    }

    private fun showSuccessToast() {
        ToastUtil.show(EvveZaApplication.getContext(), "观看成功，后续章节已解锁", 0)
    }

    /**
     * Aligns the night mask's bottom edge to whichever pay group is visible, shows the mask only
     * in night mode, and clears the sheet background.
     */
    override fun onStart() {
        super.onStart()
        val d = dialog as BottomSheetDialog? ?: return
        val bottomSheet = d.delegate.findViewById<View>(R.id.design_bottom_sheet) ?: return
        if (activity == null) return
        try {
            // 遮罩层底部对齐到当前可见的支付区域
            val maskView = bottomSheet.findViewById<View>(R.id.pay_view_mask)!!
            if (freeBookPayingGroup != null) {
                val freeBookPayingGroup: View = freeBookPayingGroup!!
                val c = ConstraintSet()
                c.clone(bottomSheet.findViewById<ConstraintLayout>(R.id.root_cl))
                // The checks run in order: the free group first, then the normal pay wrapper, then
                // the super-unlock wrapper; if none is visible the existing constraint is kept.
                when {
                    freeBookPayingGroup.visibility == View.VISIBLE -> {
                        c.connect(maskView.id, ConstraintSet.BOTTOM, freeBookPayingGroup.id, ConstraintSet.BOTTOM)
                    }
                    normalPayWrapper!!.visibility == View.VISIBLE -> {
                        c.connect(maskView.id, ConstraintSet.BOTTOM, normalPayWrapper!!.id, ConstraintSet.BOTTOM)
                    }
                    superUnlockWrapper!!.visibility == View.VISIBLE -> {
                        c.connect(maskView.id, ConstraintSet.BOTTOM, superUnlockWrapper!!.id, ConstraintSet.BOTTOM)
                    }
                }
                c.applyTo(bottomSheet.findViewById<ConstraintLayout>(R.id.root_cl))
            }
            val settings = ReadSettingsManager.getInstance().settingInfo
            if (settings != null && settings.isNight()) {
                maskView.visibility = View.VISIBLE
            } else {
                maskView.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Night mode gets light status text and the night navigation color; skin value 5 gets
            // the brown color; everything else gets dark text on white.
            val read = ReadSettingsManager.getInstance().settingInfo
            if (read != null && read.isNight()) {
                ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.color_night).init()
            } else if (read != null && read.skin == 5) {
                ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.color_brown).init()
            } else {
                ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.color_white).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        freeAutoContainer = rootView?.findViewById(R.id.free_auto_container)
        freeBookAutoText = rootView?.findViewById(R.id.free_book_auto_text)
        freeBookAutoCancel = rootView?.findViewById(R.id.free_book_auto_cancel)
        titleView = rootView?.findViewById(R.id.tv_title)
        promptView = rootView?.findViewById(R.id.paying_prompt)
        priceContainer = rootView?.findViewById(R.id.paying_price_container)
        llSubscribe = rootView?.findViewById(R.id.ll_subscribe)
        normalPayWrapper = rootView?.findViewById(R.id.rl_normal_pay_wrapper)
        superUnlockWrapper = rootView?.findViewById(R.id.rl_super_unlock_wrapper)
        freeBookPayingGroup = rootView?.findViewById(R.id.speech_free_book_paying_group)
        freeBookPayTipReward = rootView?.findViewById(R.id.speech_free_book_pay_tip_reward)
        rootView?.findViewById<View>(R.id.speech_free_book_vip)?.setOnClickListener {
            onVipButtonClick(it)
        }
        freeBookAutoCancel?.setOnClickListener {
            onCancelAutoClick(it)
        }
        titleView?.text = currentChapter.title

        // A chapter with unlockInfo takes the free path and hides every pay widget; otherwise the
        // pay path renders payInfo.
        if (currentChapter.unlockInfo != null) {
            freeBookPayingGroup?.visibility = View.VISIBLE
            priceContainer?.visibility = View.GONE
            llSubscribe?.visibility = View.GONE
            normalPayWrapper?.visibility = View.GONE
            superUnlockWrapper?.visibility = View.GONE
            // Setting superUnlockRange here is what steers onReward into its free-path branch.
            superUnlockRange = currentChapter.unlockInfo
            chapterId = currentChapter.chapterId
            bookId = currentChapter.bookId
            bindChapter(currentChapter, chapterList)
        } else {
            freeBookPayingGroup?.visibility = View.GONE
            showSuperUnlockView(context, pendingBookId, currentChapter)
        }
    }

    /**
     * Opens the cached VIP page with recharge_and_buy=1 ensured and returns early when no URL is
     * cached. A URL without "?" becomes URL?&recharge_and_buy=1.
     */
    private fun onVipButtonClick(view: View) {
        var vipRechargeUrl = CacheManager.getInstance().vipUrl
        if (vipRechargeUrl.isNullOrEmpty()) {
            return
        }
        if (!vipRechargeUrl.contains("?")) {
            vipRechargeUrl = "$vipRechargeUrl?"
        }
        if (!vipRechargeUrl.contains("recharge_and_buy=1")) {
            vipRechargeUrl = "$vipRechargeUrl&recharge_and_buy=1"
        }
        StatManager.getInstance().track("12-15-16", "click", HashMap<String, String>());
        ChapterApi.instance().startRechargeWebView(
            context, 3, "购买会员", vipRechargeUrl,
            "12-15-16"
        )
    }

    /**
     * Cancels the auto countdown for good by zeroing the seconds, which keeps onResume from
     * restarting it, and lets the sheet be dismissed again.
     */
    private fun onCancelAutoClick(view: View) {
        StatManager.getInstance().track("12-15-18", "click", HashMap<String, String>())
        countdownSeconds = 0
        countdownTask?.cancel()
        setAutoViewVisible(false)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
    }

    private fun onTipClicked(current: Chapter) {
        startUnlockVideo(current, false)
    }

    /**
     * Renders the pay path from chapter.payInfo, as a super-unlock panel when isSuperUnlock is 1
     * and as a normal pay panel otherwise, and wires each button to its click handler with shared
     * stat params.
     */
    @SuppressLint("SetTextI18n")
    private fun showSuperUnlockView(context: Context?, bookId: Int, chapter: Chapter) {
        // The field and chapter.payInfo are the same reference, so the balance checks below and in
        // the click handlers read the same values.
        payInfo = chapter.payInfo
        val params = StatManager.getInstance().buildParams(bookId, "", object :
            HashMap<String, String>() {
                init {
                    put("chapterId", chapter.chapterId.toString())
                }
            })
        if (payInfo == null) {
            // Without pay info there is nothing to offer, so the sheet is dismissed.
            dismissAllowingStateLoss()
            return
        }
        if (payInfo!!.isSuperUnlock == 1) {
            StatManager.getInstance().track("12-15-2", "show", params)
        } else {
            StatManager.getInstance().track("12-15-5", "show", params)
        }
        // 渲染需要支付多少阅币
        val orderPrice = "本章价格:" + payInfo!!.price + "阅币"
        val balanceInfo = "余额:" + payInfo!!.balance + "阅币"
        rootView?.findViewById<TextView>(R.id.paying_price)?.text = orderPrice
        rootView?.findViewById<TextView>(R.id.paying_balance)?.text = balanceInfo
        // A price of 0 or less hides both the price row and the auto-subscribe checkbox.
        if (payInfo!!.price <= 0) {
            priceContainer?.visibility = View.GONE
        } else {
            priceContainer?.visibility = View.VISIBLE
        }

        val selectIcon = rootView?.findViewById<ImageView>(R.id.iv_select_icon)
        selectIcon?.setImageResource(R.drawable.vector_checkbox_sel)
        // Every render starts with auto-buy on and the checked icon, whatever the user chose
        // before.
        autoBuy = true
        if (payInfo!!.price <= 0) {
            llSubscribe!!.visibility = View.GONE
        } else {
            llSubscribe!!.visibility = View.VISIBLE
        }

        llSubscribe!!.setOnClickListener {
            onCheckboxClick(params, selectIcon, it)
        }

        if (payInfo!!.isSuperUnlock == 1) {
            StatManager.getInstance().track("12-12-1", "show", params);
            superUnlockWrapper!!.visibility = View.VISIBLE
            normalPayWrapper!!.visibility = View.GONE
            promptView!!.text = "解锁章节"

            rootView?.findViewById<TextView>(R.id.bt_super_watch_video)?.text = "完整观看视频，免费解锁" + payInfo!!.unlockPer + "章节"
            rootView?.findViewById<View>(R.id.bt_super_watch_video)?.setOnClickListener {
                onSuperVideoClick(params, context, chapter, this, it)
            }
            // The VIP entry shows when the chapter is free for VIP or costs nothing.
            if (payInfo!!.isVipFree == 1 || payInfo!!.price <= 0) {
                StatManager.getInstance().track("12-13-1", "show", params)
                rootView?.findViewById<View>(R.id.ll_super_buying_vip)?.visibility = View.VISIBLE
            } else {
                rootView?.findViewById<View>(R.id.ll_super_buying_vip)?.visibility = View.GONE
            }
            rootView?.findViewById<View>(R.id.ll_super_buying_vip)?.setOnClickListener {
                onSuperVipClick(params, this, context, it)
            }
            if (payInfo!!.price > 0) {
                rootView?.findViewById<View>(R.id.ll_buying_chapter)?.visibility = View.VISIBLE
                val buyView = rootView?.findViewById<TextView>(R.id.tv_buying_chapter)
                // If the balance covers the price, the label offers direct subscribe; otherwise it
                // offers recharge first. The click handler repeats this check.
                if (chapter.payInfo.balance >= chapter.payInfo.price) {
                    buyView?.text = "订阅本章 >"
                    StatManager.getInstance().track("12-15-3", "show", params)
                } else {
                    buyView?.text = "充值订阅本章 >"
                    StatManager.getInstance().track("12-14-1", "show", params)
                }
                buyView?.setOnClickListener {
                    onBuyChapterClick(chapter, context, this, params, it)
                }
            } else {
                rootView?.findViewById<View>(R.id.ll_buying_chapter)?.visibility = View.GONE
            }
        } else {
            superUnlockWrapper!!.visibility = View.GONE
            normalPayWrapper!!.visibility = View.VISIBLE
            promptView!!.text = "购买本章"

            // Remaining video exchanges are unlockTotal minus unlockUsed; a total of 5 with 3 used
            // shows 2.
            val videoBtnText = "观看视频兑换2章（ 剩余" +
                    (payInfo!!.unlockTotal - payInfo!!.unlockUsed) + "次 ）"
            val videoTextView = rootView?.findViewById<TextView>(R.id.paying_tv_video)
            // The video row is hidden when video exchange is not open or no exchanges remain.
            if (payInfo!!.isOpenVideo != 1 || payInfo!!.unlockTotal - payInfo!!.unlockUsed <= 0) {
                rootView?.findViewById<View>(R.id.paying_ll_video)?.visibility = View.GONE
            } else {
                rootView?.findViewById<View>(R.id.paying_ll_video)?.visibility = View.VISIBLE
                videoTextView?.text = videoBtnText
                StatManager.getInstance().track("12-15-6", "show", params)
            }
            val btnView = rootView?.findViewById<TextView>(R.id.paying_button)
            if (chapter.payInfo.balance >= chapter.payInfo.price) {
                btnView?.text = "订阅本章"
                StatManager.getInstance().track("12-15-9", "show", params)
            } else {
                btnView?.text = "充值订阅本章"
                StatManager.getInstance().track("12-15-8", "show", params)
            }
            // When the VIP row shows, the video button gets a stroked background; otherwise its
            // background is removed.
            if (payInfo!!.isVipFree == 1) {
                rootView?.findViewById<View>(R.id.paying_ll_vip)?.visibility = View.VISIBLE
                StatManager.getInstance().track("12-15-7", "show", params)
                videoTextView?.setBackgroundResource(R.drawable.shape_theme_stroke_20dp)
            } else {
                rootView?.findViewById<View>(R.id.paying_ll_vip)?.visibility = View.GONE
                videoTextView?.background = null
            }
            btnView?.setOnClickListener {
                onPayButtonClick(chapter, context, this, params, it)
            }
            rootView?.findViewById<View>(R.id.paying_ll_video)?.setOnClickListener {
                onVideoUnlockClick(params, context, chapter, this, it)
            }
            rootView?.findViewById<View>(R.id.paying_ll_vip)?.setOnClickListener {
                onVipBuyClick(this, context, params, it)
            }
        }
    }

    /**
     * Posts the VIP recharge onto the UI thread.
     */
    private fun onVipBuyClick(dialog: SpeechPayingDialog, context: Context?, params: Map<String, *>?, it: View) {
        YYHandler.getInstance().runOnUi {
            openVipRecharge(dialog, context, params)
        }
    }

    /**
     * Prefers payInfo's VIP URL and falls back to the cached one. The URL gets the same "?" and
     * recharge_and_buy=1 handling as onVipButtonClick. The click is tracked only after the page
     * opened, and any exception, including a null payInfo, is caught and printed.
     */
    private fun openVipRecharge(dialog: SpeechPayingDialog, context: Context?, params: Map<String, *>?) {
        try {
            var vipRechargeUrl = dialog.payInfo!!.vipUrl
            if (vipRechargeUrl.isNullOrEmpty()) {
                vipRechargeUrl = CacheManager.getInstance().vipUrl
            }
            if (!vipRechargeUrl.contains("?")) {
                vipRechargeUrl = "$vipRechargeUrl?"
            }
            if (!vipRechargeUrl.contains("recharge_and_buy=1")) {
                vipRechargeUrl = "$vipRechargeUrl&recharge_and_buy=1"
            }
            ChapterApi.instance().startRechargeWebView(
                context, 3, "购买会员", vipRechargeUrl,
                "12-15-7"
            )
            StatManager.getInstance().track(
                "12-15-7", "click", params
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a scene-19 reward ad with the dialog as callback; superUnlockRange is null on this
     * path, so onReward takes its pay-path branch.
     */
    private fun onVideoUnlockClick(params: Map<String, *>?, context: Context?, chapter: Chapter, dialog: SpeechPayingDialog, it: View) {
        StatManager.getInstance().track("12-15-6", "click", params);
        val param = AppUtil.buildRewardParam(context, chapter.bookId, chapter.chapterId)
        val rewardHelper = RewardAdHelper(19, chapter.bookId, chapter.chapterId, param)
        rewardHelper.setCallback(dialog)
        rewardHelper.show(dialog.context as Activity?)
    }

    private fun onBuyChapterClick(chapter: Chapter, context: Context?, dialog: SpeechPayingDialog, params: Map<String, *>?, it: View) {
        // Enough balance buys directly through AutoBuyHelper. This needs the context to implement
        // AutoBuyHelper.AutoBuyCallback, otherwise the cast throws. Without enough balance, the
        // recharge page opens with the auto-buy choice appended.
        if (chapter.payInfo.balance >= chapter.payInfo.price) {
            ChapterApi.instance().setInBuyView(true)
            AutoBuyHelper.setCallback(
                2, context as AutoBuyHelper.AutoBuyCallback?
            )
            AutoBuyHelper.startBuy(context, dialog.autoBuy)
            StatManager.getInstance().track("12-15-3", "click", params)
        } else {
            val rechargeBuyUrl = dialog.payInfo!!.rechargeUrl + "&auto_buy=" + dialog.autoBuy
            ChapterApi.instance().startRechargeWebView(
                context,
                2, "充值", rechargeBuyUrl, "12-14-1"
            )
            StatManager.getInstance().track("12-14-1", "click", params)
        }
    }

    /**
     * Mirrors onBuyChapterClick for the normal pay button, with its own stat ids. Enough balance
     * buys through AutoBuyHelper, which needs the context to be an AutoBuyCallback; otherwise the
     * recharge page opens.
     */
    private fun onPayButtonClick(chapter: Chapter, context: Context?, dialog: SpeechPayingDialog, params: Map<String, *>?, it: View) {
        if (chapter.payInfo.balance >= chapter.payInfo.price) {
            ChapterApi.instance().setInBuyView(true)
            AutoBuyHelper.setCallback(
                2, context as AutoBuyHelper.AutoBuyCallback?
            )
            AutoBuyHelper.startBuy(context, dialog.autoBuy)
            StatManager.getInstance().track("12-15-9", "click", params)
        } else {
            // The Boolean is appended as text, so an unchecked box yields &auto_buy=false.
            val rechargeBuyUrl = dialog.payInfo!!.rechargeUrl + "&auto_buy=" + dialog.autoBuy
            ChapterApi.instance().startRechargeWebView(
                context,
                2, "充值", rechargeBuyUrl, "12-15-8"
            )
            StatManager.getInstance().track("12-15-8", "click", params)
        }
    }

    /**
     * Same scene-19 reward ad as the normal video row; only the tracked event differs.
     */
    private fun onSuperVideoClick(params: Map<String, *>?, context: Context?, chapter: Chapter, dialog: SpeechPayingDialog, it: View) {
        StatManager.getInstance().track("12-12-1", "click", params)

        val param = AppUtil.buildRewardParam(context, chapter.bookId, chapter.chapterId)
        val rewardHelper = RewardAdHelper(19, chapter.bookId, chapter.chapterId, param)
        rewardHelper.setCallback(dialog)
        rewardHelper.show(dialog.context as Activity?)
    }

    private fun onSuperVipClick(params: Map<String, *>?, dialog: SpeechPayingDialog, context: Context?, it: View) {
        // Ignores rapid repeat taps so the VIP page is not opened twice.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        StatManager.getInstance().track("12-13-1", "click", params)
        try {
            var vipRechargeUrl = dialog.payInfo!!.vipUrl
            if (vipRechargeUrl.isNullOrEmpty()) {
                vipRechargeUrl = CacheManager.getInstance().vipUrl
            }
            if (!vipRechargeUrl.contains("?")) {
                vipRechargeUrl = "$vipRechargeUrl?"
            }
            if (!vipRechargeUrl.contains("recharge_and_buy=1")) {
                vipRechargeUrl = "$vipRechargeUrl&recharge_and_buy=1"
            }
            ChapterApi.instance().startRechargeWebView(
                context, 3, "购买会员", vipRechargeUrl,
                "12-13-1"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flips the auto-buy choice and its icon; the stat id depends on the new state and on whether
     * the panel is super unlock.
     */
    private fun onCheckboxClick(
        params: Map<String, *>?,
        selectIcon: ImageView?,
        it: View
    ) {
        autoBuy = !autoBuy
        if (autoBuy) {
            if (payInfo!!.isSuperUnlock == 1) {
                StatManager.getInstance().track("12-15-1", "click", params)
            } else {
                StatManager.getInstance().track("12-15-11", "click", params)
            }
            selectIcon?.setImageResource(R.drawable.vector_checkbox_sel)
        } else {
            if (payInfo!!.isSuperUnlock == 1) {
                StatManager.getInstance().track("12-15-4", "click", params)
            } else {
                StatManager.getInstance().track("12-15-10", "click", params)
            }
            selectIcon?.setImageResource(R.drawable.vector_checkbox_nor)
        }
    }

    companion object {
        /**
         * Orders chapters by ascending chapterID, which countLockedChapters needs before computing
         * its start index.
         */
        private fun compareChapters(o1: ChapterInfo, o2: ChapterInfo): Int {
            return o1.getChapterID().compareTo(o2.getChapterID())
        }
    }
}
