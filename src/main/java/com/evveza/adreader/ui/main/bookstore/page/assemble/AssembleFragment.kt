/*
 * Shows one channel block as a paged list of rank entries and reports their show and click stats.
 * The presenter given through setPresenter does the fetching: refreshData and loadData ask it for
 * the current page, and results come back through onDataLoaded and onLoadDone. The page counter,
 * needRefresh and the loading and tips views are shared by these methods. newInstance must be used
 * so that onCreate can read the channel, block, level and trace. setPresenter must be called
 * before any refresh, or the requests are silently skipped.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.service.db.StatManager
import com.evveza.adreader.ui.listlevelpage.AssembleLevelPageActivity
import com.evveza.adreader.util.AppUtil2
import com.evveza.adreader.util.ResourceUtils
import com.evveza.adreader.view.AppRefreshHeaderView
import com.evveza.adreader.view.ToastUtil
import com.evveza.common.ClickUtil
import com.evveza.common.base.BasePageFragment
import com.evveza.common.util.Util
import com.evveza.library.refresh.layout.YYRefreshLayout
import image.ImageLoader

open class AssembleFragment : BasePageFragment() {

	companion object
	{
		// Puts the four values under the same keys that onCreate reads back, so a recreated
		// fragment gets them again.
		fun newInstance(channelId : Int, trace : String, pageLevel : Int, blockId : Int):AssembleFragment{
			val ret = AssembleFragment()
			val args = Bundle()
			args.putString("PAGE_TRACE",trace)
			args.putInt("PAGE_CHANNEL_ID",channelId)
			args.putInt("PAGE_LEVEL",pageLevel)
			args.putInt("PAGE_BLOCK_ID",blockId)
			ret.setArguments(args)
			return ret
		}
	}

	/**
	 * Filled from the arguments in onCreate; the block id is also compared with each result so
	 * that data for another block is dropped.
	 */
	var channelId : Int = 0
	var blockId : Int = 0
	var pageLevel : Int = 0


	private var trace:String?=null
	private var rootView: View? = null
	private var refreshLayout: YYRefreshLayout? = null
	private var lastRefreshTime: Long = 0
	private var recyclerView: RecyclerView? = null
	/**
	 * Lets refreshData(false) run only once; after that only forced refreshes (pull or tips tap)
	 * reach the presenter.
	 */
	private var needRefresh: Boolean = true
	private val adapter: RankListContract by lazy { RankListContract() }
	private var presenter: AssembleContract.Presenter? = null
	private var tipsView: View? = null
	private var loadingText: TextView? = null
	private var loadingImage: ImageView? = null
	/**
	 * Next page to request: reset to 1 on refresh and raised by one after each non-empty result
	 * for this block.
	 */
	private var page: Int = 1
	/**
	 * Rank ids seen at the last idle scan, so a rank that stays on screen is reported only once.
	 */
	private val exposedIds = HashMap<String, Any>()

	private val levelForStats: Int
		get() = pageLevel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val args = getArguments()
		if (args != null) {
			val ret: String = args.getString("PAGE_TRACE", "")
			channelId = args.getInt("PAGE_CHANNEL_ID")
			// A missing level defaults to 1 and a missing block to 0; a block id of 0 also stops
			// the show report in onLazyLoad.
			pageLevel = args.getInt("PAGE_LEVEL",1)
			blockId = args.getInt("PAGE_BLOCK_ID",0)
			// Extends the incoming trace with this page's event and channel id; the result is then
			// passed on with every rank click.
			trace = StatManager.getInstance().clickParams(ret,"33-15-1",""+channelId,null)
		}
	}

	@SuppressLint("InflateParams")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// Inflated without a parent; the framework attaches the returned view.
		rootView = inflater.inflate(R.layout.fragment_book_store_assemble, null)
		return rootView
	}

	override fun onLazyLoad() {
		// Reports the block show only when block and channel ids are non-zero and setOver(true)
		// has been called before.
		if(blockId != 0 && channelId != 0  && isOver) {
			val stMap = HashMap<String, String>()
			stMap["plv"] = levelForStats.toString()
			stMap["channelId"] = "$channelId"
			stMap["blockId"] = "$blockId"
			StatManager.getInstance().report("33-15-1", "show", StatManager.getInstance().buildParams(
					blockId, "33", stMap))
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Uses the view kept from onCreateView and does nothing if it is missing.
		val rootView = rootView ?: return
		val refreshLayout: YYRefreshLayout = rootView.findViewById(R.id.book_store_refreshLayout)
		refreshLayout.setRefreshHeader(AppRefreshHeaderView(activity))
		refreshLayout.setOnRefreshListener {
			lastRefreshTime = SystemClock.currentThreadTimeMillis()
			refreshData(true)
		}
		this.refreshLayout = refreshLayout

		loadingText = rootView.findViewById<TextView>(R.id.loading_tv)
		loadingImage = rootView.findViewById<ImageView>(R.id.loading_img)
		ImageLoader.loadLocalResource(context, R.drawable.page_loading, loadingImage)
		loadingImage?.setVisibility(View.GONE)

		val tipsView = rootView.findViewById<View>(R.id.tips_v)
		// The tips view doubles as a retry button: tapping it shows the spinner and forces a
		// reload.
		tipsView.setOnClickListener {
			loadingImage?.setVisibility(View.VISIBLE)
			this.tipsView?.setVisibility(View.GONE)
			refreshData(true)
		}
		tipsView.setBackgroundColor(Color.TRANSPARENT)
		this.tipsView = tipsView

		val recyclerView = rootView.findViewById<RecyclerView>(R.id.book_store_item_recyclerview)
		recyclerView.setHasFixedSize(true)
		(recyclerView.getItemAnimator() as DefaultItemAnimator?)?.setSupportsChangeAnimations(false)
		recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				// Exposure is checked only once scrolling stops, not on every scroll step.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					findVisibleItem()
				}
			}
		})
		adapter.setOnItemClickListener { _, _, position ->
            val item: AssembleRank = adapter.data[position] as AssembleRank
            // The click report returns the trace that the opened page will carry.
            val trace= reportRankExposure(true,item)
			openRank(item,trace)
		}
		recyclerView.setAdapter(adapter)
		setupLoadMore()
		this.recyclerView = recyclerView
	}

	/**
	 * Returns an empty string for show reports and the extended click trace for clicks.
	 */
	private fun reportRankExposure(isClick : Boolean, assRank: AssembleRank): String {
		val stMap = HashMap<String, String>()
		stMap["plv"] = levelForStats.toString()
		stMap["channelId"] = "$channelId"
		stMap["blockId"] = "$blockId"
		stMap["rankId"] = "" + assRank.id
		StatManager.getInstance().report("33-15-2", if(isClick) "click" else "show", StatManager.getInstance().buildParams(
				assRank.id, "33", stMap))

		var ret = ""
		if(isClick) {
			ret = StatManager.getInstance().clickParams(trace,"33-15-2",assRank.id.toString(),stMap)
		}

		return ret

	}

	private fun findVisibleItem() {
		val recyclerView = recyclerView ?: return
		if (recyclerView.getLayoutManager() == null || adapter.data.size <= 0) {
			return
		}
		var startPosition = 0
		var endPosition = 0
		if (recyclerView.getLayoutManager() is LinearLayoutManager) {
			val manager: LinearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
			startPosition = manager.findFirstVisibleItemPosition()
			endPosition = manager.findLastVisibleItemPosition()
		}
		// Either position is -1 when nothing is visible, so no exposure is recorded.
		if (startPosition == -1 || endPosition == -1) {
			return
		}
		// Swaps the old set out before rebuilding. Example: ids 5 and 6 were exposed and items 6
		// and 7 are visible now, so only 7 is reported and the set becomes {6, 7}.
		val oldIds = HashMap<String, Any>()
		oldIds.putAll(exposedIds)
		exposedIds.clear()
		// The end is clamped to the last index so getItem never goes past the data.
		for (i in startPosition..endPosition.coerceAtMost(adapter.data.size - 1)) {
			val item: AssembleRank = adapter.getItem(i)
			exposedIds[item.id.toString()] = item.id.toString()
			if (!oldIds.containsKey(item.id.toString())) {
				reportRankExposure(false, item)
			}
		}
	}

    private var isOver = false

    fun setOver(isOver: Boolean) {
        this.isOver = isOver
    }

    private fun openRank(assRank: AssembleRank, trace : String) {
		// Repeated taps that ClickUtil counts as a fast double click are dropped.
		if (ClickUtil.isFastDoubleClick(99)) {
			return
		}
		// Types 10 and 12 open a URL route built from the rank id; every other type opens the
		// level page activity.
		if (assRank.type == 10 || assRank.type == 12) {
			val url = "evveza://bookStore/v4/section/bannerList/" + assRank.id
			AppUtil2.openUrl(activity, url, assRank.name, trace,levelForStats)
		} else {
			AssembleLevelPageActivity.start(
					activity,
					assRank.id,
					assRank.name,
					trace,
					"")
		}
	}

	/**
	 * isSuccess true means the request worked but gave nothing, which shows the no-content text
	 * and image; false shows the reload text and the no-network image.
	 */
	private fun showErrorState(isSuccess: Boolean) {
		tipsView?.setVisibility(View.VISIBLE)
		loadingImage?.setVisibility(View.GONE)
		loadingText?.setVisibility(View.VISIBLE)
		recyclerView?.setVisibility(View.GONE)
		loadingText?.setText(if (isSuccess) R.string.error_no_content else R.string.error_reload)
		val drawable: Drawable? = ResourceUtils.getDrawable(
				EvveZaApplication.getContext(),
				if (isSuccess) R.drawable.error_no_content else R.drawable.error_no_network)
		if (drawable != null) {
			loadingText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					drawable,
					null,
					null)
		}
	}

	/**
	 * Open so subclasses can replace it. Load-more fetches the next page when two items remain,
	 * even if the first page does not fill the screen.
	 */
	open fun setupLoadMore() {
		adapter.loadMoreModule.loadMoreView = LoadMoreView()
		adapter.loadMoreModule.setOnLoadMoreListener { loadData() }
		adapter.loadMoreModule!!.isAutoLoadMore = true
		adapter.loadMoreModule!!.preLoadNumber = 2
		adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
	}

	/**
	 * Offline, the load-more footer is failed after 800 ms so the user can retry; online, the page
	 * counter is requested as it stands.
	 */
	fun loadData() {
		if (!Util.Network.isConnected()) {
			if (recyclerView != null) {
				recyclerView!!.postDelayed({ adapter.loadMoreModule.loadMoreFail() }, 800)
			}
		} else {
			presenter?.loadPage(channelId, blockId, page)
		}
	}

	fun refreshData(isForceRefresh: Boolean) {
		// Skips unless forced or this is the first refresh.
		if (!(isForceRefresh || needRefresh)) {
			return
		}
		needRefresh = false
		if (!Util.Network.isConnected()) {
			if (recyclerView != null) {
				recyclerView!!.postDelayed({
					// The delayed task may run after the fragment has been detached, when
					// getString and the views must not be used.
					if (!isAdded) return@postDelayed
					ToastUtil.show(context, getString(R.string.http_error), Toast.LENGTH_SHORT)
					if (refreshLayout != null) {
						refreshLayout!!.finishRefresh()
					}
					// The error screen is shown only when there is nothing to keep on screen.
					if (adapter.data.size == 0) {
						showErrorState(false)
					}
				}, 400)
			}
		} else {
			// Restarts paging and shows the tips view holding the spinner until a result arrives.
			page = 1
			tipsView?.setVisibility(View.VISIBLE)
			loadingText?.setVisibility(View.GONE)
			loadingImage?.setVisibility(View.VISIBLE)
			adapter.loadMoreModule!!.isEnableLoadMore = true
			presenter?.loadPage(channelId, blockId, page)
		}
	}

	fun setPresenter(presenter: AssembleContract.Presenter?) {
		this.presenter = presenter
	}

	fun onDataLoaded(blockId: Int, list: List<AssembleRank>) {
		// Spinner, tips and refresh are reset before the block check, so a result for another
		// block still ends the loading state.
		if (loadingImage != null && loadingImage!!.getVisibility() == View.VISIBLE) {
			loadingImage!!.setVisibility(View.GONE)
		}
		recyclerView?.setVisibility(View.VISIBLE)
		refreshLayout?.setVisibility(View.VISIBLE)
		tipsView?.setVisibility(View.GONE)
		loadingText?.setVisibility(View.GONE)
		adapter.loadMoreModule!!.isEnableLoadMore = true
		refreshLayout?.finishRefresh()
		if (this.blockId != blockId) {
			return
		}
		if (list.isEmpty()) {
			// An empty first page shows the no-content screen; an empty later page ends load-more.
			if (page == 1) {
				refreshLayout?.setVisibility(View.GONE)
				showErrorState(true)
			} else {
				adapter.loadMoreModule!!.loadMoreEnd(false)
			}
		} else {
			if (page == 1) {
				adapter.setList(list)
				// Waits 150 ms so the new rows are laid out before visible items are counted.
				recyclerView?.postDelayed({ findVisibleItem() }, 150)
			} else {
				adapter.addData(list)
			}
			page++
			adapter.loadMoreModule!!.loadMoreComplete()
		}
	}

	/**
	 * Called for failed or unreadable loads: with no data the error screen is shown, otherwise
	 * load-more is failed so the footer offers a retry.
	 */
	fun onLoadDone(blockId: Int, isSuccess: Boolean) {
		if (loadingImage != null && loadingImage!!.getVisibility() == View.VISIBLE) {
			loadingImage!!.setVisibility(View.GONE)
		}
		refreshLayout?.finishRefresh()
		if (this.blockId != blockId) {
			return
		}
		if (adapter.data.size == 0) {
			refreshLayout?.setVisibility(View.GONE)
			showErrorState(isSuccess)
		} else {
			tipsView?.setVisibility(View.GONE)
			adapter.loadMoreModule!!.isEnableLoadMore = true
			adapter.loadMoreModule!!.loadMoreFail()
		}
	}


}
