package com.evveza.adreader.activity.base;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.view.FloatingView;

/**
 * Base of the app's screens. isRunning is true while the screen is resumed. floatingView is the
 * listening bubble of this screen, null while none is shown.
 */
public class BaseActivity extends AppCompatActivity {
    public boolean isRunning;
    public FloatingView floatingView;

    public Activity getActivity() {
        return this;
    }

    public FloatingView getFloatingView() {
        return floatingView;
    }

    public void showToast(String msg) {
        if (msg == null || msg.isEmpty() || isFinishing()) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        isRunning = false;
        super.onPause();
    }
}
