package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of the search page's config bean.
 */
public class PreferenceStore {

    /**
     * data of the search config reply: the rotating hint words, the hot-search list and the rank
     * card. A section the server leaves out is null.
     */
    public static class RankListContract {
        public HintSection hintSection;
        public HotSection hotSection;
        public RankSection rankSection;

        public static class HintSection {
            public int cfgId;
            public List<HintWord> words = new ArrayList<>();

            public static class HintWord {
                public int id;
                public String text;
            }
        }

        public static class HotSection {
            public int cfgId;
            public List<HotItem> items = new ArrayList<>();

            public static class HotItem {
                public int id;
                public int style;
                public String url;
                public String title;
            }
        }

        public static class RankSection {
            public int id;
            public String title;
            public List<RankItem> items;

            /** type 3: a book-store book (its id goes to the store's "8002" cache when opened). */
            public static class RankItem {
                public int rankId;
                public int bookId;
                public String name;
                public String url;
                public int type;
            }
        }
    }
}
