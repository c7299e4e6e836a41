/*
 * Shows a settings screen as a vertical list of fixed rows, each tagged with a type code that the
 * click handler maps to a web page, another screen, an update check or the about page. The screen
 * reads three URLs and a parent hash from its start intent, builds the rows and adapter once in
 * init, and sets the logout button's visibility on each resume from a stored account flag. Red
 * dots on two rows come from stored values and are cleared, both in memory and in storage, when
 * those rows are tapped. A mode change event carrying this screen's hash closes it and forwards
 * the event to the parent hash, so a chain of screens can close in turn.
 */
package com.evveza.adreader.ui.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.bean.app.SettingItemBean
import com.evveza.adreader.service.app.AppUpdateManager
import com.evveza.adreader.service.db.AppSettingsStore
import com.evveza.adreader.service.db.StatManager
import com.evveza.adreader.service.event.ModeChangeEvent
import com.evveza.adreader.ui.base.YYBaseActivity
import com.evveza.adreader.ui.teenager.TeenagerActivity
import com.evveza.adreader.ui.user.account.AccountManagerActivity
import com.evveza.adreader.util.AppUtil2
import com.evveza.adreader.util.JsonUtil
import com.evveza.adreader.util.ReaderConstants
import com.evveza.adreader.util.cache.CacheManager
import com.evveza.adreader.view.ToastUtil
import com.evveza.common.ClickUtil
import com.evveza.common.YYHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalSettingActivity : YYBaseActivity() {
    /**
     * Backing list shared by reference with the adapter; red-dot flags are changed in place and
     * then refreshed by position, so row order must match the positions the adapter reports.
     */
    private lateinit var dataList: MutableList<SettingItemBean>
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SettingAdapter
    private lateinit var tvLogout: TextView
    /**
     * Each row in dataList carries one of these codes, and the when in onSettingItemClick matches
     * on it, so a new row needs both a new code and a new branch.
     */
    private val TYPE_ACCOUNT_MANAGER = 1
    private val TYPE_WELFARE_REDEEM = 2
    private val TYPE_PRIVACY_POLICY = 3
    private val TYPE_PERSONAL_INFO_COLLECTION = 4
    private val TYPE_THIRD_PARTY_INFO_SHARE = 5
    private val TYPE_USER_AGREEMENT = 6
    private val TYPE_CHILDREN_PRIVACY_PROTECTION = 7
    private val TYPE_RECOMMENDATION_MANAGER = 8
    private val TYPE_PRIVACY_SETTINGS = 9
    private val TYPE_ADOLESCENT_MODE = 10
    private val TYPE_VERSION_UPDATE = 11
    private val TYPE_ABOUT_US = 12

    /**
     * Filled from the start intent in init; any of these may be null if the extra was absent, and
     * the account and about rows then open nothing.
     */
    private var cancelUrl: String? = null
    private var bindPhoneUrl: String? = null
    private var aboutUrl: String? = null

    //页面自身的hash值
    private var selfHash:Int = 0
    //孩子页面传递过来的父页面的hash值
    private var preHash:Int = 0

    companion object {
        @JvmStatic
        fun start(context: Activity, cancelUrl: String, bindPhoneUrl: String,aboutUrl:String,preHash:Int) {
            val intent = Intent(context, PersonalSettingActivity::class.java)
            intent.putExtra("cancelUrl", cancelUrl)
            intent.putExtra("bindPhoneUrl", bindPhoneUrl)
            intent.putExtra("aboutUrl", aboutUrl)
            intent.putExtra("prehash", preHash)
            context.startActivity(intent)
        }
    }

    override fun init() {
        // Captured once so TeenagerActivity can be handed this identity and later send it back in
        // a ModeChangeEvent.
        selfHash=hashCode()
        // A missing extra gives 0, which onAdolescent treats as having no parent to notify.
        preHash = intent?.getIntExtra("prehash", 0) ?: 0
        cancelUrl = intent?.getStringExtra("cancelUrl")
        bindPhoneUrl = intent?.getStringExtra("bindPhoneUrl")
        aboutUrl = intent?.getStringExtra("aboutUrl")
        tvLogout = findViewById(R.id.tv_setting_logout)
        // Shows a loading dialog before the presenter call; logoutResult then hides the button and
        // finishes on success, or shows the message on failure.
        tvLogout.setOnClickListener {
            StatManager.getInstance().track("71-1-2", "click", LinkedHashMap<String, Any>())
            showLoadingDialog()
            presenter.logout()
        }
        recyclerView = findViewById(R.id.setting_recyclerview)
        val llm = LinearLayoutManager(activity)
        recyclerView.layoutManager = llm
        // Must run before the adapter is assigned, because initSettingItems is what creates the
        // lateinit adapter.
        initSettingItems()
        recyclerView.adapter = adapter
        val vHeadLine = findViewById<View>(R.id.v_head_line)
        vHeadLine.layoutParams.height = AppUtil2.dp2px(1f)
        vHeadLine.setBackgroundColor(resources.getColor(R.color.color_F2F2F2))
        StatManager.getInstance().track("71-1-1", "show", LinkedHashMap<String, Any>())
    }

    private fun initSettingItems() {
        dataList = mutableListOf()
        dataList.add(SettingItemBean("账号管理", false, TYPE_ACCOUNT_MANAGER))
        dataList.add(SettingItemBean("福利兑换", true, TYPE_WELFARE_REDEEM))
        // The privacy dot shows only when a cached hash exists and differs from the hash stored
        // the last time the policy was opened; for example, cached "b" against stored "a" shows
        // it, while equal values or a null or empty cache hide it.
        val privacyHash = CacheManager.getInstance().getPrivacyHash()
        val isPrivacyRedDotNeedShow = !privacyHash.isNullOrEmpty() && CacheManager.getInstance().getPrivacyHash() != AppSettingsStore.getMyPersonAboutRedDot()
        dataList.add(SettingItemBean("隐私政策", false, TYPE_PRIVACY_POLICY, "", isPrivacyRedDotNeedShow))
        dataList.add(SettingItemBean("个人信息收集清单", false, TYPE_PERSONAL_INFO_COLLECTION))
        dataList.add(SettingItemBean("第三方信息共享清单", false, TYPE_THIRD_PARTY_INFO_SHARE))
        dataList.add(SettingItemBean("用户协议", false, TYPE_USER_AGREEMENT))
        dataList.add(SettingItemBean("儿童个人信息保护规则", false, TYPE_CHILDREN_PRIVACY_PROTECTION))
        dataList.add(SettingItemBean("了解与管理个性化推荐", false, TYPE_RECOMMENDATION_MANAGER))
        dataList.add(SettingItemBean("隐私设置", true, TYPE_PRIVACY_SETTINGS))
        dataList.add(SettingItemBean("青少年模式", false, TYPE_ADOLESCENT_MODE, "未开启"))
        // The version dot shows only when the stored state equals the red-dot marker;
        // checkVersionUpdate stores the seen marker, which hides it the next time the rows are
        // built.
        val isAppVersionRedDotNeedShow = ReaderConstants.VERSION_RED_DOT_VALUE == AppSettingsStore.getJsRedDotState()
        dataList.add(SettingItemBean("版本更新", false, TYPE_VERSION_UPDATE, "", isAppVersionRedDotNeedShow))
        dataList.add(SettingItemBean("关于我们", false, TYPE_ABOUT_US))
        // The adapter only reports type and position; all dispatch happens in onSettingItemClick.
        adapter = SettingAdapter(dataList, object : OnItemClickListener {
            override fun onItemClick(type: Int, position: Int) {
                onSettingItemClick(type, position)
            }
        })
    }



    private fun openAboutPagePage(position: Int) {
        // The about row opens only when a non-empty URL came with the start intent.
        if(!aboutUrl.isNullOrEmpty()){
            JsonUtil.openWebPage(activity,aboutUrl,"关于我们","","2-1-10")
        }
    }

    private fun openPrivacyPolicyPage(position: Int) {
        //隐私政策点击，红点消失
        if (position < dataList.size && dataList[position].isShowRedDot) {
            dataList[position].isShowRedDot = false
            adapter.notifyItemChanged(position)
        }
        // Saving the current hash makes the comparison in initSettingItems come out equal, so the
        // dot stays hidden on later visits until the cached hash changes.
        CacheManager.getInstance().getPrivacyHash()?.let { privacyHash ->
            if (!privacyHash.isNullOrEmpty()
                && privacyHash != AppSettingsStore.getMyPersonAboutRedDot()) {
                AppSettingsStore.setMyPersonAboutRedDot(privacyHash)
            }
        }
        JsonUtil.openWebPage(activity, "https://h5.books.example/appProtocol.html?protocolType=1", "隐私政策","","71-1-1")
    }

    private fun checkVersionUpdate(position: Int) {
        // The check and the callback registration run in a UI-thread post; on finish the seen
        // state is stored first, then the row's dot is cleared in a second UI post.
        YYHandler.getInstance().runOnUi{
            val updateManager = AppUpdateManager()
            updateManager.checkUpdate(activity,true)
            updateManager.setUpdateCallback(object : AppUpdateManager.UpdateCallback {
                override fun onUpdateFailed() {
                }

                override fun onUpdateFinished() {
                    AppSettingsStore.setJsRedDotState(ReaderConstants.VERSION_RED_DOT_SEEN)
                    if (activity != null) {
                        YYHandler.getInstance().runOnUi {
                            if(position<dataList.size && dataList[position].isShowRedDot){
                                dataList[position].isShowRedDot=false
                                adapter.notifyItemChanged(position)
                            }
                        }
                    }
                }

            })
        }

    }
    /**
     * 设置项点击事件
     */
    private fun onSettingItemClick(type: Int, position: Int) {
        // Rapid repeat taps are dropped before tracking, so only the first tap of a burst is
        // counted and acted on.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        if (activity == null) {
            return
        }
        // Tracking happens before dispatch, so a tap is counted even when its branch returns
        // early, as the account row does when a URL is missing.
        trackItemClick(type)
        when (type) {
            TYPE_ACCOUNT_MANAGER -> {
                // 账号管理
                if(cancelUrl.isNullOrEmpty() || bindPhoneUrl.isNullOrEmpty()){
                    return
                }
                AccountManagerActivity.start(activity,bindPhoneUrl,cancelUrl)
            }
            TYPE_WELFARE_REDEEM -> {
                // 福利兑换
                JsonUtil.openWebPage(activity, "https://h5.books.example/welfareExchange?", "福利兑换","","71-1-1")
            }

            TYPE_PRIVACY_POLICY -> {
                // 隐私政策
                 openPrivacyPolicyPage(position)
            }

            TYPE_PERSONAL_INFO_COLLECTION -> {
                // 个人信息收集清单
                JsonUtil.openWebPage(activity, "https://h5.books.example/personalInfo?", "个人信息收集清单","","71-1-1")
            }

            TYPE_THIRD_PARTY_INFO_SHARE -> {
                // 第三方信息共享清单
                JsonUtil.openWebPage(activity, "https://h5.books.example/sdk?", "第三方信息共享清单","","71-1-1")
            }

            TYPE_USER_AGREEMENT -> {
                // 用户协议
                JsonUtil.openWebPage(activity, "https://h5.books.example/appProtocol.html?protocolType=2", "用户协议","","71-1-1")
            }

            TYPE_CHILDREN_PRIVACY_PROTECTION -> {
                // 儿童个人信息保护规则
                JsonUtil.openWebPage(activity, "https://h5.books.example/childRules?", "儿童个人信息保护规则","","71-1-1")
            }

            TYPE_RECOMMENDATION_MANAGER -> {
                // 了解与管理个性化推荐
                JsonUtil.openWebPage(activity, "https://h5.books.example/recExplain?", "了解与管理个性化推荐","","71-1-1")
            }

            TYPE_PRIVACY_SETTINGS -> {
                // 隐私设置
                val jumpIntent = Intent(activity, PrivacyManagerActivity::class.java)
                activity.startActivity(jumpIntent)
            }

            TYPE_ADOLESCENT_MODE -> {
                // 青少年模式
                TeenagerActivity.start(activity,selfHash)
            }

            TYPE_VERSION_UPDATE ->{
                //版本更新
                checkVersionUpdate(position)
            }

            TYPE_ABOUT_US ->{
                //关于我们
                openAboutPagePage(position)
            }
        }
    }

    /**
     * 埋点 设置项点击事件
     */
    private fun trackItemClick(type: Int) {
        val params = HashMap<String, String>()
        // The item type is sent as a string under the key type; for example, tapping the version
        // row sends "11".
        params["type"] = type.toString()
        StatManager.getInstance()
            .track("71-1-1", "click", StatManager.getInstance().buildParams(0, "", params))
    }

    override fun logoutResult(isSuccess: Boolean, code: Int, msg: String?) {
        super.logoutResult(isSuccess, code, msg)
        // Views are touched only inside this UI-thread post.
        YYHandler.getInstance().runOnUi {
            if (isSuccess) {
                tvLogout.visibility = View.GONE
                finish()
            } else if (!msg.isNullOrEmpty())
                ToastUtil.show(
                    EvveZaApplication.getContext(),
                    msg, 0
                )
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdolescent(event: ModeChangeEvent) {
        // Only events carrying this screen's hash act here; with selfHash 42 and preHash 17, an
        // event with mode 42 posts a new event with mode 17 and closes this screen, so whichever
        // subscriber matches 17 can react.
        if (event.mode==selfHash){
            if(preHash!=0){
                EventBus.getDefault().post(ModeChangeEvent(preHash))
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume so the button reflects account changes made on screens opened
        // from here; the show event is tracked each time the button is made visible.
        if (AppSettingsStore.isAccountFlagSet()) {
            tvLogout.visibility = View.VISIBLE
            StatManager.getInstance().track("71-1-2", "show", LinkedHashMap<String, Any>())
        } else {
            tvLogout.visibility = View.GONE
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_personal_setting
    }

    override fun getTitleName(): String {
        return "设置"
    }

    interface OnItemClickListener {
        fun onItemClick(type: Int, position: Int)
    }

    /**
     * Holds the list reference it is given, so changes to dataList appear once notifyItemChanged
     * rebinds the row.
     */
    class SettingAdapter(private val items: List<SettingItemBean>,clickListener: OnItemClickListener  ) : RecyclerView.Adapter<SettingViewHolder>() {

        private var clickListener: OnItemClickListener? = null

        init {
            this.clickListener = clickListener
        }


        override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
            val item = items[position]
            holder.nameView.text = item.name
            // The state label is hidden for a null or empty state, which is the case for every row
            // but the adolescent-mode row.
            if (item.state.isNullOrEmpty()) {
                holder.stateView.visibility = View.GONE
            } else {
                holder.stateView.visibility = View.VISIBLE
                holder.stateView.text = item.state
            }

            // A spacer row hides its divider; otherwise the divider shows on every row except the
            // last, so with the 12 rows built here, position 11 has none.
            if (item.isShowSpace) { // 占位view
                holder.spaceView.visibility = View.VISIBLE
                holder.lineView.visibility = View.GONE
            } else { // 线
                holder.spaceView.visibility = View.GONE
                //最后一个不需要显示线
                holder.lineView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
            }

            holder.redDotView.visibility = if (item.isShowRedDot) View.VISIBLE else View.GONE

            // The listener is set again on each bind with the current position captured; the click
            // handlers use that position to index dataList when clearing dots.
            holder.itemView.setOnClickListener { clickListener?.onItemClick(item.type,position)}

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
            val inflate = View.inflate(parent.context, R.layout.item_personal_setting, null)
            return SettingViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Looks up the five child views once per inflated row, so onBindViewHolder only sets text and
     * visibility.
     */
    class SettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nameView: TextView
        var stateView: TextView
        var lineView: View //线
        var spaceView: View //占位view，用来做间隔
        var redDotView:View // 红点
        init {
            nameView = view.findViewById(R.id.tv_item_name)
            stateView = view.findViewById(R.id.tv_item_state)
            lineView = view.findViewById(R.id.view_item_line)
            spaceView = view.findViewById(R.id.view_item_space)
            redDotView = view.findViewById(R.id.view_red_dot)
        }
    }

}
