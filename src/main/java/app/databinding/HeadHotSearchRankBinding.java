/*
 * Inflates the head_hot_search_rank layout, or wraps a view already inflated from it, and keeps a
 * reference to its single text view. inflate calls inflateInto with no parent, and inflateInto
 * inflates, may attach, and calls bind. bind looks up head_tv and either builds the binding or
 * throws a NullPointerException that names head_tv.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ChildViews;
import binding.LayoutBinding;

import com.lizhi.yyreader.R;

public final class HeadHotSearchRankBinding implements LayoutBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView headTv;

    private HeadHotSearchRankBinding(@NonNull final ConstraintLayout rootView, @NonNull final AppCompatTextView headTv) {
        this.rootView = rootView;
        this.headTv = headTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeadHotSearchRankBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static HeadHotSearchRankBinding inflateInto(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false so that rootView is the layout root. parent only supplies layout
        // params, and attaching is done below.
        final View rootView = inflater.inflate(R.layout.head_hot_search_rank, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static HeadHotSearchRankBinding bind(@NonNull final View rootView) {
        // With one view to find, no id variable is needed: the constant is used directly, and
        // again below for the error message.
        final AppCompatTextView headTv = ChildViews.findById(rootView, R.id.head_tv);
        if (headTv != null) {
            // The root is cast to ConstraintLayout only when head_tv is found.
            return new HeadHotSearchRankBinding((ConstraintLayout) rootView, headTv);
        } else {
            final String missingId = rootView.getResources().getResourceName(R.id.head_tv);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
}
