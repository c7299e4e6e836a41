/*
 * Drives a search screen with three states held in currentState. The idle state is a scroll view
 * with history, hot words and a rank list. The associate-word and result states are fragments that
 * are added once to search_container and after that only shown or hidden. Typing goes through the
 * TextWatcher to showAssociateFragment, while the search button, the IME search action and history
 * clicks go through doSearch to showResultFragment, and back steps down the states in
 * onBackAction. SearchViewModel supplies hint words, hot words and the rank list through LiveData,
 * and the hint words rotate using a position saved in MainTabState. History is JSON in DefaultKV
 * with a SharedPreferences fallback, and most shows and clicks are tracked through StatManager
 * with traces built from traceId.
 */
package com.evveza.adreader.ui.search

import bean.SearchHistory
import bean.SearchHistoryItem
import bean.PreferenceStore.RankListContract
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.ui.base.BaseActivityKt
import com.evveza.adreader.ui.bookdetail.BookDetailActivity
import com.evveza.adreader.ui.main.MainTabState
import com.evveza.adreader.ui.read.ReadSettingsManager
import com.evveza.adreader.ui.search.adapter.HistoryAdapter
import com.evveza.adreader.ui.search.adapter.HotAdapter
import com.evveza.adreader.ui.search.adapter.RankAdapter
import com.evveza.adreader.ui.search.associate.SearchAssociateFragment
import com.evveza.adreader.ui.search.result.SearchResultFragment
import com.evveza.adreader.ui.search.viewmodel.SearchViewModel
import com.evveza.adreader.util.ResourceUtils
import com.evveza.adreader.util.AppUtil2
import com.evveza.adreader.util.cache.BookStoreDataCache
import com.evveza.adreader.util.cache.CacheManager
import com.evveza.adreader.service.db.StatManager
import com.evveza.common.ClickUtil
import com.evveza.common.database.DefaultKV
import com.evveza.common.util.KeyboardUtil
import com.evveza.common.util.LanguageUtil
import com.evveza.common.util.Util
import java.util.HashMap

/**
 * 搜索页
 * 三种状态，Fragment 常驻：
 * - STATE_IDLE: 历史记录 + 热搜 + 排行榜
 * - STATE_ASSOCIATE: 联想词 Fragment
 * - STATE_RESULT: 搜索结果 Fragment
 */
class SearchPageActivity : BaseActivityKt(), SearchAssociateFragment.Listener {

    /**
     * HISTORY_KEY is the key for the history JSON in both DefaultKV and SharedPreferences. The
     * STATE_ values are the only values currentState takes.
     */
    companion object {
        const val KEY_BOARD_EXTRA = "search_key_board"
        const val KEY_TRACE_EXTRA = "search_key_trace"
        const val HISTORY_KEY = "search_history_key"
        const val STATE_IDLE = 0
        const val STATE_ASSOCIATE = 1
        const val STATE_RESULT = 2

        /**
         * searchKey prefills the input, and prefix becomes traceId, which starts every page trace
         * this screen builds. A non-empty searchKey opens the associate fragment straight away,
         * because setting the text fires the watcher while association is still enabled.
         */
        fun launch(context: Context, searchKey: String, prefix: String) {
            val intent = Intent(context, SearchPageActivity::class.java).apply {
                putExtra(KEY_BOARD_EXTRA, searchKey)
                putExtra(KEY_TRACE_EXTRA, prefix)
            }
            context.startActivity(intent)
        }
    }

    private var backIv: AppCompatImageView? = null
    private var searchEt: AppCompatEditText? = null
    private var searchTv: AppCompatTextView? = null
    private var scrollView: NestedScrollView? = null
    private var historyDeleteIv: AppCompatImageView? = null
    private var historyRv: RecyclerView? = null
    private var hotSearchRv: RecyclerView? = null
    private var hotSearchRankRv: RecyclerView? = null
    private var searchClearIv: AppCompatImageView? = null
    private var hotSearchTitleLayout: View? = null
    private var hotSearchLine: View? = null
    private var historyGroup: Group? = null
    private var rankCv: View? = null
    private var rankCl: View? = null
    private var tipsTv: AppCompatTextView? = null

    private var rankHeadView: View? = null

    /**
     * The adapters are lazy singletons for the activity, so each reload calls setList on the same
     * instance and sets its click listener again.
     */
    private val historyAdapter by lazy { HistoryAdapter() }
    private val hotAdapter by lazy { HotAdapter() }
    private val rankAdapter by lazy { RankAdapter() }

    /**
     * The ViewModel is scoped to this activity through ViewModelProvider(this) and is created on
     * first use, which happens in bindListeners or loadSearchConfig.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    /** 当前页面状态 */
    private var currentState: Int = STATE_IDLE
    /** 页面来源 trace */
    private var traceId: String? = null
    /** 输入方式：0-手动输入 1-热词选词 2-历史词选词 */
    private var inputMode: Int = 0
    /** 热词配置 ID */
    private var hotWordCfgId: String = ""
    /** 排行榜配置 ID */
    private var rankCfgId: String = ""
    /** 轮播热词列表 */
    private var hintWordList: List<RankListContract.HintSection.HintWord> = emptyList()
    /** 当前展示的热词 */
    private var currentHintWord: RankListContract.HintSection.HintWord? = null
    /** 已上报事件集合（去重） */
    private val reportedEvents = mutableMapOf<String, String>()

