package classify;

import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;

import java.util.List;

/**
 * The classify answer (action 74): one classify page per channel.
 */
public class BookClassifyResponse {

    private List<BookClassifyBean> classifyList;

    public List<BookClassifyBean> getClassifyList() {
        return classifyList;
    }
}
