/*
 * Fetches a channel's block configuration or one block's ranks and passes the result to the view
 * on the UI thread. loadFirstPage and loadPage build form parameters and both go through
 * requestAssemble, which posts to action 97 under a tag made from the parameters. A successful
 * reply is parsed as a list of AssembleConfigBean: a config request hands the whole list to
 * showConfigs, and a block request picks that block's ranks for showRanks. Failures and empty
 * parses go to showResult. requestTag holds only the latest tag, so cancel can stop only the last
 * request.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble

import com.google.gson.reflect.TypeToken
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.service.api.action.ActionUrl
import com.evveza.adreader.service.api.base.ApiEngine
import com.evveza.adreader.service.shelf.ShelfManager
import com.evveza.adreader.util.AppUtil2
import com.evveza.adreader.util.cache.BookStoreDataCache
import com.evveza.common.YYHandler
import com.evveza.common.YYLog
import com.evveza.common.http.HttpEngine
import com.evveza.common.http.base.ApiListener
import com.evveza.common.http.base.ApiResponse
import experiment.ExperimentConfig

class AssemblePresenterImpl(mView: AssembleContract.View?) : AssembleContract.Presenter {

    /**
     * When the view is null, results are dropped.
     */
    var view: AssembleContract.View? = mView
    /**
     * Overwritten by each request, so an earlier request can no longer be cancelled.
     */
    var requestTag :String = ""

    // 切换Presenter中的线程
    private fun postResult(isConfig: Boolean, blockId: Int, isNetSuccess : Boolean) {
        // Copied to a local so the posted Runnable keeps the view even if the field changes later.
        val a = view
        if (a != null) {
            YYHandler.getInstance().runOnUi(Runnable { a.showResult(isConfig, blockId, isNetSuccess) })
        }
    }

    private fun postList(isConfig: Boolean, blockId: Int, config: List<AssembleConfigBean>) {
        val a = view
        if (a != null) {
            if (!isConfig) {
                // Only the first bean whose block id matches is used; null or empty ranks become
                // an empty list.
                for (h in config) {
                    if (blockId == h.blockId) {
                        val list = h.ranks
                        YYHandler.getInstance().runOnUi(Runnable {
                            if (list == null || list.isEmpty()) {
                                a.showRanks(blockId, ArrayList())
                            } else {
                                a.showRanks(blockId, list)
                            }
                        })
                        return
                    }
                }
                // 未找到其他栏的数据
                YYHandler.getInstance().runOnUi(Runnable { a.showRanks(blockId, ArrayList()) })
                return
            }
            YYHandler.getInstance().runOnUi(Runnable { a.showConfigs(config) })
        }
    }


    private fun requestAssemble(isConfig : Boolean, blockId: Int, params: HashMap<String, String>) {
        val url = ActionUrl.getUrl(EvveZaApplication.getContext(), 97, params)
        requestTag = params.toString()
        ApiEngine.postFormASyncWithTag(requestTag, url, params, object : ApiListener() {
            override fun onFailure(code: Int, message: String) {
                YYLog.logD("assemble", "presenter load error code=$code message=$message")
                /**
                 * 网络错误， 上报后结束
                 */
                postResult(isConfig,blockId,false)
            }

            override fun onResponse(response: ApiResponse) {
                if (response.code == 0) {
                    // Code 0 is parsed; an empty list is reported as a successful network call
                    // with no usable data.
                    val myList = AppUtil2.fromJson(response.data, object : TypeToken<List<AssembleConfigBean>>() {}.type) as List<AssembleConfigBean>
                    if (myList.isEmpty()) {
                        // 数据解析异常
                        YYLog.logD("assemblePresenter", " gson is Error")
                        postResult(isConfig, blockId, true)
                    } else {
                        // 请求到数据后进行派发
                        postList(isConfig, blockId, myList)
                    }
                } else if (response.code == 11) { // 返回空数据
                    // Code 11 sends an empty list through postList, which ends as an empty
                    // showRanks or an empty showConfigs.
                    postList(isConfig, blockId, ArrayList())
                } else {
                    YYLog.logD("assemblePresenter", " gson is empty")
                    // Any other code is also treated as a network success with no data, unlike
                    // onFailure, which passes false.
                    postResult(isConfig, blockId, true)
                }
            }
        }, true)
    }


    override fun loadPage(channelId : Int, blockId: Int, page: Int) {
        val params = HashMap<String, String>()
        params["chanId"] = "$channelId"
        params["blockId"] = "$blockId"
        params["page"] = "$page"
        YYLog.logD("assemblePresenter", "blockId=$blockId page=$page")
        // In recommend mode 1 the cached store data and the shelf book ids go with the request.
        // Ids 3 and 8 give "3,8"; an empty shelf sends "".
        if (ExperimentConfig.instance.getRecommendMode() == 1) {
            val data = BookStoreDataCache.INSTANCE.bookStoreData
            params["data"] = data
            if (ShelfManager.getInstance().shelfBookIds.size > 0) {
                val shelfBIds = StringBuilder()
                for (id in ShelfManager.getInstance().shelfBookIds) {
                    shelfBIds.append("$id")
                    shelfBIds.append(",")
                }
                // Removes the trailing comma; this is reached only when at least one id was added.
                shelfBIds.deleteCharAt(shelfBIds.length - 1)
                params["shelfBIds"] = shelfBIds.toString()
            } else {
                params["shelfBIds"] = ""
            }
        }
        requestAssemble(false, blockId, params)
    }

    /**
     * Always requests block 0, page 1, and marks the request as a config load so the parsed list
     * goes to showConfigs.
     */
    override fun loadFirstPage(channelId: Int) {
        val params = HashMap<String, String>()
        params["chanId"] = "$channelId"
        params["blockId"] = "0"
        params["page"] = "1"
        if (ExperimentConfig.instance.getRecommendMode() == 1) {
            val data = BookStoreDataCache.INSTANCE.bookStoreData
            params["data"] = data
            if (ShelfManager.getInstance().shelfBookIds.size > 0) {
                val shelfBIds = StringBuilder()
                for (id in ShelfManager.getInstance().shelfBookIds) {
                    shelfBIds.append("$id")
                    shelfBIds.append(",")
                }
                shelfBIds.deleteCharAt(shelfBIds.length - 1)
                params["shelfBIds"] = shelfBIds.toString()
            } else {
                params["shelfBIds"] = ""
            }
        }
        requestAssemble(true,0,params)
    }

    override fun cancel() {
        // Nothing is cancelled before the first request, while the tag is still empty.
        if(requestTag.isNotEmpty()) {
            HttpEngine.getInstance().cancel(requestTag)
        }
    }
}
