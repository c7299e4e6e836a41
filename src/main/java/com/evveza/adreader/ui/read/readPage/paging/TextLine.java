/*
 * Immutable apart from text and the four bounds: offset and the paragraph flags are fixed at
 * construction, while text may be replaced and the bounds are written when the line is drawn.
 */
package com.evveza.adreader.ui.read.readPage.paging;

/**
 * 排好的一行：文字与首字的章节偏移，是否段首（画时缩进两字）、是否段尾。
 * left/top/right/bottom 是画出后的位置（像素），供点选与复制用，画之前为 0。
 */
public class TextLine {
    public String text;
    public final int offset;
    private final boolean paragraphStart;
    private final boolean paragraphEnd;

    public float left;
    public float top;
    public float right;
    public float bottom;

    public TextLine(String text, int offset, boolean paraStart, boolean paraEnd) {
        this.text = text;
        this.offset = offset;
        this.paragraphStart = paraStart;
        this.paragraphEnd = paraEnd;
    }

    public boolean isParagraphStart() {
        return paragraphStart;
    }

    public boolean isParagraphEnd() {
        return paragraphEnd;
    }
}
