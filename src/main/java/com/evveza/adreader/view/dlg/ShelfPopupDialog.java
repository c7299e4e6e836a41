package com.evveza.adreader.view.dlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.dlg.base.BaseDialog;

import java.util.List;

import image.ImageLoader;

/**
 * The shelf's pop-up recommendation (block "5" of action 19). A first item of type 1 shows one
 * book, or three when its style is 2, each with "Add to shelf"; a tap on a book opens its detail.
 * Another type is an activity: its title and a button to its page.
 */
public class ShelfPopupDialog extends BaseDialog {
    public static final String TAG = "ShelfPopupDialog";
    private static final String ARG_RECOMMEND = "recommend";
    /** The shelf's trace: where the pages opened from here come from. */
    private static final String TRACE = "20";

    public static ShelfPopupDialog newInstance(BookShelfRecommend._$5Bean recommend) {
        ShelfPopupDialog dialog = new ShelfPopupDialog();
        Bundle args = new Bundle();
        args.putString(ARG_RECOMMEND, AppUtil2.toJson(recommend));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected boolean canRestore() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_dialog_popup;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.shelf_popup_close).setOnClickListener(v -> dismiss());
        BookShelfRecommend._$5Bean recommend = getArguments() == null ? null
                : AppUtil2.fromJson(getArguments().getString(ARG_RECOMMEND), BookShelfRecommend._$5Bean.class);
        if (recommend == null || recommend.getList() == null || recommend.getList().isEmpty()
                || recommend.getList().get(0) == null) {
            dismiss();
            return;
        }
        List<BookShelfRecommend._$5Bean.ListBeanXXX> list = recommend.getList();
        BookShelfRecommend._$5Bean.ListBeanXXX first = list.get(0);
        TextView title = view.findViewById(R.id.shelf_popup_title);
        if (first.getType() == 1) {
            title.setText(R.string.shelf_popup_title);
            int count = first.getStyle() == 2 && list.size() >= 3 ? 3 : 1;
            ViewGroup books = view.findViewById(R.id.shelf_popup_books);
            for (int i = 0; i < count; i++) {
                if (list.get(i) != null) {
                    books.addView(bookRow(books, list.get(i), count == 1));
                }
            }
        } else {
            title.setText(first.getTitle());
            View go = view.findViewById(R.id.shelf_popup_activity_go);
            go.setVisibility(View.VISIBLE);
            go.setOnClickListener(v -> open(first.getJumpUrl(), first.getTitle()));
        }
    }

    /** One book: cover, name, author, the intro when it is the only book, and its add button. */
    private View bookRow(ViewGroup parent, BookShelfRecommend._$5Bean.ListBeanXXX item, boolean single) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_dialog_popup_book, parent, false);
        ImageLoader.loadRounded((ImageView) row.findViewById(R.id.shelf_popup_book_cover), item.getBookCover(), 4, false);
        ((TextView) row.findViewById(R.id.shelf_popup_book_name)).setText(item.getBookName());
        ((TextView) row.findViewById(R.id.shelf_popup_book_author)).setText(item.getAuthor());
        TextView intro = row.findViewById(R.id.shelf_popup_book_intro);
        intro.setText(item.getBookIntro());
        intro.setVisibility(single && !TextUtils.isEmpty(item.getBookIntro()) ? View.VISIBLE : View.GONE);
        bindAddButton(row.findViewById(R.id.shelf_popup_book_add), item);
        row.setOnClickListener(v -> open(item.getJumpUrl(), item.getBookName()));
        return row;
    }

    /** "Add to shelf" until the book is on the shelf, then "On shelf" (not clickable). */
    private void bindAddButton(TextView add, BookShelfRecommend._$5Bean.ListBeanXXX item) {
        boolean onShelf = ShelfManager.getInstance().isBookInShelf(item.getBookId());
        add.setText(onShelf ? R.string.cloudy_shelf_on_shelf : R.string.shelf_popup_add);
        add.setBackgroundResource(onShelf ? R.drawable.shelf_dialog_button_done_bg : R.drawable.shelf_dialog_button_bg);
        add.setTextColor(add.getResources().getColor(onShelf ? R.color.text_secondary : R.color.white, null));
        add.setEnabled(!onShelf);
        add.setOnClickListener(v -> {
            addToShelf(item);
            bindAddButton(add, item);
        });
    }

    private static void addToShelf(BookShelfRecommend._$5Bean.ListBeanXXX item) {
        BookInfo info = new BookInfo();
        info.setName(item.getBookName());
        info.setSiteBookID(item.getBookId());
        info.setImageUrl(item.getBookCover());
        info.setAuthor(item.getAuthor());
        info.setId(item.getId());
        info.setIsRead(0);
        int chapterId;
        try {
            chapterId = Integer.parseInt(item.getFirstChapterId());
        } catch (NumberFormatException e) {
            // no first chapter given: the book opens at its start
            chapterId = 0;
        }
        ShelfManager.getInstance().addBook(info, chapterId, true, true, true);
    }

    /** Opens the book's detail or the activity's page, and closes the pop-up. */
    private void open(String jumpUrl, String name) {
        if (getActivity() != null) {
            AppUtil2.openUrl(getActivity(), jumpUrl, name, TRACE);
        }
        dismiss();
    }
}