    /** 联想开关：程序填充输入框时临时禁止联想 */
    private var isAssociateEnabled = true
    /** 排行榜曝光记录 */
    private val tempMap = HashMap<String, String>()
    /**
     * Upper bound on stored history entries, applied in saveHistory after the newest entry is put
     * first.
     */
    private val HEAD_SEARCH_HISTORY_MAX_SIZE = 10
    override fun initViews() {
        // When the config or its behaviorConf is missing, the flag defaults to false.
        val isForbidden = CacheManager.getInstance().appBasicInfo?.behaviorConf?.isForbid("search") ?: false
        setBehaviorForbid(isForbidden)
        backIv = findViewById(R.id.back_iv)
        searchEt = findViewById(R.id.search_et)
        searchEt?.hint = LanguageUtil.getRealStr("请输入搜索关键字")
        searchClearIv = findViewById(R.id.search_clear_iv)
        searchTv = findViewById(R.id.search_tv)
        scrollView = findViewById(R.id.scroll_view)
        historyDeleteIv = findViewById(R.id.history_delete_iv)
        historyRv = findViewById(R.id.search_history_rv)
        hotSearchRv = findViewById(R.id.hot_search_rv)
        hotSearchTitleLayout = findViewById(R.id.hot_search_tv)
        hotSearchLine = findViewById(R.id.hot_search_line)
        hotSearchRankRv = findViewById(R.id.hot_search_rank_rv)
        historyGroup = findViewById(R.id.search_history_group)
        rankCv = findViewById(R.id.rank_cv)
        rankCl = findViewById(R.id.rank_cl)
        tipsTv = findViewById(R.id.tips_tv)

        // The views must be looked up before this setText, because the text watcher it fires uses
        // searchClearIv and the fragment container.
        searchEt?.setText(intent.getStringExtra(KEY_BOARD_EXTRA))
        // traceId is read before reportPageShow, because every trace string is built as traceId
        // plus a suffix.
        traceId = intent.getStringExtra(KEY_TRACE_EXTRA)

        // History loads with isFirst = true so that the history section and each item report
        // exposure once on open. The config request follows, and its observers are attached in
        // bindListeners within the same frame.
        reportPageShow()
        loadHistory(true)
        loadSearchConfig()
        bindListeners()

        // 延迟弹出键盘
        searchEt?.let { et -> et.postDelayed({ KeyboardUtil.showKeyBoard(et) }, 300) }
    }

    override fun getLayoutId(): Int = R.layout.activity_search_page


    /**
     * Every touch-down anywhere on the screen hides the keyboard before the touch is dispatched,
     * including taps on the input itself.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            searchEt?.let { KeyboardUtil.hideKeyBoard(it) }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back is routed through the same state machine as the on-screen back icon, so back closes the
     * result or associate view first and only finishes the activity from the idle state.
     */
    override fun onBackPressed() {
        onBackAction()
    }

    override fun onPause() {
        searchEt?.let {
            KeyboardUtil.hideKeyBoard(it)
            it.clearFocus()
        }
        super.onPause()
    }

    /**
     * History reloads without exposure reporting, so entries saved elsewhere appear without
     * reporting item exposure again.
     */
    override fun onResume() {
        super.onResume()
        applyNightMode()
        initModeNight()
        loadHistory(false)
    }

    /** 返回键统一处理 */
    private fun onBackAction() {
        // Both non-idle branches clear the input and restore a rotated hint word. They reload
        // history with isFirst = true, which re-reports item exposure, while reportOnce keeps the
        // section exposure to one event. Only leaving the result state raises the keyboard again,
        // after 200 ms.
        when (currentState) {
            STATE_IDLE -> finish()
            STATE_RESULT -> {
                resetInputToHint()
                hideResultFragment()
                loadHistory(true)
                searchEt?.let { et -> et.postDelayed({ KeyboardUtil.showKeyBoard(et) }, 200) }
            }
             STATE_ASSOCIATE -> {
                resetInputToHint()
                hideAssociateFragment()
                loadHistory(true)
            }
        }
    }

