/*
 * Shows one book's detail, fetched with action 27, and lets the reader shelve it, open it, pick a
 * chapter or jump to a related book. readIntent first merges the link's query fields, the book id
 * extra and the trace extra into requestParams. Every loadDetail call posts those fields
 * unchanged, both the first one and each retry tap on the error area. The answer is parsed on the
 * callback and then handed to the main thread, where showDetail rebuilds the header, content and
 * bottom bar and keeps the parsed Detail for the shelf, reader and chapter actions. Until a first
 * successful answer arrives, detail is null and those actions do nothing.
 */
package com.evveza.adreader.ui.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.databinding.BookDetailBinding;

/**
 * A book's detail page: cover, name, author, intro, chapter list (a chapter opens the reader
 * there) and related books (action 27 with the book id, the trace and the other query fields of
 * the link that opened it), with "add to shelf" and "read". Opened with a book id (start) or a
 * detail link (startWithUrl, or KEY_QUERY_PARAMS = the link's fields as "k=v&k2=v2&",
 * ENCODED_QUERY_KEY's value URL-encoded).
 */
public class BookDetailActivity extends BaseActivity {
    /**
     * Key of the book id, used both as an intent extra and as the request field sent with action
     * 27.
     */
    public static final String KEY_BOOK_ID_API = "bookId";
    /**
     * Key of the trace, used both as an extra and as a request field; readIntent lets a non-empty
     * extra replace a trace taken from the link.
     */
    public static final String KEY_BOOK_TRACE = "trace";
    /**
     * Extra holding a detail link's query fields as one "name=value&" string, which readIntent
     * splits back into requestParams.
     */
    public static final String KEY_QUERY_PARAMS = "queryParams";
    /** The link field whose value (encrypted share data) stays URL-encoded in KEY_QUERY_PARAMS. */
    public static final String ENCODED_QUERY_KEY = "shareSource";

    private BookDetailBinding binding;
    /**
     * The action 27 request fields, filled once in readIntent and reused by every retry, so a
     * retry sends exactly what the first request sent.
     */
    private final Map<String, String> requestParams = new HashMap<>();
    /**
     * Book id taken from the request fields, 0 when missing or not a number; showDetail replaces
     * it with the answer's id when that id is positive.
     */
    private int bookId;
    private String trace = "";
    /**
     * The last successful answer, null until one arrives; the shelf, reader and chapter actions
     * check it first.
     */
    private Detail detail;

