package a7;

/**
 * Holder of the search reply's bean.
 */
public class PreferenceStore {

    /**
     * data of the search reply (SearchService.searchIndex): what SearchResultContract.View2
     * shows, the total hit count with its source, and the searched name with its source count.
     */
    public static class SearchResult {
        private int total;
        private String source;
        private String searchName;
        private int sourceCount;

        public int getTotal() {
            return total;
        }

        public String getSource() {
            return source;
        }

        public String getSearchName() {
            return searchName;
        }

        public int getSourceCount() {
            return sourceCount;
        }
    }
}
