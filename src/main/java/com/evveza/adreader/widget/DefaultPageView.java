/*
 * Covers a list with a full white page whose look follows an int state. showState picks the
 * spinner and the message, hide sets the state back to -1 and takes the page away, and getState
 * tells callers which state is up. A tap runs the retry listener, and only in states 0 and 1.
 */
package com.evveza.adreader.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The page shown over a list while it has nothing to show: state 0 the load failed (no network),
 * 1 nothing came (the server answered without content), 2 loading. hide() takes it away. A tap on
 * states 0 and 1 runs the retry listener.
 */
public class DefaultPageView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView messageView;
    private Runnable retryListener;
    /**
     * -1 means hidden; it is also the value before the first showState.
     */
    private int state = -1;

    public DefaultPageView(Context context) {
        this(context, null);
    }

    public DefaultPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Clickable, so a tap lands on this page and does not reach the list under it.
        setClickable(true);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(0xFF666666);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // A tap while loading or hidden does nothing, and so does a tap with no retry listener
            // set.
            if ((state == 0 || state == 1) && retryListener != null) {
                retryListener.run();
            }
        });
    }

    public void showState(int state) {
        this.state = state;
        setVisibility(View.VISIBLE);
        // The spinner shows only for state 2.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        if (state == 0) {
            messageView.setText("网络异常，点击重试");
        } else if (state == 1) {
            messageView.setText("暂无内容");
        } else {
            // Any state other than 0 and 1, for example 5, gets the loading text, but without the
            // spinner.
            messageView.setText("加载中...");
        }
    }

    public void hide() {
        state = -1;
        setVisibility(View.GONE);
    }

    public int getState() {
        return state;
    }

    public void setRetryListener(Runnable retryListener) {
        this.retryListener = retryListener;
    }
}
