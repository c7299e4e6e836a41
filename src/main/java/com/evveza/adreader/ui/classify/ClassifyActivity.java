/*
 * Lists the books of one channel category and pages through them with action 77. Intents come from
 * startWithClassify, startWithTag, or a hierarchical link whose query onCreate copies into the
 * same extras. onCreate reads the ids, name and trace once, lets a bean handed over replace the id
 * and name, and then starts loading. loadBooks, the bottom row's tap and the two result handlers
 * share page and loading. A success moves page on and decides whether more can follow; a failure
 * keeps the page for a retry. A book row opens that book's jump link with the trace.
 */
package com.evveza.adreader.ui.classify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.classify.adapter.ClassifyBookAdapter;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.ModuleBean.ModuleTagBean;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.NumberUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import shelfmodel.BookInfo2;

/**
 * The books of a theme (startWithClassify) or of a module's tag (startWithTag) in a channel,
 * from action 77, a page at a time; the bottom row loads the next page or again after a failure.
 * A book opens its detail page. The link evveza://classify/second carries the extras in its query
 * (ChannelId, ChannelTitle, ModuleId, ModuleName, ClassifyId, TagId, Name; the router's trace).
 */
public class ClassifyActivity extends BaseActivity {

    /**
     * These names serve both as intent extra keys and as a link's query keys, so both ways into
     * the screen carry the same fields.
     */
    public static final String KEY_CHANNEL_ID = "ChannelId";
    public static final String KEY_CHANNEL_TITLE = "ChannelTitle";
    public static final String KEY_MODULE_ID = "ModuleId";
    public static final String KEY_MODULE_NAME = "ModuleName";
    public static final String KEY_CLASSIFY_ID = "ClassifyId";
    public static final String KEY_TAG_ID = "TagId";
    public static final String KEY_NAME = "Name";
    public static final String KEY_CLASSIFY_BEAN = "ClassifyBean";
    public static final String KEY_TAG_BEAN = "TagBean";
    public static final String KEY_TRACE = "Trace";

    /**
     * Books requested per page; getting at least this many means another page may follow.
     */
    private static final int PAGE_SIZE = 20;
    private static final String TAG_BOOKS = "classify_books";

    private int channelId;
    private int moduleId;
    private int classifyId;
    private int tagId;
    private String trace;
    /**
     * The next page to request, starting at 1. It advances only on success, so a retry asks for
     * the same page.
     */
    private int page = 1;
    /**
     * True while a request is out; loadBooks returns at once meanwhile, so repeated bottom-row
     * taps send only one request.
     */
    private boolean loading;
    private ClassifyBookAdapter adapter;

    public static void startWithClassify(Activity activity, int chanId, String chanTitle, int moduleId, String moduleName,
                                         int classifyId, String name, BookClassifyBean.ClassifyBean classifyBean, String trace) {
        // The shared extras go in first, then the classify id and bean; onCreate prefers the
        // bean's id and name.
        Intent intent = baseIntent(activity, chanId, chanTitle, moduleId, moduleName, name, trace);
        intent.putExtra(KEY_CLASSIFY_ID, classifyId);
        intent.putExtra(KEY_CLASSIFY_BEAN, classifyBean);
        activity.startActivity(intent);
    }

    public static void startWithTag(Activity activity, int chanId, String chanTitle, int moduleId, String moduleName,
                                    int tagId, String tagName, ModuleTagBean tagBean, String trace) {
        Intent intent = baseIntent(activity, chanId, chanTitle, moduleId, moduleName, tagName, trace);
        intent.putExtra(KEY_TAG_ID, tagId);
        intent.putExtra(KEY_TAG_BEAN, tagBean);
        activity.startActivity(intent);
    }

