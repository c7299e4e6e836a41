// Stands in for androidx.databinding's DataBindingUtil (databinding-runtime), which no registry
// here serves: own code, only what the app uses.
package androidx.databinding;

import android.view.View;

/**
 * Finds the binding of a layout's root view.
 */
public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    /** The binding made for this root view; a view no binding was made for is not a binding layout. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding;
        synchronized (ViewDataBinding.BINDINGS) {
            binding = ViewDataBinding.BINDINGS.get(root);
        }
        if (binding == null) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        return (T) binding;
    }
}