    private fun bindListeners() {
        backIv?.setOnClickListener {
            // Each click handler is guarded per view id, so a second tap within the ClickUtil
            // window is dropped.
            if (ClickUtil.isFastDoubleClick(it.id)) return@setOnClickListener
            reportBackClick()
            onBackAction()
        }
        searchTv?.setOnClickListener {
            if (ClickUtil.isFastDoubleClick(it.id)) return@setOnClickListener
            reportSearchButtonClick()
            // If the input is blank, the current hint word is put into the input first, and
            // inputMode is set before doSearch reads it.
            fillHintIntoInput()
            doSearch(getInputText())
            KeyboardUtil.hideKeyBoard(it)
        }
        searchClearIv?.setOnClickListener {
            if (ClickUtil.isFastDoubleClick(it.id)) return@setOnClickListener
            // 清空输入框，回到热词位
            resetInputToHint()
            // 隐藏联想和搜索结果，回到热词状态
            hideAssociateFragment()
            hideResultFragment()
            searchEt?.let { et -> et.postDelayed({ KeyboardUtil.showKeyBoard(et) }, 100) }
        }
        historyDeleteIv?.setOnClickListener {
            if (ClickUtil.isFastDoubleClick(it.id)) return@setOnClickListener
            reportClearHistoryClick()
            clearHistory()
        }
        // A config response always reveals the scroll view and hides the tips view. Each section
        // is applied only if the response carries it, so a missing section leaves the earlier UI
        // in place.
        viewModel.configData().observe(this) {
            scrollView?.visibility = View.VISIBLE
            tipsTv?.visibility = View.GONE
            // ① 刷新热词（轮播）
            it.hintSection?.let { hint ->
                applyHintWords(hint.cfgId.toString(), hint.words)
            }
            // ② 刷新热搜榜
            it.hotSection?.let { hot ->
                showHotWords(hot.cfgId.toString(), hot.items)
            }
            // ③ 刷新排行榜
            it.rankSection?.let { rank ->
                showRankSection(rank)
            }
        }
        // The empty-data tip is shown only when there is no local history, because with history
        // the scroll view still has something to show. Its click listener is set to do nothing,
        // which replaces the retry listener the error branch may have put on the same tipsTv.
        viewModel.emptyData().observe(this) {
            if (it == true) {
                val localStr = getSearchHistoryJson()
                if (localStr.isNullOrEmpty()) {
                    scrollView?.visibility = View.GONE
                    tipsTv?.visibility = View.VISIBLE
                    ResourceUtils.getDrawable(this, R.drawable.error_no_content).apply {
                        setBounds(0, 0, this.minimumWidth, this.minimumHeight)
                        tipsTv?.setCompoundDrawables(null, this, null, null)
                        tipsTv?.text = getString(R.string.no_relevant_books)
                        tipsTv?.setOnClickListener { }
                    }
                }
            }
        }
        // Same rule as the empty case: the network-error tip covers the page only when there is no
        // stored history, and its click reruns loadSearchConfig.
        viewModel.errorData().observe(this) {
            if (it == true) {
                val localStr = getSearchHistoryJson()
                if (localStr.isNullOrEmpty()) {
                    scrollView?.visibility = View.GONE
                    tipsTv?.visibility = View.VISIBLE
                    ResourceUtils.getDrawable(this, R.drawable.error_no_network).apply {
                        setBounds(0, 0, this.minimumWidth, this.minimumHeight)
                        tipsTv?.setCompoundDrawables(null, this, null, null)
                        tipsTv?.text = getString(R.string.error_reload)
                        tipsTv?.setOnClickListener {
                            if (ClickUtil.isFastDoubleClickOneSecond()) {
                                loadSearchConfig()
                            }
                        }
                    }
                }
            }
        }
        // The click is reported for any editor action, but a search runs only for
        // IME_ACTION_SEARCH. Returning false lets the default IME handling go on.
        searchEt?.setOnEditorActionListener { _, actionId, _ ->
            if (!ClickUtil.isFastDoubleClick(searchEt!!.id)) {
                reportEditorSearchClick()
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    fillHintIntoInput()
                    doSearch(getInputText())
                }

                KeyboardUtil.hideKeyBoard(searchEt!!)
            }
            false
        }

        searchEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // isAssociateEnabled suppresses exactly one change. Code sets it to false before
            // filling the input, this callback skips the associate fragment, and then sets it back
            // to true.
            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString()
                if (input != null) {
                    if (input.isNotEmpty()) {
                        searchClearIv?.visibility = View.VISIBLE
                        if (isAssociateEnabled) {
                            showAssociateFragment(input)
                        }
                        isAssociateEnabled = true
                    } else {
                        searchClearIv?.visibility = View.GONE
                        // 输入清空，返回热词位
                        resetInputToHint()
                        if (currentState == STATE_ASSOCIATE) {
                            hideAssociateFragment()
                        }
                        // 输入框为空，回到历史记录+热词状态
                        isAssociateEnabled = true
                        loadHistory(false)
                        // 重新聚焦弹键盘
                        searchEt?.let { et -> et.postDelayed({ KeyboardUtil.showKeyBoard(et) }, 100) }
                    }
                }
            }
        })
        hotSearchRankRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // Rank exposure is checked each time scrolling stops. Exposures already reported are
            // filtered through reportedEvents inside the adapter's reportExposure.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleRankExposure()
                }
            }
        })
    }
    /**
     * The keyword is converted with LanguageUtil.getCNStr before it reaches the fragment. The
     * first call creates the fragment with the keyword through newInstance and adds it under a
     * fixed tag. Later calls find it by that tag, show it and push the new keyword with
     * setKeyword.
     */
    private fun showAssociateFragment(keyword: String) {
        val ncStr = LanguageUtil.getCNStr(keyword)
        val fm = supportFragmentManager
        val fragment: SearchAssociateFragment? =
            fm.findFragmentByTag("SearchAssociateFragment") as SearchAssociateFragment?
                ?: SearchAssociateFragment.newInstance(ncStr, "")
        if (fragment != null) {
            if (!fragment.isAdded) {
                fm.beginTransaction()
                    .add(R.id.search_container, fragment, "SearchAssociateFragment")
                    .commit()
            } else {
                fm.beginTransaction()
                    .show(fragment)
                    .commit()
                fragment.setKeyword(ncStr)
            }
        }
        // hideResultFragment resets currentState to idle, so STATE_ASSOCIATE must be assigned
        // after it.
        hideResultFragment()
        currentState = STATE_ASSOCIATE
    }

    /**
     * Sets currentState to idle even when the fragment was never added. Callers that move to
     * another state must assign it afterwards.
     */
    private fun hideAssociateFragment() {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag("SearchAssociateFragment") as Fragment?
        if (fragment != null && fragment.isAdded) {
            fm.beginTransaction().hide(fragment).commit()
        }
        currentState = STATE_IDLE
    }

    private fun showResultFragment(keyword: String) {
        // The keyword goes into history before the fragment is touched, so a search is recorded
        // even if the fragment step fails.
        saveHistoryKeyword(keyword)
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag("SearchResultFragment") as SearchResultFragment?
        val pid = when (currentState) {
            STATE_IDLE -> "40-1-3"
            STATE_ASSOCIATE -> "40-3-3"
            else -> "40-4-3"
        }
        val pageTrace = "${traceId}_${pid}"
        val newFragment = fragment ?: SearchResultFragment.newInstance(pageTrace)
        if (newFragment != null) {
            // A newly added fragment only receives the keyword. An existing one is shown and also
            // asked through updateSearch to run again with the current inputMode.
            if (!newFragment.isAdded) {
                fm.beginTransaction()
                    .add(R.id.search_container, newFragment, "SearchResultFragment")
                    .commit()
                newFragment.setSearchKeyword(keyword)
            } else {
                fm.beginTransaction().show(newFragment).commit()
                newFragment.setSearchKeyword(keyword)
                newFragment.updateSearch(true, inputMode)
            }
            // 设置打点参数
            newFragment.setSearchParams(
                inputMode,
                hotWordCfgId,
                if (inputMode == 1 && currentHintWord != null) currentHintWord?.id.toString() else ""
            )
        }
        // hideAssociateFragment sets the state to idle, which is why STATE_RESULT is assigned
        // last.
        hideAssociateFragment()
        currentState = STATE_RESULT
    }

    /** 隐藏搜索结果 Fragment */
    private fun hideResultFragment() {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag("SearchResultFragment") as SearchResultFragment?
        if (fragment != null && fragment.isAdded) {
            // Results are cleared before hiding, so the next search does not flash the previous
            // list.
            fragment.clearResults()
            fm.beginTransaction().hide(fragment).commit()
        }
        currentState = STATE_IDLE
    }

    /**
     * Reports a click on the hint word currently shown, with the hot-word config id. It does
     * nothing if no hint word has been set.
     */
    private fun reportHintClick() {
        currentHintWord?.let {
            val args = HashMap<String, String>()
            args["cfgId"] = hotWordCfgId
            args["id"] = it.id.toString()
            StatManager.getInstance()
                .track("40-6-2", "click", StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", args))
        }
    }

    private fun reportHintShow(id: String) {
        val args = HashMap<String, String>()
        args["cfgId"] = hotWordCfgId
        args["id"] = id
        StatManager.getInstance().track("40-6-1", "show",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", args))
    }

    /** 输入框填充热词 hint 作为搜索关键词（用户点搜索按钮时调用） */
    private fun fillHintIntoInput() {
        val currentText = searchEt?.text
        val hintText = searchEt?.hint
        // 如果用户没有输入任何内容，但输入框有热词 hint，自动填入
        if (currentText.isNullOrBlank() && !hintText.isNullOrBlank() && hintText != LanguageUtil.getRealStr(getString(R.string.search_default_text))) {
            // 先删除全部内容
            searchEt?.editableText?.clear()
            // Association is turned off before the insert, so filling in the hint does not open
            // the associate fragment.
            isAssociateEnabled = false
            searchEt?.editableText?.insert(0, LanguageUtil.getRealStr(hintText.toString()))
            searchEt?.setSelection(hintText.length)
            searchClearIv?.visibility = View.VISIBLE
            inputMode = 1  // 设置输入方式为热词选词
            reportHintClick()
        } else {
            inputMode = 0  // 手动输入
        }
    }

    /** 清空输入框，重置回热词位 */
    private fun resetInputToHint() {
        // Inside the double-click window for the input's id, the whole reset is skipped: the text,
        // the hint and the clear button stay unchanged.
        if (ClickUtil.isFastDoubleClick(searchEt!!.id)) return
        isAssociateEnabled = false
        // 清空输入框文本
        searchEt?.editableText?.replace(0, searchEt?.editableText!!.length, "")
        // 重置热词轮播位置
        val index = MainTabState.getInstance().getTabPosition().let {
            if (it in 0 until hintWordList.size) it else 0
        }
        if (hintWordList.isNotEmpty()) {
            currentHintWord = hintWordList[index]
            searchEt?.hint = LanguageUtil.getRealStr(currentHintWord!!.text)
            reportHintShow(currentHintWord?.id.toString())
            val nextIndex = (index + 1) % hintWordList.size
            MainTabState.getInstance().setTabPosition(nextIndex)
        }
        // 隐藏清除按钮
        searchClearIv?.visibility = View.GONE
    }

    // ==================== 工具方法 ====================

    /** 获取输入框文本，空时取 hint */
    private fun getInputText(): String {
        // The value has every '&' removed and is trimmed of leading and trailing characters up to
        // and including space, which covers control characters as well.
        var text = searchEt?.text.toString()
            .replace("&","")
            .trim { it <= ' ' }
        if (text.isBlank()) {
            text = searchEt?.hint.toString()
                .replace("&","")
                .trim { it <= ' ' }
        }
        // The default placeholder is checked in both raw and localized form. Matching it returns
        // "", which makes doSearch show the empty-keyword toast.
        if(text == getString(R.string.search_default_text) || text == LanguageUtil.getRealStr(getString(R.string.search_default_text))){
            text = ""
        }
        return text
    }

    /** 曝光事件只上报一次 */
    private fun reportOnce(code: String) {
        // Deduplicates by event code for the life of the activity. The same map also collects the
        // rank exposures merged in by scheduleRankExposure.
        if (!reportedEvents.containsKey(code)) {
            StatManager.getInstance().track(code, "show",
                StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", ""))
            reportedEvents[code] = code
        }
    }

    /** 加载搜索配置 */
    private fun loadSearchConfig() {
        viewModel.loadConfig()
    }

    private fun applyHintWords(cfgId: String, words: List<RankListContract.HintSection.HintWord>) {
        // An empty word list keeps the previous list and cfgId, so an update without words neither
        // clears the rotation nor changes the hint.
        if (words.isNotEmpty()) {
            hintWordList = words
            hotWordCfgId = cfgId
        }
        val stretch = hintWordList
        if (stretch.isNotEmpty()) {
            searchEt?.let {
                // The hint is replaced and the position advanced only when this response carries
                // words. Focus is requested whenever any hint list exists.
                if (words.isNotEmpty()) {
                    // 取保存的轮播位置作为热词下标
                    val index = MainTabState.getInstance().getTabPosition().let {
                        if (it in 0 until hintWordList.size) it else 0
                    }
                    // words is indexed with a bound taken from hintWordList, which is safe here
                    // because both refer to the same list once words is non-empty.
                    currentHintWord = words[index]
                    it.hint = LanguageUtil.getRealStr(currentHintWord!!.text)
                    reportHintShow(currentHintWord?.id.toString())
                    // 轮播位置后移一位
                    val nextIndex = (index + 1) % hintWordList.size
                    MainTabState.getInstance().setTabPosition(nextIndex)
                }
                it.requestFocus()
            }
        }
    }

    private fun showHotWords(cfgId: String, list: List<RankListContract.HotSection.HotItem>) {
        // An empty list returns before the hot-word views are shown, so they keep their layout
        // visibility.
        if(list.isEmpty()) {
            return
        }
        hotSearchTitleLayout?.visibility = View.VISIBLE
        hotSearchLine?.visibility = View.VISIBLE
        hotSearchRv?.visibility = View.VISIBLE
        hotSearchRv?.layoutManager = FlexBoxLayoutMaxLinesManager(this).apply {
            maxLine = 2
        }
        hotSearchRv?.adapter = hotAdapter
        hotAdapter.setList(list)
        reportHotWordsShow(cfgId)
        // Exposure waits for layout, because before that findLastVisibleItemPosition has nothing
        // laid out. Items 0 through the last visible one are reported; a result of -1 reports
        // none.
        hotSearchRv?.post {
            val lm = hotSearchRv?.layoutManager as FlexBoxLayoutMaxLinesManager
            val start = 0
            val end = lm.findLastVisibleItemPosition()
            if (end >= 0) {
                for (i in start..end) {
                    reportHotWordItem(i, false, list[i])
                }
            }
        }
        // Clicks need a network connection. The trace returned by the click report becomes the
        // page trace of the opened URL.
        hotAdapter.setOnItemClickListener { _, _, index ->
            if (Util.Network.isConnected()) {
                val item = hotAdapter.data[index]
                val pageTrace = reportHotWordItem(index, true, item)
                AppUtil2.openUrl(this, item.url, item.title, pageTrace, 0)
            } else {
                showToast("网络异常，请检查网络")
            }
        }
    }

    private fun reportHotWordsShow(cfgId: String) {
        val args = HashMap<String, String>()
        args["cfgId"] = cfgId
        StatManager.getInstance().track("40-1-5", "show",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", args))
    }

    /** 上报热搜榜item 点击/曝光 */
    private fun reportHotWordItem(index: Int, isBi: Boolean, item: RankListContract.HotSection.HotItem): String {
        val args = HashMap<String, String>()
        args["pos"] = index.toString()
        args["id"] = item.id.toString()
        args["style"] = item.style.toString()
        val widgetParams = if (isBi) "click" else "show"
        val pageTrace = StatManager.getInstance().buildParams(0, "${traceId}_40-1-1_40-1-5", args)
        StatManager.getInstance().track("40-1-6", widgetParams, pageTrace)
        return if (isBi) {
            StatManager.getInstance().clickParams("${traceId}_40-1-5", "40-1-6", item.id.toString(), args)
        } else {
            ""
        }
    }

    private fun showRankSection(sectionBean: RankListContract.RankSection?) {
        // A null or empty section makes the rank card INVISIBLE, so it still takes up its layout
        // space.
        if (sectionBean != null &&  !sectionBean.items.isNullOrEmpty()) {
            rankCfgId = sectionBean.id.toString()
            hotSearchRankRv?.layoutManager = LinearLayoutManager(this)
            hotSearchRankRv?.isNestedScrollingEnabled = true
            hotSearchRankRv?.adapter = rankAdapter
            rankAdapter.setList(sectionBean.items)
            reportRankShow()
            // The header and footer are added only once, however many config responses arrive. The
            // header still gets the new title each time.
            if (rankHeadView == null) {
                rankHeadView = layoutInflater.inflate(R.layout.head_hot_search_rank,rankAdapter.headerLayout)
                rankAdapter.addHeaderView(rankHeadView!!)
            }
            if (sectionBean.items.isNullOrEmpty()) {
                rankHeadView?.setOnClickListener {
                    searchEt?.let { KeyboardUtil.hideKeyBoard(it) }
                }
            }
            rankHeadView?.findViewById<AppCompatTextView>(R.id.head_tv)?.text = sectionBean.title
            if (rankAdapter.footerLayout == null) {
                val fv = layoutInflater.inflate(R.layout.footer_hot_search_rank,rankAdapter.footerLayout)
                if (sectionBean.items.isNullOrEmpty()) {
                    fv.setOnClickListener {
                        searchEt?.let { KeyboardUtil.hideKeyBoard(it) }
                    }
                }

                rankAdapter.addFooterView(fv)
            }

            // The listener's index is used directly as the data index. For type 3 items, the book
            // id is also added to a BookStoreDataCache list after the URL opens.
            rankAdapter.setOnItemClickListener { _, _, index ->
                if (Util.Network.isConnected()) {
                    val item = rankAdapter.data[index]
                    val pageTrace = reportRankItem(true, index, item)
                    AppUtil2.openUrl(this, item.url, item.name, pageTrace, 0)
                    if (item.type == 3) {
                        BookStoreDataCache.instance.getCache("8002").add(item.bookId.toString())
                    }
                } else {
                    showToast("网络异常，请检查网络")
                }
            }
            rankCl?.visibility = View.VISIBLE
            // 布局完成后检查可见项并上报曝光
            hotSearchRankRv?.post {
                scheduleRankExposure()
            }
        } else {
            rankCv?.visibility = View.INVISIBLE
        }
    }

    private fun reportRankShow() {
        val args = HashMap<String, String>()
        args["cfgId"] = rankCfgId
        StatManager.getInstance().track("40-5-1", "show",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", args))
    }

    /** 上报排行榜item 点击/曝光 */
    private fun reportRankItem(isBi: Boolean, index: Int, item: RankListContract.RankSection.RankItem): String {
        val args = HashMap<String, String>()
        args["pos"] = index.toString()
        args["rankId"] = item.rankId.toString()
        args["cfgId"] = rankCfgId
        args["bookId"] = item.bookId.toString()
        val widgetParams = if (isBi) "click" else "show"
        val pageTrace = StatManager.getInstance().buildParams(0, "${traceId}_40-1-1_40-5-1", args)
        StatManager.getInstance().track("40-5-2", widgetParams, pageTrace)
        return if (isBi) {
            StatManager.getInstance().clickParams("${traceId}_40-1-1_40-5-1", "40-5-2", item.bookId.toString(), args)
        } else {
            ""
        }
    }

    /** 上报历史记录 item点击/曝光 */
    private fun reportHistoryItem(index: Int, isBi: Boolean, item: SearchHistoryItem): String {
        val args = HashMap<String, String>()
        args["pos"] = index.toString()
        args["type"] = item.type.toString()
        val widgetParams = if (isBi) "click" else "show"
        val pageTrace = StatManager.getInstance().buildParams(0, "${traceId}_40-1-1_40-2-1", args)
        StatManager.getInstance().track("40-2-4", widgetParams, pageTrace)
        return if (isBi) {
            StatManager.getInstance().clickParams("${traceId}_40-1-1_40-2-1", "40-2-4","0", args)
        } else {
            ""
        }
    }

    private fun reportPageShow() {
        StatManager.getInstance().track("40-1-1", "show",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", ""))
    }

    /** 上报返回按钮点击 */
    private fun reportBackClick() {
        StatManager.getInstance().track("40-6-3", "click",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", ""))
    }

    /** 上报清空历史点击 */
    private fun reportClearHistoryClick() {
        StatManager.getInstance().track("40-2-5", "click",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", ""))
    }

    /**
     * Button clicks are tagged by the current state: idle 40-1-3, associate 40-3-3, anything else
     * 40-4-3.
     */
    private fun reportSearchButtonClick() {
        var widgetParams = when (currentState) {
            STATE_IDLE -> "40-1-3"
            STATE_ASSOCIATE -> "40-3-3"
            else -> "40-4-3"
        }
        StatManager.getInstance().track(widgetParams, "click",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", ""))
    }

    /**
     * Like reportSearchButtonClick, but with separate codes for the keyboard search action.
     */
    private fun reportEditorSearchClick() {
        var widgetParams = when (currentState) {
            STATE_IDLE -> "40-1-4"
            STATE_ASSOCIATE -> "40-3-5"
            else -> "40-4-4"
        }
        StatManager.getInstance().track(widgetParams, "click",
            StatManager.getInstance().buildParams(0, "${traceId}_40-1-1", ""))
    }


    private fun scheduleRankExposure() {
        // 延迟 500ms 后检查排行榜完整可见的条目并上报曝光
        try {
            // The 500 ms delay lets scrolling or layout settle before visibility is measured. Only
            // attached children are checked, so off-screen rows are never reported.
            hotSearchRankRv?.postDelayed({
                val count = hotSearchRankRv?.childCount ?: return@postDelayed
                (0 until count).forEach {

                    val child = hotSearchRankRv?.getChildAt(it)
                    val pos = child?.let { c -> hotSearchRankRv?.getChildAdapterPosition(c) } ?: RecyclerView.NO_POSITION
                    // Adapter position 0 is the header added in showRankSection, so the data index
                    // is one less. A child at adapter position 3 maps to data item 2, while the
                    // header maps to -1 and is skipped.
                    val dataIndex = pos - 1
                    if (child != null && dataIndex in rankAdapter.data.indices && isViewFullyVisible(child) && traceId != null) {
                        val item = rankAdapter.data[dataIndex]
                        // 上报
                        try {
                            // tempMap is merged into reportedEvents before each call, so exposures
                            // the adapter recorded on earlier calls count as already reported.
                            reportedEvents.putAll(tempMap)
                            traceId?.let { traceId ->
                                rankAdapter.reportExposure(reportedEvents, tempMap, pos, rankCfgId, traceId, item)
                            }
                        }catch (e: Exception) {
                        }
                    }
                }

            }, 500L)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Checks height only: a 120 px row with a visible rect from top 0 to bottom 80 gives 80 < 120,
     * so it is not counted. A row not on screen at all fails on getGlobalVisibleRect returning
     * false.
     */
    private fun isViewFullyVisible(view: View): Boolean {
        val rect = Rect()
        val anyView = view.getGlobalVisibleRect(rect)
        return anyView && (rect.bottom - rect.top) >= view.height
    }

    /** 保存搜索历史 */
    private fun saveHistoryKeyword(keyword: String?) {
        // Blank keywords are never stored. Keyword entries use type 0 and book id 0.
        if (keyword.isNullOrBlank()) return
        val item = SearchHistoryItem(keyword, 0, 0)
        saveHistory(item)
    }

    /** 保存书籍记录 */
    private fun saveHistoryBook(id: Int, name: String?) {
        // Book entries use type 1 and carry the id that BookDetailActivity.start later receives
        // from the history click.
        if (name.isNullOrBlank()) return
        val item = SearchHistoryItem(name, 1, id)
        saveHistory(item)
    }

    /** 将点击的历史项移到首位并保存 */
    private fun moveHistoryToTop(item: SearchHistoryItem) {
        // Works on the adapter's own list, so the on-screen order and the saved JSON change
        // together. Only the first entry matching both keyword and type moves; with no match, the
        // list is saved unchanged.
        val items = historyAdapter.data
        if (items.isNotEmpty()) {
            for (i in 0 until items.size) {
                val bean = items[i]
                if (TextUtils.equals(item.keyword, bean.keyword)  && item.type == bean.type) {
                    items.add(0, item)
                    items.removeAt(i + 1)
                    break
                }
            }
        }
        val searchHistory = SearchHistory(items)
        val json = Util.Gson.toJson(searchHistory)
        DefaultKV.getInstance(EvveZaApplication.getInstance()).putValue(HISTORY_KEY, json)
    }



    /** 保存一条历史记录，最多保留 10 条 */
    private fun saveHistory(item: SearchHistoryItem) {
        // An existing entry with the same keyword, of any type, is removed before the new one goes
        // first. For example, with 10 stored entries and a new keyword, the 11 items are cut back
        // to the newest 10. The write always goes to DefaultKV only.
        val jsonString = getSearchHistoryJson()
        if (!jsonString.isNullOrEmpty()) {
            val history = Util.Gson.fromJson(jsonString, SearchHistory::class.java)
            var removeItem: SearchHistoryItem? = null
            for (bean in history.items) {
                if (item.keyword == bean.keyword) {
                    removeItem = bean
                    break
                }
            }
            removeItem?.let { history.items.remove(it) }
            history.items.add(0, item)
            if (history.items.size > HEAD_SEARCH_HISTORY_MAX_SIZE) {
                history.items = history.items.subList(0, HEAD_SEARCH_HISTORY_MAX_SIZE)
            }
            val newJson = Util.Gson.toJson(history)
            DefaultKV.getInstance(EvveZaApplication.getInstance()).putValue(HISTORY_KEY, newJson)
        } else {
            val items = mutableListOf<SearchHistoryItem>()
            items.add(item)
            val history = SearchHistory(items)
            val json = Util.Gson.toJson(history)
            DefaultKV.getInstance(EvveZaApplication.getInstance()).putValue(HISTORY_KEY, json)
        }
    }

    /** 清空搜索历史 */
    private fun clearHistory() {
        // Both stores must be cleared, because getSearchHistoryJson falls back to
        // SharedPreferences. A leftover entry there would bring the old history back on the next
        // load.
        historyGroup?.visibility = View.GONE
        // The KV entry and the SharedPreferences entry are removed.
        DefaultKV.getInstance(EvveZaApplication.getInstance()).remove(HISTORY_KEY)
        val context = EvveZaApplication.getContext()
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().remove(HISTORY_KEY).apply()
    }

    /** 加载搜索历史*/
    private fun loadHistory(isFirst: Boolean) {
        // An empty string hides the history group. isFirst controls the section and per-item
        // exposure reports, not the loading itself.
        val jsonString = getSearchHistoryJson()
        if (jsonString.isNotEmpty()) {
            if (isFirst) { 
                reportOnce("40-2-1")
            }
            val history = Util.Gson.fromJson(jsonString, SearchHistory::class.java, SearchHistory(ArrayList()))
            historyGroup?.visibility = View.VISIBLE
            historyRv?.apply {
                layoutManager = FlexBoxLayoutMaxLinesManager(this@SearchPageActivity).apply {
                    maxLine = 3
                }
                adapter = historyAdapter
            }
            historyAdapter.setList(history.items)
            // 历史记录 item 曝光
            if (isFirst) {
                for (i in history.items.indices) {
                    reportHistoryItem(i, false, history.items[i])
                }
            }
            // The click listener is set again on each load. Offline clicks only toast, because
            // searching or opening a book needs the network.
            historyAdapter.setOnItemClickListener { _, _, index ->
                searchEt?.also { KeyboardUtil.hideKeyBoard(it) }
                if (Util.Network.isConnected()) {
                    // Association is suppressed so that setText does not open the associate
                    // fragment before the search replaces it.
                    isAssociateEnabled = false
                    val etem = historyAdapter.data[index]
                    searchEt?.setText(etem.keyword)
                    searchEt?.setSelection(etem.keyword.length)
                    inputMode = 2  // 设置输入方式为历史选词
                    val pageTrace = reportHistoryItem(index, true, etem)
                    when (etem.type) {
                        0 -> {
                            doSearch(etem.keyword)
                        }
                        1 -> BookDetailActivity.start(this@SearchPageActivity, etem.bookId, pageTrace)
                    }
                    // 更新搜索历史
                    moveHistoryToTop(etem)
                } else {
                    showToast("网络异常，请检查网络")
                }
            }
        } else {
            historyGroup?.visibility = View.GONE
        }
    }

    /** 读取搜索历史 JSON，KV 中没有时从 SharedPreferences 读取 */
    private fun getSearchHistoryJson(): String {
        val context = EvveZaApplication.getContext()
        val kv = DefaultKV.getInstance(context)
        // DefaultKV takes priority. SharedPreferences is read only when the KV value is empty, and
        // "" is returned when neither store has anything.
        var jsonString = kv.getValue(HISTORY_KEY, "") ?: ""
        val sp  = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        if (jsonString.isEmpty()) {
            jsonString = sp.getString(HISTORY_KEY, "") ?: ""
        }
        return jsonString
    }
    /** 搜索 */
    private fun doSearch(keyword: String?) {
        // Every search entry point goes through here, so a blank keyword never reaches the result
        // fragment or the history.
        if (keyword.isNullOrBlank()) {
            showToast("请输入搜索关键词")
            return
        }
        showResultFragment(keyword)
    }

    /**
     * A suggestion picked in the associate fragment is stored as a book-type history entry. No
     * search or navigation happens here.
     */
    override fun onSuggestionSelected(bookId: Int, bookName: String) {
        saveHistoryBook(bookId, bookName)
    }

    private fun applyNightMode() {
        // Runs on every resume, so a change to the reading night setting made elsewhere is applied
        // when the user returns. Exceptions are printed and the current look stays.
        try {
            val settingInfo = ReadSettingsManager.getInstance().getSettingInfo()
            if (settingInfo != null && settingInfo.isNight) {
                findViewById<View>(R.id.search_mask)?.visibility = View.VISIBLE
                AppUtil2.setThemeColor(R.color.readMenu, this)
            } else {
                findViewById<View>(R.id.search_mask)?.visibility = View.GONE
                AppUtil2.setThemeColor(R.color.color_white, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
