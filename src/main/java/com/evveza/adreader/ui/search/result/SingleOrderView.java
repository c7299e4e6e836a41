/*
 * One row in the sort list, holding the option name and a check icon. setOrderView puts the name
 * in the title. updateSelection highlights the row and shows the icon only when that title equals
 * the selected name.
 */
package com.evveza.adreader.ui.search.result;

import bean.SearchConditions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.view.YYFrameLayout;

public class SingleOrderView  extends YYFrameLayout {

    public SingleOrderView(@NonNull Context context) {
        this(context, null);
    }

    private TextView titleView;
    private ImageView checkIcon;

    public SingleOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.search_single_order_view, this);

        titleView = findViewById(R.id.single_order_view_title);
        checkIcon = findViewById(R.id.single_order_view_img);
    }

    /**
     * Matching is by text, so two options with the same name would both show as selected.
     */
    public void updateSelection(String selectedText) {
        if (titleView.getText().equals(selectedText)) {
            titleView.setTextColor(getResources().getColor(R.color.color_theme));
            checkIcon.setVisibility(VISIBLE);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.black999));
            checkIcon.setVisibility(GONE);
        }
    }

    /**
     * Only the name is shown; the option's value and id are kept by SearchOrderViewGroup.
     */
    public void setOrderView(SearchConditions.OrderGroup.OrderOption orderOption) {
        titleView.setText(orderOption.name);
    }
}
