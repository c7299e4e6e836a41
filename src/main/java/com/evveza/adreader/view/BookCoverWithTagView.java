package com.evveza.adreader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;

import image.ImageLoader;

/** A book cover with an optional corner tag (its text; tagType picks the tag's colour). */
public class BookCoverWithTagView extends FrameLayout {
    private final ImageView coverView;
    private final TextView tagView;

    public BookCoverWithTagView(Context context) {
        this(context, null);
    }

    public BookCoverWithTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.store_view_book_cover_with_tag, this);
        coverView = findViewById(R.id.store_cover_image);
        tagView = findViewById(R.id.store_cover_tag);
    }

    /** Back to an empty cover without a tag, before the next book is shown. */
    public void reset() {
        coverView.setImageDrawable(null);
        tagView.setVisibility(GONE);
    }

    public void loadCover(String url) {
        ImageLoader.loadImage(getContext(), url, coverView);
    }

    /** An empty tag hides it; tagType 1 is the red tag, any other the blue one. */
    public void showTag(String tag, int tagType) {
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(GONE);
            return;
        }
        tagView.setVisibility(VISIBLE);
        tagView.setText(tag);
        tagView.setBackgroundColor(ContextCompat.getColor(getContext(),
                tagType == 1 ? R.color.store_tag_red : R.color.store_tag_blue));
    }
}
