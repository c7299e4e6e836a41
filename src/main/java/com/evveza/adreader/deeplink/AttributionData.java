package com.evveza.adreader.deeplink;

/**
 * Where an install or launch came from: the book to open, the channel and the source.
 * The wrapped book id is the id with a leading "0" (as links carry it, e.g. "0237148"); the
 * splash strips that first "0" to get the book id.
 */
public class AttributionData {
    private final String wrapBookId;
    private final String channel;
    private final String source;

    public AttributionData(String wrapBookId, String channel, String source) {
        this.wrapBookId = wrapBookId;
        this.channel = channel == null ? "" : channel;
        this.source = source == null ? "" : source;
    }

    public String getWrapBookId() {
        return wrapBookId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "AttributionData{wrapBookId=" + wrapBookId + ", channel=" + channel + ", source=" + source + "}";
    }
}
