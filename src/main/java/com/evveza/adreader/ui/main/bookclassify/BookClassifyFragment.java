/*
 * Shows one channel's category page as a six-column grid made of an optional banner, section
 * titles, secondary-category cards and tag cells, inside a pull-to-refresh layout. onCreateView
 * reads the arguments, builds the views and creates a BookClassifyPresenterImpl; onLazyLoad,
 * pull-to-refresh and the two placeholder retry clicks all call presenter.loadClassifyPage. The
 * presenter answers through showClassifyPage or loadError, and both hand their work to the UI
 * thread. bindClassifyData flattens the beans into classifyItems, which the inner ClassifyAdapter
 * reads directly. When scrolling stops, visible tag cells report exposure into the shared
 * exposedItems map, which records what has already been reported.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.BannerGroup;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.ClassifyBean;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.ClassifyModuleItem;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.ModuleBean;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.ModuleBean.ModuleTagBean;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.SecondClassifyBean;
import com.evveza.adreader.ui.main.bookclassify.viewholder.BannerViewHolder;
import com.evveza.adreader.ui.main.bookclassify.viewholder.ClassifyGridViewHolder;
import com.evveza.adreader.ui.main.bookclassify.viewholder.ClassifyHeaderViewHolder;
import com.evveza.adreader.ui.main.bookclassify.viewholder.ClassifyPairViewHolder;
import com.evveza.adreader.ui.main.bookclassify.viewholder.ClassifyRenderObject;
import com.evveza.adreader.ui.main.ProDialogView;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYHandler;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.util.Util;
import com.evveza.library.refresh.layout.YYRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refresh.RefreshEvent;
import visibility.VisibilityListener;

public class BookClassifyFragment extends BasePageFragment implements BookClassifyContract.BookClassifyView {

    /**
     * Kept across onCreateView calls, so a recreated view reuses this hierarchy after detaching it
     * from its old parent.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private BookClassifyContract.BookClassifyPresenter presenter;
    private ViewGroup noContentLayout;
    private ViewGroup noNetLayout;
    /**
     * Supplied from outside through setProgressDialog and null-checked at every use, so the page
     * still works without a dialog.
     */
    private ProDialogView progressDialog;
    /**
     * Read by the adapter's isFragmentShowing; while it is null, the banner is always told that
     * the fragment is not showing.
     */
    private VisibilityListener visibilityListener;

    private final String channelIdKey = "channelId";
    /**
     * Stays -1 until the arguments are read (a missing key then gives 0); reportPageShow sends
     * nothing while it is -1.
     */
    public int channelId = -1;
    private String classifyTitle = "";
    /**
     * Holds the incoming trace with event 43-1-1 and the channel id appended; every theme and tag
     * item carries it in its BI data.
     */
    private String trace;

    /**
     * Flat render list in display order: banner, then the secondary-category title and cards, then
     * a title and tag cells for each module. The adapter reads it directly, and bindClassifyData
     * clears and rebuilds it on each load.
     */
    private final List<ClassifyRenderObject> classifyItems = new ArrayList<>();

    private YYRefreshLayout refreshLayout = null;
    private ClassifyAdapter adapter = null;
    /**
     * Set by scrollToItem when the target lies below the visible rows; the next idle scroll state
     * calls scrollToItem again with pendingPosition so the item gets aligned.
     */
    private boolean pendingScroll;
    private int pendingPosition;
    private boolean ignoreScroll = false;

    /**
     * Besides selecting view holders, these types drive span sizes: banner and title take all 6
     * columns, a theme card takes 3 (two per row) and a tag cell takes 2 (three per row).
     */
    private final int TYPE_BANNER = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_THEME = 2;
    private final int TYPE_TAG = 3;
    /**
     * Theme cards cycle through these six colours by card index modulo 6, so the seventh card
     * reuses the first colour.
     */
    private final String[] bgColors = {"#BBC2CE","#CEBFB5","#C2AFBA","#BAC8CA","#B6AEC4","#D5C0C0"};

    // BI埋点曝光记录
    private final HashMap exposedItems = new HashMap<>();

    /**
     * Uptime at which a pull-to-refresh started. Only onRefresh sets it, so loads started in other
     * ways measure from the last refresh, or from 0.
     */
    private long lastLoadTime;

    @Override
    public void setPresenter(BookClassifyContract.BookClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    public void setProgressDialog(ProDialogView progressDialog) {
        this.progressDialog = progressDialog;
    }

    private void setTopSpace(int space) {
    }


    /**
     * The argument keys written here must match the ones onCreateView reads back.
     */
    public static BookClassifyFragment newInstance(int channelId, String classifyTitle, String trace) {
        BookClassifyFragment fragment = new BookClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ChannelId", channelId);
        bundle.putString("ClassifyTitle", classifyTitle);
        bundle.putString("Trace", trace);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds the channel id to the item parameters built for model.id under page 43 and reports
     * event 43-1-7 as either a click or a show.
     */
    private void trackBookAction(ClassifyModuleItem model, boolean click) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", String.valueOf(channelId));
        Map<String, Object> params1 = StatManager.getInstance().buildItemParams(model.id, "43", params);
        StatManager.getInstance().reportEvent("43-1-7", click ? "click" : "show", params1);
    }

    /**
     * Keeps the refresh header up for at least one second after the pull. For example, a load that
     * finishes 300 ms after the pull gives finishRefreshDelayed(700), while one that takes 1500 ms
     * finishes at once.
     */
    private void finishRefreshAfterMinimum() {
        if (refreshLayout == null) {
            return;
        }

        long t = SystemClock.uptimeMillis() - lastLoadTime;
        if (t > 1000) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshDelayed((int) (1000 - t));
        }
    }

    /**
     * Linear search by title that returns the first match. Section titles come before their items,
     * so a section name resolves to its header row. An empty name and a name with no match both
     * give 0, the first row.
     */
    private int findPositionByName(String position) {
        if (TextUtils.isEmpty(position)) {
            return 0;
        }
        for (int i = 0; i < classifyItems.size(); i++) {
            ClassifyRenderObject item = classifyItems.get(i);
            if (TextUtils.equals(position, item.title)) {
                return i;
            }
        }
        return 0;
    }

    private void showNoNetView() {
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With nothing loaded yet, the no-network placeholder appears after 500 ms; otherwise the
     * current content stays visible and only a toast reports the error.
     */
    private void onLoadFailed() {
        finishRefreshAfterMinimum();
        refreshLayout.finishLoadMore();
        if (progressDialog != null) {
            progressDialog.hideProDialog();
        }
        if (classifyItems.size() <= 0) {
            noNetLayout.postDelayed(this::showNoNetView, 500);
        } else {
            ToastUtil.show(getActivity(), R.string.http_error, Toast.LENGTH_SHORT);
        }
    }

    private void showNoContentView() {
        noContentLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both placeholders and notifies the adapter again after the delayed switch.
     */
    private void showContentList() {
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void bindClassifyData(List<ClassifyModuleItem> moduleItems, BannerGroup bannerItem, SecondClassifyBean classify2Item, List<ModuleBean> portrayalItem) {
        if (progressDialog != null) {
            progressDialog.hideProDialog();
        }
        if(refreshLayout != null) {
            finishRefreshAfterMinimum();
        }

        // Only a list with more than two modules gets its first entry marked as first.
        if (moduleItems != null && moduleItems.size() > 2) {
            setTopSpace(Util.Size.dp2px(20));
            moduleItems.get(0).first = true;
        } else {
            setTopSpace(0);
        }

        // Clearing first makes a refresh replace the page instead of appending to it.
        classifyItems.clear();

        //banner
        if (bannerItem != null && bannerItem.bannerList != null && bannerItem.bannerList.size() > 0) {
            ClassifyRenderObject bannerObject = new ClassifyRenderObject();
            bannerObject.channelId = this.channelId;
            bannerObject.visible = true;
            bannerObject.viewType = TYPE_BANNER;
            bannerObject.title = "";
            bannerObject.bannerList = bannerItem.bannerList;
            classifyItems.add(bannerObject);
        }

        // Counts only theme cards, so the colours restart at the first entry on every bind,
        // whatever the banner holds.
        int colPos = 0;

        // 二级分类
        if (classify2Item != null && classify2Item.classifyList != null && classify2Item.classifyList.size() > 0) {

            // The title row is optional; when the name is empty, the cards are still added without
            // a header.
            if (!TextUtils.isEmpty(classify2Item.name)) {
                ClassifyRenderObject classifyTitle = new ClassifyRenderObject();
                classifyTitle.visible = true;
                classifyTitle.viewType = TYPE_TITLE;
                classifyTitle.title = classify2Item.name;
                classifyItems.add(classifyTitle);
            }

            for (ClassifyBean classify2Item1 : classify2Item.classifyList) {
                ClassifyRenderObject item = new ClassifyRenderObject();
                item.channelId = this.channelId;
                item.visible = true;
                item.viewType = TYPE_THEME;
                // The card also carries the section name as its title, so it shares the header's
                // title for findPositionByName.
                item.title = classify2Item.name; //分类标题
                item.moduleId = classify2Item.id; //mId
                item.moduleName = classify2Item.name; //mName
                item.classifyBean = classify2Item1; //classifyBean
                // The index wraps after six cards: card 5 takes bgColors[4] and card 7 takes
                // bgColors[0].
                item.bgColor = bgColors[colPos++%6];
                //BI 埋点
                HashMap<String, String> biData = new HashMap<>();
                // Exposure data for a secondary category is its id and the trace, with no extra
                // fields.
                item.addBiData("43-1-5", classify2Item1.id,
                        trace, biData);
                classifyItems.add(item);
            }
        }

        // A module whose tagList is null or empty adds nothing, even when it has a name.
        if (portrayalItem != null) {
            for (ModuleBean bean : portrayalItem) {
                /*
                * name: 只展示名称不为空的
                * tagList: tag，仅当获取到的数据不为空时展示
                * 如果名称为空 但标签有数据 则以标签数据走，不再判断是否有name
                * 如果名称不为空 但标签无数据 则不展示
                */
                if (bean.tagList != null && !bean.tagList.isEmpty()) {
                    if (!TextUtils.isEmpty(bean.name)) {
                        ClassifyRenderObject classifyTitle = new ClassifyRenderObject();
                        classifyTitle.visible = true;
                        classifyTitle.viewType = TYPE_TITLE;
                        classifyTitle.title = bean.name;//分类标题
                        classifyItems.add(classifyTitle);
                    }

                    for (ModuleTagBean tag : bean.tagList) {
                        ClassifyRenderObject item = new ClassifyRenderObject();
                        item.channelId = this.channelId;
                        item.visible = true;
                        item.viewType = TYPE_TAG;
                        item.title = bean.name; //分类标题
                        item.moduleId = bean.id; //mId
                        item.moduleName = bean.name; //mName
                        item.tagBean = tag;
                        //BI 埋点
                        HashMap<String, String> biData = new HashMap<>();
                        // Tag exposure data adds the module id and name and the tag's style to the
                        // tag id and the trace.
                        biData.put("mId", String.valueOf(item.moduleId));
                        biData.put("mName", item.title);
                        biData.put("style", String.valueOf(item.tagBean.style));
                        item.addBiData("43-1-6", tag.id,
                                trace,biData);
                        classifyItems.add(item);
                    }
                }
            }
        }

        //所有数据赋值完毕
        adapter.notifyDataSetChanged();
        // The placeholder or list switch is posted 500 ms later, after the adapter has already
        // been notified once.
        if (classifyItems.size() <= 0) {
            noContentLayout.postDelayed(this::showNoContentView, 500);
        } else {
            noContentLayout.postDelayed(this::showContentList, 500);
        }
    }

    @Override
    public void showClassifyPage(SecondClassifyBean classify2Item, List<ModuleBean> portrayalItem, BannerGroup bannerItem, List<ClassifyModuleItem> moduleItems) {
        if (getActivity() == null || !isAttached) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> bindClassifyData(moduleItems, bannerItem, classify2Item, portrayalItem));
    }

    @Override
    public void loadError(int type, String msg) {
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(this::onLoadFailed);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            return rootView;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            channelId = bundle.getInt("ChannelId", 0);
            classifyTitle = bundle.getString("ClassifyTitle", "");
            trace = bundle.getString("Trace", "");
            // Appends page event 43-1-1 and the channel id to the caller's trace before any item
            // uses it.
            trace = StatManager.getInstance().appendTrace(trace, "43-1-1",
                    "" + channelId);
        }

        rootView = inflater.inflate(R.layout.module_fragment_book_classify_page, null);
        // The presenter reference used later arrives only through setPresenter; every load path
        // calls loadClassifyPage on it.
        new BookClassifyPresenterImpl(this);

        refreshLayout = rootView.findViewById(R.id.book_classify_page_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity()));
        // Only pull-to-refresh is enabled, and it reloads the whole page for the channel.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        noContentLayout = rootView.findViewById(R.id.view_no_content_layout);
        // Tapping the empty placeholder hides it, shows the dialog if there is one, and reloads.
        noContentLayout.setOnClickListener(view -> {
            noContentLayout.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.showProDialog();
            }
            presenter.loadClassifyPage(channelId);
        });

        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(this::onNoNetRetryClick);

        // A freshly built view starts with no items, so onLazyLoad goes on to load.
        classifyItems.clear();

        recyclerView = rootView.findViewById(R.id.book_classify_page_item_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Six spans let themes pair up (3 spans each) and tags form rows of three (2 spans each).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Turning off change animations stops rows from cross-fading on every
        // notifyDataSetChanged.
        if (recyclerView.getItemAnimator() != null) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This is the second step of a scroll to a row below the screen: once
                // smoothScrollToPosition has brought it into view, scrollToItem aligns it.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollToItem(BookClassifyFragment.this.recyclerView, pendingPosition);
                }

                //静止状态后曝光内容
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposeVisibleItems();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ignoreScroll) {
                    return;
                }
                gridLayoutManager.findFirstVisibleItemPosition();
            }
        });

        adapter = new ClassifyAdapter();
        recyclerView.addItemDecoration(new BookClassifyDecoration());
        // Exposure also runs 500 ms after creation, so rows seen without any scroll still get
        // reported.
        recyclerView.setAdapter(adapter);

        // 延迟执行首次曝光
        recyclerView.postDelayed(this::exposeVisibleItemsDelayed, 500);

        return rootView;
    }

    private void onRefresh(RefreshEvent event) {
        // Records when the pull started, for the one-second minimum in finishRefreshAfterMinimum.
        lastLoadTime = SystemClock.uptimeMillis();
        presenter.loadClassifyPage(channelId);
    }

    private void onNoNetRetryClick(View view) {
        noNetLayout.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.showProDialog();
        }
        presenter.loadClassifyPage(channelId);
    }

    @Override
    protected void onLazyLoad() {
        if (classifyItems.size() > 0) {
            return;
        }

        if (progressDialog != null) {
            if (noNetLayout != null) {
                noNetLayout.setVisibility(View.GONE);
            }
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
            progressDialog.showProDialog();
        }
        presenter.loadClassifyPage(channelId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the page view each time the fragment becomes visible to the user.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            reportPageShow();
        }
    }

    /**
     * Treats the layout positions of the first and last attached children as the visible range. A
     * target above it scrolls into view directly. A visible target scrolls by its child's top so
     * that it lands at the top. A target below can only be reached at the bottom edge, so a second
     * pass is left pending for the next idle state.
     */
    private void scrollToItem(RecyclerView recyclerView, int position) {
        int firstVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstVisibleItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            // Children are attached in layout order, so subtracting the first visible position
            // gives the child index; for example, position 12 with row 10 first is child 2.
            int i = position - firstVisibleItem;
            if (i >= 0 && i < recyclerView.getChildCount()) {
                View view = recyclerView.getChildAt(i);
                int y = view.getTop();
                recyclerView.smoothScrollBy(0, y);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        }
    }

    private void scrollToItemInParent(RecyclerView recyclerView, int position) {
        // Collapses the host fragment's header before scrolling, which gives the list the most
        // room.
        Fragment fragment = getParentFragment();
        if (fragment instanceof BookClassifyHostFragment) {
            ((BookClassifyHostFragment)fragment).setHeaderExpanded(false);
        }
        // Maps -1 to 0; any other value, including other negatives, passes through unchanged.
        int pos = position == -1 ? position + 1 : position;
        scrollToItem(recyclerView, pos);
    }

    // 上报分类页曝光
    public void reportPageShow() {
        // Reports page event 43-1-1 with the channel parameters whenever a channel id is set.
        if(channelId != -1) {
            StatManager.getInstance().reportEvent("43-1-1", "show",
                    StatManager.getInstance().buildChannelParams(channelId, "43",""));
        }
    }

    public void exposeVisibleItems() {
        // Visits each laid-out position from the first to the last visible one. Positions without
        // a holder give null, which fails the instanceof check. Only tag cells report, and they
        // share exposedItems to record what has already been sent. An exception stops the pass for
        // the remaining rows.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;
        GridLayoutManager layoutManager = (GridLayoutManager) (recyclerView.getLayoutManager());
        int index = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        while (index <= last) {
            try {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                if (holder instanceof ClassifyGridViewHolder) {
                    ((ClassifyGridViewHolder) holder).reportExposure(exposedItems);
                }
                index++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Method-reference target for the delayed first exposure pass.
     */
    private void exposeVisibleItemsDelayed() {
        exposeVisibleItems();
    }

    /**
     * After clearing, the tag cells still on screen report again at the next idle state.
     */
    public void clearExposedRecords() {
        exposedItems.clear();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * 判断 Fragment 是否正在显示
         * @return 未隐藏且 visibilityListener 显示时返回 true；否则返回 false。
         */
        private boolean isFragmentShowing() {
            // False while the fragment is hidden, while no listener is set, or when the listener
            // says it is not showing.
            return !isHidden() && visibilityListener != null && visibilityListener.isShow();
        }

        @Override
        public int getItemCount() {
            return classifyItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end give -1, which the span lookup treats as full width.
            if (position < classifyItems.size()) {
                ClassifyRenderObject item = classifyItems.get(position);
                return item.viewType;
            }
            return -1;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                // Installed when the adapter is attached, this maps each view type to a span count
                // out of 6. For example, five tags fill one row of three and a second row of two.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return type == TYPE_BANNER || type == TYPE_TITLE ? 6 :
                                type == TYPE_THEME ? 3 : type == TYPE_TAG ? 2 : 6;
                    }
                });
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            ((BaseViewHolder)holder).renderView(classifyItems.get(position), new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object obj, String extra, Object... obj2) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The item is read from the holder's current render object rather than from
                    // the bound position, so it stays correct after the holder is rebound.
                    ClassifyRenderObject itemData = (ClassifyRenderObject) (((BaseViewHolder)holder).viewRenderObject);
                    if (holder instanceof BannerViewHolder) {
                        // For a banner holder, obj is the clicked BannerItem, whose jump target
                        // and extra data are passed to handleJump.
                        BannerGroup.BannerItem bannerItem = (BannerGroup.BannerItem) obj;
                        if (getActivity() != null) {
                            AppUtil2.handleJump(getActivity(), bannerItem.jumpTarget, bannerItem.jumpExtra, extra);
                        }
                    } else if (holder instanceof ClassifyPairViewHolder) {
                        if (itemData.classifyBean != null) {
                            ClassifyActivity.startWithClassify(activity, channelId, classifyTitle,
                                    itemData.moduleId, itemData.moduleName,
                                    itemData.classifyBean.id, itemData.classifyBean.name, itemData.classifyBean, extra);
                        }
                    } else if (holder instanceof ClassifyGridViewHolder) {
                        if (itemData.tagBean != null) {
                            ClassifyActivity.startWithTag(activity, channelId, classifyTitle,
                                    itemData.moduleId, itemData.moduleName,
                                    itemData.tagBean.id, itemData.tagBean.name, itemData.tagBean, extra);
                        }
                    }
                }
                
                @Override
                public void onLongClick(Object obj, String extra, Object... obj2) {
                }
                
                @Override
                public void onReadBtnClickListener(Object obj, String extra, Object... obj2) {
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();
            LayoutInflater inflater = LayoutInflater.from(activity);

            BaseViewHolder viewHolder = null;

            // Each of the four view types gets its own layout and holder; only the banner gets a
            // callback to check whether the fragment is showing.
            switch (viewType) {
                case TYPE_BANNER:
                    viewHolder = new BannerViewHolder(inflater.inflate(R.layout.module_view_holder_classify_banner, parent, false), activity);
                    ((BannerViewHolder)viewHolder).setFragmentStateListener(this::isFragmentShowing);
                    break;

                case TYPE_TITLE:
                    viewHolder = new ClassifyHeaderViewHolder(inflater.inflate(R.layout.module_view_holder_classify_title, parent, false), activity);
                    break;

                case TYPE_THEME:
                    viewHolder = new ClassifyPairViewHolder(inflater.inflate(R.layout.module_view_holder_classify_content_theme2, parent, false), activity);
                    break;

                case TYPE_TAG:
                    viewHolder = new ClassifyGridViewHolder(inflater.inflate(R.layout.module_view_holder_classify_content_tag, parent, false), activity);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // All holders come from onCreateViewHolder as BaseViewHolder subclasses, so this cast
            // matches that method.
            super.onViewRecycled(holder);
            ((BaseViewHolder) holder).viewRecycled();
        }
    }
}
