/*
 * Checks SearchFiltrateGroup's choice rules. One filter item with three options and maxCount 2 is
 * bound and all three options are clicked. The choice map keeps only what the limit allows, then
 * empties on reset.
 */
package com.evveza.adreader.ui.search.result;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;

import java.util.Collections;

import bean.SearchConditions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class SearchFiltrateGroupTest {

    /**
     * The shown name is the upper-cased value, so the map's contents prove it holds values, not
     * labels.
     */
    private static SearchConditions.FiltrateItem.FiltrateOption option(String value) {
        SearchConditions.FiltrateItem.FiltrateOption o = new SearchConditions.FiltrateItem.FiltrateOption();
        o.name = value.toUpperCase();
        o.value = value;
        return o;
    }

    @Test
    public void atMostMaxCountOptionsAreCheckedAndTheirValuesJoined() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFiltrateGroup group = (SearchFiltrateGroup) LayoutInflater.from(activity)
                .inflate(R.layout.fragment_search_result, null).findViewById(R.id.result_filtrate_view);
        SearchConditions.FiltrateItem item = new SearchConditions.FiltrateItem();
        item.key = "k";
        item.title = "K";
        item.maxCount = 2;
        item.options.add(option("a"));
        item.options.add(option("b"));
        item.options.add(option("c"));
        group.bindFiltrates(Collections.singletonList(item), "t");

        ViewGroup choices = group.findViewById(R.id.filtrate_choice_group);
        for (int i = 0; i < 3; i++) {
            choices.getChildAt(i).performClick();
        }
        // With the limit at 2, the third click on "c" is refused. The chosen values are joined by
        // commas under the item key, giving {k=a,b}.
        assertEquals("{k=a,b}", group.getChoiceMap().toString());
        group.resetChoices();
        assertEquals("{}", group.getChoiceMap().toString());
    }
}
