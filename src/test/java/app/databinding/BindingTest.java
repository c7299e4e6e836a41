package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.adreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void bindFindsTheViewsOfItsOwnLayout() {
        DialogPushCloseTipsBinding binding = DialogPushCloseTipsBinding.inflate(LayoutInflater.from(context));
        assertSame(binding.okButton, binding.getRoot().findViewById(R.id.tv_ok));
        assertSame(binding.pushCloseTips, binding.getRoot().findViewById(R.id.tv_push_close_tips));
        assertEquals("OK", binding.okButton.getText().toString());

        BookDetailBinding detail = BookDetailBinding.inflate(LayoutInflater.from(context), null, false);
        assertSame(detail.tvTitle, detail.getRoot().findViewById(com.evveza.sea.ad.R.id.tv_title));
    }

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
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/tv_push_close_tips"));
        }
    }
}
