/*
 * Inflates the dialog_push_close_tips layout, or wraps a view already inflated from it, and keeps
 * references to its two text views. inflate and inflateInto both end in bind. bind looks up tv_ok
 * and then tv_push_close_tips, and builds the binding only if both are present. Otherwise it
 * throws a NullPointerException that names the first missing id.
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

public final class DialogPushCloseTipsBinding implements LayoutBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView okButton;

    @NonNull
    public final AppCompatTextView pushCloseTips;

    private DialogPushCloseTipsBinding(@NonNull final ConstraintLayout rootView, @NonNull final AppCompatTextView okButton, @NonNull final AppCompatTextView pushCloseTips) {
        this.rootView = rootView;
        this.okButton = okButton;
        this.pushCloseTips = pushCloseTips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPushCloseTipsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static DialogPushCloseTipsBinding inflateInto(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false so that rootView is the layout root. parent only supplies layout
        // params, and a non-null parent is required when attachToParent is true.
        final View rootView = inflater.inflate(R.layout.dialog_push_close_tips, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static DialogPushCloseTipsBinding bind(@NonNull final View rootView) {
        // id holds the id of the latest lookup. If tv_ok is missing, the message names tv_ok and
        // tv_push_close_tips is never looked up. If only tv_push_close_tips is missing, the
        // message names that one.
        int id;
        id = R.id.tv_ok;
        final AppCompatTextView okButton = ChildViews.findById(rootView, id);
        if (okButton != null) {
            id = R.id.tv_push_close_tips;
            final AppCompatTextView pushCloseTips = ChildViews.findById(rootView, id);
            if (pushCloseTips != null) {
                // The root is cast to ConstraintLayout only after both lookups succeed.
                return new DialogPushCloseTipsBinding((ConstraintLayout) rootView,
                        okButton,
                        pushCloseTips);
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
