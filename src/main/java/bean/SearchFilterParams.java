package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel of a search result: its groups in order.
 */
public class SearchFilterParams {

    public List<SearchConditions.FiltrateItem> filtrates = new ArrayList<>();
}
