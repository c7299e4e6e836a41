/*
 * Builds one filter section of the search results: a title and a grid of checkable options placed
 * three per row by absolute margins. bind reads a FiltrateItem, sets the selection limit and adds
 * one YYCheckedTextView per option to choiceGroup. Taps go through onChoiceClicked, which keeps
 * the limit via canSelectMore and then recolours every option. getChoiceMap turns the checked
 * options into one comma-joined value under the filter key. It relies on the child at index i
 * matching filter.options at index i, so children must only be added by bind.
 */
package com.evveza.adreader.ui.search.result;

import bean.SearchConditions;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.YYCheckedTextView;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;

public class FiltrateChoiceView extends LinearLayout {

    public FiltrateChoiceView(Context context) {
        this(context, null);
    }

    private ViewGroup choiceGroup;
    private SearchConditions.FiltrateItem filter;
    private TextView titleView;
    /**
     * Default of 1 means single choice until bind copies filter.maxCount.
     */
    private int maxChoiceCount = 1;

    public FiltrateChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.search_filtrate_choice_view_group, this);

        // An empty listener still makes the view clickable, so taps on its blank areas are
        // absorbed here instead of reaching views behind it.
        this.setOnClickListener(view -> {

        });

        titleView = findViewById(R.id.filtrate_choice_title);
        choiceGroup = findViewById(R.id.filtrate_choice_group);
    }

    /**
     * Always true for single choice; otherwise counts checked children and stops at the limit,
     * e.g. with maxChoiceCount 3, two checked gives true and three gives false.
     */
    private boolean canSelectMore() {
        if (maxChoiceCount <= 1) {
            return true;
        }
        int count = 0;
        int size = choiceGroup.getChildCount();
        for (int i = 0; i < size; ++i) {
            if (((CheckedTextView) choiceGroup.getChildAt(i)).isChecked()) {
                ++count;
                if (count >= maxChoiceCount) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Multi-choice: an unchecked option is checked only while there is room, and a checked one is
     * simply unchecked. Single choice: everything is cleared, then the tapped option gets the
     * inverse of its earlier state, so tapping the chosen option leaves nothing chosen.
     * reportClick fires only on the select paths.
     */
    private void onChoiceClicked(YYCheckedTextView choiceView, View view) {
        boolean isChecked = choiceView.isChecked();
        if (maxChoiceCount > 1) {
            //同时选择多个
            if (!isChecked) {
                if (canSelectMore()) {
                    choiceView.reportClick();
                    choiceView.setChecked(true);
                }
            } else {
                choiceView.setChecked(false);
            }
        } else {
            clearChecked();
            choiceView.reportClick();
            choiceView.setChecked(!isChecked);
        }
        updateChoiceColors();
    }

    private void clearChecked() {
        int size = choiceGroup.getChildCount();
        for (int i = 0; i < size; ++i) {
            ((CheckedTextView) choiceGroup.getChildAt(i)).setChecked(false);
        }
    }

    /**
     * Checked options are white; unchecked ones are dark grey while more can be picked and light
     * grey once the limit is reached, as a hint that they can't be selected.
     */
    private void updateChoiceColors() {
        boolean canSelect = canSelectMore();
        int size = choiceGroup.getChildCount();
        for (int i = 0; i < size; ++i) {
            CheckedTextView checkedTextView = (CheckedTextView) choiceGroup.getChildAt(i);
            if (!checkedTextView.isChecked()) {
                if (canSelect) {
                    checkedTextView.setTextColor(getResources().getColor(R.color.black666));
                } else {
                    checkedTextView.setTextColor(getResources().getColor(R.color.color_C5C5C5));
                }
            } else {
                checkedTextView.setTextColor(getResources().getColor(R.color.color_white));
            }
        }
    }

    /**
     * Adds views without removing old ones, so it should run once per view.
     */
    public void bind(SearchConditions.FiltrateItem filter, String trace) {
        maxChoiceCount = filter.maxCount;
        this.filter = filter;
        if (maxChoiceCount > 1) {
            titleView.setText(filter.title + "(最多选" + maxChoiceCount + "个)");
        } else {
            // Single-choice sections get a 12dp top margin on the title, set only on this path.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = AppUtil2.dp2px(12);
            titleView.setLayoutParams(layoutParams);
            titleView.setText(filter.title);
        }

        Context context = getContext();
        // Usable width is the screen width minus 20dp on each side.
        int containerWidth = ScreenUtils.getScreenWidth(context) - AppUtil2.dp2px(20) * 2;

        // three items per row
        int itemWidth = AppUtil2.dp2px(96);
        int itemHeight = AppUtil2.dp2px(30);
        int offsetY = itemHeight + AppUtil2.dp2px(15);
        // Gap between the three columns; e.g. on a 360dp screen the container is 320dp, three
        // items take 288dp, so the gap is 16dp, column 2 starts at 112dp and column 3 at 224dp.
        int offsetX = (containerWidth - itemWidth * 3) / 2;
        int pos2x = offsetX + itemWidth;
        int pos3x = itemWidth * 2 + offsetX * 2;
        // Rows start 20dp down and move 45dp (30dp item plus 15dp) after each third item.
        int posY = AppUtil2.dp2px(20);

        int index = 0;
        for (SearchConditions.FiltrateItem.FiltrateOption option : filter.options) {
            // Casts the view's context to Activity, so this view must be created with an Activity
            // context.
            final YYCheckedTextView checkedTextView = (YYCheckedTextView) ((Activity) context).getLayoutInflater().inflate(R.layout.search_filtrate_choice_textview, null);

            checkedTextView.setText(option.name);

            HashMap<String, String> filterkey = new HashMap<>();
            filterkey.put("filterkey", filter.key);
            checkedTextView.setBiInfo("40-4-8", option.id, trace, filterkey);
            checkedTextView.setOnClickListener(view -> onChoiceClicked(checkedTextView, view));

            // Items are positioned only by left and top margins, with no other layout rule.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            int column = index % 3;
            if (column == 0) {
                lp.setMargins(0, posY, 0, 0);
            } else if (column == 1) {
                lp.setMargins(pos2x, posY, 0, 0);
            } else if (column == 2) {
                lp.setMargins(pos3x, posY, 0, 0);
                posY += offsetY;
            }
            ++index;
            choiceGroup.addView(checkedTextView, lp);
        }
    }

    /**
     * Example: options with values "a", "b", "c" and the first and third checked give {key:
     * "a,c"}; with nothing checked the map is empty and the key is left out.
     */
    public HashMap<String, String> getChoiceMap() {
        StringBuilder choiceValues = new StringBuilder();
        int size = choiceGroup.getChildCount();
        for (int i = 0; i < size; ++i) {
            if (((CheckedTextView) choiceGroup.getChildAt(i)).isChecked()) {
                choiceValues.append(filter.options.get(i).value);
                choiceValues.append(",");
            }
        }
        HashMap<String, String> result = new HashMap<>();
        if (choiceValues.length() >= 1) {
            // drop the last ","
            result.put(filter.key, choiceValues.toString().substring(0, choiceValues.length() - 1));
        }
        return result;
    }

    /**
     * Unchecks every option and sets all of them to the normal grey directly, which matches what
     * updateChoiceColors would give with nothing checked.
     */
    public void resetChoices() {
        clearChecked();
        int size = choiceGroup.getChildCount();
        for (int i = 0; i < size; ++i) {
            CheckedTextView checkedTextView = (CheckedTextView) choiceGroup.getChildAt(i);
            checkedTextView.setTextColor(getResources().getColor(R.color.black666));
        }
    }
}
