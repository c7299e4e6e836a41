package com.evveza.adreader.bean.read;

import android.os.Parcel;
import android.os.Parcelable;

import com.evveza.adreader.bean.book.BookInfo;

import java.util.List;

/**
 * The exit sheets' config of the app info (AppBasicInfo.newUserExitCfg): one entry per sheet
 * (type 1 leaving the reader, 2 leaving the app from the main screen), each with its config id,
 * title and the books it recommends. Gson bean: the JSON keys are the field names.
 */
public class NewUserExitCfg {

    public static final int TYPE_READ = 1;
    public static final int TYPE_MAIN = 2;

    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    /** The entry of the sheet of this type; null when there is none. */
    public ListBeanX getConfig(int type) {
        if (list == null) {
            return null;
        }
        for (ListBeanX cfg : list) {
            if (cfg != null && cfg.type == type) {
                return cfg;
            }
        }
        return null;
    }

    public static class ListBeanX {
        /** The config id the sheet reports. */
        private int id;
        private int type;
        private String title;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One recommended book. */
        public static class ListBean implements Parcelable {
            private int bookId;
            private String bookName;
            private String bookCover;
            private String author;
            private String intro;
            private int source;
            /** The page a tap on the row opens (the book's detail). */
            private String jumpUrl;
            private String firstChapterId;

            public ListBean() {
            }

            protected ListBean(Parcel in) {
                bookId = in.readInt();
                bookName = in.readString();
                bookCover = in.readString();
                author = in.readString();
                intro = in.readString();
                source = in.readInt();
                jumpUrl = in.readString();
                firstChapterId = in.readString();
            }

            public int getBookId() {
                return bookId;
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

            public String getIntro() {
                return intro;
            }

            public int getSource() {
                return source;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            /** The chapter the book opens at on the shelf; 0 when not given (its start). */
            public int getFirstChapterId() {
                try {
                    return Integer.parseInt(firstChapterId);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            /** The card the shelf keeps for this book. */
            public BookInfo toBookInfo() {
                BookInfo info = new BookInfo();
                info.setSiteBookID(bookId);
                info.setName(bookName);
                info.setImageUrl(bookCover);
                info.setAuthor(author);
                info.setTips(intro);
                info.setSource(String.valueOf(source));
                return info;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(bookId);
                dest.writeString(bookName);
                dest.writeString(bookCover);
                dest.writeString(author);
                dest.writeString(intro);
                dest.writeInt(source);
                dest.writeString(jumpUrl);
                dest.writeString(firstChapterId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };
        }
    }
}
