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
        public String classifyName;
        public int categoryId;
        /** Word count as shown (e.g. "12万字"). */
        public String words;
        /** 本书看点: the line under the row. */
        public String highlight;
        /** Older list's banner row: its picture, else a picture picked by the rank name. */
        public String bannerImageUrl;
        public String rankName;
        /** Older list's screening row: the left title and the chosen filter's name. */
        public String screeningTitle;
        public String screeningName;

        public RankBook() {
        }
    }
}
