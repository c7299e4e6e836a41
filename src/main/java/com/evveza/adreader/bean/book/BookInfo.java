package com.evveza.adreader.bean.book;

/**
 * A book to put on the shelf or open: what the server, a web page or an ad tells about it.
 * siteBookID is the book id; readTimer the last read time in seconds (orders the shelf).
 */
public class BookInfo {

    private String name;
    /**
     * BookDetail.toBookInfo copies its bookId here, so siteBookID and a detail's bookId are the
     * same number.
     */
    private int siteBookID;
    private String imageUrl;
    private String author;
    private String copyrightName;
    private String source;
    /**
     * chapterCount, fullFlag, isRead and sectionId are not set by toBookInfo, so a card built from
     * a detail keeps them at 0.
     */
    private int chapterCount;
    private String tips;
    private int fullFlag;
    /**
     * isRead is an int rather than a boolean; any value is stored as given.
     */
    private int isRead;
    private int sectionId;
    private String classifyTag;
    /**
     * scoreReaders and unit are kept as text, not parsed into numbers.
     */
    private String scoreReaders;
    private String unit;
    /**
     * bottomColour and bottomText are strings stored as given; no colour is parsed here.
     */
    private String bottomColour;
    private String bottomText;
    /**
     * id and confId are separate from siteBookID; toBookInfo fills neither, so a card from a
     * detail has both at 0.
     */
    private int id;
    private int confId;
    /**
     * This class only stores readTimer; it does no sorting itself.
     */
    private int readTimer;
    /** 1: a paid book (chapters bought with coins), not a free book whose chapters unlock by ads. */
    private int payBook;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSiteBookID() {
        return siteBookID;
    }

    public void setSiteBookID(int siteBookID) {
        this.siteBookID = siteBookID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getClassifyTag() {
        return classifyTag;
    }

    public void setClassifyTag(String classifyTag) {
        this.classifyTag = classifyTag;
    }

    public String getScoreReaders() {
        return scoreReaders;
    }

    public void setScoreReaders(String scoreReaders) {
        this.scoreReaders = scoreReaders;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBottomColour() {
        return bottomColour;
    }

    public void setBottomColour(String bottomColour) {
        this.bottomColour = bottomColour;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConfId() {
        return confId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public int getReadTimer() {
        return readTimer;
    }

    public void setReadTimer(int readTimer) {
        this.readTimer = readTimer;
    }

    public int getPayBook() {
        return payBook;
    }

    /**
     * Any int is accepted. Only 1 carries the paid meaning given on the field, and no other value
     * is checked or mapped.
     */
    public void setPayBook(int payBook) {
        this.payBook = payBook;
    }
}
