package binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * Lookups that the bindings share.
 */
public final class ChildViews {
    private ChildViews() {
    }

    /**
     * The view with the given id below root (root itself is not matched), or null when the layout
     * has none.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View root, @IdRes int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