    private static Intent baseIntent(Activity activity, int chanId, String chanTitle, int moduleId, String moduleName,
                                     String name, String trace) {
        Intent intent = new Intent(activity, ClassifyActivity.class);
        intent.putExtra(KEY_CHANNEL_ID, chanId);
        intent.putExtra(KEY_CHANNEL_TITLE, chanTitle);
        intent.putExtra(KEY_MODULE_ID, moduleId);
        intent.putExtra(KEY_MODULE_NAME, moduleName);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_TRACE, trace);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_activity);
        Intent intent = getIntent();
        Uri link = intent.getData();
        // getQueryParameter throws on an opaque URI, so only hierarchical links are read.
        if (link != null && !link.isOpaque()) {
            for (String key : new String[]{KEY_CHANNEL_ID, KEY_MODULE_ID, KEY_CLASSIFY_ID, KEY_TAG_ID}) {
                // Numeric fields are converted with NumberUtil.toInt and stored as int extras,
                // which getIntExtra below reads.
                intent.putExtra(key, NumberUtil.toInt(link.getQueryParameter(key)));
            }
            for (String key : new String[]{KEY_CHANNEL_TITLE, KEY_MODULE_NAME, KEY_NAME}) {
                intent.putExtra(key, link.getQueryParameter(key));
            }
            // The link's trace arrives as the lower-case "trace" extra and is moved to KEY_TRACE.
            intent.putExtra(KEY_TRACE, intent.getStringExtra("trace"));
        }
        channelId = intent.getIntExtra(KEY_CHANNEL_ID, 0);
        moduleId = intent.getIntExtra(KEY_MODULE_ID, 0);
        classifyId = intent.getIntExtra(KEY_CLASSIFY_ID, 0);
        tagId = intent.getIntExtra(KEY_TAG_ID, 0);
        trace = intent.getStringExtra(KEY_TRACE);
        String name = intent.getStringExtra(KEY_NAME);
        // the bean handed over wins over the separate id and name
        Object bean = intent.getSerializableExtra(KEY_CLASSIFY_BEAN);
        // When both beans are present, each sets its own id, and the title takes the tag bean's
        // name because it is read second.
        if (bean instanceof BookClassifyBean.ClassifyBean) {
            classifyId = ((BookClassifyBean.ClassifyBean) bean).id;
            name = ((BookClassifyBean.ClassifyBean) bean).name;
        }
        bean = intent.getSerializableExtra(KEY_TAG_BEAN);
        if (bean instanceof ModuleTagBean) {
            tagId = ((ModuleTagBean) bean).id;
            name = ((ModuleTagBean) bean).name;
        }

        findViewById(R.id.classify_back).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.classify_title);
        title.setText(name);

        RecyclerView list = findViewById(R.id.classify_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter calls openBook when a book is tapped and loadBooks when the bottom row is
        // tapped.
        adapter = new ClassifyBookAdapter(this::openBook, this::loadBooks);
        String chanTitle = intent.getStringExtra(KEY_CHANNEL_TITLE);
        String moduleName = intent.getStringExtra(KEY_MODULE_NAME);
        // The head text uses the channel title when the module name is empty or equals the page
        // name, otherwise the module name. For example, channel "A", module "B" and name "B" give
        // "A · B", while module "C" gives "C · B". nonNull keeps a null from printing as "null".
        adapter.setHeadText(TextUtils.isEmpty(moduleName) || TextUtils.equals(moduleName, name)
                ? nonNull(chanTitle) + " · " + nonNull(name) : nonNull(moduleName) + " · " + nonNull(name));
        list.setAdapter(adapter);
        loadBooks();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The next page of the category's books. */
    private void loadBooks() {
        if (loading) {
            return;
        }
        loading = true;
        // Shows the loading text with false as the second argument, as at the end of the list;
        // true is passed only for the load-more and retry rows.
        adapter.setBottom(getString(R.string.classify_loading), false);
        HashMap<String, String> params = new HashMap<>();
        params.put("chanId", String.valueOf(channelId));
        params.put("moduleId", String.valueOf(moduleId));
        // All four ids are always sent; the one that was not chosen stays 0, for example tagId for
        // a theme.
        params.put("classify", String.valueOf(classifyId));
        params.put("tagId", String.valueOf(tagId));
        params.put("page", String.valueOf(page));
        params.put("psize", String.valueOf(PAGE_SIZE));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 77, params);
        ApiEngine.postFormASyncWithTag(TAG_BOOKS, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 is parsed. Any other code, or data that does not parse, leaves books
                // null and goes to onLoadFailed.
                List<BookInfo2> books = response.getCode() == 0
                        ? AppUtil2.parseList(response.getData(), new TypeToken<List<BookInfo2>>() {}.getType()) : null;
                YYHandler.getInstance().runOnUi(() -> {
                    if (books == null) {
                        onLoadFailed();
                    } else {
                        onBooksLoaded(books);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> onLoadFailed());
            }
        }, true);
    }

    private void onBooksLoaded(List<BookInfo2> books) {
        // The flag is cleared before the finishing check, so it never stays set.
        loading = false;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        page++;
        adapter.addBooks(books);
        // For example, page 1 returns 20 books, so page becomes 2 and the row offers load more.
        // Page 2 then returns 7, and the list ends with the no-more text.
        if (books.size() >= PAGE_SIZE) {
            adapter.setBottom(getString(R.string.classify_load_more), true);
        } else {
            // The empty check covers every book loaded so far, so the no-books text appears only
            // when nothing was loaded at all.
            adapter.setBottom(getString(adapter.getBooks().isEmpty() ? R.string.classify_no_books
                    : R.string.classify_no_more), false);
        }
    }

    private void onLoadFailed() {
        loading = false;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // page is unchanged, so a tap on this row requests the same page again.
        adapter.setBottom(getString(R.string.error_reload), true);
    }

    private void openBook(BookInfo2 book) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // A book opens through its jumpUrl, passing its name and this page's trace.
        AppUtil2.openUrl(this, book.jumpUrl, book.bookName, trace);
    }

    @Override
    protected void onDestroy() {
        // Requests still pending under this page's tag are cancelled with the screen; any answer
        // still delivered is dropped by the finishing checks.
        HttpEngine.getInstance().cancel(TAG_BOOKS);
        super.onDestroy();
    }
}
