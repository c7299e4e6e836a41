package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;

/**
 * The whole list of a recommendation block of the personal page ("more"): the block's title and
 * id as given.
 */
public class MatrixListActivity extends BaseActivity {

    private static final String KEY_TITLE = "matrix_title";
    private static final String KEY_ID = "matrix_id";

    public static void startMatrixListActivity(Context context, String title, int id) {
        if (context == null) return;
        Intent intent = new Intent(context, MatrixListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_plain);
        findViewById(R.id.personal_plain_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.personal_plain_title)).setText(getIntent().getStringExtra(KEY_TITLE));
    }
}
