/*
 * Shows a rank on a background from the row's first shown item, a BookStoreRankBook, through view
 * binding. The heading takes its texts from the rank, the "more" link sends o through click, and
 * three fixed book slots (left, center, right) are filled by index from the list p. A tap on a
 * slot goes through click with the flag "book" and that slot's book.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

import app.databinding.FragmentBookStoreRklItemTypeRankWithBackgroundBinding;

import java.util.List;

import image.ImageLoader;
import model.BookStoreBook;
import model.BookStoreRankBook;

/**
 * A rank shown on its background (types 31, 32, 34): the first rank's title, subtitle, "more" link
 * and its first three books (cover, name, author).
 */
public class StoreRankBgViewHolder extends StoreRowViewHolder {
    private final FragmentBookStoreRklItemTypeRankWithBackgroundBinding binding;

    public StoreRankBgViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        // Bound once over the row's own view, so each renderView only sets data on the same views.
        binding = FragmentBookStoreRklItemTypeRankWithBackgroundBinding.bind(itemView);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookStoreRenderObject row = (BookStoreRenderObject) object;
        Object item = row.items().isEmpty() ? null : row.items().get(0);
        if (!(item instanceof BookStoreRankBook)) return;
        BookStoreRankBook rank = (BookStoreRankBook) item;
        // The title uses j, and falls back to b only when j is empty.
        binding.rankBgTitle.setText(TextUtils.isEmpty(rank.j) ? rank.b : rank.j);
        binding.rankBgSubtitle.setText(rank.c);
        binding.rankBgMore.setText(rank.l);
        binding.rankBgMore.setOnClickListener(v -> click("more", rank.o));
        List<BookStoreBook> books = rank.p;
        bindBook(books, 0, binding.rankBgLeftContainer, binding.rankBgLeftCover, binding.rankBgLeftAuthor);
        bindBook(books, 1, binding.rankBgCenterContainer, binding.rankBgCenterCover, binding.rankBgCenterAuthor);
        bindBook(books, 2, binding.rankBgRightContainer, binding.rankBgRightCover, binding.rankBgRightAuthor);
    }

    /**
     * Fills the slot at index from books; a null list or one too short for that index leaves the
     * slot hidden.
     */
    private void bindBook(List<BookStoreBook> books, int index, View container, ImageView cover, TextView author) {
        if (books == null || index >= books.size()) {
            // INVISIBLE, not GONE, keeps the slot's space: with two books the right column stays
            // blank and the other two keep their places.
            container.setVisibility(View.INVISIBLE);
            return;
        }
        BookStoreBook book = books.get(index);
        container.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(activity, book.coverUrl, cover);
        ((TextView) container.findViewById(R.id.rank_with_bg_name)).setText(book.bookName);
        author.setText(book.authorName);
        // The listener is set again on each bind, so a recycled row opens its current book.
        container.setOnClickListener(v -> click("book", book));
    }
}
