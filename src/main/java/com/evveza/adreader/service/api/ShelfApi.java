/*
 * Sends shelf-related requests to the server and, for the ones that fetch books, turns the replies
 * into shelf entries. Each public method builds a form parameter map, asks ActionUrl.getUrl for
 * the address of a numeric action, and posts asynchronously through ApiEngine.postFormASync.
 * Book-fetching methods convert the reply (BuiltinBookInfo, GetBookResponse or BookDetail) into a
 * BookInfo, pick a starting chapter and pass both to ShelfManager.addBook. They then record the
 * outcome through StatManager or AnalyticsReporter and notify an OnBookListener,
 * OnBuiltinBookListener or ActionListener. The remaining methods hand the caller's ApiListener
 * straight to ApiEngine, so parsing is left to the caller, and the singleton instance is the only
 * state the class keeps.
 */
package com.evveza.adreader.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookDetail;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.book.GetBookResponse;
import com.evveza.adreader.bean.shelf.BuiltinBookInfo;
import com.evveza.adreader.bean.shelf.CheckBookStateBean;
import com.evveza.adreader.bean.shelf.RecommendRecord;
import com.evveza.adreader.service.analytics.AnalyticsReporter;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.cache.BookStoreDataCache;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYPhoneUtil;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import experiment.ExperimentConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShelfApi {

    /**
     * Volatile is required for the double-checked locking in instance(), so another thread never
     * sees a reference to an instance that is not fully constructed.
     */
    private volatile static ShelfApi mApi;

    /**
     * Private so the only way to obtain the object is instance().
     */
    private ShelfApi() {
    }

    /**
     * The first null check skips locking once the instance exists; only the first callers contend
     * for the class lock.
     */
    public static ShelfApi instance() {
        if (mApi == null) {
            synchronized (ShelfApi.class) {
                // Checked again inside the lock because two threads can both pass the outer check
                // before either enters the synchronized block.
                if (mApi == null)
                    mApi = new ShelfApi();
            }
        }

        return mApi;
    }

    /**
     * 获取指定书籍详情
     *
     */
    public void getPullBook(final Context context, List<Integer> bookids, final OnBookListener onListener) {
        // List.toString yields a bracketed, comma-plus-space list, and stripping the brackets
        // leaves a plain list: for [12, 34] the value sent is "12, 34" (the space stays), and an
        // empty list sends an empty string.
        String array = bookids.toString();
        final String bookIds = array.replace("[", "").replace("]", "");
        // Double-brace initialisation creates an anonymous HashMap subclass whose initializer can
        // read only final or effectively final locals, which is why bookIds is declared final.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("bookIds", bookIds);
            // The user agent and the device identifiers aId, oaid and imei travel with the book
            // ids in the same form.
            put("ua", YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.instance.getUserAgentParam()));
            put("aId", AppUtil2.getAndroidId());
            put("oaid", AppUtil2.getOaid());
            put("imei", AppUtil2.getImei());
        }};
        // The same params map is passed both to ActionUrl.getUrl and as the posted form body.
        final String url = ActionUrl.getUrl(context, 6, params);

        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Transport failures are recorded as an unsuccessful pull with a zero book id and
                // zero open flag; no listener is told.
                StatManager.getInstance().reportPullBook(false, 0, 0, code, msg, 0, "");
            }

            @Override
            public void onResponse(ApiResponse msg) {
                // A non-zero server code is treated as failure and recorded with the server's own
                // code and message.
                if (msg.getCode() != 0) {
                    StatManager.getInstance().reportPullBook(false, 0, 0, msg.getCode(), msg.getMsg(), 0, "");
                    return;
                }
                // The response data is parsed as a single BuiltinBookInfo object, not as a list.
                BuiltinBookInfo bookInfo = AppUtil2.jsonToObject(msg.getData(), BuiltinBookInfo.class);
                if (bookInfo != null) {
                    BookInfo bookInfo2 = new BookInfo();
                    bookInfo2.setName(bookInfo.getBookName());
                    bookInfo2.setSiteBookID(bookInfo.getBookId());
                    bookInfo2.setImageUrl(bookInfo.getBookCover());
                    bookInfo2.setFullFlag(bookInfo.getFullFlag());
                    bookInfo2.setAuthor(bookInfo.getAuthor());
                    bookInfo2.setCopyrightName(bookInfo.getCopyrightName());
                    bookInfo2.setSource(String.valueOf(bookInfo.getSource()));
                    bookInfo2.setChapterCount(bookInfo.getChapterCount());
                    bookInfo2.setTips(bookInfo.getTips());
                    // New shelf entries start marked as unread.
                    bookInfo2.setIsRead(0);

                    // Start chapter: the first chapter by default, replaced by the current-read
                    // chapter when that string is non-empty and parses above zero. Example: first
                    // "101" and current "" gives 101; current "0" gives 101; current "150" gives
                    // 150. Both strings must be decimal integers for parseInt.
                    int firstChapterId = Integer.parseInt(bookInfo.getFirstChapterId());
                    int curChapterId = firstChapterId;
                    if (!TextUtils.isEmpty(bookInfo.getCurReadChapterId())) {
                        curChapterId = Integer.parseInt(bookInfo.getCurReadChapterId());
                        if (curChapterId <= 0) {
                            curChapterId = firstChapterId;
                        }
                    }
                    // This method passes true, false, true as the trailing flags;
                    // getDefaultOpenBook and getBuiltinBookNew pass true, false, false, and the
                    // wap, deeplink and getBookDetail paths pass true, true, true.
                    ShelfManager.getInstance().addBook(bookInfo2, curChapterId, true, false, true);
                    // Stores the value "1" under a key made from the book id, after the book has
                    // been added to the shelf.
                    AppSettingsStore.setPair("" + bookInfo.getBookId(), "1", "");
                } else {
                    // A null parse result is recorded as a failure with a fixed message, and the
                    // method returns before any open is attempted.
                    StatManager.getInstance().reportPullBook(false, 0, 0, msg.getCode(), "json to object is null", 0, "");
                    return;
                }
                // isOpen becomes 1 only when the server sets dftOpen to 1 and a listener exists to
                // open the book, so the report reflects whether opening was actually requested.
                int isOpen = 0;
                if (bookInfo.getDftOpen() == 1) {
                    if (null != onListener) {
                        onListener.openBook(bookInfo.getBookId());
                        isOpen = 1;
                    }
                }
                // Success is reported with the book's id and source details; code is always 0 at
                // this point.
                StatManager.getInstance().reportPullBook(true, bookInfo.getBookId(), isOpen, msg.getCode(), "", bookInfo.getSource(), bookInfo.getSubSource());
            }
        }, null, true);
    }

    /**
     * 获取默认打开的书籍
     *
     */
    public void getDefaultOpenBook(final Context context, final String pullBookIds, final String dispatchBookIds, final String sex, final int retryCount, final OnBookListener listener) {
        // pullBookIds is sent under "bookId" and dispatchBookIds under "chapterId"; retryCount is
        // not sent, it is only copied into every StatManager report below.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("bookId", pullBookIds);
            put("chapterId", dispatchBookIds);
            put("sex", sex);
            put("ua", YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.instance.getUserAgentParam()));
            put("aId", AppUtil2.getAndroidId());
            put("oaid", AppUtil2.getOaid());
            put("imei", AppUtil2.getImei());
        }};
        String url = ActionUrl.getUrl(context, 100, params);

        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // On transport failure the result is both reported and forwarded to the listener,
                // when one is given.
                StatManager.getInstance().reportDefaultOpenBook(false, 0, code, msg, 0, "", retryCount);
                if (null != listener) {
                    listener.onOpenFail(code, msg);
                }
            }

            @Override
            public void onResponse(ApiResponse msg) {
                final int code = msg.getCode();
                if (code != 0) {
                    // A non-zero server code follows the same report-then-notify path, using the
                    // server's message.
                    StatManager.getInstance().reportDefaultOpenBook(false, 0, code, msg.getMsg(), 0, "", retryCount);
                    if (null != listener) {
                        listener.onOpenFail(code, msg.getMsg());
                    }
                    return;
                }
                BuiltinBookInfo bookInfo = AppUtil2.jsonToObject(msg.getData(), BuiltinBookInfo.class);
                BookInfo bookInfo2 = null;
                if (bookInfo != null) {
                    // The set only ever receives this one book's id, so setRecommendBooks is
                    // handed a single-element set.
                    Set<String> recommendBooks = new HashSet<>();
                    bookInfo2 = new BookInfo();
                    bookInfo2.setName(bookInfo.getBookName());
                    bookInfo2.setSiteBookID(bookInfo.getBookId());
                    bookInfo2.setImageUrl(bookInfo.getBookCover());
                    bookInfo2.setAuthor(bookInfo.getAuthor());
                    bookInfo2.setCopyrightName(bookInfo.getCopyrightName());
                    bookInfo2.setSource(String.valueOf(bookInfo.getSource()));
                    bookInfo2.setChapterCount(bookInfo.getChapterCount());
                    bookInfo2.setTips(bookInfo.getTips());
                    bookInfo2.setFullFlag(bookInfo.getFullFlag());
                    bookInfo2.setSectionId(bookInfo.getSectionId());
                    bookInfo2.setClassifyTag(bookInfo.getClassifyTag());
                    bookInfo2.setScoreReaders(bookInfo.getScoreReaders());
                    bookInfo2.setUnit(bookInfo.getUnit());
                    bookInfo2.setBottomColour(bookInfo.getBottomColour());
                    bookInfo2.setBottomText(bookInfo.getBottomText());
                    bookInfo2.setIsRead(0);
                    // Unlike getPullBook, this path also copies the record id, the built-in
                    // configuration id and display fields such as section, tag, score and bottom
                    // text.
                    bookInfo2.setId(bookInfo.getId());
                    bookInfo2.setConfId(bookInfo.getBuiltInId());
                    // The read timer is set to the current time in seconds, parsed from the string
                    // returned by AppUtil2.getCurrentSeconds.
                    bookInfo2.setReadTimer(Integer.parseInt(AppUtil2.getCurrentSeconds()));

                    // Same chapter choice as in getPullBook: the current-read chapter if present
                    // and positive, otherwise the first chapter.
                    int firstChapterId = Integer.parseInt(bookInfo.getFirstChapterId());
                    int curChapterId = firstChapterId;
                    if (!TextUtils.isEmpty(bookInfo.getCurReadChapterId())) {
                        curChapterId = Integer.parseInt(bookInfo.getCurReadChapterId());
                        if (curChapterId <= 0) {
                            curChapterId = firstChapterId;
                        }
                    }
                    ShelfManager.getInstance().addBook(bookInfo2, curChapterId, true, false, false);
                    recommendBooks.add("" + bookInfo.getBookId());
                    if (!recommendBooks.isEmpty())
                        AppSettingsStore.setRecommendBooks(recommendBooks);
                }
                // The null case is handled after the block: it is reported as a failure with a
                // fixed message and sent to the listener's onOpenFail.
                if (bookInfo == null) {
                    StatManager.getInstance().reportDefaultOpenBook(false, 0, code, "json to object is null", 0, "", retryCount);
                    if (null != listener) {
                        listener.onOpenFail(code, "json to object is null");
                    }
                    return;
                }
                // Reaching here means code is 0 and bookInfo parsed, so the success report carries
                // the book id, source, sub-source and retry count.
                StatManager.getInstance().reportDefaultOpenBook(true, bookInfo.getBookId(), code, "", bookInfo.getSource(), bookInfo.getSubSource(), retryCount);
                // The id passed to openBook is the one copied from bookInfo.getBookId() into
                // bookInfo2.
                listener.openBook(bookInfo2.getSiteBookID());
            }
        }, null, true);
    }

    /**
     * 获取内置书籍
     *
     */
    public void getBuiltinBookNew(final Context context, final String bookIds, final String sex, final OnBuiltinBookListener listener) {
        // Besides the requested ids and sex, the cached book store data string from
        // BookStoreDataCache is sent under "data".
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("bookId", bookIds);
            put("data", BookStoreDataCache.instance.getData());
            put("sex", sex);
            put("ua", YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), ExperimentConfig.instance.getUserAgentParam()));
            put("aId", AppUtil2.getAndroidId());
            put("oaid", AppUtil2.getOaid());
            put("imei", AppUtil2.getImei());
        }};
        String url = ActionUrl.getUrl(context, 5, params);

        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Transport failures and non-zero codes are only recorded in analytics; the
                // listener is called only after the reply data has been parsed.
                AnalyticsReporter.reportBuiltinBook(context, false, "" + code);
            }

            @Override
            public void onResponse(ApiResponse msg) {
                if (msg.getCode() != 0) {
                    AnalyticsReporter.reportBuiltinBook(context, false, "" + msg.getCode());
                    return;
                }
                // A TypeToken is needed because the element type of a generic List is erased at
                // runtime; the anonymous subclass keeps List<BuiltinBookInfo> available to the
                // parser.
                List<BuiltinBookInfo> bookInfos = AppUtil2.jsonToType(msg.getData(), new TypeToken<List<BuiltinBookInfo>>() {
                }.getType());
                // A null list is reported to analytics with the success flag true and a "book list
                // null" note, while the listener is told false.
                if (bookInfos == null) {
                    AnalyticsReporter.reportBuiltinBook(context, true, "book list null");
                    listener.onBuiltinBookFinish(false);
                    return;
                }
                // Collects the id of every book added in the loop; an empty list adds nothing,
                // leaves the stored recommended books untouched, and still finishes with true.
                Set<String> recommendBooks = new HashSet<>();
                for (BuiltinBookInfo bookInfo : bookInfos) {
                    BookInfo bookInfo2 = new BookInfo();
                    bookInfo2.setName(bookInfo.getBookName());
                    bookInfo2.setSiteBookID(bookInfo.getBookId());
                    bookInfo2.setImageUrl(bookInfo.getBookCover());
                    bookInfo2.setAuthor(bookInfo.getAuthor());
                    bookInfo2.setCopyrightName(bookInfo.getCopyrightName());
                    bookInfo2.setSource(String.valueOf(bookInfo.getSource()));
                    bookInfo2.setChapterCount(bookInfo.getChapterCount());
                    bookInfo2.setTips(bookInfo.getTips());
                    bookInfo2.setFullFlag(bookInfo.getFullFlag());
                    bookInfo2.setSectionId(bookInfo.getSectionId());
                    bookInfo2.setClassifyTag(bookInfo.getClassifyTag());
                    bookInfo2.setScoreReaders(bookInfo.getScoreReaders());
                    bookInfo2.setUnit(bookInfo.getUnit());
                    bookInfo2.setBottomColour(bookInfo.getBottomColour());
                    bookInfo2.setBottomText(bookInfo.getBottomText());
                    bookInfo2.setIsRead(0);
                    bookInfo2.setId(bookInfo.getId());
                    bookInfo2.setConfId(bookInfo.getBuiltInId());
                    // Each built-in book's read timer is set sixty seconds before now: if
                    // getCurrentSeconds returns "1000", the stored value is 940.
                    bookInfo2.setReadTimer(Integer.parseInt(AppUtil2.getCurrentSeconds()) - 60);

                    int firstChapterId = Integer.parseInt(bookInfo.getFirstChapterId());
                    int curChapterId = firstChapterId;
                    if (!TextUtils.isEmpty(bookInfo.getCurReadChapterId())) {
                        curChapterId = Integer.parseInt(bookInfo.getCurReadChapterId());
                        if (curChapterId <= 0) {
                            curChapterId = firstChapterId;
                        }
                    }
                    // Each book is added one at a time with the same flags as getDefaultOpenBook,
                    // using the chapter chosen just above.
                    ShelfManager.getInstance().addBook(bookInfo2, curChapterId, true, false, false);
                    recommendBooks.add("" + bookInfo.getBookId());
                }
                if (!recommendBooks.isEmpty()) {
                    AppSettingsStore.setRecommendBooks(recommendBooks);
                }

                AnalyticsReporter.reportBuiltinBook(context, true, "");
                listener.onBuiltinBookFinish(true);
            }
        }, null, true);
    }

    /**
     * 获取更新书
     *
     */
    public void getUpdateBook(final Context context, final CheckBookStateBean checkBookStateBean, final ApiListener listener) {
        // Serialisation and sending are wrapped together; any exception, such as a null bean, is
        // printed and swallowed, and the listener is then never called.
        try {
            // Uses the shared Util.Gson instance; checkBookState builds the same request shape for
            // the same action but creates a new Gson each time.
            String data = Util.Gson.toJson(checkBookStateBean.getBookBeanList());

            HashMap<String, String> params = new HashMap<String, String>() {{
                // data is effectively final, so the anonymous map initializer may capture it.
                put("data", data);
            }};

            String url = ActionUrl.getUrl(context, 4, params);
            // The caller's listener receives the raw response; nothing here parses it or touches
            // the shelf.
            ApiEngine.postFormASync(context, url, params, listener, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查书籍的状态
     *
     */
    public void checkBookState(final Context context, final CheckBookStateBean checkBookStateBean, final ApiListener listener) {
        try {
            // The book list is serialised to JSON and sent as the single "data" field.
            String data = new Gson().toJson(checkBookStateBean.getBookBeanList());

            HashMap<String, String> params = new HashMap<String, String>() {{
                put("data", data);
            }};

            String url = ActionUrl.getUrl(context, 4, params);
            ApiEngine.postFormASync(context, url, params, listener, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求推荐列表数据
     *
     */
    public void getRecommendBook(final Context context, final String bookId, final int platid, final String appid, final String channelid, final String appversion, final String types, final int pagenum, final ApiListener listener) {
        // The login count is read on the calling thread before the task is submitted, and the task
        // uses that captured value.
        final String isLogin = AppSettingsStore.getLoginCount();
        // Parameter assembly runs on the background executor at high priority, so the history
        // database query and shelf lookup below stay off the calling thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>() {{
                    put("platId", platid + "");
                    put("appId", appid);
                    put("channelId", channelid);
                    put("appVersion", appversion);
                    put("needRefreshTypes", types);
                    put("page", pagenum + "");
                    // Alongside the paging fields, the ids already exposed at the top of the shelf
                    // come from AppConfigCache.
                    put("shelfTopExposeBIds", AppConfigCache.getInstance().getShelfTopExposeBookIds());
                }};
                // The bookId parameter is included only when the stored login count is exactly
                // "1"; otherwise the key is omitted.
                if ("1".equals(isLogin)) {
                    params.put("bookId", bookId);
                }
                // Whatever item findLatestAfterChapter(9) returns supplies readerBookId; when it
                // returns null the id is sent as "0".
                BookReadHistoryItem readHistoryItem = AppDatabase.getInstance().getReadHistoryDao().findLatestAfterChapter(9);
                params.put("readerBookId", "" + (null == readHistoryItem ? 0 : readHistoryItem.bookId));
                // The shelf's current book ids are sent as text from ShelfManager.
                String shelfBookIds = ShelfManager.getInstance().getShelfBookIdsText();
                params.put("shelfBookIds", shelfBookIds);
                RecommendRecord recommendRecord = AppSettingsStore.getRecommendRecord();
                // Without a stored recommend record the pop-up count is "0" and both exposure
                // lists are empty strings; otherwise the record's count and lists are sent.
                if (recommendRecord == null) {
                    params.put("hasPopUpCounts", "0");
                    params.put("exposeBookIds", "");
                    params.put("exposeActivityCfgIds", "");
                } else {
                    params.put("hasPopUpCounts", "" + recommendRecord.count);
                    params.put("exposeBookIds", recommendRecord.exposeBookIds);
                    params.put("exposeActivityCfgIds", recommendRecord.exposeActivityCfgIds);
                }
                params.put("data", BookStoreDataCache.instance.getData());
                String url = ActionUrl.getUrl(context, 19, params);
                // The post is started from the background thread; the response reaches the
                // caller's listener through ApiEngine.
                ApiEngine.postFormASync(context, url, params, listener, null, true);
            }
        });
    }

    /**
     * 传书架上的bookid给服务器
     *
     */
    public void uploadBookIds(final Context context, final String bookIds) {
        // The key here is "book_ids", unlike the "bookId" or "bookIds" keys used by other requests
        // in this class.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("book_ids", bookIds);
        }};

        String url = ActionUrl.getUrl(context, 18, params);

        // No listener is given, so the server's reply is ignored and callers get no result or
        // failure signal.
        ApiEngine.postFormASync(context, url, params, null, null, true);
    }

    /**
     * banner是否展示开关
     *
     */
    public void getShelfBannerToggle(Context context, int platid, String appid, String channelid, String appversion, ApiListener listener) {
        // String concatenation turns a null appid, channelid or appversion into the text "null"
        // rather than leaving the value null.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("platId", platid + "");
            put("appId", "" + appid);
            put("channelId", "" + channelid);
            put("appVersion", "" + appversion);
        }};

        String url = ActionUrl.getUrl(context, 21, params);

        ApiEngine.postFormASync(context, url, params, listener, null, true);
    }

    /**
     * 根据wap书籍id获取书籍并打开
     */
    public void getBookInfoByWapId(final Context context, final String pullBookIds, final String dispatchBookId, final OnBookListener listener) {
        // pullBookIds travels as "bookId" and dispatchBookId as "chapterId"; the listener must be
        // non-null because every path calls it directly.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("bookId", pullBookIds);
            put("chapterId", dispatchBookId);
        }};

        String url = ActionUrl.getUrl(context, 26, params);

        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onOpenFail(code, msg);
            }

            @Override
            public void onResponse(ApiResponse msg) {
                if (msg.getCode() != 0) {
                    listener.onOpenFail(msg.getCode(), msg.getMsg());
                    return;
                }
                GetBookResponse bookResponse = AppUtil2.jsonToObject(msg.getData(), GetBookResponse.class);
                if (bookResponse == null) {
                    // A parse failure is reported through onOpenFail with code 1 and the message
                    // "gson error".
                    listener.onOpenFail(1, "gson error");
                    return;
                }
                // GetBookResponse builds the BookInfo itself, unlike the deeplink path, which
                // copies fields one by one.
                BookInfo bookInfo2 = bookResponse.toBookInfo();

                int curChapterId;
                // There is no first-chapter fallback here; the current-read chapter string must be
                // a decimal integer for parseInt.
                curChapterId = Integer.parseInt(bookResponse.getCurReadChapterId());
                ShelfManager.getInstance().addBook(bookInfo2, curChapterId, true, true, true);

                // The book is opened only after it has been added to the shelf.
                listener.openBook(bookInfo2.getSiteBookID());
            }
        }, null, true);
    }

    /**
     * deeplink 打开书籍
     */
    public void getBookInfoByDeeplinkId(final Context context, final String pullBookIds, final String dispatchBookId, final OnBookListener listener) {
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("bookId", pullBookIds);
            put("chapterId", dispatchBookId);
        }};

        // The same action number serves getBookDetailAddToBookShelf and getBookDetail, which parse
        // the reply into a BookDetail in the same way.
        String url = ActionUrl.getUrl(context, 22, params);

        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onOpenFail(code, msg);
            }

            @Override
            public void onResponse(ApiResponse msg) {
                if (msg.getCode() != 0) {
                    listener.onOpenFail(msg.getCode(), msg.getMsg());
                    return;
                }
                BookDetail bookResponse = AppUtil2.jsonToObject(msg.getData(), BookDetail.class);
                if (bookResponse == null) {
                    listener.onOpenFail(1, "gson error");
                    return;
                }
                // Only seven fields are copied from BookDetail; source is passed as returned, with
                // no String.valueOf conversion as in the built-in paths.
                BookInfo bookInfo2 = new BookInfo();
                bookInfo2.setName(bookResponse.getBookName());
                bookInfo2.setSiteBookID(bookResponse.getBookId());
                bookInfo2.setImageUrl(bookResponse.getBookCover());
                bookInfo2.setCopyrightName(bookResponse.getCopyrightName());
                bookInfo2.setAuthor(bookResponse.getAuthor());
                bookInfo2.setSource(bookResponse.getSource());
                bookInfo2.setTips(bookResponse.getTips());

                int curChapterId;
                // As in the wap path, the current-read chapter is used as-is, with no positive
                // check or first-chapter fallback.
                curChapterId = Integer.parseInt(bookResponse.getCurReadChapterId());
                ShelfManager.getInstance().addBook(bookInfo2, curChapterId, true, true, true);

                listener.openBook(bookInfo2.getSiteBookID());
            }
        }, null, true);
    }

    /**
     * 获取书籍详情并加入书架
     *
     */
    public void getBookDetailAddToBookShelf(final Context context, final String pullBookIds, final String dispatchBookId, final ActionListener listener) {
        // Prefixing with "" turns null ids into the text "null".
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("bookId", "" + pullBookIds);
            put("chapterId", "" + dispatchBookId);
        }};

        String url = ActionUrl.getUrl(context, 22, params);

        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            // Transport failures, non-zero codes and parse failures all return silently, so the
            // listener hears back only when the book was added.
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onResponse(ApiResponse msg) {
                if (msg.getCode() != 0) {
                    return;
                }
                BookDetail bookResponse = AppUtil2.jsonToObject(msg.getData(), BookDetail.class);
                if (bookResponse == null) {
                    return;
                }
                BookInfo bookInfo2 = new BookInfo();
                bookInfo2.setName(bookResponse.getBookName());
                bookInfo2.setSiteBookID(bookResponse.getBookId());
                bookInfo2.setImageUrl(bookResponse.getBookCover());
                bookInfo2.setCopyrightName(bookResponse.getCopyrightName());
                bookInfo2.setAuthor(bookResponse.getAuthor());
                bookInfo2.setSource(bookResponse.getSource());
                bookInfo2.setTips(bookResponse.getTips());

                int curChapterId = Integer.parseInt(bookResponse.getCurReadChapterId());
                // This path uses the flags true, false, true, while the deeplink and getBookDetail
                // paths pass true, true, true.
                ShelfManager.getInstance().addBook(bookInfo2, curChapterId, true, false, true);
                // Success is signalled with code 0 and no data.
                listener.onResponse(0, null);
            }
        }, null, true);
    }

    /**
     * 检查用户签到信息
     */
    public void checkUserSign(final Context context, final ApiListener listener) {
        // isLogin is "2" when AppSettingsStore reports the account flag set and "1" otherwise;
        // checkUserSignBenefit sends the same parameter to a different action.
        final String loginType = AppSettingsStore.isAccountFlagSet() ? "2" : "1";
        HashMap<String, String> params = new HashMap<>();
        params.put("isLogin", loginType);
        String url = ActionUrl.getUrl(context, 80, params);
        ApiEngine.postFormASync(context, url, params, listener, null, true);
    }

    /**
     * 返回签到福利
     */
    public void checkUserSignBenefit(final Context context, final ApiListener listener) {
        final String loginType = AppSettingsStore.isAccountFlagSet() ? "2" : "1";
        HashMap<String, String> params = new HashMap<>();
        params.put("isLogin", loginType);
        // Identical to checkUserSign apart from the action number passed to ActionUrl.getUrl.
        String url = ActionUrl.getUrl(context, 81, params);
        ApiEngine.postFormASync(context, url, params, listener, null, true);
    }

    /**
     * 获取指定书籍详情
     */
    public void getBookDetail(final Context context, final int bookId, final int isSerialize, final ActionListener listener) {
        // isSerialize is sent under the "chapterId" key.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("bookId", "" + bookId);
            put("chapterId", "" + isSerialize);
        }};
        String url = ActionUrl.getUrl(context, 22, params);

        ApiEngine.postFormASync(context, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Every outcome calls onResponse with code 0; only the success path passes a
                // BookInfo, so callers tell failure apart by null data.
                listener.onResponse(0, null);
            }

            @Override
            public void onResponse(ApiResponse msg) {
                if (msg.getCode() != 0) {
                    listener.onResponse(0, null);
                    return;
                }
                BookDetail bookResponse = AppUtil2.jsonToObject(msg.getData(), BookDetail.class);
                if (bookResponse == null) {
                    listener.onResponse(0, null);
                    return;
                }
                BookInfo bookInfo2 = new BookInfo();
                bookInfo2.setName(bookResponse.getBookName());
                bookInfo2.setSiteBookID(bookResponse.getBookId());
                bookInfo2.setImageUrl(bookResponse.getBookCover());
                bookInfo2.setCopyrightName(bookResponse.getCopyrightName());
                bookInfo2.setAuthor(bookResponse.getAuthor());
                bookInfo2.setSource(bookResponse.getSource());
                bookInfo2.setTips(bookResponse.getTips());

                int curChapterId = Integer.parseInt(bookResponse.getCurReadChapterId());
                // The book is added to the shelf before the listener receives the built BookInfo.
                ShelfManager.getInstance().addBook(bookInfo2, curChapterId, true, true, true);
                listener.onResponse(0, bookInfo2);
            }
        }, null, true);
    }

    /**
     * openBook receives the site book id of a book already added to the shelf; onOpenFail receives
     * a transport or server code and message, or code 1 with "gson error" when the reply could not
     * be parsed.
     */
    public interface OnBookListener {
        void openBook(int bookid);

        void onOpenFail(int code, String msg);
    }

    public interface OnBuiltinBookListener {
        /**
         * Called with true once every returned book has been added, and with false only when the
         * reply list could not be parsed.
         */
        void onBuiltinBookFinish(boolean isSuccess);
    }
}
