/*
 * Holds the personal page's data as public fields with no logic of their own: nested static
 * classes group the links, two views of the user with their coin counts, the VIP state and three
 * recommendation blocks. Any field the data does not fill keeps Java's default, so objects are
 * null and ints are 0.
 */
package personaldata;

import model.BookStoreBook;

import java.util.List;

/**
 * The personal page's data (action 58): the page's links, the user with coins, the VIP card and
 * the recommendations.
 */
public class PersonalInfo {

    /**
     * Info carries the profile together with a set of links, while Urls holds a separate set in
     * which feedbackUrl, aboutUrl and vipUrl appear again under the same names.
     */
    public Info info;
    public Urls urls;
    /**
     * Two views of the user: userDetail tells login by Detail.userType and userData tells it by
     * UserInfo.loginState, and each view has its own CoinInfo.
     */
    public UserDetail userDetail;
    public UserData userData;
    public VipInfo2 vipInfo;
    public RecommendData recommendData;

    /** The page's links and the account's profile. */
    public static class Info {
        public String feedbackUrl;
        public String helpUrl;
        public String aboutUrl;
        public String readPrefTag;
        public String accountId;
        public String accountName;
        public String shareUrl;
        public String vipUrl;
        public String noticeUrl;
        public String nickname;
        public String sexType;
        public String birthday;
    }

    /** The page's links: login, account pages, VIP, help, about, reading preference. */
    public static class Urls {
        public String loginUrl;
        public String accountPageUrl;
        public String accountDetailUrl;
        public String accountRecordUrl;
        public String vipUrl;
        public String feedbackConfig;
        public String feedbackUrl;
        public String aboutUrl;
        public String readPrefUrl;
        public String accountManageUrl;
        public String accountCancelUrl;
        public String source;
    }

    /**
     * Pairs the login line with the Detail that holds the user's kind, picture, names and coins.
     */
    public static class UserDetail {
        /** Shown under the name of a logged-in user. */
        public String loginText;
        public Detail detail;
    }

    /** userType 1 = logged in, else a tourist. */
    public static class Detail {
        public int userType;
        public String photoUrl;
        public String userName;
        public String touristName;
        public CoinInfo coinInfo;
    }

    /**
     * Four integer counts shared by Detail and UserInfo; nothing here relates them to one another
     * or gives them a unit.
     */
    public static class CoinInfo {
        public int coinNumber;
        public int coinCount;
        public int gold;
        public int yyGold;
    }

    public static class UserData {
        public UserInfo userInfo;
        /**
         * Both reading times are strings, and nothing in this class parses them.
         */
        public String readTime;
        public String totalReadTime;
    }

    /** loginState 1 = logged in. */
    public static class UserInfo {
        public int loginState;
        public String avatarUrl;
        public String nickname;
        public String userId;
        public CoinInfo coinInfo;
    }

    /** vipState / vipType 2 = VIP; the expiry as "yyyy-MM-dd HH:mm". */
    public static class VipInfo2 {
        public int vipState;
        public int vipType;
        public String expireTime;
        public String expireText;
    }

    /**
     * Each block is optional at this level, so code that shows it checks for null before reading
     * its items.
     */
    public static class RecommendData {
        public BannerData bannerData;
        public MatrixData matrixData;
        public OtherRecommendBlock otherData;

        public static class BannerData {
            public List<BannerItem> items;

            public static class BannerItem {
                public int id;
                public String imageUrl;
                public String jumpUrl;
                public String title;
            }
        }

        public static class MatrixData {
            public String title;
            public int id;
            /**
             * Reuses model.BookStoreBook for the matrix, so a change to that class changes this
             * block's items as well.
             */
            public List<BookStoreBook> items;
            public boolean showMore;
        }

        public static class OtherRecommendBlock {
            public List<OtherRecommendItem> items;

            public static class OtherRecommendItem {
                public int id;
                public String title;
                public String subTitle;
                public String version;
                public String subUrl;
                public String jumpUrl;
            }
        }
    }
}
