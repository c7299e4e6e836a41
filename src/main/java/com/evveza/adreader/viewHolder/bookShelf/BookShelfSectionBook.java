/*
 * Shows one book of a recommendation section. renderView takes the render object's bookBean and
 * bookIndex, fills the five views and sets a tap handler. The tap first calls SectionRows.report
 * with the section-book event code, the book id and the render object, then passes the returned
 * trace to AppUtil2.openUrl with the book's jumpUrl and name. The tap goes straight to navigation;
 * the listener given to renderView is stored but not called here. A row without a BookInfo2 loses
 * its handler but keeps the text it showed before.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import image.ImageLoader;
import shelfmodel.BookInfo2;

/**
 * A book of a recommendation section (type 12): its number in the section, cover, name, author
 * and intro. A tap reports it (20-18-2) and opens the book's link.
 */
public class BookShelfSectionBook extends BaseViewHolder {

    /**
     * These are assigned in instantiateUI during the super constructor; having no initializers
     * keeps them from being reset afterwards.
     */
    private TextView index;
    private ImageView cover;
    private TextView name;
    private TextView author;
    private TextView intro;

    public BookShelfSectionBook(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_section_book, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        index = rootView.findViewById(R.id.shelf_item_section_index);
        cover = rootView.findViewById(R.id.shelf_item_section_cover);
        name = rootView.findViewById(R.id.shelf_item_section_name);
        author = rootView.findViewById(R.id.shelf_item_section_author);
        intro = rootView.findViewById(R.id.shelf_item_section_intro);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfRenderObject renderObject = object instanceof BookShelfRenderObject
                ? (BookShelfRenderObject) object : null;
        BookInfo2 book = renderObject != null ? renderObject.bookBean : null;
        if (book == null) {
            rootView.setOnClickListener(null);
            return;
        }
        // String.valueOf is needed because TextView.setText(int) treats an int as a resource id;
        // for example, place 3 shows "3".
        index.setText(String.valueOf(renderObject.bookIndex));
        ImageLoader.loadRounded(cover, book.bookCover, 4, false);
        name.setText(book.bookName);
        author.setText(book.author);
        intro.setText(book.bookIntro);
        // The lambda captures book and renderObject from this bind, so a tap reports and opens the
        // book bound when the handler was set.
        rootView.setOnClickListener(v -> {
            // The report runs before navigation because its return value is the trace handed to
            // the opened page.
            String trace = SectionRows.report(SectionRows.EVENT_SECTION_BOOK, book.bookId, renderObject);
            AppUtil2.openUrl(activity, book.jumpUrl, book.bookName, trace);
        });
    }
}
