/*
 * Tests TxtEngine pagination on chapters that are saved through ChapterDbHelper and read back with
 * Chapter.load. The engine uses font size 24, line spacing 20 and a 360 x 640 page, and native
 * graphics mode lets text be measured by real drawing code. buildPage(chapter, offset) returns
 * every page of the chapter plus pageIndex, the page holding the offset. Offsets count the title,
 * one newline, then the content, with one character per newline.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.adreader.service.db.ChapterDbHelper;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * TxtEngine.buildPage on a 360 x 640 px page: title and paragraph lines, a page that starts at the
 * asked offset, the last page for -1 and contiguous offsets over a long chapter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtEngineTest {
    private static final int BOOK = 1000;

    private Context context;
    private TxtEngine engine;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        engine = new TxtEngine(context);
        engine.setFontSize(24);
        engine.setLineSpacing(20);
        engine.setSize(360, 640);
    }

    /**
     * The save and the load use the same BOOK and chapter id. The assertion fails the test if the
     * chapter could not be read back.
     */
    private Chapter chapter(int chapterId, String title, String content) {
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.addProperty("content", content);
        ChapterDbHelper.save(context, BOOK, chapterId, data);
        Chapter chapter = new Chapter();
        assertTrue(chapter.load(context, BOOK, chapterId, null, null));
        return chapter;
    }

    /**
     * Builds 30 paragraphs, each of 40 CJK characters plus a full stop, joined by newlines: 30 ×
     * 41 + 29 = 1259 characters. The characters cycle through 500 code points from '一' by (p × 40
     * + i) % 500.
     */
    private static String longContent() {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < 30; p++) {
            if (p > 0) sb.append('\n');
            for (int i = 0; i < 40; i++) {
                sb.append((char) ('一' + (p * 40 + i) % 500));
            }
            sb.append('。');
        }
        return sb.toString();
    }

    @Test
    public void titleAndParagraphLines() {
        ChapterPages result = engine.buildPage(chapter(1001, "T", "ab\ncd"), 0);
        assertEquals(1, result.pages.size());
        assertEquals(0, result.pageIndex);
        Page page = result.pages.get(0);
        assertEquals(1, page.titleLineCount);
        assertEquals(3, page.lines.size());
        String[] texts = {"T", "ab", "cd"};
        // Worked offsets: "T" is at 0 and its newline at 1. "ab" is at 2 and its newline at 4.
        // "cd" is at 5, so the page ends at 5 + 2 = 7.
        int[] offsets = {0, 2, 5};
        for (int i = 0; i < 3; i++) {
            TextLine line = page.lines.get(i);
            assertEquals(texts[i], line.text);
            assertEquals(offsets[i], line.offset);
            assertTrue(line.isParagraphStart());
            assertTrue(line.isParagraphEnd());
        }
        assertEquals(0, page.startOffset);
        assertEquals(7, page.endOffset);
    }

    @Test
    public void longChapterPagesAreContiguous() {
        String title = "第一章 开始";
        String content = longContent();
        List<Page> pages = engine.buildPage(chapter(1002, title, content), 0).pages;
        assertTrue(pages.size() > 3);
        // Lines and their paragraph breaks give back title + "\n" + content, one offset after another.
        StringBuilder text = new StringBuilder();
        boolean paragraphEnded = true;
        for (int p = 0; p < pages.size(); p++) {
            Page page = pages.get(p);
            assertEquals(p, page.index);
            // Each page starts where the text rebuilt so far ends, so no character is skipped or
            // repeated between pages.
            assertEquals(text.length(), page.startOffset);
            for (TextLine line : page.lines) {
                assertEquals(text.length(), line.offset);
                assertEquals(paragraphEnded, line.isParagraphStart());
                text.append(line.text);
                paragraphEnded = line.isParagraphEnd();
                // A newline is added only after a paragraph's last line, matching how offsets
                // count breaks.
                if (paragraphEnded) text.append('\n');
            }
            TextLine last = page.lines.get(page.lines.size() - 1);
            // endOffset is the exclusive end of the page's last line.
            assertEquals(last.offset + last.text.length(), page.endOffset);
        }
        // The trailing newline appears because the content's last line also ends a paragraph.
        assertEquals(title + "\n" + content + "\n", text.toString());
    }

    @Test
    public void offsetInsideAPageOpensAPageStartingThere() {
        String title = "第二章";
        String content = longContent();
        Chapter chapter = chapter(1003, title, content);
        // The third line of page 3 sits at the start of neither a page nor the chapter.
        Page third = engine.buildPage(chapter, 0).pages.get(3);
        TextLine line = third.lines.get(2);
        ChapterPages result = engine.buildPage(chapter, line.offset);
        Page page = result.pages.get(result.pageIndex);
        assertEquals(line.offset, page.startOffset);
        assertEquals(line.text, page.lines.get(0).text);
        assertEquals(line.isParagraphStart(), page.lines.get(0).isParagraphStart());
        // an offset inside a line opens a page there, and the page before ends there: no text twice
        ChapterPages midLine = engine.buildPage(chapter, line.offset + 5);
        assertEquals(line.offset + 5, midLine.pages.get(midLine.pageIndex).startOffset);
        assertEquals(line.offset + 5, midLine.pages.get(midLine.pageIndex - 1).endOffset);
        // an offset inside the title opens the first page
        ChapterPages inTitle = engine.buildPage(chapter, 2);
        assertEquals(0, inTitle.pageIndex);
        assertEquals(0, inTitle.pages.get(0).startOffset);
        assertEquals(title, inTitle.pages.get(0).lines.get(0).text);
    }

    @Test
    public void offsetMinusOneOpensTheLastPage() {
        Chapter chapter = chapter(1004, "第三章", longContent());
        int count = engine.buildPage(chapter, 0).pages.size();
        // An offset of -1 gives the same page count, with pageIndex on the last page.
        ChapterPages result = engine.buildPage(chapter, -1);
        assertEquals(count, result.pages.size());
        assertEquals(count - 1, result.pageIndex);
    }
}
