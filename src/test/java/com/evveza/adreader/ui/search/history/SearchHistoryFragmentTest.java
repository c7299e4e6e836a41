/*
 * One Robolectric test of SearchHistoryFragment. It seeds the stored keyword history, hosts the
 * fragment in a bare FragmentActivity and records listener calls as strings. It then checks the
 * row order, the click callbacks and what the clear row empties.
 */
package com.evveza.adreader.ui.search.history;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.db.AppSettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class SearchHistoryFragmentTest {

    @Test
    public void rowsComeFromTheStoredHistoryAndTheClearRowEmptiesIt() {
        // The store is emptied first, so exactly "a" and then "b" are in it.
        AppSettingsStore.clearSearchHistory();
        AppSettingsStore.setSearchHistory("a");
        AppSettingsStore.setSearchHistory("b");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchHistoryFragment fragment = SearchHistoryFragment.newInstance("t");
        List<String> events = new ArrayList<>();
        fragment.setListener(new SearchHistoryFragment.OnHistoryActionListener() {
            @Override
            public void onHistoryItemClick(String keyword) {
                events.add("item " + keyword);
            }

            @Override
            public void onClearHistory() {
                events.add("clear");
            }
        });
        // commitNow adds the fragment synchronously, so requireView works right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = fragment.requireView().findViewById(R.id.search_history_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // newest first, then the clear row
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is "b", the newer keyword, giving "item b"; row 2 is the clear row after the two
        // keywords. Clearing empties both the store and the list, the clear row included.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("[item b, clear]", events.toString());
        assertEquals("", String.join("", AppSettingsStore.getSearchHistoryArray()));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
