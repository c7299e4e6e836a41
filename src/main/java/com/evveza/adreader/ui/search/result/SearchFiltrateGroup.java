/*
 * Hosts the search filter panel: one FiltrateChoiceView per filter item inside container, plus a
 * reset button and a confirm button. bindFiltrates builds the sections. Reset unchecks them all.
 * Confirm hides the panel and notifies OnFiltrateConfirmListener, after which the caller reads
 * getChoiceMap to merge every section's choices into one map. container and the buttons are set
 * only by the constructor that takes attributes, and the other methods depend on them.
 */
package com.evveza.adreader.ui.search.result;

import bean.SearchConditions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.view.YYBiTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFiltrateGroup extends RelativeLayout {

    /**
     * Fired after the panel has already hidden itself on confirm.
     */
    public interface OnFiltrateConfirmListener {
        void onConfirm();
    }

    private ViewGroup container;
    private OnFiltrateConfirmListener listener;

    public SearchFiltrateGroup(final Context context) {
        super(context);
    }

    public SearchFiltrateGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.search_filtrate_view_group, this);

        // Makes the panel clickable so taps on its background stop here.
        this.setOnClickListener(view -> {

        });
        container = findViewById(R.id.filtrate_view_group);

        YYBiTextView resetView = findViewById(R.id.filtrate_view_group_reset);
        // The buttons get an event id with id 0 and an empty trace; the trace given to the click
        // lambdas is not used further.
        resetView.setBiInfo("40-4-9", 0, "", new HashMap<>());
        resetView.setOnClickListener((view, trace) -> onResetClick(view, trace));

        YYBiTextView sureView = findViewById(R.id.filtrate_view_group_sure);
        sureView.setBiInfo("40-4-10", 0, "", new HashMap<>());
        sureView.setOnClickListener((view, trace) -> onSureClick(view, trace));
    }

    /**
     * Resets the checks only; the listener is not told and the panel stays open.
     */
    private void onResetClick(View view, String trace) {
        resetChoices();
    }

    private void onSureClick(View view, String trace) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Appends sections without clearing container, so a second call would show every filter twice.
     */
    public void bindFiltrates(List<SearchConditions.FiltrateItem> filters, String trace) {
        for (SearchConditions.FiltrateItem filter : filters) {
            FiltrateChoiceView choiceView = new FiltrateChoiceView(getContext());
            choiceView.bind(filter, trace);
            container.addView(choiceView);
        }
    }

    /**
     * Sections are merged in child order; if two filters share a key, the later section's value
     * replaces the earlier one.
     */
    public HashMap<String, String> getChoiceMap() {
        HashMap<String,String> map = new HashMap<>();
        int choiceSize = container.getChildCount();

        for (int i = 0; i < choiceSize; ++i) {
            FiltrateChoiceView choiceView = (FiltrateChoiceView) container.getChildAt(i);
            for (Map.Entry<String, String> entry: choiceView.getChoiceMap().entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Touches only the views; a map read afterwards through getChoiceMap is empty.
     */
    public void resetChoices() {
        int size = container.getChildCount();
        for (int i = 0; i < size; ++i) {
           FiltrateChoiceView view = (FiltrateChoiceView) container.getChildAt(i);
           view.resetChoices();
        }
    }

    public void setFiltrateListener(OnFiltrateConfirmListener listener) {
        this.listener = listener;
    }
}
