/*
 * Footer row for the book list that shows one of three load states and turns a tap into a retry.
 * initView starts it hidden and installs the click handler. updateState makes it visible and
 * stores the state, and the click handler runs retryListener only while that stored state is 0.
 * setContainerVisibility lets the owner hide it again, for example when the list is empty.
 */
package com.evveza.adreader.ui.main.rankListnew.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evveza.adreader.R;
import com.evveza.common.ui.recycle.BaseViewHolder;

public class RankFooterHolder extends BaseViewHolder<Object> {

    AppCompatImageView iconView;
    AppCompatTextView descView;

    /**
     * Last value given to updateState: 1 shows the no-more text, 2 the loading text with the icon,
     * and 0 the retry text. The default 0 only matters once the footer is visible.
     */
    int state;
    /** Run on a tap while the footer shows the retry text (state 0). */
    private Runnable retryListener;

    public RankFooterHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.footer_state_view);
    }

    /**
     * The footer takes no data; its content comes only from updateState.
     */
    @Override
    public void onBindViewHolder(Object item) {
        // Do nothing
    }

    public void updateState(int state) {
        itemView.setVisibility(View.VISIBLE);
        this.state = state;
        // Any other value still makes the footer visible and records the state, but leaves the
        // icon and text as they were.
        if (state == 1) {
            iconView.setVisibility(View.GONE);
            descView.setText("没有更多了");
        } else if (state == 2) {
            iconView.setVisibility(View.VISIBLE);
            descView.setText("加载中...");
        } else if (state == 0) {
            iconView.setVisibility(View.GONE);
            descView.setText("加载失败，点击重试");
        }
    }

    public void setRetryListener(Runnable retryListener) {
        this.retryListener = retryListener;
    }

    public void setContainerVisibility(int visibility) {
        itemView.setVisibility(visibility);
    }

    @Override
    protected void initView() {
        // Hidden until the first updateState call, so an empty list shows no footer.
        itemView.setVisibility(View.GONE);
        iconView = itemView.findViewById(R.id.footer_state_icon);
        descView = itemView.findViewById(R.id.footer_state_desc);
        itemView.setOnClickListener(v -> {
            if (state == 0 && retryListener != null) {
                retryListener.run();
            }
        });
    }
}
