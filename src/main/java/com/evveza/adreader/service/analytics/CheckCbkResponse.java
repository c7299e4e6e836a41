package com.evveza.adreader.service.analytics;

/**
 * Answer to an attribution check: the channel, book, chapter and link the install came from.
 */
public class CheckCbkResponse {
    private String channel;
    private String bookId;
    private String chapterId;
    private String url;

    public String getChannel() {
        return channel;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getUrl() {
        return url;
    }
}
