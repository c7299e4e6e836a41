/*
 * Inflates the fragment_book_store_item_type_header_2 layout, or wraps a view already inflated
 * from it, and keeps references to its two text views. Control flows from inflate to inflateInto
 * and then to bind. bind looks up rank_one and then rank_two, and builds the binding only when
 * both exist. Otherwise it throws a NullPointerException that names the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import binding.ChildViews;
import binding.LayoutBinding;

import com.lizhi.yyreader.R;

public final class FragmentBookStoreItemTypeHeader2Binding implements LayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from rank_one. rankTwo is bound from rank_two.
     */
    @NonNull
    public final AppCompatTextView rankOne;

    @NonNull
    public final AppCompatTextView rankTwo;

    /**
     * Both parameters are AppCompatTextView, so swapping them in the call from bind would still
     * compile. The order there must stay rankOne first, then rankTwo.
     */
    private FragmentBookStoreItemTypeHeader2Binding(@NonNull final LinearLayout rootView, @NonNull final AppCompatTextView rankOne, @NonNull final AppCompatTextView rankTwo) {
        this.rootView = rootView;
        this.rankOne = rankOne;
        this.rankTwo = rankTwo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreItemTypeHeader2Binding inflate(
            @NonNull final LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreItemTypeHeader2Binding inflateInto(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot is false so that rootView is the layout root. parent only supplies layout
        // params, and attaching happens below.
        final View rootView = inflater.inflate(R.layout.fragment_book_store_item_type_header_2, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static FragmentBookStoreItemTypeHeader2Binding bind(@NonNull final View rootView) {
        // id holds the latest lookup. If rank_one is missing, the message names rank_one even when
        // rank_two is missing as well.
        int id;
        id = R.id.rank_one;
        final AppCompatTextView rankOne = ChildViews.findById(rootView, id);
        if (rankOne != null) {
            id = R.id.rank_two;
            final AppCompatTextView rankTwo = ChildViews.findById(rootView, id);
            if (rankTwo != null) {
                // The root is cast to LinearLayout only after both lookups succeed.
                return new FragmentBookStoreItemTypeHeader2Binding((LinearLayout) rootView,
                        rankOne,
                        rankTwo);
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
