/*
 * A list row built in code rather than from a layout file: the constructor adds an icon, a title,
 * a dot and a subtitle, in that order, to one horizontal line, all sized in dp by the screen
 * density. The icon and the dot start hidden, and setDrawableStart and setDotVisibility show them.
 * bindItem keeps an object that the row's owner reads back through getItem and ties the tap to a
 * Runnable.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.common.ui.LanguageTextView;

/**
 * A row of the personal page's lists: an icon, the title, a red dot (news), and the subtitle at
 * the end. bindItem keeps the row's item and runs the action on a tap.
 */
public class PersonListCellView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final View dotView;
    private final TextView subTitleView;
    private Object item;

    public PersonListCellView(Context context) {
        this(context, null);
    }

    public PersonListCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // 16 dp of padding at both ends, which is 48 px at density 3.0, and the row is at least 52
        // dp tall.
        int padding = (int) (16 * density);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight((int) (52 * density));

        iconView = new ImageView(context);
        // The icon stays hidden until setDrawableStart gives it an image, so a row without an icon
        // starts with the title.
        iconView.setVisibility(GONE);
        int iconSize = (int) (20 * density);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMarginEnd((int) (10 * density));
        addView(iconView, iconParams);

        titleView = new LanguageTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        dotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(context, R.color.color_ff8d90));
        dotView.setBackground(dot);
        int dotSize = (int) (6 * density);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.setMarginStart((int) (4 * density));
        // Top gravity with a 16 dp top margin places the 6 dp dot toward the top of the row
        // instead of centring it on the line.
        dotParams.gravity = Gravity.TOP;
        dotParams.topMargin = (int) (16 * density);
        dotView.setVisibility(GONE);
        addView(dotView, dotParams);

        subTitleView = new LanguageTextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subTitleView.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        subTitleView.setGravity(Gravity.END);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the subtitle all the space the other three views leave.
        // With end gravity and a single ellipsized line, it sits at the row's end and is cut short
        // when it is too long.
        addView(subTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDrawableStart(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setTitle(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    /** The red dot after the title. */
    public void setDotVisibility(int visibility) {
        dotView.setVisibility(visibility);
    }

    public Object getItem() {
        return item;
    }

    /** Keeps the row's item; a tap runs onClick. */
    public void bindItem(Object item, Runnable onClick) {
        this.item = item;
        // A null onClick clears the listener instead of setting one that does nothing.
        setOnClickListener(onClick == null ? null : v -> onClick.run());
    }
}
