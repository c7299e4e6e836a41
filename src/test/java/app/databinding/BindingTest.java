/*
 * Checks under Robolectric that DialogPushCloseTipsBinding.bind, given a root that holds tv_ok but
 * not tv_push_close_tips, throws a NullPointerException whose message ends with the missing view's
 * id name.
 */
package app.databinding;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    /**
     * The views are built on the app's own theme.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void bindNamesTheFirstMissingView() {
        ConstraintLayout root = new ConstraintLayout(context);
        AppCompatTextView ok = new AppCompatTextView(context);
        ok.setId(R.id.tv_ok);
        root.addView(ok);
        try {
            DialogPushCloseTipsBinding.bind(root);
            fail("a layout without tv_push_close_tips must not bind");
        } catch (NullPointerException e) {
            // Passing the message as the assertion text shows the real message whenever the suffix
            // does not match.
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/tv_push_close_tips"));
        }
    }
}
