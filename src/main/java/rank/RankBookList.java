package rank;

import com.evveza.adreader.ui.main.rankList.newversion.bean.TopListBean;

import java.io.Serializable;
import java.util.List;

/**
 * The rank page (action 75): the top-list entries and the books of the selected one.
 */
public class RankBookList implements Serializable {
    public List<TopListBean> topList;
    public List<RankBook> bookList;

    /** One ranked book (action 76 rows, the rank page's bookList). */
    public static class RankBook implements Serializable {
        public int bookId;
        public String bookName;
        public String authorName;
        public String coverUrl;
        public String sentiment;
        public String bottomText;
        public String jumpUrl;
        /** 0 serialized, otherwise finished. */
        public Integer finishState;

        public RankBook() {
        }
    }
}
