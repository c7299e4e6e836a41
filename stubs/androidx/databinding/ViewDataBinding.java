// Stands in for androidx.databinding's ViewDataBinding (databinding-runtime), which no registry
// here serves: own code, only what the app uses. A binding is made for a layout's root view.
package androidx.databinding;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The views of one inflated layout. Each binding is kept with its root view, so that
 * DataBindingUtil.bind finds it again.
 */
public abstract class ViewDataBinding {
    static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
        synchronized (BINDINGS) {
            BINDINGS.put(root, this);
        }
    }

    public View getRoot() {
        return root;
    }
}
