package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

/**
 * The reader's notice that the book opened at the reading progress of the cloud shelf, naming the
 * chapter it continues at; "我知道了" closes it. It is shown once (AdDelayHelper.shouldShowDialog
 * asks hasShown).
 */
public class CloudyProgressDialog extends Dialog {

    private final String chapterName;
    private boolean shown;

    public CloudyProgressDialog(@NonNull Context context, String chapterName) {
        super(context);
        this.chapterName = chapterName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cloudy_progress);
        TextView chapter = findViewById(R.id.cloudy_progress_chapter);
        chapter.setText(TextUtils.isEmpty(chapterName) ? "" : "继续阅读：" + chapterName);
        findViewById(R.id.cloudy_progress_confirm).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        shown = true;
        super.show();
    }

    public boolean hasShown() {
        return shown;
    }
}
