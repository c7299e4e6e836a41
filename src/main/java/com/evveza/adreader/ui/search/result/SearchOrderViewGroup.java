/*
 * Drop-down list of sort options for search results. bindOrders takes the first option as both
 * default and current choice and adds one SingleOrderView per option. A tap on an option records
 * its name, value and key/value parameter, notifies the listener and hides the list. A tap on the
 * background just hides it and reports a dismissal. Rows are highlighted by matching their shown
 * name against selectedText, and callers read the public selected fields directly.
 */
package com.evveza.adreader.ui.search.result;

import bean.SearchConditions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;

import java.util.HashMap;

public class SearchOrderViewGroup extends FrameLayout {

    public interface OrderViewStateListener {
        void onOrderSelected(String selectedText);
        void onDismiss();
    }

    private ViewGroup container;
    /**
     * Name of the first option, restored by resetOrder.
     */
    private String defaultText;
    /**
     * Also drives highlighting, since rows compare their title text to this value.
     */
    public String selectedText;
    public String defaultValue;
    public String selectedValue;
    /**
     * Holds at most one entry, the group key mapped to the chosen value; it stays empty until the
     * first tap, and resetOrder does not clear it.
     */
    public HashMap<String, String> selectedParams = new HashMap<>();
    private OrderViewStateListener listener;

    public SearchOrderViewGroup(Context context) {
        this(context, null);
    }

    public SearchOrderViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.search_order_view_group, this);
        container = findViewById(R.id.order_view_group_layout);

        // Taps on the background dismiss the list, while taps on a row are handled by that row's
        // own listener.
        setOnClickListener(this::onRootClick);
    }

    private void onOrderClicked(SearchConditions.OrderGroup.OrderOption option, SearchConditions.OrderGroup group, View view, String trace) {
        selectedText = option.name;

        // Cleared first so only the latest choice is kept.
        selectedParams.clear();
        selectedParams.put(group.key, option.value);

        selectedValue = option.value;
        if (listener != null) {
            listener.onOrderSelected(option.name);
        }
        // The rows are not re-highlighted here; refreshSelection must be called before the list is
        // shown again to reflect the new choice.
        setVisibility(GONE);
    }

    private void onRootClick(View view) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Re-applies the highlight to every row from selectedText; every child of container is assumed
     * to be a SingleOrderView.
     */
    public void refreshSelection() {
        int size = container.getChildCount();
        for (int i = 0; i < size; ++i) {
            SingleOrderView singleOrderView = (SingleOrderView) container.getChildAt(i);
            singleOrderView.updateSelection(selectedText);
        }
    }

    /**
     * Reads options.get(0), so an empty option list throws; rows are appended, so calling it twice
     * duplicates them.
     */
    public void bindOrders(SearchConditions.OrderGroup group, String trace) {
        defaultText = group.options.get(0).name;
        selectedText = group.options.get(0).name;
        selectedValue = group.options.get(0).value;
        defaultValue = group.options.get(0).value;

        for (SearchConditions.OrderGroup.OrderOption orderOption : group.options) {
            SingleOrderView singleOrderView = new SingleOrderView(getContext());

            singleOrderView.setOrderView(orderOption);
            singleOrderView.updateSelection(selectedText);
            singleOrderView.setBiInfo("40-4-6", orderOption.id, trace, new HashMap<>());
            // Each lambda keeps its own option and the group, so a tap knows which value and key
            // to store.
            singleOrderView.setOnClickListener((view, t) -> onOrderClicked(orderOption, group, view, t));

            container.addView(singleOrderView);
        }
    }

    /**
     * Restores name and value to the first option and updates the highlight, but selectedParams
     * keeps the last tapped entry.
     */
    public void resetOrder() {
        selectedText = defaultText;
        refreshSelection();

        selectedValue = defaultValue;
    }

    public void setOrderViewStateListener(OrderViewStateListener listener) {
        this.listener = listener;
    }
}
