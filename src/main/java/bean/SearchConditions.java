package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices a search result offers: the sort list (order) and the filter groups' shape.
 */
public class SearchConditions {

    /** The sort options; the first one is the default. */
    public OrderGroup order;

    /** Sort options; a pick sends key=value with the search. */
    public static class OrderGroup {
        public String key;
        public List<OrderOption> options = new ArrayList<>();

        public static class OrderOption {
            public String name;
            public String value;
            public int id;
        }
    }

    /**
     * One filter group: up to maxCount options (1 or less: single choice); the picked values go
     * with the search as key="v1,v2".
     */
    public static class FiltrateItem {
        public int maxCount;
        public String title;
        public String key;
        public List<FiltrateOption> options = new ArrayList<>();

        public static class FiltrateOption {
            public String name;
            public int id;
            public String value;
        }
    }
}
