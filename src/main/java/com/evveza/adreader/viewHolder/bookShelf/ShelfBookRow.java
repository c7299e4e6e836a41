package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.analytics.BiReporter;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.util.AppUtil2;

import java.util.HashMap;

import image.ImageLoader;

/**
 * The views and the data work that the shelf's two book holders (BookViewHolder, the grid tile,
 * and BookViewHolderListStyle, the list row) share: cover ("TXT" placeholder for a local book),
 * corner badge, name (author and tips in the list), the edit-mode select mark, and the book's
 * tap, exposure and recommendation reports. Each holder keeps one, made in its instantiateUI.
 */
final class ShelfBookRow {

    /** Page trace of the shelf and the element code of a shelf book (tap and show). */
    static final String PAGE_TRACE = "20";
    static final String EVENT_BOOK = "20-1-10";

    /** The key-value mark of a shelf book: "1,<iconUrl>" daily recommendation, "1," pulled by the server. */
    static final String BADGE_PREFIX = "1,";

    final ImageView cover;
    private final TextView coverTxt;
    private final ImageView badgeIcon;
    private final TextView badgeNew;
    private final ImageView selectMark;
    private final TextView name;
    @Nullable
    private final TextView author;
    @Nullable
    private final TextView tips;

    /** The book bound last; null before the first bind. */
    @Nullable
    BookShelfItem item;

    ShelfBookRow(View root) {
        cover = root.findViewById(R.id.shelf_item_cover);
        coverTxt = root.findViewById(R.id.shelf_item_cover_txt);
        badgeIcon = root.findViewById(R.id.shelf_item_badge_icon);
        badgeNew = root.findViewById(R.id.shelf_item_badge_new);
        selectMark = root.findViewById(R.id.shelf_item_select);
        name = root.findViewById(R.id.shelf_item_name);
        author = root.findViewById(R.id.shelf_item_author);
        tips = root.findViewById(R.id.shelf_item_tips);
    }

    void bind(@Nullable BookShelfItem book, boolean isEditMode, boolean isSelected) {
        item = book;
        if (book == null) {
            return;
        }
        bindCover(book);
        name.setText(book.getBookName());
        if (author != null) {
            author.setText(book.getAuthor());
        }
        if (tips != null) {
            String text = book.getTips();
            tips.setText(text);
            tips.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        bindBadge(book.getBookId());
        if (isEditMode) {
            selectMark.setVisibility(View.VISIBLE);
            selectMark.setImageResource(isSelected ? R.drawable.shelf_holder_select_on
                    : R.drawable.shelf_holder_select_off);
            selectMark.setSelected(isSelected);
        } else {
            selectMark.setVisibility(View.GONE);
            selectMark.setSelected(false);
        }
    }

    /** A local book has no cover URL: a plain placeholder with "TXT" over it. */
    private void bindCover(BookShelfItem book) {
        if (book.isLocal()) {
            clearPendingLoad(cover);
            cover.setImageResource(R.drawable.shelf_holder_txt_cover);
            coverTxt.setVisibility(View.VISIBLE);
        } else {
            coverTxt.setVisibility(View.GONE);
            ImageLoader.loadRounded(cover, book.getBookCover(), 4, false);
        }
    }

    /** "1,<iconUrl>": the icon from that URL; "1,": a "New" text badge; anything else: none. */
    private void bindBadge(int bookId) {
        String value = badgeValue(bookId);
        String iconUrl = value.startsWith(BADGE_PREFIX) ? value.substring(BADGE_PREFIX.length()) : null;
        if (!TextUtils.isEmpty(iconUrl)) {
            badgeNew.setVisibility(View.GONE);
            badgeIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(badgeIcon.getContext(), iconUrl, badgeIcon);
        } else {
            clearPendingLoad(badgeIcon);
            badgeIcon.setImageDrawable(null);
            badgeIcon.setVisibility(View.GONE);
            badgeNew.setVisibility(BADGE_PREFIX.equals(value) ? View.VISIBLE : View.GONE);
        }
    }

    static String badgeValue(int bookId) {
        String value = AppUtil2.getString(String.valueOf(bookId), "");
        return value == null ? "" : value;
    }

    /** A recycled view may still wait for an image of its previous row. */
    private static void clearPendingLoad(ImageView view) {
        try {
            Glide.with(view).clear(view);
        } catch (RuntimeException ignored) {
            // no live activity behind the view: nothing can be pending
        }
    }

    /** Reports the tap on the book (20-1-10 click) and returns the trace of the page it opens. */
    String onClick(int position) {
        if (item == null) {
            return "";
        }
        int bookId = item.getBookId();
        HashMap<String, String> args = positionArgs(position);
        StatManager.getInstance().track(EVENT_BOOK, "click",
                StatManager.getInstance().buildParams(bookId, PAGE_TRACE, args));
        return StatManager.getInstance().clickParams(PAGE_TRACE, EVENT_BOOK, String.valueOf(bookId), args);
    }

    /**
     * One exposure pass: the book (its id, an Integer) is reported shown when the previous pass
     * (tmpMap) did not hold it, and goes into this pass's map (exposedMap) in any case.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    void viewExpose(HashMap tmpMap, HashMap exposedMap, int position) {
        if (item == null || tmpMap == null || exposedMap == null) {
            return;
        }
        Integer key = item.getBookId();
        if (!tmpMap.containsKey(key)) {
            StatManager.getInstance().track(EVENT_BOOK, "show",
                    StatManager.getInstance().buildParams(key, PAGE_TRACE, positionArgs(position)));
        }
        exposedMap.put(key, Boolean.TRUE);
    }

    /** A book the daily recommendation put on the shelf (its mark is "1,<iconUrl>") is reported shown. */
    void reportRecommendBook(Activity activity) {
        if (item == null || activity == null) {
            return;
        }
        int bookId = item.getBookId();
        String value = badgeValue(bookId);
        if (value.startsWith(BADGE_PREFIX) && value.length() > BADGE_PREFIX.length()) {
            BiReporter.reportShelfTop(activity, "103", "show", bookId, "0");
        }
    }

    private static HashMap<String, String> positionArgs(int position) {
        HashMap<String, String> args = new HashMap<>();
        args.put("pos", String.valueOf(position));
        return args;
    }
}
