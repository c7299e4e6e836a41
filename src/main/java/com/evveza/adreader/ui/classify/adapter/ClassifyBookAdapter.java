/*
 * Keeps a growing in-memory list of a category's books and feeds it to the single-section base
 * adapter. addBooks appends a page and refreshes, while getSectionItemCount and bindItemViewHolder
 * expose the list row by row. The header text and the bottom row's text reach the base through
 * getItemText and getErrorText. Every setter here calls notifyDataSetChanged itself, so callers
 * don't refresh. Taps on a book go to the BookClickListener; the bottom row's listener is stored
 * in the inherited clickListener field.
 */
package com.evveza.adreader.ui.classify.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.SectionedRecyclerview.SectionClickListener;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import shelfmodel.BookInfo2;

/**
 * A category's books under its name; the bottom row tells the loading state and, when clickable,
 * loads the next page (or again after a failure).
 */
public class ClassifyBookAdapter extends ClassifyAdapter<ClassifyBookAdapter.BookHolder> {

    /** A tap on a book. */
    public interface BookClickListener {
        void onBookClick(BookInfo2 book);
    }

    /**
     * Only ever appended to, so successive pages pile up in load order; the index in
     * bindItemViewHolder is a position in this list.
     */
    private final List<BookInfo2> books = new ArrayList<>();
    private final BookClickListener bookClickListener;
    /**
     * Starts empty and never holds null, because setHeadText maps null to "".
     */
    private String headText = "";
    /**
     * Unlike headText, this keeps whatever setBottom was given, null included.
     */
    private String bottomText = "";

    public ClassifyBookAdapter(BookClickListener bookClickListener, SectionClickListener bottomClickListener) {
        this.bookClickListener = bookClickListener;
        // clickListener and clickable are fields of the base adapter, not of this class.
        this.clickListener = bottomClickListener;
    }

    public void setHeadText(String text) {
        headText = text == null ? "" : text;
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still refreshes the rows.
     */
    public void addBooks(List<BookInfo2> list) {
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it show after the next refresh.
     */
    public List<BookInfo2> getBooks() {
        return books;
    }

    /** The bottom row's text; clickable: a tap on it goes to the bottom listener. */
    public void setBottom(String text, boolean clickable) {
        // Each call shows the bottom row; this class never turns it off again.
        setBottomEnabled(true);
        bottomText = text;
        this.clickable = clickable;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionItemCount(int section) {
        return books.size();
    }

    @Override
    protected String getErrorText() {
        return bottomText;
    }

    @Override
    protected String getItemText() {
        return headText;
    }

    @Override
    protected BookHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_item_book, parent, false);
        return new BookHolder(v);
    }

    @Override
    protected void bindItemViewHolder(BookHolder holder, int section, int index) {
        BookInfo2 book = books.get(index);
        ImageLoader.loadImage(holder.itemView.getContext(), book.bookCover, holder.cover);
        holder.name.setText(book.bookName);
        holder.author.setText(book.author);
        holder.intro.setText(book.bookIntro);
        // The listener is set on every bind and captures this book, so a recycled holder never
        // reports the book it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (bookClickListener != null) {
                bookClickListener.onBookClick(book);
            }
        });
    }

    public static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView author;
        final TextView intro;

        BookHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.classify_book_cover);
            name = itemView.findViewById(R.id.classify_book_name);
            author = itemView.findViewById(R.id.classify_book_author);
            intro = itemView.findViewById(R.id.classify_book_intro);
        }
    }
}
