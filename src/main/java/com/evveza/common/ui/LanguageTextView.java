package com.evveza.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evveza.common.util.LanguageUtil;

/**
 * A TextView that shows its text in the chosen script (simplified / traditional Chinese); setting
 * its text again applies a new choice.
 */
public class LanguageTextView extends AppCompatTextView {

    public LanguageTextView(Context context) {
        super(context);
    }

    public LanguageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            String shown = LanguageUtil.isTraditional() ? LanguageUtil.getRealStr(text.toString())
                    : LanguageUtil.getCNStr(text.toString());
            super.setText(shown, type);
            return;
        }
        super.setText(text, type);
    }
}
