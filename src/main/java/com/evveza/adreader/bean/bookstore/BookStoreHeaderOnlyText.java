/*
 * Holds the title row of one store section, filled field by field through setters with no checks.
 * id, title, subtitle, the right-side text and link, and type can be read back. hdMoreId and
 * displayNameImgUrl have only setters, and dateNum is a public field with neither.
 */
package com.evveza.adreader.bean.bookstore;

/**
 * A section's title row of the book store: title (or title image), subtitle, the "more" id and
 * the right-side text with its jump url.
 */
public class BookStoreHeaderOnlyText {
    private int id;
    private String displayName;
    private String subTitle;
    private int hdMoreId;
    /**
     * displayNameImgUrl is kept beside displayName; this class does not choose between the two.
     */
    private String displayNameImgUrl;
    private String rightSideText;
    private String rightSideJumpUrl;
    /**
     * type is an int stored as given; nothing here maps its values.
     */
    private int type;
    /**
     * dateNum is public and assigned directly rather than through a setter.
     */
    public int dateNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setHdMoreId(int hdMoreId) {
        this.hdMoreId = hdMoreId;
    }

    public void setDisplayNameImgUrl(String displayNameImgUrl) {
        this.displayNameImgUrl = displayNameImgUrl;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
