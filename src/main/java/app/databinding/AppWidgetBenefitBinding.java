/*
 * Inflates the app_widget_benefit layout, or wraps a view already inflated from it, and keeps
 * direct references to seven of its child views so callers need no repeated lookups. inflate hands
 * off to inflateInto with no parent. inflateInto inflates the layout and may attach it, then calls
 * bind. bind is the only caller of the private constructor, so it builds every instance. It
 * resolves the children in a fixed order and throws a NullPointerException that names the first id
 * it cannot find, so every instance has all its fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import binding.ChildViews;
import binding.LayoutBinding;

import com.lizhi.yyreader.R;

public final class AppWidgetBenefitBinding implements LayoutBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView benefitIcon;

    @NonNull
    public final ImageView bookPicIcon;

    @NonNull
    public final LinearLayout benefitContainer;

    @NonNull
    public final LinearLayout bookContainer;

    @NonNull
    public final AppCompatTextView benefitText;

    @NonNull
    public final AppCompatTextView readHistoryText;

    @NonNull
    public final ImageView separateView;

    private AppWidgetBenefitBinding(@NonNull final RelativeLayout rootView, @NonNull final ImageView benefitIcon, @NonNull final ImageView bookPicIcon, @NonNull final LinearLayout benefitContainer, @NonNull final LinearLayout bookContainer, @NonNull final AppCompatTextView benefitText, @NonNull final AppCompatTextView readHistoryText, @NonNull final ImageView separateView) {
        this.rootView = rootView;
        this.benefitIcon = benefitIcon;
        this.bookPicIcon = bookPicIcon;
        this.benefitContainer = benefitContainer;
        this.bookContainer = bookContainer;
        this.benefitText = benefitText;
        this.readHistoryText = readHistoryText;
        this.separateView = separateView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppWidgetBenefitBinding inflate(@NonNull final LayoutInflater inflater) {
        // A null parent means the inflater has no container from which to derive the root's layout
        // params.
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static AppWidgetBenefitBinding inflateInto(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is passed as false so that the inflater uses parent only to build matching
        // layout params. Attaching is done by hand below, which keeps rootView as the inflated
        // layout root and not the parent that inflate returns when it attaches.
        final View rootView = inflater.inflate(R.layout.app_widget_benefit, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static AppWidgetBenefitBinding bind(@NonNull final View rootView) {
        // id always holds the id of the latest lookup, so when a lookup returns null the error
        // below names exactly that view. For example, if tv_benefit is absent, the four lookups
        // before it succeed and the nesting stops at its check. The message then names tv_benefit
        // even if view_separate is missing too.
        int id;
        id = R.id.iv_benefit;
        final ImageView benefitIcon = ChildViews.findById(rootView, id);
        if (benefitIcon != null) {
            id = R.id.iv_book_pic;
            final ImageView bookPicIcon = ChildViews.findById(rootView, id);
            if (bookPicIcon != null) {
                id = R.id.ll_benefit_container;
                final LinearLayout benefitContainer = ChildViews.findById(rootView, id);
                if (benefitContainer != null) {
                    id = R.id.ll_book_container;
                    final LinearLayout bookContainer = ChildViews.findById(rootView, id);
                    if (bookContainer != null) {
                        id = R.id.tv_benefit;
                        final AppCompatTextView benefitText = ChildViews.findById(rootView, id);
                        if (benefitText != null) {
                            id = R.id.tv_read_history;
                            final AppCompatTextView readHistoryText = ChildViews.findById(rootView, id);
                            if (readHistoryText != null) {
                                id = R.id.view_separate;
                                final ImageView separateView = ChildViews.findById(rootView, id);
                                if (separateView != null) {
                                    // The root is cast only after all seven children are found. A
                                    // root of another class therefore fails with
                                    // ClassCastException and not with the missing-view error.
                                    return new AppWidgetBenefitBinding((RelativeLayout) rootView,
                                            benefitIcon,
                                            bookPicIcon,
                                            benefitContainer,
                                            bookContainer,
                                            benefitText,
                                            readHistoryText,
                                            separateView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
