package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shelf's recommendations (action 19), one block per numbered key. Block "5" is the pop-up
 * recommendation: books (type 1) or an activity.
 */
public class BookShelfRecommend {

    @SerializedName("5")
    private _$5Bean _$5;

    public _$5Bean get_$5() {
        return _$5;
    }

    public static class _$5Bean {
        private List<ListBeanXXX> list;

        public List<ListBeanXXX> getList() {
            return list;
        }

        public static class ListBeanXXX {
            /** 1 book, else an activity. */
            private int type;
            /** 2: three books in one pop-up. */
            private int style;
            private int bookId;
            private int id;

            public int getType() {
                return type;
            }

            public int getStyle() {
                return style;
            }

            public int getBookId() {
                return bookId;
            }

            public int getId() {
                return id;
            }
        }
    }
}
