/*
 * Carries one rank tab's data as a plain mutable holder. Each field is set through its setter and
 * read back unchanged through its getter, with no checks, defaults or links between fields, so
 * unset strings stay null and unset ints stay 0. classifyId, rankDisplayNameImgUrl and subId can
 * be set but have no getter in this class. rankSubTitle is a public field used without accessors.
 */
package com.evveza.adreader.bean.bookstore;

/**
 * One tab of a rank section's tab row: the rank's name, image, colour and layout, how many book
 * rows each tab fills (childCount), the section's title and the right-side link.
 */
public class BookStoreHeaderSmallRank {
    /**
     * Held as an int. Nothing here parses, checks or converts it, so the caller supplies it in
     * whatever form the drawing code expects.
     */
    private int color;
    private String displayName;
    private int id;
    private String imageUrl;
    private String name;
    private String subTitle;
    private int type;
    private String classifyId;
    /**
     * Taken as given: 0 or a negative count is stored unchanged, so code that sizes rows from it
     * must handle those cases itself.
     */
    private int childCount;
    private String rankDisplayName;
    private String rankDisplayNameImgUrl;
    private String rightSideText;
    private String rightSideJumpUrl;
    private String subId;
    /**
     * A String, unlike the int id. The two are set separately and nothing here keeps them in step.
     */
    private String rankId;
    public String rankSubTitle;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getRankDisplayName() {
        return rankDisplayName;
    }

    public void setRankDisplayName(String rankDisplayName) {
        this.rankDisplayName = rankDisplayName;
    }

    public void setRankDisplayNameImgUrl(String rankDisplayNameImgUrl) {
        this.rankDisplayNameImgUrl = rankDisplayNameImgUrl;
    }

    public String getRightSideText() {
        return rightSideText;
    }

    public void setRightSideText(String rightSideText) {
        this.rightSideText = rightSideText;
    }

    public String getRightSideJumpUrl() {
        return rightSideJumpUrl;
    }

    public void setRightSideJumpUrl(String rightSideJumpUrl) {
        this.rightSideJumpUrl = rightSideJumpUrl;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }
}