    public static void start(Context context, int bookId, String trace) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(KEY_BOOK_ID_API, bookId);
        intent.putExtra(KEY_BOOK_TRACE, trace);
        // Outside an activity, for example with an application context, startActivity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a detail link (.../bookStore/bookDetail?bookId=..): its query fields go to the request. */
    public static void startWithUrl(Activity activity, String url, String trace) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        StringBuilder params = new StringBuilder();
        // getQueryParameter returns decoded values, and they are rejoined with '=' and '&'. For
        // example, a link ending in "?bookId=12&trace=t" gives "bookId=12&trace=t&".
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            // Only the share field is encoded again, so any '&' or '=' inside it survives
            // readIntent's split; the other values go in as decoded.
            if (ENCODED_QUERY_KEY.equals(name)) {
                value = AppUtil2.urlEncode(value);
            }
            params.append(name).append('=').append(value).append('&');
        }
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(KEY_QUERY_PARAMS, params.toString());
        intent.putExtra(KEY_BOOK_TRACE, trace);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BookDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        readIntent(getIntent());
        binding.detailBack.setOnClickListener(v -> finish());
        // sharing a book is done from its share screen, not here
        binding.tvShare.setVisibility(View.GONE);
        binding.detailErrorRoot.setOnClickListener(v -> loadDetail());
        binding.fragmentBookDetailChaptersBgRoot.setOnClickListener(v -> showChapters(false));
        loadDetail();
    }

    private void readIntent(Intent intent) {
        String query = intent.getStringExtra(KEY_QUERY_PARAMS);
        // split drops the empty piece after the final '&'. A piece with no '=' or with '=' first
        // (an empty name) is skipped, and indexOf takes the first '=', so a value may itself
        // contain '='.
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String name = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                // The share field is decoded here, undoing the encoding done in startWithUrl, so
                // the request carries its plain value.
                requestParams.put(name, ENCODED_QUERY_KEY.equals(name) ? Uri.decode(value) : value);
            }
        }
        // The id extra set by start wins over any bookId from a link query; without that extra,
        // the link's value stays.
        if (intent.hasExtra(KEY_BOOK_ID_API)) {
            requestParams.put(KEY_BOOK_ID_API, String.valueOf(intent.getIntExtra(KEY_BOOK_ID_API, 0)));
        }
        String extraTrace = intent.getStringExtra(KEY_BOOK_TRACE);
        if (!TextUtils.isEmpty(extraTrace)) {
            requestParams.put(KEY_BOOK_TRACE, extraTrace);
        }
        // The trace passed to the reader, the chapters and related books: the extra if non-empty,
        // else the link's, else "".
        trace = requestParams.containsKey(KEY_BOOK_TRACE) ? requestParams.get(KEY_BOOK_TRACE) : "";
        // A missing id makes parseInt(null) throw, and so does a non-number; both give 0, while
        // "bookId=12" gives 12.
        try {
            bookId = Integer.parseInt(requestParams.get(KEY_BOOK_ID_API));
        } catch (Exception e) {
            bookId = 0;
        }
        // Both flags ask the answer to include the chapter list and the related books, which
        // showChapters and showDetail read.
        requestParams.put("needChapter", "1");
        requestParams.put("needRecommend", "1");
    }

    private void loadDetail() {
        // Hides the retry area and shows the loading view before every request, retries included.
        binding.detailErrorRoot.setVisibility(View.GONE);
        binding.loadingRoot.setVisibility(View.VISIBLE);
        ApiEngine.postFormASync(this, ActionUrl.getUrl(this, 27, requestParams), requestParams, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero code or data that does not parse counts as an error. Parsing runs on
                // the callback, and only the view work moves to the main thread.
                Detail data = response.getCode() == 0 ? AppUtil2.fromJson(response.getData(), Detail.class) : null;
                YYHandler.getInstance().runOnUi(() -> {
                    if (data == null) {
                        showError(response.getMsg());
                    } else {
                        showDetail(data);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> showError(msg));
            }
        }, null, false);
    }

    private void showError(String msg) {
        // An answer can arrive after the screen has started finishing; it is then dropped.
        if (isFinishing()) {
            return;
        }
        binding.loadingRoot.setVisibility(View.GONE);
        binding.detailErrorRoot.setVisibility(View.VISIBLE);
        // The "load failed, tap to retry" text is created on the first error only and reused after
        // that; a tap on the area calls loadDetail again.
        if (binding.detailErrorRoot.getChildCount() == 0) {
            TextView tip = new TextView(this);
            tip.setText("加载失败，点击重试");
            tip.setTextColor(getResources().getColor(R.color.text_secondary));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            binding.detailErrorRoot.addView(tip, lp);
        }
        if (!TextUtils.isEmpty(msg)) {
            // A non-empty server message is also shown as a toast, on top of the retry text.
            ToastUtil.show(this, msg, 0);
        }
    }

    private void showDetail(Detail data) {
        if (isFinishing()) {
            return;
        }
        detail = data;
        // The answer's id replaces the intent's id only when it is positive, so a screen opened
        // only from a link still gets an id for the shelf and reader.
        if (data.bookId > 0) {
            bookId = data.bookId;
        }
        binding.loadingRoot.setVisibility(View.GONE);
        binding.detailTitle.setText(data.bookName);

        LayoutInflater inflater = getLayoutInflater();
        // Each section is cleared before it is inflated again, so a second showDetail does not
        // stack copies.
        binding.bookDetailHeader.removeAllViews();
        View header = inflater.inflate(R.layout.book_detail_header, binding.bookDetailHeader, true);
        ImageView cover = header.findViewById(R.id.book_detail_cover);
        if (!TextUtils.isEmpty(data.bookCover)) {
            Glide.with(this).load(data.bookCover).into(cover);
        }
        ((TextView) header.findViewById(R.id.book_detail_name)).setText(data.bookName);
        ((TextView) header.findViewById(R.id.book_detail_author)).setText(data.author);
        ((TextView) header.findViewById(R.id.book_detail_state)).setText(
                (data.fullFlag == 1 ? "完结" : "连载") + " · 共" + data.chapterCount + "章");

        binding.fragmentBookDetailContentRoot.removeAllViews();
        View content = inflater.inflate(R.layout.book_detail_content, binding.fragmentBookDetailContentRoot, true);
        ((TextView) content.findViewById(R.id.book_detail_intro)).setText(data.intro);
        TextView catalog = content.findViewById(R.id.book_detail_catalog);
        catalog.setText("目录 · 共" + data.chapterCount + "章");
        // The catalog opens the chapter overlay; tapping the overlay's background, wired in
        // onCreate, closes it.
        catalog.setOnClickListener(v -> showChapters(true));
        // related books (in the content, under the catalog), each opening its own detail page
        LinearLayout related = content.findViewById(R.id.book_detail_related);
        // A null list is treated as empty. Each related row starts a new detail page for its book,
        // carrying this page's trace.
        for (Detail book : data.recommend == null ? new ArrayList<Detail>() : data.recommend) {
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, related, false);
            row.setText(book.bookName + " · " + book.author);
            row.setOnClickListener(v -> start(this, book.bookId, trace));
            related.addView(row);
        }
        // The related section is shown only when it holds more than one child once the rows are
        // added.
        related.setVisibility(related.getChildCount() > 1 ? View.VISIBLE : View.GONE);

        binding.fragmentBookDetailBottomLayout.removeAllViews();
        View bottom = inflater.inflate(R.layout.book_detail_bottom, binding.fragmentBookDetailBottomLayout, true);
        TextView addShelf = bottom.findViewById(R.id.book_detail_add_shelf);
        // When the book is already shelved, the button shows "already on shelf" and is disabled,
        // so this screen adds the book at most once.
        updateShelfButton(addShelf);
        addShelf.setOnClickListener(v -> addToShelf(addShelf));
        bottom.findViewById(R.id.book_detail_read).setOnClickListener(v -> openReader());
    }

    private void showChapters(boolean show) {
        // The chapter list is built once, on the first opening after a successful answer; later
        // openings only show the overlay again.
        if (show && detail != null && binding.fragmentBookDetailChaptersRoot.getChildCount() == 0) {
            List<String> names = new ArrayList<>();
            if (detail.chapters != null) {
                for (Chapter chapter : detail.chapters) {
                    names.add(chapter.chapterName);
                }
            }
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            // The row position indexes detail.chapters directly, because the names were built from
            // that list in the same order. The reader opens at that chapter with this page's
            // trace.
            list.setOnItemClickListener((parent, view, position, id) ->
                    AppUtil2.openBook(this, false, bookId, detail.chapters.get(position).chapterId, trace));
            binding.fragmentBookDetailChaptersRoot.addView(list);
        }
        binding.fragmentBookDetailChaptersBgRoot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateShelfButton(TextView addShelf) {
        // Uses bookId, which after showDetail holds the answer's id when that id is positive.
        boolean inShelf = ShelfManager.getInstance().isBookInShelf(bookId);
        addShelf.setText(inShelf ? "已在书架" : "加入书架");
        addShelf.setEnabled(!inShelf);
    }

    private void addToShelf(TextView addShelf) {
        // Does nothing before the detail has loaded, or on a fast second tap.
        if (detail == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Shelves the book with the answer's current read chapter, then refreshes the button so it
        // turns disabled.
        ShelfManager.getInstance().addBook(toBookInfo(detail), readChapterId(), true, true, true);
        ToastUtil.show(this, "书籍已添加到书架", 0);
        updateShelfButton(addShelf);
    }

    private void openReader() {
        if (detail == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyBookId", bookId);
        // A book that is not on the shelf opens as a temporary book, carrying this page's trace.
        params.put("keyIsTmpBook", !ShelfManager.getInstance().isBookInShelf(bookId));
        params.put("keyIsTmpBookTrace", trace);
        AppUtil2.startActivityWithParams(this, ReadActivity.class, params);
    }

    /**
     * The answer's current read chapter; null or non-numeric text gives 0.
     */
    private int readChapterId() {
        try {
            return Integer.parseInt(detail.curReadChapterId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Copies the answer's fields into the shelf's BookInfo; the intro is stored as its tips.
     */
    private static BookInfo toBookInfo(Detail data) {
        BookInfo info = new BookInfo();
        info.setSiteBookID(data.bookId);
        info.setName(data.bookName);
        info.setAuthor(data.author);
        info.setImageUrl(data.bookCover);
        info.setCopyrightName(data.copyrightName);
        info.setChapterCount(data.chapterCount);
        info.setFullFlag(data.fullFlag);
        info.setTips(data.intro);
        return info;
    }

    /** Action 27's answer as read here (Gson). */
    static class Detail {
        /**
         * Gson fills these fields by name, so each name must match the answer's JSON key.
         */
        int bookId;
        String bookName;
        String author;
        String bookCover;
        String copyrightName;
        String intro;
        int chapterCount;
        int fullFlag;
        String curReadChapterId;
        /**
         * Sent because needChapter is 1; showChapters treats null as having no chapters.
         */
        List<Chapter> chapters;
        /** related books (needRecommend 1) */
        List<Detail> recommend;
    }

    static class Chapter {
        /**
         * The id passed to the reader when this chapter is tapped.
         */
        int chapterId;
        String chapterName;
    }
}
