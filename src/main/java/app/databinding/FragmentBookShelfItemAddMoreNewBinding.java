/*
 * Inflates the fragment_book_shelf_item_add_more_new layout, or wraps a view already inflated from
 * it, and holds references to three child views. inflate calls inflateInto with no parent,
 * inflateInto inflates, may attach, and calls bind, and bind is the only place an instance is
 * built. bind checks bg_v, iv_add_book and tv_add_more in that order and throws a
 * NullPointerException that names the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import binding.ChildViews;
import binding.LayoutBinding;

import com.lizhi.yyreader.R;
import com.evveza.adreader.view.YYConstraintLayout;

public final class FragmentBookShelfItemAddMoreNewBinding implements LayoutBinding {
    @NonNull
    private final YYConstraintLayout rootView;

    @NonNull
    public final View background;

    @NonNull
    public final ImageView addBookIcon;

    @NonNull
    public final AppCompatTextView addMoreText;

    private FragmentBookShelfItemAddMoreNewBinding(@NonNull final YYConstraintLayout rootView, @NonNull final View background, @NonNull final ImageView addBookIcon, @NonNull final AppCompatTextView addMoreText) {
        this.rootView = rootView;
        this.background = background;
        this.addBookIcon = addBookIcon;
        this.addMoreText = addMoreText;
    }

    @Override
    @NonNull
    public YYConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookShelfItemAddMoreNewBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static FragmentBookShelfItemAddMoreNewBinding inflateInto(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot is false so that the returned view is the layout root. parent, if given,
        // only supplies layout params.
        final View rootView = inflater.inflate(R.layout.fragment_book_shelf_item_add_more_new, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static FragmentBookShelfItemAddMoreNewBinding bind(@NonNull final View rootView) {
        // id follows each lookup so that the error reports the view that broke the chain. For
        // example, with iv_add_book missing, bg_v succeeds, the second check fails, and the
        // message names iv_add_book.
        int id;
        id = R.id.bg_v;
        final View background = ChildViews.findById(rootView, id);
        if (background != null) {
            id = R.id.iv_add_book;
            final ImageView addBookIcon = ChildViews.findById(rootView, id);
            if (addBookIcon != null) {
                id = R.id.tv_add_more;
                final AppCompatTextView addMoreText = ChildViews.findById(rootView, id);
                if (addMoreText != null) {
                    // The cast runs only after all three children are found. A root of another
                    // class fails with ClassCastException.
                    return new FragmentBookShelfItemAddMoreNewBinding((YYConstraintLayout) rootView,
                            background,
                            addBookIcon,
                            addMoreText);
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
