package com.evveza.adreader.ui.main.bookstore.page;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderOnlyText;
import com.evveza.adreader.bean.bookstore.BookStoreHeaderSmallRank;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.cache.BookStoreDataCache;
import com.evveza.adreader.util.cache.DisplayConfigCache;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import experiment.ExperimentConfig;
import model.BookGridItem;
import model.BookListItem;
import model.BookStoreBook;
import model.BookStoreFeed;
import model.BookStoreRankBook;
import model.BookStoreRecommend;
import model.BookStoreSection;
import model.BookStoreSubItem;

/**
 * Each instance is bound to one view and keeps paging progress in its fields, so successive loads
 * for one list must go through the same instance.
 */
public class BookStorePagePresenter implements BookStoreContract.Presenter {

    /**
     * Request tag for section pages posted by requestSections; cancel aborts requests carrying it.
     */
    String pageInfoTag = "book_store_page_info";
    /**
     * Tag for loadRecommend requests, used in both feedMode variants.
     */
    String recommendInfoTag = "book_store_page_recommend_info";
    /**
     * Tag for loadChannelPage requests.
     */
    String feedPageInfoTag = "book_store_page_feed_page_info";
    /**
     * Set once by the constructor; other methods check it for null before each use, and the page
     * level used in traces falls back to 0 when it is null.
     */
    BookStoreContract.View2 view;
    /**
     * Section page number sent as the page parameter, where 1 starts a new sequence.
     * buildRenderObjects increments it after each non-empty response, reads page == 2 to decide
     * how paging continues and reads page == 1 to flag the first page; loadRecommend keeps
     * requesting section pages while it is at most 2.
     */
    private int page = 1;
    /**
     * Passed to showPageData as the more-content flag; it is set back to true on a new sequence
     * and recomputed when page 2 is built.
     */
    private boolean hasMore = true;

    //0:模块 1:feed流
    private int feedMode = 0;

    /**
     * Page counter for the continuation after page 2. It is sent as page in recommend mode and
     * incremented by renderRecommendPage and renderFeedItems after each successful batch. It also
     * tells the first continuation batch (0) apart from later ones.
     */
    private int sectionPage = 0;
    /**
     * Section whose rank list continues through the recommend request; taken from the last
     * section's a value on page 2, and also used as the id in the recommend trace.
     */
    private int sectionId = 0;
    /**
     * Feed module continued in feed mode; taken from the last module of a b 6 last section on page
     * 2, sent as feedModuleId, and used in the feed-item trace.
     */
    private int feedModuleId = 0;
    /**
     * Offset for the next recommend request, copied from each recommend response's a value.
     * buildRenderObjects declares a local of the same name that leaves this field untouched.
     */
    private int start = 0;
    /**
     * Recommend type sent with the next request and passed to buildBlockAttr; copied from each
     * recommend response's b value and set back to 1 on a new sequence.
     */
    private int recomType = 1;
    /**
     * Server type of the continued rank list, mapped through toRenderType to pick the render type
     * of every recommend row. It is assigned only when page 2 chooses recommend mode and otherwise
     * keeps its value.
     */
    private int rankType = 1;
    /**
     * Colour value copied onto each recommend row; taken from the continued rank list's n value
     * and set to 0 whenever page 2 is built.
     */
    private int color = 0;
    /**
     * Page number for loadChannelPage. It is set back to 1 when a channel load starts over and
     * replaced by the response's b value after each successful response.
     */
    private int pageIndex = 1;
    /**
     * Module id sent as feedModuleId by loadChannelPage. It is set back to 0 on a fresh channel
     * load and replaced by the response's a value.
     */
    private int modulePageId = 0;
    /**
     * Running number given to each type-33 row. It is pre-incremented, so the first row gets 1. It
     * counts across responses and is reset by loadFeedPage with isFirst and by loadChannelPage
     * when isShowTitleInner is true.
     */
    private int position = 0;
    /**
     * Comma-separated a values of the feed items already turned into rows, sent with later
     * requests. A comma is added only when the text is non-empty, so ids 7 and then 9 give "7" and
     * then "7,9".
     */
    private String ignoreFeedIds = "";
    /**
     * The d value of the most recently rendered feed item, or -1 before any. A type-18 or type-20
     * row is marked sectionTop when the item before it had d 4 or 5, even if that item came in an
     * earlier response.
     */
    private int lastFeedType = -1;
    /**
     * Index of the current section across all section pages since the last reset. It starts at -1,
     * so the first section gets 0; feed blocks use traceIndex != 0 to tell whether they sit
     * outside that first section.
     */
    private int traceIndex = -1;

