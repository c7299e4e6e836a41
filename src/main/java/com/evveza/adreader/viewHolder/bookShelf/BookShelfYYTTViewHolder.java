/*
 * A card for one recommended book that opens straight into the reader. renderView gets the id from
 * bookIdOf and sets a tap handler only for a positive id. The tap calls openBook, which reports
 * the click through BiReporter and then starts ReadActivity with the id, the temporary-book flag
 * and the shelf trace. The listener is stored by the base class but never called here.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.service.analytics.BiReporter;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one-tap book card (type 8), for the first book of the recommendations' "2" block. A tap
 * reports it (shelf top 101, click) and opens it in the reader as a temporary book.
 */
public class BookShelfYYTTViewHolder extends BaseViewHolder {

    public BookShelfYYTTViewHolder(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_yytt, parent, false), activity);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        int bookId = bookIdOf(object);
        // bookIdOf gives 0 when data is missing, and any non-positive id from the block also lands
        // here; clearing the handler stops a recycled card from opening an earlier book.
        if (bookId <= 0) {
            rootView.setOnClickListener(null);
            return;
        }
        // The id is captured by value at bind time.
        rootView.setOnClickListener(v -> openBook(bookId));
    }

    /** The first book of the "2" block, 0 when there is none. */
    static int bookIdOf(Object object) {
        if (!(object instanceof BookShelfRenderObject)) {
            return 0;
        }
        BookShelfRecommend recommend = ((BookShelfRenderObject) object).bookShelfRecommend;
        if (recommend == null || recommend.get_$2() == null) {
            return 0;
        }
        List<BookShelfRecommend._$2Bean.ListBeanXX> list = recommend.get_$2().getList();
        // A null first element would otherwise throw on getBookId.
        if (list == null || list.isEmpty() || list.get(0) == null) {
            return 0;
        }
        return list.get(0).getBookId();
    }

    private void openBook(int bookId) {
        // activity comes from the constructor through instantiateUI; without it neither the report
        // nor the start can run.
        if (activity == null) {
            return;
        }
        // The click is reported before the reader is started.
        BiReporter.reportShelfTop(activity, "101", "click", bookId, "0");
        Map<String, Object> map = new HashMap<>();
        map.put(ReadActivity.KEY_BOOK_ID, bookId);
        // The flag goes in as the string "true", not a Boolean.
        map.put(ReadActivity.KEY_IS_TMP_BOOK, "true");
        map.put(ReadActivity.KEY_TMP_BOOK_TRACE, ShelfBookRow.PAGE_TRACE);
        AppUtil2.startActivityWithParams(activity, ReadActivity.class, map);
    }
}
