/*
 * Routes a home-screen widget or shortcut launch, then closes itself. It first sets the pending
 * flag on ShortcutHelper, then reads the type and ids from the intent. It opens the reader when
 * the type is 5 and the book id is all digits; otherwise it starts MainActivity.
 */
package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ShortcutHelper;

/**
 * The start from the home-screen widget or a shortcut: type 5 opens the reader at the book
 * (key_book_id, key_chapter_id), type 4 the shelf. The open ad is owed to this start (pending).
 */
public class ShortcutActivity extends Activity {

    public static final String KEY_BUNDLE_TYPE = "shortcut_bundle_type";
    public static final String KEY_BOOK_ID = "key_book_id";
    public static final String KEY_CHAPTER_ID = "key_chapter_id";

    /** 去阅读：打开书架 */
    public static final int TYPE_GO_READ = 4;
    /** 继续阅读：打开阅读页 */
    public static final int TYPE_CONTINUE_READ = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShortcutHelper.getInstance().setPendingFlag(true);
        Intent intent = getIntent();
        // A missing extra defaults to TYPE_GO_READ, so an intent with no extras, or any type other
        // than 5, goes to MainActivity.
        int type = intent.getIntExtra(KEY_BUNDLE_TYPE, TYPE_GO_READ);
        String bookId = intent.getStringExtra(KEY_BOOK_ID);
        if (type == TYPE_CONTINUE_READ && !TextUtils.isEmpty(bookId) && TextUtils.isDigitsOnly(bookId)) {
            int id = Integer.parseInt(bookId);
            String chapter = intent.getStringExtra(KEY_CHAPTER_ID);
            // A missing, empty or non-digit chapter id becomes 0.
            int chapterId = !TextUtils.isEmpty(chapter) && TextUtils.isDigitsOnly(chapter) ? Integer.parseInt(chapter) : 0;
            // 书架位置已在该章时从阅读位置继续，不回到章首
            BookShelfItem item = ShelfManager.getInstance().getShelfItem(id);
            // For example, if the shelf item is at chapter 7 and the shortcut names chapter 7,
            // openBook receives 0. A book not on the shelf keeps the shortcut's chapter id.
            if (item != null && item.getChapterIndex() == chapterId) chapterId = 0;
            AppUtil2.openBook(this, false, id, chapterId, "shortcut");
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Both branches reach this call, so this activity never stays on screen.
        finish();
    }
}
