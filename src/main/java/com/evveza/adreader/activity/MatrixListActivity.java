/*
 * Builds the list from the personal page in CacheManager rather than loading it, and only when the
 * cached recommendation block's id equals the id the screen was started with. Otherwise the screen
 * stays empty under its title. Each book becomes a cell with a divider line between cells, and a
 * tap on a cell goes through AppUtil2.handleJump with the book's jump URL.
 */
package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.view.PersonListCellView;
import com.evveza.adreader.view.PersonListLineView;

import model.BookStoreBook;
import personaldata.PersonalInfo;

/**
 * The whole list of a recommendation block of the personal page ("more"): the block's title as
 * given, and its books (name, author) from the page's data as last shown (action 58), each opening
 * its detail page.
 */
public class MatrixListActivity extends BaseActivity {

    private static final String KEY_TITLE = "matrix_title";
    private static final String KEY_ID = "matrix_id";

    public static void startMatrixListActivity(Context context, String title, int id) {
        // A null context starts nothing.
        if (context == null) return;
        Intent intent = new Intent(context, MatrixListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_plain);
        findViewById(R.id.personal_plain_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.personal_plain_title)).setText(getIntent().getStringExtra(KEY_TITLE));
        LinearLayout rows = findViewById(R.id.personal_plain_rows);
        PersonalInfo page = CacheManager.getInstance().getPersonalPage();
        PersonalInfo.RecommendData.MatrixData block = page == null || page.recommendData == null ? null : page.recommendData.matrixData;
        // A missing page, block or item list, or a block with another id, leaves the rows empty; a
        // missing id extra reads as 0.
        if (block == null || block.items == null || block.id != getIntent().getIntExtra(KEY_ID, 0)) return;
        for (BookStoreBook book : block.items) {
            // A divider goes before every cell but the first, so 5 books give 5 cells and 4 lines.
            if (rows.getChildCount() > 0) {
                rows.addView(new PersonListLineView(this));
            }
            PersonListCellView cell = new PersonListCellView(this);
            cell.setTitle(book.bookName, book.authorName);
            cell.bindItem(book, () -> AppUtil2.handleJump(this, book.jumpUrl, book.bookName, ""));
            rows.addView(cell);
        }
    }
}
