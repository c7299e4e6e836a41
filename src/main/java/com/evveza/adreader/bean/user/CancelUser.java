package com.evveza.adreader.bean.user;

/**
 * The notice of a reply with code 256 (the account is cancelled): title, content and a link path.
 */
public class CancelUser {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