    /**
     * Registers itself with the view immediately, so view must be non-null here even though later
     * code allows null.
     */
    public BookStorePagePresenter(BookStoreContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Maps a server list type to a render type, with 12 as the result for any unlisted value such
     * as 3 or 9. Some inputs share an output: 5 and 7 both give 8, and 6 and 8 both give 9.
     * buildRenderObjects derives column counts from the result, so changing an output here also
     * changes the row layout there.
     */
    private int toRenderType(int type) {
        int targetType = 12;
        if (type == 2) {
            targetType = 7;
        }
        else if (type == 1) {
            targetType = 12;
        } else if (type == 4) {
            targetType = 11;
        } else if (type == 5) {
            targetType = 8;
        } else if (type == 6) {
            targetType = 9;
        } else if (type == 7) {
            targetType = 8;
        } else if (type == 8) {
            targetType = 9;
        }else if (type == 10) {
            targetType = 28;
        }else if (type == 12) {
            targetType = 29;
        }
        return targetType;
    }

    /**
     * Maps a classic group type to a render type: 2 and 3 give 14, and every other value gives 13.
     * A result of 14 makes buildRenderObjects lay the group out in two columns.
     */
    private int toClassicRenderType(int bType) {
        if (bType == 1) {
            return 13;
        }
        if (bType == 2) {
            return 14;
        }
        if (bType == 3) {
            return 14;
        }
        return 13;
    }

    /**
     * Appends a type-26 row marked sectionTop, keyed by 0 with an empty list. buildRenderObjects
     * adds it in place of a title row for rank lists and type-4 classic groups that have no title.
     */
    private void addSectionPlaceholder26(List<BookStoreRenderObject> data) {
        BookStoreRenderObject temp = new BookStoreRenderObject();
        temp.type = 26;
        temp.mapKey = 0;
        temp.sectionTop = true;
        temp.map.put(temp.mapKey, new ArrayList());
        data.add(temp);
    }

    /**
     * Same as the type-26 placeholder but with type 27; used for untitled classic groups of any
     * other type.
     */
    private void addSectionPlaceholder27(List<BookStoreRenderObject> data) {
        BookStoreRenderObject temp = new BookStoreRenderObject();
        temp.type = 27;
        temp.mapKey = 0;
        temp.sectionTop = true;
        temp.map.put(temp.mapKey, new ArrayList());
        data.add(temp);
    }

    /**
     * Appends a type-100 row without sectionTop, used for empty paging results. buildRenderObjects
     * builds an equivalent row inline, with preTrace set, when hasMore is false.
     */
    private void addEmptyPlaceholder100(List<BookStoreRenderObject> data) {
        BookStoreRenderObject temp = new BookStoreRenderObject();
        temp.type = 100;
        temp.mapKey = 0;
        temp.map.put(temp.mapKey, new ArrayList());
        data.add(temp);
    }

    /**
     * Appends a type-25 row that is not marked sectionTop; renderModulePage puts it first when its
     * own isShowTitleInner argument is false.
     */
    private void addSectionPlaceholder25(List<BookStoreRenderObject> data) {
        BookStoreRenderObject temp = new BookStoreRenderObject();
        temp.type = 25;
        temp.mapKey = 0;
        temp.map.put(temp.mapKey, new ArrayList());
        data.add(temp);
    }

    /**
     * Turns one batch of feed-mode continuation items into rows, one per item, appending each
     * item's a value to ignoreFeedIds and advancing sectionPage. An empty or null batch yields
     * only a type-100 row and a showMoreData call with false as the second argument, where a
     * non-empty batch passes true.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void renderFeedItems(List<BookStoreFeed.BookStoreFeedItem> feedList, String pre) {
        List<BookStoreRenderObject> data = new ArrayList<>();
        try {
            if (feedList == null || feedList.size() <= 0) {
                addEmptyPlaceholder100(data);
                if (view != null) {
                    view.showMoreData(data, false, false);
                }
                return;
            }
            // The view's page level, or 0 without a view, goes into the trace parameters as plv.
            String userType = String.valueOf(view == null ? 0 : view.getPageLevel());
            HashMap<String,String> map = new HashMap<>();
            map.put("plv",userType);

            // One section trace built from feedModuleId is shared by every row; each row's book
            // trace extends it with that item's own a value.
            String tempTrace = StatManager.getInstance().buildTrace("","33-9-1",feedModuleId  +"",map);
            String attrTrace = StatManager.getInstance().buildBlockAttr(6);

            for (int i = 0; i < feedList.size(); i++) {
                BookStoreFeed.BookStoreFeedItem item = feedList.get(i);
                BookStoreRenderObject temp = new BookStoreRenderObject();
                // Item d 1 gives type 18, d 4 a numbered type 33, d 5 type 35, and anything else
                // type 20. Types 33 and 35 always start a section. Because && binds tighter than
                // ||, types 18 and 20 start a section when the previous item had d 4 or 5, or when
                // this is the first item of the first batch with no earlier item.
                if (item.d == 1) {
                    temp.type = 18;
                    if (lastFeedType == 4 || lastFeedType ==5 || sectionPage == 0 && i == 0 && lastFeedType == -1) {
                        temp.sectionTop = true;
                    }
                }else if(item.d == 4){
                    // Uses the position field, so numbering continues from earlier batches: after
                    // two type-33 rows have been shown, the next one gets 3.
                    position ++;
                    temp.type = 33;
                    temp.position = position;
                    temp.sectionTop = true;
                }else if (item.d == 5) {
                    temp.type = 35;
                    temp.sectionTop = true;
                }else {
                    temp.type = 20;
                    if (lastFeedType == 4 || lastFeedType ==5 || sectionPage == 0 && i == 0 && lastFeedType == -1) {
                        temp.sectionTop = true;
                    }
                }
                // Recorded after the type is chosen, so it affects the following item, including
                // the first item of the next batch.
                lastFeedType = item.d;
                // The item's a value serves as id, block id, module id, map key and rank id, and
                // it keys every trace and attribute entry of the row.
                temp.id = item.a;
                temp.feedBlockId = item.a;
                temp.feedModuleId = item.a;
                temp.mapKey = item.a;
                temp.preTrace = pre;
                temp.mRankId = item.a;
                temp.addBlockTrace(item.a , "");
                temp.addSectionTrace(item.a , tempTrace);
                temp.addBookTrace(item.a  ,StatManager.getInstance().buildTrace(tempTrace,"33-9-1",item.a  +"",map));
                temp.addRealRank(item.a , false);
                temp.addBlockAttr(item.a , attrTrace);
                // Each row carries a single-item list under its map key.
                temp.map.put(temp.mapKey, Collections.singletonList(item));
                data.add(temp);

                if (!TextUtils.isEmpty(ignoreFeedIds)){
                    ignoreFeedIds += ",";
                }
                ignoreFeedIds += item.a;
            }
            // Advanced only after the whole batch has converted without an exception.
            sectionPage++;
        } catch (Exception e) {
            // Rows built before an exception are still delivered below, with true as the second
            // argument.
            e.printStackTrace();
        }
        if (view != null) {
            view.showMoreData(data, true, false);
        }
    }

    /**
     * Builds the rows for one channel module page from loadChannelPage and passes them to
     * showPageData, with hasMore true only when the feed had an item list. Its isShowTitleInner is
     * the negation of the caller's flag. The position parameter is the caller's argument, and the
     * row counter field is reached as BookStorePagePresenter.this.position.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void renderModulePage(BookStoreFeed feed, boolean isShowTitleInner, String pre, int position, boolean clearPosition) {
        List<BookStoreRenderObject> data = new ArrayList<>();
        // 请求数据解析前出错时视为没有更多
        boolean hasMore = false;
        try {
            String userType = String.valueOf(view == null ? 0 : view.getPageLevel());

            HashMap<String,String> map = new HashMap<>();
            map.put("plv",userType);

            // The section trace and block attribute come from the feed's a and e values and are
            // shared by all rows of this page.
            String tempTrace = StatManager.getInstance().buildTrace("","33-2-1",feed.a  +"",map);
            String attrTrace = StatManager.getInstance().buildBlockAttr(feed.e);


            // Without inner titles, a type-25 row leads the page, ahead of any title or item.
            if (!isShowTitleInner) {
                addSectionPlaceholder25(data);
            }

            // A feed without an item list ends paging. A type-100 row is added only when the
            // caller's position is above 0, so with position 0 the page gets no rows apart from
            // the optional type-25 row.
            if (feed.g == null) {
                if (position > 0) {
                    addEmptyPlaceholder100(data);
                }
            } else {
                hasMore = true;

                boolean hasItemTitle = false;

                // Any d other than the empty string produces a type-22 title row holding a
                // BookStoreHeaderOnlyText, and hasItemTitle records this for the section flags
                // below.
                if (!"".equals(feed.d)) {
                    BookStoreRenderObject temp2 = new BookStoreRenderObject();
                    BookStoreHeaderOnlyText eBook = new BookStoreHeaderOnlyText();
                    eBook.setId(feed.a);
                    eBook.setDisplayName(feed.d);
                    eBook.setSubTitle("");
                    eBook.setHdMoreId(feed.a);

                    temp2.type = 22;
                    temp2.id = feed.a;
                    temp2.mapKey = feed.a;
                    temp2.mRankId = feed.a;
                    temp2.addBlockTrace(feed.a,"");
                    temp2.addSectionTrace(feed.a,tempTrace);
                    temp2.addRealRank(feed.a,false);
                    temp2.addBlockAttr(feed.a,attrTrace);

                    temp2.map.put(temp2.mapKey, Collections.singletonList(eBook));
                    data.add(temp2);
                    hasItemTitle = true;
                }

                for (int i = 0; i < feed.g.size(); i++) {
                    BookStoreFeed.BookStoreFeedItem item = feed.g.get(i);
                    BookStoreRenderObject temp = new BookStoreRenderObject();
                    // Same type choice as renderFeedItems, but types 18 and 20 start a section
                    // only after an item with d 4 or 5, with no special case for the first item.
                    if (item.d == 1) {
                        temp.type = 18;
                        if (lastFeedType == 4 || lastFeedType ==5 ) {
                            temp.sectionTop = true;
                        }
                    }else if(item.d == 4){
                        // Qualified with BookStorePagePresenter.this because the position
                        // parameter shadows the field. The field keeps counting across pages until
                        // loadChannelPage resets it.
                        BookStorePagePresenter.this.position ++;
                        temp.type = 33;
                        temp.position = BookStorePagePresenter.this.position;
                        // Only the first item can stay unmarked: it starts a section unless a
                        // title row precedes it or inner titles are off. For i 0 with hasItemTitle
                        // true the flag is false; with no title and isShowTitleInner true it is
                        // true.
                        temp.sectionTop = i != 0 || !hasItemTitle && isShowTitleInner;
                    }else if (item.d == 5) {
                        temp.type = 35;
                        temp.sectionTop = i != 0 || !hasItemTitle && isShowTitleInner;
                    }else {
                        temp.type = 20;
                        if (lastFeedType == 4 || lastFeedType ==5 ) {
                            temp.sectionTop = true;
                        }
                    }
                    lastFeedType = item.d;
                    // Rows here have block id 0 and take their id and module id from the feed. The
                    // map key, rank id and trace keys come from the item, but the book trace is
                    // built from the feed's a value.
                    temp.feedBlockId = 0;
                    temp.id = temp.feedModuleId = feed.a;
                    temp.mapKey = item.a;
                    temp.mRankId = item.a;
                    temp.addBlockTrace(item.a , "");
                    temp.addSectionTrace(item.a , tempTrace);
                    temp.addBookTrace(item.a  ,StatManager.getInstance().buildTrace(tempTrace,"33-9-1",feed.a  +"",map));
                    temp.addRealRank(item.a , false);
                    temp.addBlockAttr(item.a  , attrTrace);
                    temp.map.put(temp.mapKey , Collections.singletonList(item));
                    data.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            // hasBanner is always false for module pages. clearPosition, which is the caller's
            // original isShowTitleInner, goes in the fourth argument, where buildRenderObjects
            // passes isClearData.
            view.showPageData(data, false, hasMore, clearPosition, false);
        }
    }

    /**
     * 推荐书籍分页数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private void renderRecommendPage(BookStoreRecommend bookStoreRecommend) {
        // Converts one recommend response into one row per book, all with the render type derived
        // from rankType and with the color field, and stores the response's a and b as start and
        // recomType for the next request. A null response or an empty book list yields only a
        // type-100 row and a showMoreData call with false, and leaves sectionPage, start and
        // recomType unchanged.
        List<BookStoreRenderObject> data = new ArrayList<>();
        if (bookStoreRecommend == null || bookStoreRecommend.d == null || bookStoreRecommend.d.size() <= 0) {
            addEmptyPlaceholder100(data);
            if (view != null) {
                view.showMoreData(data, false, false);
            }
            return;
        }
        // Counted before the rows are built, so it advances for every non-empty response.
        sectionPage++;
        start = bookStoreRecommend.a;
        recomType = bookStoreRecommend.b;

        String userType = String.valueOf(view == null ? 0 : view.getPageLevel());

        HashMap<String,String> map = new HashMap<>();
        map.put("plv",userType);
        // The trace uses sectionId, and the block attribute uses the recomType just received.
        // bookAttr comes from the response's c value and is attached to every row.
        String tempTrace = StatManager.getInstance().buildTrace("","33-2-1",sectionId +"",map);
        String attrTrace = StatManager.getInstance().buildBlockAttr(recomType);
        String bookAttr = StatManager.getInstance().buildBookAttr(bookStoreRecommend.c);

        List<BookStoreBook> eBookList = bookStoreRecommend.d;
        if (eBookList != null) {
            // index runs from 1 to count, so only the last book's row is marked sectionBottom;
            // with three books, that is the third.
            int count = eBookList.size();
            int index = 0;
            for (BookStoreBook eBook : bookStoreRecommend.d) {
                index++;
                BookStoreRenderObject temp = new BookStoreRenderObject();
                temp.color = color;
                temp.type = toRenderType(rankType);
                // A book's b value is both the map key and the rank id, while its c value goes
                // into the book trace.
                temp.mapKey = temp.mRankId = eBook.b;
                if (index == count){
                    temp.sectionBottom = true;
                }
                temp.addBlockTrace(eBook.b , "");
                temp.addSectionTrace(eBook.b , tempTrace);
                temp.addBookTrace(eBook.b ,StatManager.getInstance().buildTrace(tempTrace,"33-8-1",eBook.c  +"",map));
                temp.addRealRank(eBook.b , false);
                temp.addBlockAttr(eBook.b , attrTrace);
                temp.addBookAttr(eBook.b , bookAttr);
                temp.map.put(temp.mapKey, Collections.singletonList(eBook));
                data.add(temp);
            }

        }
        if (view != null) {
            view.showMoreData(data, true, false);
        }
    }

    /**
     * Loads a section page for a scene on the background executor at high priority, then passes it
     * on to requestSections with ActionUrl id 40. With isClearData, the page counter restarts at 1
     * and isFirst is sent as 1; otherwise isFirst is 2 and the current page is sent. Unlike
     * loadFeedPage, it resets no other paging fields.
     */
    @Override
    public void loadScene(int scene, String pre, boolean isClearData) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(
                new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("scene",scene +"");
                        if (isClearData){
                            page = 1;
                            hasMore = true;
                            map.put("isFirst","1");
                        }else {
                            map.put("isFirst","2");
                        }
                        map.put("page",page +"");

                        // The read-history query runs inside the background task; its bookId is
                        // sent, or 0 when the query returns nothing.
                        BookReadHistoryItem read = AppDatabase.getInstance().getReadHistoryDao().findLatestAfterChapter(9);
                        map.put("bookId",read == null ? "0" : read.bookId + "");
                        requestSections(map, 40, isClearData,pre);
                    }
                }
        );
    }

    /**
     * Requests one page of a channel's modules (ActionUrl id 41, psize 20) and passes the parsed
     * BookStoreFeed to renderModulePage. isShowTitleInner true starts over from page 1, module 0
     * and position 0; false continues from the values saved from the previous response.
     */
    @Override
    public void loadChannelPage(String id, boolean isShowTitleInner, String pre, int position) {

        if (isShowTitleInner) {
            pageIndex = 1;
            modulePageId = 0;
            this.position = 0 ;
        }
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("chanId", id);
        map.put("page", "" + pageIndex);
        map.put("psize", "20");
        map.put("feedModuleId", "" + modulePageId);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 41, map);

        ApiEngine.postFormASyncWithTag(feedPageInfoTag, url, map, new ApiListener() {
            // Transport failures and non-zero codes both go to onLoadFail, with the caller's
            // isShowTitleInner as the last argument.
            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    view.onLoadFail(code, message, isShowTitleInner);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // A body that parses to null is reported as a failure, with the response code
                    // and an empty message.
                    BookStoreFeed feed = (BookStoreFeed) AppUtil2.fromJson(response.getData(), new TypeToken<BookStoreFeed>() {
                    }.getType());
                    if (feed == null) {
                        if (view != null) {
                            view.onLoadFail(response.getCode(), "", isShowTitleInner);
                        }
                    } else {
                        // Saved for the next call, which sends them as page and feedModuleId.
                        pageIndex = feed.b;
                        modulePageId = feed.a;
                        // The title flag is inverted on the way in. A fresh load (true here)
                        // arrives as false, which adds the type-25 lead row, and true is passed as
                        // clearPosition; continuation pages get neither.
                        renderModulePage(feed, !isShowTitleInner, pre,position,isShowTitleInner);
                    }
                } else {
                    if (view != null) {
                        view.onLoadFail(response.getCode(), "", isShowTitleInner);
                    }
                }
            }
        }, true);
    }

    /**
     * Loads the next chunk of the list. While page is at most 2, it fetches another section page
     * through loadFeedPage. A call at page 2 fetches section page 2, whose buildRenderObjects
     * picks feedMode and moves page to 3. After that, feedMode 0 requests recommend books
     * (ActionUrl id 44) for renderRecommendPage, and feedMode 1 requests feed items (ActionUrl id
     * 108) for renderFeedItems.
     */
    @Override
    public void loadRecommend(String id, String pre, String title) {
        if (page <= 2) {
            // isFirst and isPositive are both false, so no state is reset and isFirst is sent as
            // 2.
            loadFeedPage(id + "", false, false,title, pre);
            return;
        }
        String url;
        HashMap<String,String> map = new HashMap<String,String>();
        if (feedMode == 0){
            map.put("sectionId", sectionId + "");
            map.put("page", sectionPage + "");
            map.put("start", start + "");
            map.put("recomType", recomType + "");
            url = ActionUrl.getUrl(EvveZaApplication.getContext(), 44, map);
        }else {
            map.put("feedModuleId", feedModuleId + "");
            // Feed mode also sends the shelf's book-id text and every feed id rendered so far.
            map.put("shelfBids", ShelfManager.getInstance().getShelfBookIdsText());
            map.put("ignoreFeedIds", ignoreFeedIds);
            url = ActionUrl.getUrl(EvveZaApplication.getContext(), 108, map);
        }

        ApiEngine.postFormASyncWithTag(recommendInfoTag, url, map, new ApiListener() {
            // The last argument is true once at least two continuation batches have been rendered.
            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    view.onLoadMoreFail(code, message, sectionPage > 1);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // feedMode is read again when the response arrives, so the parser follows the
                    // mode current at that moment.
                    if (feedMode == 0){
                        BookStoreRecommend recommend = (BookStoreRecommend) AppUtil2.fromJson(response.getData(), new TypeToken<BookStoreRecommend>() {
                        }.getType());
                        renderRecommendPage(recommend);
                    }else {
                        // Feed mode returns a bare list of feed items rather than a BookStoreFeed.
                        List<BookStoreFeed.BookStoreFeedItem> list = (List<BookStoreFeed.BookStoreFeedItem>) AppUtil2.fromJson(response.getData(), new TypeToken<List<BookStoreFeed.BookStoreFeedItem>>() {
                        }.getType());
                        renderFeedItems(list,pre);
                    }
                } else {
                    if (view != null) {
                        view.onLoadMoreFail(response.getCode(), "", sectionPage > 1);
                    }
                }
            }
        }, true);
    }

    /**
     * Aborts outstanding section, recommend and channel requests by tag. Paging fields advance
     * only when a response is handled, so the next load asks for the same page again.
     */
    @Override
    public void cancel() {
        if (pageInfoTag != null) {
            HttpEngine.getInstance().cancel(pageInfoTag);
        }
        if (recommendInfoTag != null) {
            HttpEngine.getInstance().cancel(recommendInfoTag);
        }
        if (feedPageInfoTag != null){
            HttpEngine.getInstance().cancel(feedPageInfoTag);
        }
    }

    /**
     * Starts or continues section loading for a channel. With isFirst, the page counter, the
     * continuation counters, position, lastFeedType, traceIndex and ignoreFeedIds are reset on the
     * calling thread before the task is queued, so the queued request already sees page 1.
     * feedMode, feedModuleId and rankType keep their values. The request itself is built on the
     * background executor and sent through requestSections with ActionUrl id 39.
     */
    @Override
    public void loadFeedPage(String ch, boolean isFirst, boolean isPositive,String title, String pre) {
        if (isFirst) {
            page = 1;
            hasMore = true;
            sectionPage = 0;
            sectionId = 0;
            start = 0;
            recomType = 1;
            position = 0;
            lastFeedType = -1;
            traceIndex = -1;
            ignoreFeedIds = "";
        }

        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(
                new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {

                        HashMap<String,String> m = new HashMap<>();
                        m.put("chanId", ch);
                        // The isFirst request parameter follows isPositive, not isFirst: it is 1
                        // when isPositive is true and 2 otherwise.
                        if (isPositive){
                            m.put("isFirst",1 + "");
                        }else {
                            m.put("isFirst","2");
                        }
                        m.put("page", page + "");
                        BookReadHistoryItem read = AppDatabase.getInstance().getReadHistoryDao().findLatestAfterChapter(9);
                        m.put("bookId", read == null ? "0" : read.bookId + "");
                        // Sent with every section request; it is empty right after a reset.
                        m.put("ignoreFeedIds", ignoreFeedIds);

                        // The cached book-store data and the shelf ids are added only when the
                        // experiment switch is 1.
                        if (ExperimentConfig.instance.getShelfIdsSwitch() == 1){
                            m.put("data", BookStoreDataCache.instance.getData());
                            if (ShelfManager.getInstance().getShelfBookIds().size() > 0) {
                                // Each id is followed by a comma and the final comma is removed,
                                // so shelf ids 3 and 5 give "3,5"; an empty shelf sends an empty
                                // string. Each element is cast to Integer.
                                StringBuilder s = new StringBuilder();
                                for (Object bookId : ShelfManager.getInstance().getShelfBookIds()) {
                                    s.append((Integer) bookId + "").append(",");
                                }
                                s.deleteCharAt(s.length() - 1);
                                m.put("shelfBIds", s.toString());
                            }else {
                                m.put("shelfBIds", "");
                            }
                        }
                        requestSections(m, 39, isFirst,pre);
                    }
                }
        );
    }

    /**
     * Converts one section-page response into rows and sends them to the view. Each section is
     * dispatched on its b value (1, 8, 2, 3, 4, 5, or 6 and 7), other values add nothing, and rows
     * are appended in section order. A null or empty response skips all of this and returns
     * without advancing page. After building, page 2 decides whether and how paging continues, a
     * type-100 row is appended when nothing more follows, and page is incremented.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void buildRenderObjects(List<BookStoreSection> sections, String str, boolean isClearData) {
        List<BookStoreRenderObject> data = new ArrayList<>();
        // A banner is reported only when the very first section has b 1 and non-empty content.
        boolean hasBanner = false;
        try {
            if (sections != null && sections.size() > 0) {
                if (sections.size() > 0) {
                    BookStoreSection sec = sections.get(0);
                    if (sec.b == 1 && !TextUtils.isEmpty(sec.f)) {
                        hasBanner = true;
                    }
                }
                String userType = String.valueOf(view == null ? 0 : view.getPageLevel());

                HashMap<String,String> map = new HashMap<>();
                map.put("plv",userType);

                for (BookStoreSection v : sections) {
                    // Advanced for every section, including sections that end up adding no rows.
                    traceIndex ++;
                    String title = v.c;
                    String subTitle = v.d;

                    // Every row of a section shares this section trace and block attribute; book
                    // traces extend the trace with more specific ids.
                    String tempTrace = StatManager.getInstance().buildTrace("","33-2-1",v.a+"",map);
                    String attrTrace = StatManager.getInstance().buildBlockAttr(v.b);

                    // b 1 yields one type-0 row holding all parsed list items, marked
                    // resetSelectItem.
                    if (v.b == 1) {
                        if (!TextUtils.isEmpty(v.f)) {
                            List<BookListItem> eBooks = (List<BookListItem>) AppUtil2.parseList(v.f, new TypeToken<List<BookListItem>>() {
                            }.getType());
                            BookStoreRenderObject bookStoreFooter = new BookStoreRenderObject();
                            bookStoreFooter.type = 0;
                            bookStoreFooter.resetSelectItem = true;
                            bookStoreFooter.id = v.a;
                            bookStoreFooter.mapKey = bookStoreFooter.id;
                            bookStoreFooter.preTrace = str;
                            bookStoreFooter.sectionTop = true;
                            bookStoreFooter.addBlockTrace(v.a , "");
                            bookStoreFooter.addSectionTrace(v.a , tempTrace);
                            bookStoreFooter.addRealRank(v.a,false);
                            bookStoreFooter.addBlockAttr(v.a , attrTrace);
                            bookStoreFooter.map.put(bookStoreFooter.mapKey, new ArrayList(eBooks));
                            data.add(bookStoreFooter);
                        }
                    }else if (v.b == 8) {
                        if (!TextUtils.isEmpty(v.f)) {
                            List<BookGridItem> eBooks = (List<BookGridItem>) AppUtil2.parseList(v.f, new TypeToken<List<BookGridItem>>() {
                            }.getType());
                            BookStoreRenderObject bookStoreFooter = new BookStoreRenderObject();
                            bookStoreFooter.type = 30;
                            bookStoreFooter.id = v.a ;
                            bookStoreFooter.mapKey = bookStoreFooter.id;
                            bookStoreFooter.preTrace = str;
                            bookStoreFooter.sectionTop = true;
                            bookStoreFooter.addBlockTrace(v.a , "");
                            bookStoreFooter.addSectionTrace(v.a , tempTrace);
                            bookStoreFooter.addRealRank(v.a,false);
                            bookStoreFooter.addBlockAttr(v.a , attrTrace);
                            bookStoreFooter.map.put(bookStoreFooter.mapKey, new ArrayList(eBooks));
                            data.add(bookStoreFooter);
                        }
                    } else if (v.b == 2) {
                        if (!TextUtils.isEmpty(v.f)) {
                            List<BookListItem> eBooks = (List<BookListItem>) AppUtil2.parseList(v.f, new TypeToken<List<BookListItem>>() {
                            }.getType());
                            if (eBooks.size() >= 3) {
                                BookStoreRenderObject bookStoreFooter = new BookStoreRenderObject();
                                bookStoreFooter.type = 1;
                                bookStoreFooter.id = v.a;
                                bookStoreFooter.mapKey = bookStoreFooter.id;
                                bookStoreFooter.preTrace = str;
                                bookStoreFooter.sectionTop = true;
                                bookStoreFooter.addBlockTrace(v.a , "");
                                bookStoreFooter.addSectionTrace(v.a , tempTrace);
                                bookStoreFooter.addRealRank(v.a,false);
                                bookStoreFooter.addBlockAttr(v.a , attrTrace);
                                bookStoreFooter.map.put(bookStoreFooter.mapKey, new ArrayList(eBooks));
                                data.add(bookStoreFooter);
                            }
                        }
                    } else if (v.b == 3) {
                        // continue moves on to the next section, so an empty section adds nothing.
                        if (TextUtils.isEmpty(v.f)) {
                            continue;
                        }
                        List<BookStoreRankBook> eBooks = (List<BookStoreRankBook>) AppUtil2.parseList(v.f, new TypeToken<List<BookStoreRankBook>>() {
                        }.getType());
                        if (eBooks == null) {
                            continue;
                        }
                        if (eBooks.get(0).e == 3) {
                            List<Object> cs = new ArrayList<>();
                            if (eBooks.get(0).p != null) {
                                // clen ends as the size of the shortest list, so every list has a
                                // book at each index the grid uses.
                                int clen = eBooks.get(0).p.size();
                                for (BookStoreRankBook rankBook : eBooks) {
                                    if (rankBook.p.size() < clen) {
                                        clen = rankBook.p.size();
                                    }
                                }

                                BookStoreHeaderOnlyText eBook = new BookStoreHeaderOnlyText();
                                eBook.setId(eBooks.get(0).a);
                                if (eBooks.get(0).p.size() > 0) {
                                    eBook.dateNum = eBooks.get(0).p.get(0).y;
                                }
                                // Several lists get header type 23. A single list gets type 2, and
                                // an empty section subtitle then falls back to that list's c
                                // value.
                                int type = 23;
                                String title2 = title;
                                String subTitle2 = subTitle;
                                if (eBooks.size() == 1) {
                                    type = 2;
                                    if (TextUtils.isEmpty(title)) {
                                        title2 = v.c;
                                    }
                                    if (TextUtils.isEmpty(subTitle)) {
                                        subTitle2 = eBooks.get(0).c;
                                    }
                                }
                                eBook.setDisplayName(title2);
                                eBook.setSubTitle(subTitle2);
                                eBook.setDisplayNameImgUrl(v.e);
                                eBook.setRightSideText(eBooks.get(0).l);
                                eBook.setRightSideJumpUrl(eBooks.get(0).o);
                                eBook.setHdMoreId(eBooks.get(0).a);

                                BookStoreRenderObject temp2 = new BookStoreRenderObject();
                                temp2.type = type;
                                temp2.id = v.a;
                                temp2.mapKey = eBooks.get(0).a;
                                // subIds joins the first list's c values: each value is preceded
                                // by a comma and the leading comma is dropped, so c values 10 and
                                // 11 give "10,11". An empty list leaves subIds unset.
                                StringBuilder builder = new StringBuilder();
                                if (eBooks.get(0) != null && eBooks.get(0).p != null){
                                    for (BookStoreBook subItem : eBooks.get(0).p){
                                        builder.append(",");
                                        builder.append(subItem.c);
                                    }
                                }
                                if (builder.length() > 1){
                                    temp2.subIds = builder.substring(1);
                                }
                                temp2.mRankId = eBooks.get(0).a;
                                temp2.addBlockTrace(eBooks.get(0).a,"");
                                temp2.addSectionTrace(eBooks.get(0).a,tempTrace);
                                temp2.addRealRank(eBooks.get(0).a,false);
                                temp2.addBlockAttr(eBooks.get(0).a,attrTrace);
                                temp2.map.put(eBooks.get(0).a, Collections.singletonList(eBook));
                                // clen becomes the row bound of the two-column grid. With g 1, the
                                // first book of each list sits in its own row, so 7 books give (7
                                // - 1) / 2 + 1 = 4, and rows 1 to 3 use books 1 to 6. Otherwise 7
                                // books give 3, and rows 0 to 2 use books 0 to 5, so an odd last
                                // book is dropped.
                                boolean multiNHeader = false;
                                if (eBooks.get(0).g == 1) {
                                    multiNHeader = true;
                                    clen = (clen - 1) / 2 + 1;
                                } else {
                                    clen = (clen / 2);
                                }
                                // With several lists, one row holds a BookStoreHeaderSmallRank per
                                // list, typed 5 for three headers, 6 for two and 4 otherwise. A
                                // single list shows the temp2 header instead, and only when its
                                // title is non-empty.
                                if (eBooks.size() > 1) {
                                    for (BookStoreRankBook eBook1 : eBooks) {
                                        BookStoreHeaderSmallRank header = new BookStoreHeaderSmallRank();
                                        header.setColor(eBook1.n);
                                        header.setDisplayName(eBook1.j);
                                        header.setId(eBook1.a);
                                        header.setImageUrl(eBook1.h);
                                        header.setName(eBook1.b);
                                        header.setSubTitle(eBook1.c);
                                        header.setType(eBook1.e);
                                        header.setClassifyId(eBook1.f + "");
                                        // childCount is the converted clen, the same bound the
                                        // grid loop below uses as its end.
                                        header.setChildCount(clen);
                                        header.rankSubTitle = v.d;
                                        header.setRankDisplayName(v.c);
                                        header.setRankDisplayNameImgUrl(v.e);
                                        header.setRightSideText(eBook1.l);
                                        header.setRightSideJumpUrl(eBook1.o);
                                        StringBuilder b = new StringBuilder();
                                        if (eBook1.p != null){
                                            for (BookStoreBook subItem : eBook1.p){
                                                b.append(",");
                                                b.append(subItem.c);
                                            }
                                        }
                                        if (b.length() > 1){
                                            header.setSubId(b.substring(1));
                                        }
                                        cs.add(header);
                                    }

                                    BookStoreRenderObject n = new BookStoreRenderObject();
                                    n.type = 4;
                                    if (cs.size() == 3) {
                                        n.type = 5;
                                    } else if (cs.size() == 2) {
                                        n.type = 6;
                                    }
                                    n.resetSelectItem = true;
                                    n.mapKey = v.a;
                                    n.id = v.a;
                                    n.sectionTop = true;
                                    n.preTrace = str;
                                    n.isRanking = false;
                                    n.mRankId = eBooks.get(0).a;
                                    n.addBlockTrace(v.a , "");
                                    n.addSectionTrace(v.a , tempTrace);
                                    n.addRealRank(v.a,false);
                                    n.addBlockAttr(v.a , attrTrace);
                                    n.map.put(v.a, new ArrayList<>(cs));
                                    data.add(n);
                                } else if (!TextUtils.isEmpty(title2)) {
                                    temp2.sectionTop = true;
                                    data.add(temp2);
                                }

                                // With g 1, a type-10 row holds the first book of every list, each
                                // keyed by its list's a value.
                                if (eBooks.get(0).g == 1) {
                                    BookStoreRenderObject temp3 = new BookStoreRenderObject();
                                    temp3.type = 10;
                                    temp3.id = v.a;
                                    temp3.mapKey = eBooks.get(0).a;
                                    temp3.mRankId = eBooks.get(0).a;
                                    temp3.renderIndex = 1;
                                    temp3.preTrace = str;
                                    temp3.isNHeader = true;
                                    for (int ii = 0; ii < eBooks.size(); ii++) {
                                        temp3.addBlockTrace(eBooks.get(ii).a , "");
                                        temp3.addSectionTrace(eBooks.get(ii).a , tempTrace);
                                        temp3.addBookTrace(eBooks.get(ii).a  ,StatManager.getInstance().buildTrace(tempTrace,"33-6-1",eBooks.get(ii).a  +"",map));
                                        temp3.addRealRank(eBooks.get(ii).a,false);
                                        temp3.addBlockAttr(eBooks.get(ii).a , attrTrace);
                                        temp3.map.put(eBooks.get(ii).a, Collections.singletonList(eBooks.get(ii).p.get(0)));
                                    }
                                    data.add(temp3);
                                }
                                // This local start shadows the recommend offset field and only
                                // sets the first grid row: it is 1 when the type-10 row has taken
                                // book 0.
                                int start = 0;
                                if (multiNHeader) {
                                    start = 1;
                                }
                                int end = clen;
                                for (int g = start; g < end; g++) {
                                    BookStoreRenderObject temp3 = new BookStoreRenderObject();
                                    temp3.type = 7;
                                    temp3.colNum = 2;
                                    temp3.id = v.a;
                                    temp3.mapKey = eBooks.get(0).a;
                                    temp3.mRankId = eBooks.get(0).a;
                                    temp3.preTrace = str;
                                    temp3.isNHeader = true;
                                    // Row t covers books first = 2t + start and first + 1, and
                                    // renderIndex is the second of these. With start 1, row g 1
                                    // uses books 1 and 2 and has renderIndex 2.
                                    int t = (g - start);
                                    int first = 2 * t + start;
                                    int index = first + 1;
                                    temp3.renderIndex = index;
                                    // Only the final grid row is marked sectionBottom.
                                    if (g + 1 == end) {
                                        temp3.sectionBottom = true;
                                    }
                                    // Each grid row holds one pair per list, keyed by that list's
                                    // a value, so all lists share the same row structure.
                                    for (int jj = 0; jj < eBooks.size(); ++jj) {
                                        List<Object> ee = new ArrayList<>();
                                        ee.add(eBooks.get(jj).p.get(first));
                                        ee.add(eBooks.get(jj).p.get(index));
                                        temp3.addBlockTrace(eBooks.get(jj).a , "");
                                        temp3.addSectionTrace(eBooks.get(jj).a , tempTrace);
                                        temp3.addBookTrace(eBooks.get(jj).a  ,StatManager.getInstance().buildTrace(tempTrace,"33-6-1",eBooks.get(jj).a  +"",map));
                                        temp3.addRealRank(eBooks.get(jj).a,false);
                                        temp3.addBlockAttr(eBooks.get(jj).a , attrTrace);
                                        temp3.map.put(eBooks.get(jj).a, ee);
                                    }
                                    data.add(temp3);
                                }
                            }
                        } else if (eBooks.get(0).e == 14) {
                            BookStoreRenderObject temp2 = new BookStoreRenderObject();
                            temp2.type = 31;
                            temp2.id = v.a;
                            temp2.mapKey = v.a;
                            temp2.preTrace = str;
                            temp2.sectionTop = true;
                            temp2.addBlockTrace(v.a , "");
                            temp2.addSectionTrace(v.a,tempTrace);
                            temp2.addRealRank(v.a,false);
                            temp2.addBlockAttr(v.a , attrTrace);
                            temp2.map.put(temp2.mapKey, new ArrayList(eBooks));
                            data.add(temp2);
                        } else if (eBooks.get(0).e == 15) {
                            BookStoreRenderObject temp2 = new BookStoreRenderObject();
                            temp2.type = 34;
                            temp2.id = v.a;
                            temp2.mapKey = v.a;
                            temp2.preTrace = str;
                            temp2.sectionTop = true;
                            temp2.addBlockTrace(v.a , "");
                            temp2.addSectionTrace(v.a,tempTrace);
                            temp2.addRealRank(v.a,false);
                            temp2.addBlockAttr(v.a , attrTrace);
                            temp2.map.put(temp2.mapKey, new ArrayList(eBooks));
                            data.add(temp2);
                        } else if (eBooks.get(0).e == 13) {
                            BookStoreRenderObject temp2 = new BookStoreRenderObject();
                            temp2.type = 32;
                            temp2.id = v.a;
                            temp2.mapKey = v.a;
                            temp2.preTrace = str;
                            temp2.sectionTop = true;
                            temp2.addBlockTrace(v.a , "");
                            temp2.addSectionTrace(v.a,tempTrace);
                            temp2.addRealRank(v.a,false);
                            temp2.addBlockAttr(v.a , attrTrace);
                            temp2.map.put(temp2.mapKey, new ArrayList(eBooks));
                            data.add(temp2);
                        } else {
                            // Each list is handled on its own here; a list whose d is not 2 and
                            // that has no books is skipped.
                            for (BookStoreRankBook rankBook : eBooks) {
                                if (rankBook.d != 2 && rankBook.p == null) {
                                    continue;
                                }
                                boolean haveTitle = false;
                                String rankTitle = rankBook.j;
                                String rankSubTitle = rankBook.c;
                                // 标题按图片或文字显示，对应内容为空时不显示标题
                                if (DisplayConfigCache.getInstance().isImageTitle() && !TextUtils.isEmpty(rankBook.k)
                                        || !DisplayConfigCache.getInstance().isImageTitle() && !TextUtils.isEmpty(rankTitle)) {
                                    BookStoreHeaderOnlyText eBook = new BookStoreHeaderOnlyText();
                                    eBook.setId(rankBook.a);
                                    // dateNum comes from the first book's y value, or is 0 when
                                    // there are no books.
                                    eBook.dateNum = rankBook.p != null && rankBook.p.size() > 0 ? rankBook.p.get(0).y : 0;
                                    eBook.setDisplayName(rankTitle);
                                    eBook.setSubTitle(rankSubTitle);
                                    eBook.setHdMoreId(rankBook.a);
                                    // The header carries the same render type that this list's
                                    // rows use.
                                    eBook.setType(toRenderType(rankBook.e));
                                    eBook.setDisplayNameImgUrl(rankBook.k);
                                    eBook.setRightSideText(rankBook.l);
                                    eBook.setRightSideJumpUrl(rankBook.o);

                                    BookStoreRenderObject temp2 = new BookStoreRenderObject();
                                    temp2.type = 2;
                                    temp2.id = rankBook.a;
                                    temp2.mapKey = rankBook.a;
                                    temp2.sectionTop = true;
                                    temp2.preTrace = str;
                                    temp2.mRankId = rankBook.a;
                                    temp2.addBlockTrace(rankBook.a, "");
                                    temp2.addSectionTrace(rankBook.a, tempTrace);
                                    temp2.addRealRank(rankBook.a, false);
                                    temp2.addBlockAttr(rankBook.a, attrTrace);
                                    StringBuilder builder = new StringBuilder();
                                    if (rankBook.p != null) {
                                        for (BookStoreBook subItem : rankBook.p) {
                                            builder.append(",");
                                            builder.append(subItem.c);
                                        }
                                    }
                                    if (builder.length() > 1) {
                                        temp2.subIds = builder.substring(1);
                                    }
                                    temp2.map.put(rankBook.a, Collections.singletonList(eBook));
                                    data.add(temp2);
                                    haveTitle = true;
                                }
                                // A list without a title row gets the type-26 placeholder instead,
                                // which is marked sectionTop.
                                if (!haveTitle) {
                                    addSectionPlaceholder26(data);
                                }
                                if (rankBook.p != null) {
                                    // Columns per row follow the render type: 7 gives 2, 8 gives 3
                                    // and 9 gives 4, 28 and 29 put every book in one row, and any
                                    // other type gives 1. For example, e 5 maps to 8 and so to
                                    // three columns.
                                    int renderType = toRenderType(rankBook.e);
                                    int columns;
                                    if (renderType == 7) {
                                        columns = 2;
                                    } else if (renderType == 8) {
                                        columns = 3;
                                    } else if (renderType == 9) {
                                        columns = 4;
                                    } else if (renderType != 28 && renderType != 29) {
                                        columns = 1;
                                    } else {
                                        columns = rankBook.p.size();
                                    }
                                    int index = 0;
                                    // For e 7 and 8, the first book gets its own type-11 row with
                                    // renderIndex 1, and the grid starts from the second book.
                                    if (rankBook.e == 7 || rankBook.e == 8) {
                                        BookStoreBook firstBook = rankBook.p.get(0);
                                        BookStoreRenderObject temp3 = new BookStoreRenderObject();
                                        temp3.colNum = columns;
                                        temp3.color = rankBook.n;
                                        temp3.type = 11;
                                        temp3.id = rankBook.a;
                                        temp3.mapKey = rankBook.a;
                                        temp3.renderIndex = 1;
                                        temp3.preTrace = str;
                                        temp3.mRankId = rankBook.a;
                                        temp3.addBlockTrace(rankBook.a, "");
                                        temp3.addSectionTrace(rankBook.a, tempTrace);
                                        temp3.addBookTrace(rankBook.a, StatManager.getInstance().buildTrace(tempTrace, "33-6-1", rankBook.a + "", map));
                                        temp3.addRealRank(rankBook.a, false);
                                        temp3.addBlockAttr(rankBook.a, attrTrace);
                                        temp3.map.put(rankBook.a, Collections.singletonList(firstBook));
                                        data.add(temp3);
                                        index = 1;
                                    }
                                    // Only whole rows are built, so leftover books are dropped.
                                    // For e 7 with 11 books, the grid starts at index 1 with 3
                                    // columns, giving 10 / 3 = 3 rows for books 1 to 9. When
                                    // columns equals the list size, the list fills one row, and an
                                    // empty list gives 0 columns and so no rows.
                                    int rows = columns > 0 ? (rankBook.p.size() - index) / columns : 0;
                                    for (int row = 0; row < rows; row++) {
                                        List<Object> ee = new ArrayList<>();
                                        for (int jj = 0; jj < columns; jj++) {
                                            ee.add(rankBook.p.get(index + jj));
                                        }
                                        BookStoreRenderObject h = new BookStoreRenderObject();
                                        h.color = rankBook.n;
                                        h.type = renderType;
                                        h.id = rankBook.a;
                                        h.mapKey = rankBook.a;
                                        h.preTrace = str;
                                        // renderIndex is the 1-based position of the row's first
                                        // book: with three columns after a type-11 row, the rows
                                        // get 2, 5 and 8.
                                        h.renderIndex = index + 1;
                                        if (row == rows - 1) {
                                            h.sectionBottom = true;
                                        }
                                        h.fnType = rankBook.m;
                                        h.mRankId = rankBook.a;
                                        h.addBlockTrace(rankBook.a, "");
                                        h.addSectionTrace(rankBook.a, tempTrace);
                                        h.addBookTrace(rankBook.a, StatManager.getInstance().buildTrace(tempTrace, "33-6-1", rankBook.a + "", map));
                                        h.addRealRank(rankBook.a, false);
                                        h.addBlockAttr(rankBook.a, attrTrace);
                                        h.map.put(rankBook.a, ee);
                                        data.add(h);
                                        index += columns;
                                    }
                                }
                            }
                        }
                    } else if (v.b == 4) {
                        if (!TextUtils.isEmpty(v.f)) {
                            List<BookStoreSubItem> classicsPairs = (List<BookStoreSubItem>) AppUtil2.parseList(v.f, new TypeToken<List<BookStoreSubItem>>() {
                            }.getType());
                            if (classicsPairs != null) {
                                for (BookStoreSubItem cItem : classicsPairs) {
                                    // Groups without a book list are skipped entirely, title
                                    // included.
                                    if (cItem.i == null) {
                                        continue;
                                    }
                                    boolean haveId = false;
                                    // Any d other than the empty string produces the type-3 title
                                    // row, and haveId then suppresses the placeholder row below.
                                    if (!"".equals(cItem.d)) {
                                        haveId = true;
                                        BookStoreHeaderOnlyText eBook = new BookStoreHeaderOnlyText();
                                        eBook.setId(cItem.a);
                                        eBook.setDisplayName(cItem.d);
                                        eBook.setSubTitle(cItem.e);
                                        eBook.setDisplayNameImgUrl(cItem.h);
                                        eBook.setHdMoreId(cItem.a);

                                        BookStoreRenderObject temp2 = new BookStoreRenderObject();
                                        temp2.type = 3;
                                        temp2.id = v.a;
                                        temp2.mapKey = cItem.a;
                                        temp2.preTrace = str;
                                        temp2.sectionTop = true;

                                        temp2.mRankId = cItem.a;
                                        temp2.addBlockTrace(cItem.a,"");
                                        temp2.addSectionTrace(cItem.a,tempTrace);
                                        temp2.addRealRank(cItem.a,false);
                                        temp2.addBlockAttr(cItem.a,attrTrace);
                                        temp2.map.put(cItem.a, Collections.singletonList(eBook));
                                        data.add(temp2);

                                    }
                                    // Group b 4 keeps all its books in one type-15 row marked
                                    // sectionBottom; an untitled group gets the type-26
                                    // placeholder before that row.
                                    if (cItem.b == 4) {
                                        if (!haveId) {
                                            addSectionPlaceholder26(data);
                                        }
                                        BookStoreRenderObject temp3 = new BookStoreRenderObject();
                                        temp3.type = 15;
                                        temp3.id = v.a;
                                        temp3.mapKey = cItem.a;
                                        temp3.preTrace = str;
                                        temp3.sectionBottom = true;
                                        temp3.mRankId = cItem.a;
                                        temp3.addBlockTrace(cItem.a,"");
                                        temp3.addSectionTrace(cItem.a,tempTrace);
                                        temp3.addBookTrace(cItem.a  ,StatManager.getInstance().buildTrace(tempTrace,"33-5-1",cItem.a  +"",map));
                                        temp3.addRealRank(cItem.a,false);
                                        temp3.addBlockAttr(cItem.a,attrTrace);
                                        temp3.map.put(cItem.a, new ArrayList(cItem.i));
                                        data.add(temp3);
                                    } else {
                                        // Other group types use the type-27 placeholder when
                                        // untitled.
                                        if (!haveId) {
                                            addSectionPlaceholder27(data);
                                        }
                                        // tt first holds the group type and later holds the render
                                        // type from toClassicRenderType.
                                        int tt = cItem.b;
                                        List eBooks = cItem.i;
                                        int columns = 1;
                                        int i = 0;
                                        // Group type 3 puts its first book in a type-13 row and
                                        // starts the grid at the second book.
                                        if (tt == 3) {
                                            BookStoreRenderObject temp2 = new BookStoreRenderObject();
                                            temp2.type = 13;
                                            temp2.id = v.a;
                                            temp2.mapKey = cItem.a;
                                            temp2.preTrace = str;
                                            temp2.mRankId = cItem.a;
                                            temp2.addBlockTrace(cItem.a,"");
                                            temp2.addSectionTrace(cItem.a,tempTrace);
                                            temp2.addBookTrace(cItem.a  ,StatManager.getInstance().buildTrace(tempTrace,"33-5-1",cItem.a  +"",map));
                                            temp2.addRealRank(cItem.a,false);
                                            temp2.addBlockAttr(cItem.a,attrTrace);
                                            temp2.map.put(cItem.a, Collections.singletonList(eBooks.get(0)));
                                            data.add(temp2);
                                            i++;
                                        }
                                        tt = toClassicRenderType(cItem.b);
                                        if (tt == 14) {
                                            columns = 2;
                                        }
                                        // Only full rows are built: kk advances while a whole row
                                        // still fits, and the row starting at size - columns is
                                        // marked sectionBottom. For group type 3 with 5 books,
                                        // book 0 goes to the type-13 row, then two-book rows start
                                        // at 1 and 3, and the row at 3 is the bottom.
                                        for (int kk = i; kk <= eBooks.size() - columns; kk += columns) {
                                            List<Object> ee = new ArrayList<>();
                                            for (int jj = 0; jj < columns; jj++) {
                                                ee.add(eBooks.get(kk + jj));
                                            }
                                            BookStoreRenderObject h = new BookStoreRenderObject();
                                            h.type = tt;
                                            h.id = v.a;
                                            h.mapKey = cItem.a;
                                            if (kk == eBooks.size() - columns) {
                                                h.sectionBottom = true;
                                            }
                                            h.preTrace = str;
                                            h.mRankId = cItem.a;
                                            h.addBlockTrace(cItem.a,"");
                                            h.addSectionTrace(cItem.a,tempTrace);
                                            h.addBookTrace(cItem.a  ,StatManager.getInstance().buildTrace(tempTrace,"33-5-1",cItem.a  +"",map));
                                            h.addRealRank(cItem.a,false);
                                            h.addBlockAttr(cItem.a,attrTrace);
                                            h.map.put(cItem.a, ee);
                                            data.add(h);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (v.b == 5) {
                        if (!TextUtils.isEmpty(v.f)) {
                            List<BookStoreRankBook> eBooks = (List<BookStoreRankBook>) AppUtil2.parseList(v.f, new TypeToken<List<BookStoreRankBook>>() {
                            }.getType());
                            List<Object> cs = new ArrayList<>();
                            // clen starts from the first list's size, or 0 when it has no books,
                            // and then shrinks to the size of the shortest list.
                            int clen = 0;
                            if (eBooks.get(0).p != null) {
                                clen = eBooks.get(0).p.size();
                            }
                            for (BookStoreRankBook rankBook : eBooks) {
                                if (rankBook.p.size() < clen) {
                                    clen = rankBook.p.size();
                                }
                            }

                            BookStoreHeaderOnlyText eBook = new BookStoreHeaderOnlyText();
                            eBook.setId(eBooks.get(0).a);
                            int type = 23;
                            String title2 = title;
                            String subTitle2 = subTitle;
                            // As for b 3, several lists get header type 23 and a single list gets
                            // type 2, but here the subtitle fallback is the section's own d value.
                            if (eBooks.size() == 1) {
                                type = 2;
                                if (TextUtils.isEmpty(title)) {
                                    title2 = v.c;
                                }
                                if (TextUtils.isEmpty(subTitle)) {
                                    subTitle2 = v.d;
                                }
                            }
                            eBook.setDisplayName(title2);
                            eBook.setSubTitle(subTitle2);
                            eBook.setDisplayNameImgUrl(v.e);
                            eBook.setRightSideText(eBooks.get(0).l);
                            eBook.setRightSideJumpUrl(eBooks.get(0).o);
                            eBook.setHdMoreId(eBooks.get(0).a);

                            BookStoreRenderObject temp2 = new BookStoreRenderObject();
                            temp2.type = type;
                            temp2.id = v.a;
                            temp2.mapKey = eBooks.get(0).a;
                            temp2.preTrace = str;
                            temp2.mRankId = eBooks.get(0).a;
                            temp2.addBlockTrace(eBooks.get(0).a,"");
                            temp2.addSectionTrace(eBooks.get(0).a,tempTrace);
                            temp2.addRealRank(eBooks.get(0).a,true);
                            temp2.addBlockAttr(eBooks.get(0).a,attrTrace);
                            temp2.map.put(eBooks.get(0).a, Collections.singletonList(eBook));
                            boolean multiNHeader = false;
                            // Same row-bound conversion as in the b 3 grid: 9 books with g 1 give
                            // 5, so grid rows 1 to 4 use books 1 to 8.
                            if (eBooks.get(0).g == 1) {
                                multiNHeader = true;
                                clen = (clen - 1) / 2 + 1;
                            } else {
                                clen = (clen / 2);
                            }
                            if (eBooks.size() > 1) {
                                for (BookStoreRankBook eBook1 : eBooks) {
                                    BookStoreHeaderSmallRank header = new BookStoreHeaderSmallRank();
                                    header.setColor(eBook1.n);
                                    header.setDisplayName(eBook1.j);
                                    header.setId(eBook1.a);
                                    header.setImageUrl(eBook1.h);
                                    header.setName(eBook1.b);
                                    header.setSubTitle(v.d);
                                    header.setType(0);
                                    header.setClassifyId(eBook1.f + "");
                                    header.setChildCount(clen);
                                    header.setRankId(eBook1.a + "");
                                    header.setRankDisplayName(v.c);
                                    header.setRankDisplayNameImgUrl(v.e);
                                    header.setRightSideText(eBook1.l);
                                    header.setRightSideJumpUrl(eBook1.o);
                                    cs.add(header);
                                }
                                BookStoreRenderObject n = new BookStoreRenderObject();
                                n.type = 4;
                                if (cs.size() == 3) {
                                    n.type = 5;
                                } else if (cs.size() == 2) {
                                    n.type = 6;
                                }
                                n.resetSelectItem = true;
                                n.id = v.a;
                                n.mapKey = v.a;
                                n.sectionTop = true;
                                n.preTrace = str;
                                n.isRanking = true;
                                n.mRankId = eBooks.get(0).a;
                                n.addBlockTrace(v.a , "");
                                n.addSectionTrace(v.a , tempTrace);
                                n.addRealRank(v.a,true);
                                n.addBlockAttr(v.a , attrTrace);
                                n.map.put(v.a, new ArrayList<>(cs));
                                data.add(n);
                            } else if (!TextUtils.isEmpty(title2)) {
                                temp2.sectionTop = true;
                                data.add(temp2);
                            }

                            // The type-10 row again carries the first book of every list.
                            if (eBooks.get(0).g == 1) {
                                BookStoreRenderObject temp3 = new BookStoreRenderObject();
                                temp3.type = 10;
                                temp3.id = v.a;
                                temp3.mapKey = eBooks.get(0).a;
                                temp3.mRankId = eBooks.get(0).a;
                                temp3.renderIndex = 1;
                                temp3.preTrace = str;
                                temp3.isNHeader = true;
                                for (int ii = 0; ii < eBooks.size(); ii++) {
                                    temp3.addBlockTrace(eBooks.get(ii).a , "");
                                    temp3.addSectionTrace(eBooks.get(ii).a , tempTrace);
                                    temp3.addBookTrace(eBooks.get(ii).a  ,StatManager.getInstance().buildTrace(tempTrace,"33-7-1",eBooks.get(ii).a  +"",map));
                                    temp3.addRealRank(eBooks.get(ii).a,true);
                                    temp3.addBlockAttr(eBooks.get(ii).a , attrTrace);
                                    temp3.map.put(eBooks.get(ii).a, Collections.singletonList(eBooks.get(ii).p.get(0)));
                                }
                                data.add(temp3);
                            }
                            // Like the local start in the b 3 branch, this one shadows the field
                            // and only sets the first grid row.
                            int start = 0;
                            if (multiNHeader) {
                                start = 1;
                            }
                            int end = clen;
                            // Each grid row holds a pair from every list, keyed by that list's a
                            // value; only the last row is marked sectionBottom.
                            for (int g = start; g < end; g++) {
                                BookStoreRenderObject temp3 = new BookStoreRenderObject();
                                temp3.type = 7;
                                temp3.colNum = 2;
                                temp3.id = v.a;
                                temp3.mapKey = eBooks.get(0).a;
                                temp3.mRankId = eBooks.get(0).a;
                                temp3.isNHeader = true;
                                temp3.preTrace = str;
                                int t = (g - start);
                                int first = 2 * t + start;
                                int index = first + 1;
                                temp3.renderIndex = index;
                                if (g + 1 == end) {
                                    temp3.sectionBottom = true;
                                }
                                for (int jj = 0; jj < eBooks.size(); ++jj) {
                                    List<Object> ee = new ArrayList<>();
                                    ee.add(eBooks.get(jj).p.get(first));
                                    ee.add(eBooks.get(jj).p.get(index));
                                    temp3.addBlockTrace(eBooks.get(jj).a , "");
                                    temp3.addSectionTrace(eBooks.get(jj).a , tempTrace);
                                    temp3.addBookTrace(eBooks.get(jj).a  ,StatManager.getInstance().buildTrace(tempTrace,"33-7-1",eBooks.get(jj).a  +"",map));
                                    temp3.addRealRank(eBooks.get(jj).a,true);
                                    temp3.addBlockAttr(eBooks.get(jj).a , attrTrace);
                                    temp3.map.put(eBooks.get(jj).a, ee);
                                }
                                data.add(temp3);
                            }
                        }
                    } else if (v.b == 6 || v.b == 7) {
                        if (!TextUtils.isEmpty(v.f)) {
                            List<BookStoreFeed> classicsPairs = (List<BookStoreFeed>) AppUtil2.parseList(v.f, new TypeToken<List<BookStoreFeed>>() {
                            }.getType());
                            for (int feedIndex = 0; feedIndex < classicsPairs.size(); feedIndex++) {
                                BookStoreFeed cFeed = classicsPairs.get(feedIndex);
                                boolean haveId = false;
                                if (!"".equals(cFeed.d)) {
                                    haveId = true;

                                    BookStoreHeaderOnlyText eBook = new BookStoreHeaderOnlyText();
                                    eBook.setId(cFeed.a);
                                    eBook.setDisplayName(cFeed.d);
                                    eBook.setSubTitle("");
                                    eBook.setHdMoreId(cFeed.a);

                                    BookStoreRenderObject temp2 = new BookStoreRenderObject();
                                    temp2.type = 22;
                                    temp2.id = v.a;
                                    temp2.preTrace = str;
                                    temp2.mRankId = cFeed.a;

                                    temp2.mapKey = cFeed.a;
                                    temp2.addBlockTrace(cFeed.a,"");
                                    temp2.addSectionTrace(cFeed.a,tempTrace);
                                    temp2.addRealRank(cFeed.a,false);
                                    temp2.addBlockAttr(cFeed.a,attrTrace);
                                    temp2.sectionTop = true;

                                    temp2.map.put(temp2.mapKey, Collections.singletonList(eBook));
                                    data.add(temp2);
                                }
                                switch (cFeed.e){
                                    case 1:
                                        // continue inside the switch moves on to the next feed
                                        // module.
                                        if (cFeed.g == null) continue;

                                        BookStoreRenderObject temp = new BookStoreRenderObject();
                                        // The first item's d picks the single row's type: 1 gives
                                        // 19 and 2 gives 21. Any other value adds no row, but the
                                        // item ids are still recorded below.
                                        if (cFeed.g.get(0).d == 1){
                                            temp.type = 19;
                                            temp.feedBlockId = v.a;
                                            temp.resetSelectItem = true;
                                            temp.id = v.a;
                                            temp.feedModuleId = cFeed.a;
                                            temp.mapKey = cFeed.a;
                                            temp.preTrace = str;
                                            temp.mRankId = cFeed.a;
                                            temp.addBlockTrace(cFeed.a, "");
                                            temp.addSectionTrace(cFeed.a, tempTrace);
                                            temp.addBookTrace(cFeed.a  ,StatManager.getInstance().buildTrace(tempTrace,"33-9-1",cFeed.a  +"",map));
                                            temp.addRealRank(cFeed.a, false);
                                            temp.addBlockAttr(cFeed.a, attrTrace);
                                            temp.map.put(cFeed.a, new ArrayList(cFeed.g));
                                            data.add(temp);
                                        }else if (cFeed.g.get(0).d == 2) {
                                            temp.type = 21;
                                            temp.resetSelectItem = true;
                                            temp.id = v.a;
                                            temp.feedBlockId = v.a;
                                            temp.feedModuleId = cFeed.a;
                                            temp.mapKey = cFeed.a;
                                            temp.preTrace = str;
                                            temp.mRankId = cFeed.a;
                                            temp.addBlockTrace(cFeed.a, "");
                                            temp.addSectionTrace(cFeed.a, tempTrace);
                                            temp.addBookTrace(cFeed.a  ,StatManager.getInstance().buildTrace(tempTrace,"33-9-1",cFeed.a  +"",map));
                                            temp.addRealRank(cFeed.a, false);
                                            temp.addBlockAttr(cFeed.a, attrTrace);
                                            temp.map.put(cFeed.a, new ArrayList(cFeed.g));
                                            data.add(temp);
                                        }

                                        // Every item id of the module is appended to
                                        // ignoreFeedIds, whether or not a row was added.
                                        for (int i = 0; i < cFeed.g.size(); i++) {
                                            if (!TextUtils.isEmpty(ignoreFeedIds)){
                                                ignoreFeedIds += ",";
                                            }
                                            ignoreFeedIds += cFeed.g.get(i).a;
                                        }
                                        break;
                                    case 2:
                                        if (cFeed.g == null) continue;

                                        for (int i = 0; i < cFeed.g.size(); i++) {
                                            BookStoreFeed.BookStoreFeedItem item = cFeed.g.get(i);
                                            BookStoreRenderObject temp3 = new BookStoreRenderObject();
                                            // Same type choice as renderFeedItems. A type-18 or
                                            // type-20 row starts a section after an item with d 4
                                            // or 5. It also starts one when it is the first item
                                            // of an untitled first module outside the first
                                            // section since the reset (traceIndex != 0).
                                            if (item.d == 1) {
                                                temp3.type = 18;
                                                if (lastFeedType == 4 || lastFeedType == 5
                                                        || !haveId && traceIndex != 0 && feedIndex == 0 && i == 0) {
                                                    temp3.sectionTop = true;
                                                }
                                            } else if (item.d == 4) {
                                                position++;
                                                temp3.type = 33;
                                                temp3.position = position;
                                                // Evaluated with && before ||. The first item of a
                                                // module stays unmarked when the module has a title,
                                                // or when it belongs to the first module of the
                                                // first section since the reset; every later item is
                                                // marked.
                                                temp3.sectionTop = i != 0 || !haveId && feedIndex != 0
                                                        || !haveId && feedIndex == 0 && traceIndex != 0;
                                            } else if (item.d == 5) {
                                                temp3.type = 35;
                                                temp3.sectionTop = i != 0 || !haveId && feedIndex != 0
                                                        || !haveId && feedIndex == 0 && traceIndex != 0;
                                            } else {
                                                temp3.type = 20;
                                                if (lastFeedType == 4 || lastFeedType == 5
                                                        || !haveId && traceIndex != 0 && feedIndex == 0 && i == 0) {
                                                    temp3.sectionTop = true;
                                                }
                                            }
                                            lastFeedType = item.d;
                                            // Block id and id come from the section, and module id
                                            // and the book trace come from the feed module. The
                                            // map key, rank id and other trace keys come from the
                                            // item.
                                            temp3.feedBlockId = temp3.id = v.a;
                                            temp3.feedModuleId = cFeed.a;
                                            temp3.mapKey = item.a;
                                            temp3.preTrace = str;
                                            temp3.mRankId = item.a;
                                            temp3.addBlockTrace(item.a, "");
                                            temp3.addSectionTrace(item.a, tempTrace);
                                            temp3.addBookTrace(item.a, StatManager.getInstance().buildTrace(tempTrace, "33-9-1", cFeed.a + "", map));
                                            temp3.addRealRank(item.a, false);
                                            temp3.addBlockAttr(item.a, attrTrace);
                                            temp3.map.put(item.a, Collections.singletonList(item));
                                            data.add(temp3);
                                            if (!TextUtils.isEmpty(ignoreFeedIds)){
                                                ignoreFeedIds += ",";
                                            }
                                            ignoreFeedIds += cFeed.g.get(i).a;
                                        }
                                        break;
                                }

                            }
                        }
                    }
                }

            } else {
                // A null or empty response adds a type-100 row only when appending (isClearData
                // false). It then returns before page is advanced, so the same page is requested
                // again next time.
                if (!isClearData) {
                    addEmptyPlaceholder100(data);
                }
                if (view != null) {
                    view.showMoreData(data, false, false);
                }
                return;
            }
        } catch (Exception e) {
            // An exception stops building, but the rows added so far still go through the page-2
            // check and are shown.
            e.printStackTrace();
        }
        // On page 2, paging ends by default: hasMore turns false and the recommend counters reset.
        // A last section of b 3 whose first list has d 2 continues in recommend mode, taking
        // sectionId, color and rankType from that section. A last section of b 6 whose last feed
        // module has f 6 continues in feed mode, with that module's a value as feedModuleId.
        if (page == 2) {
            hasMore = false;
            sectionPage = 0;
            sectionId = 0;
            start = 0;
            color = 0;
            recomType = 1;
            if (sections.size() >= 1) {
                BookStoreSection lastSection = sections.get(sections.size() - 1);
                if (lastSection.b == 3) {

                    List<BookStoreRankBook> eBooks = (List<BookStoreRankBook>) AppUtil2.parseList(lastSection.f, new TypeToken<List<BookStoreRankBook>>() {
                    }.getType());
                    if (eBooks != null && eBooks.size() > 0 && eBooks.get(0).d == 2) {
                        hasMore = true;
                        sectionPage = 0;
                        sectionId = lastSection.a;
                        color = eBooks.get(0).n;
                        rankType = eBooks.get(0).e;

                        feedMode = 0;
                    }
                }else if (lastSection.b == 6){
                    if (!TextUtils.isEmpty(lastSection.f)) {
                        List<BookStoreFeed> classicsPairs = (List<BookStoreFeed>) AppUtil2.parseList(lastSection.f, new TypeToken<List<BookStoreFeed>>() {}.getType());
                        if (classicsPairs != null && classicsPairs.size() != 0) {
                            BookStoreFeed feed = classicsPairs.get(classicsPairs.size() - 1);
                            if (feed != null && feed.f == 6){
                                hasMore = true;

                                sectionPage = 0;
                                feedModuleId = feed.a;
                                feedMode = 1;
                            }
                        }
                    }
                }
            }
        }
        // When paging has ended, a type-100 row with this page's preTrace follows the last row; a
        // build with no rows gets none.
        if (!hasMore && data.size() > 0) {
            BookStoreRenderObject temp = new BookStoreRenderObject();
            temp.type = 100;
            temp.mapKey = 0;
            temp.preTrace = str;
            temp.map.put(temp.mapKey, new ArrayList());
            data.add(temp);
        }

        if (view != null) {
            // The last argument is true only for page 1, checked before page advances.
            view.showPageData(data, hasBanner, hasMore, isClearData, page == 1);
        }
        // Advanced even when an exception cut the build short.
        page++;
    }

    /**
     * Posts a section request for ActionUrl id t under pageInfoTag. On a zero code, the data is
     * parsed into sections for buildRenderObjects, which treats a null parse like an empty page. A
     * non-zero code goes to onLoadMoreFail and a transport failure goes to onLoadFail, both with
     * isClearData.
     */
    public void requestSections(HashMap<String,String> m, int t, boolean isClearData, String str) {
        String url2 = ActionUrl.getUrl(EvveZaApplication.getContext(), t, m);
        ApiEngine.postFormASyncWithTag(pageInfoTag, url2, m, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    List<BookStoreSection> sections = (List<BookStoreSection>) AppUtil2.fromJson(response.getData(), new TypeToken<List<BookStoreSection>>() {
                    }.getType());
                    buildRenderObjects(sections, str, isClearData);
                } else {
                    if (view != null) {
                        view.onLoadMoreFail(response.getCode(), "", isClearData);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    view.onLoadFail(code, message, isClearData);
                }
            }
        }, true);
    }
}
