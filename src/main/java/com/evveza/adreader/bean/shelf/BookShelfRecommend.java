/*
 * Maps the recommendation reply by its numeric JSON keys: each @SerializedName ties one key to a
 * nested block class, and each block wraps a list of its own entry class. A key missing from the
 * reply leaves its field null, and an absent list is null too, so callers check both levels.
 * Blocks "1", "2", "3" and "6" have setters, so a block can be replaced or cleared after parsing;
 * "5" has only a getter.
 */
package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shelf's recommendations (action 19), one block per numbered key: "1" the top banner, "2" the
 * one-tap book, "3" the books put on the shelf once a day, "5" the pop-up recommendation (books,
 * type 1, or an activity), "6" the book to continue.
 */
public class BookShelfRecommend {

    /**
     * Gson reads the key "1" into this field. A Java name cannot be a bare digit, hence the _$1
     * form.
     */
    @SerializedName("1")
    private _$1Bean _$1;
    @SerializedName("2")
    private _$2Bean _$2;
    @SerializedName("3")
    private _$3Bean _$3;
    @SerializedName("6")
    private _$6Bean _$6;

    public _$1Bean get_$1() {
        return _$1;
    }

    public void set_$1(_$1Bean value) {
        _$1 = value;
    }

    public _$2Bean get_$2() {
        return _$2;
    }

    public void set_$2(_$2Bean value) {
        _$2 = value;
    }

    public _$3Bean get_$3() {
        return _$3;
    }

    public void set_$3(_$3Bean value) {
        _$3 = value;
    }

    public _$6Bean get_$6() {
        return _$6;
    }

    public void set_$6(_$6Bean value) {
        _$6 = value;
    }

    /**
     * Declared apart from the other blocks but parsed the same way. Field order has no effect on
     * the JSON mapping.
     */
    @SerializedName("5")
    private _$5Bean _$5;

    public _$5Bean get_$5() {
        return _$5;
    }

    public static class _$5Bean {
        /**
         * Pop-up entries, null when the block has no list.
         */
        private List<ListBeanXXX> list;

        public List<ListBeanXXX> getList() {
            return list;
        }

        public static class ListBeanXXX {
            /** 1 book, else an activity. */
            private int type;
            /** 2: three books in one pop-up. */
            private int style;
            /**
             * bookId names the book, while id is a separate value of the entry. Nothing here
             * relates the two.
             */
            private int bookId;
            private int id;
            private String bookName;
            private String bookCover;
            private String author;
            private String bookIntro;
            /**
             * Kept as a String. Parsing it to a number is left to the caller, which must handle
             * null or non-digit text.
             */
            private String firstChapterId;
            /** Where a tap leads: the book's detail, or the activity's page. */
            private String jumpUrl;
            /** The activity's title. */
            private String title;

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

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getAuthor() {
                return author;
            }

            public String getBookIntro() {
                return bookIntro;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /** The top banner's books. */
    public static class _$1Bean {
        /**
         * The block's own id, separate from the ids of its entries.
         */
        private int id;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int bookId;
            /**
             * Each banner book has three separate ids: bookId, recomId and id, each read back as
             * parsed.
             */
            private int recomId;
            private int id;
            private String bookName;
            private String bookIntro;
            private String bookCover;
            private String jumpUrl;
            /**
             * Null when the entry carries no rankTop object, so check it before reading rankId or
             * navType.
             */
            private RankTopBean rankTop;

            public int getBookId() {
                return bookId;
            }

            public int getRecomId() {
                return recomId;
            }

            public int getId() {
                return id;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookIntro() {
                return bookIntro;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public RankTopBean getRankTop() {
                return rankTop;
            }

            /** The rank the book is recommended from. */
            public static class RankTopBean {
                private int rankId;
                /**
                 * An int code passed through unchanged. Its values are not defined here.
                 */
                private int navType;

                public int getRankId() {
                    return rankId;
                }

                public int getNavType() {
                    return navType;
                }
            }
        }
    }

    /** The one-tap book. */
    public static class _$2Bean {
        /**
         * Null when the block has no list. The list can also be empty, so check its size before
         * taking the first entry.
         */
        private List<ListBeanXX> list;

        public List<ListBeanXX> getList() {
            return list;
        }

        public static class ListBeanXX {
            private int bookId;

            public int getBookId() {
                return bookId;
            }
        }
    }

    /** Today's books for the shelf, with the corner icon each shows there. */
    public static class _$3Bean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            /**
             * As in the banner, bookId, id and recomId are three separate ids held side by side.
             */
            private int bookId;
            private int id;
            private int recomId;
            private int chapterCount;
            private String bookName;
            private String bookCover;
            private String copyrightName;
            private String author;
            private String source;
            private String tips;
            private String classifyTag;
            /**
             * scoreReaders, unit and the bottom fields are kept as strings. Nothing here formats,
             * joins or checks them.
             */
            private String scoreReaders;
            private String unit;
            /**
             * A colour kept as text and not parsed here, so an empty or bad value reaches whoever
             * parses it.
             */
            private String bottomColour;
            private String bottomText;
            /**
             * A String like the others here. Unlike NewUserExitCfg's ListBean, this class offers
             * no parsed int form with a 0 fallback.
             */
            private String firstChapterId;
            /**
             * The corner icon's address, read back as parsed and null when the key is absent.
             */
            private String iconUrl;

            public int getBookId() {
                return bookId;
            }

            public int getId() {
                return id;
            }

            public int getRecomId() {
                return recomId;
            }

            public int getChapterCount() {
                return chapterCount;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookCover() {
                return bookCover;
            }

            public String getCopyrightName() {
                return copyrightName;
            }

            public String getAuthor() {
                return author;
            }

            public String getSource() {
                return source;
            }

            public String getTips() {
                return tips;
            }

            public String getClassifyTag() {
                return classifyTag;
            }

            public String getScoreReaders() {
                return scoreReaders;
            }

            public String getUnit() {
                return unit;
            }

            public String getBottomColour() {
                return bottomColour;
            }

            public String getBottomText() {
                return bottomText;
            }

            public String getFirstChapterId() {
                return firstChapterId;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }

    /** The book to continue reading. */
    public static class _$6Bean {
        /**
         * Null when the reply has no continue-reading list. Each entry carries only a bookId.
         */
        private List<ListBeanXXXX> list;

        public List<ListBeanXXXX> getList() {
            return list;
        }

        public static class ListBeanXXXX {
            private int bookId;

            public int getBookId() {
                return bookId;
            }
        }
    }
}
