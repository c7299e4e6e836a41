package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's history (Gson JSON under DefaultKV "search_history_key"): newest first.
 */
public class SearchHistory {

    public List<SearchHistoryItem> items;

    public SearchHistory(List<SearchHistoryItem> items) {
        this.items = items;
    }

    /** For Gson: a stored history without items reads as an empty one. */
    private SearchHistory() {
        this(new ArrayList<>());
    }
}
