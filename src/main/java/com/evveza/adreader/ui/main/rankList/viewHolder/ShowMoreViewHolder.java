/*
 * Renders the footer row of a rank list. When the item's title equals the fixed end-of-list title,
 * the row becomes a grey label with no arrow and no tap handling. Otherwise every bind reports a
 * show event and makes the row tappable. A tap reports a click event with the same parameters and
 * then notifies the listener.
 */
package com.evveza.adreader.ui.main.rankList.viewHolder;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

import showmore.ShowMoreItem;

public class ShowMoreViewHolder extends BaseViewHolder {

    /**
     * Kept from instantiateUI because renderView looks up its child views and sets its click
     * listener.
     */
    private View rootView;
    private Activity activity;

    private static final String TAG = "ShowMoreBookViewHolder";

    public ShowMoreViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        this.activity = activity;
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        this.rootView = rootView;
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        if (object instanceof ShowMoreItem) {
            ShowMoreItem item = (ShowMoreItem) object;
            // Comparing from the literal side means a null title falls to the else branch.
            if ("全部".equals(item.title)) {
                // Rows are recycled: this branch hides the arrow, recolours the text and removes
                // any click listener set by the other branch.
                rootView.setOnClickListener(null);
                TextView textView = rootView.findViewById(R.id.item_vh_text);
                ImageView rightArrow = rootView.findViewById(R.id.right_arrow);
                rightArrow.setVisibility(View.GONE);
                textView.setText("没有更多了");
                textView.setTextColor(Color.GRAY);
            } else {
                // One map per bind, shared by the show and click events so both carry the same
                // type value.
                HashMap<String, String> exKeyValues = new HashMap<String, String>() {{
                    put("type", "" + item.type);
                }};
                StatManager.getInstance().reportEvent("44-1-6", "show",
                        StatManager.getInstance().buildParams(item.id,item.trace, exKeyValues));
                rootView.setOnClickListener(v -> reportClickAndNotify(item,exKeyValues ,listener , v));
            }
        }
    }

    /**
     * Static, so it works only from its arguments; the view is unused, and the listener must be
     * non-null at tap time because onLongClick is called on it with null arguments and a
     * one-element array holding null.
     */
    private static void reportClickAndNotify(ShowMoreItem item, HashMap<String, String> exKeyValues, ViewHolderListener listener, View view) {
        StatManager.getInstance().reportEvent("44-1-6", "click",
                StatManager.getInstance().buildParams(item.id,item.trace, exKeyValues));
        listener.onLongClick(null, null, new Object[]{null});
    }
}
