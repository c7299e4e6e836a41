/*
 * Lays out a chapter's title and text into pages of lines and paints them onto page bitmaps for
 * the reader. buildPage drives layoutLines, which breaks paragraphs into lines and pages by
 * counting down the free height, and rebuildPages, which re-splits everything before a saved
 * offset backwards so that a page begins right at that offset. drawPage paints the background,
 * header and footer. drawPageLines paints the justified lines and stores each line's on-screen
 * bounds in its TextLine. selectAt, adjustSelection, getCopyCoord and getSelectedText read those
 * bounds together with the shared selectStart/selectEnd coordinates, so a page must be drawn
 * before it is hit-tested. setSize, setFontSize, setLineSpacing and applyTheme set the dimensions,
 * gaps and colours the other methods rely on.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.newUserRaffle.ReadDescBean;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation;
import com.evveza.adreader.ui.read.typeface.FontManager;
import com.evveza.adreader.util.AppUtil.TimeFormatter;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.StringUtils;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.conf.FontConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import experiment.ExperimentConfig;

public class TxtEngine {
    private static final String TAG = "TxtEngine";
    /**
     * Default margins in dp; initDimens converts them to pixels once, and setPadding can replace
     * them later.
     */
    private static final int DEFAULT_PADDING_V_DP = 50;
    private static final int DEFAULT_PADDING_H_DP = 18;
    private static final int TEXT_SIZE_DP = 12;
    private static final int SPACING_SP = 6;
    private static final float MIN_GAP = 4f;

    /**
     * Footer tips. drawPage picks one by page index modulo the array length, so consecutive pages
     * show different tips, and passes it through LanguageUtil.getRealStr before drawing.
     */
    private static final String[] TIPS = new String[]{
            "广告是为了更多图书可以免费",
            "点击屏幕中央进行阅读设置",
            "点击屏幕中央可以调节亮度",
            "点击屏幕中央可以设置字体大小",
            "点击屏幕中央可以切换夜间模式",
            "点击屏幕中央可以查看目录",
            "有问题请在我的-意见反馈里反馈",
            "向您索要银行卡信息的都可能诈骗",
            "要求事先打款汇款的都可能是诈骗",
            "网上汇款需谨慎以防被骗"
    };

    /**
     * Draws the footer battery outline, fill and head; applyTheme sets its colour to the text
     * colour and its alpha to 130.
     */
    private Paint progressPaint;
    private Context context;

    /**
     * Full-page skin background, decoded in the constructor and stretched to the screen in
     * setSize; null after releaseSkinBitmap.
     */
    private Bitmap skinBitmap;
    /**
     * Skin decorations, loaded in applyTheme only for skins 7 and 8 and null otherwise; drawPage
     * paints the top one at the top-left corner, the middle one centred and the bottom one at the
     * bottom-right corner.
     */
    private Bitmap topLogo;
    private Bitmap middleLogo;
    private Bitmap bottomLogo;

    private int bgColor;
    private int textColor;
    private int themeColor;
    private int lineColor;
    private int screenWidth;
    private int screenHeight;
    private int contentWidth;   // screenWidth - paddingH*2

    /**
     * Set only in setSize; while it or contentWidth is not positive, layoutLines returns no pages.
     */
    private int contentHeight;  // screenHeight - paddingV*2 - statusBarHeight
    private int paddingH;
    private int paddingV;
    private int statusBarHeight;
    private int spacing;        // room kept free under the footer, e.g. for a banner

    /**
     * Gap added below each body line that continues the same paragraph, and the base from which
     * setLineSpacing derives the other three gaps.
     */
    private int lineGap;
    private int paragraphGap;   // line gap between title lines
    private int paraSpacing;    // gap before a new paragraph
    private int indentWidth;    // extra gap above and below the title
    private int textSize;
    private int titleTextSize;
    /**
     * Last value passed to setLineSpacing, kept so setFontSize can run it again; while it is 0,
     * setFontSize leaves the gaps alone.
     */
    private int lastWidth;

    private Paint titlePaint; // header title, footer progress and time
    /**
     * Paints the middle, numeric part of the raffle footer text; applyTheme switches its colour
     * between red by day and grey at night.
     */
    private Paint redPaint;

    private Paint textPaint;
    private Paint boldPaint; // chapter title

    private Paint linePaint; // copy mode underline
    /**
     * Fills the left half of the footer when drawPage only refreshes the battery and time.
     */
    private Paint bgPaint;

    /**
     * drawPageLines resets its stroke to the line height plus 8 px, so one thick line through the
     * middle of each selected line forms the selection band.
     */
    private Paint selectPaint;

    // 选中高亮画笔
    private Paint highlightPaint;
    private boolean nightMode;
    /**
     * When true, backgrounds come from skinBitmap instead of bgColor, and scroll mode clears the
     * page bitmap to transparent.
     */
    private boolean useSkinBackground;

    // 电池电量（百分比）和总章节数
    private int progress;
    private int totalChapters;
    /**
     * Chosen font size divided by a density-dependent base size; setLineSpacing scales lineGap by
     * it.
     */
    private float fontScale;

    /**
     * Colour resources for the selection band and the handles; applyTheme picks them per skin and
     * resolves them into selectPaint and highlightPaint.
     */
    private int themeBgColorRes = R.color.color_F1DAA7;
    private int themeHighlightColorRes = R.color.color_FCA746;
    /**
     * Selection endpoints in screen pixels; snapping keeps the start at a line top and the end at
     * a line bottom. selectAt, adjustSelection, drawPageLines, getCopyCoord, getSelectedText and
     * the isNear methods all read or write them.
     */
    private float selectStartX;
    private float selectStartY;
    private float selectEndX;
    private float selectEndY;

    /**
     * Handle sizes: markerInset is the width of the vertical bar at a selection end, and
     * markerWidth and markerHeight size the rounded tab hung below the baseline. setFontSize grows
     * the tab with the font size.
     */
    private float markerInset = Util.Size.dp2px(2.0f);
    private float markerWidth = Util.Size.dp2px(10.0f);

    private float markerHeight = Util.Size.dp2px(12.0f);
    /**
     * Measures line heights and character widths from the text, bold and title paints; layout,
     * drawing and hit testing all take their sizes from it.
     */
    private TextMetrics textMetrics;

    /**
     * The paints are created before any size is known, so textSize and titleTextSize are still 0
     * here; setFontSize, setLineSpacing and setSize must run before layout or drawing.
     */
    public TxtEngine(Context context) {
        this.context = context;
        initDimens();
        // 初始化画笔
        initPaints();

        // RGB_565 has no alpha channel and uses two bytes per pixel; the bitmap is mutable, and
        // setSize later rescales it to the screen.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inMutable = true; // 可修改的位图
        skinBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.yy_read_skin, opts);
    }

    /**
     * Matches one-character strings against ASCII and full-width punctuation, the right double
     * quote and the ellipsis. layoutLines uses it to keep these from starting a line. Longer
     * strings never match.
     */
    private boolean isPunctuation(String ch) {
        return ",".equals(ch)
                || "，".equals(ch)
                || ".".equals(ch)
                || "。".equals(ch)
                ||
                "!".equals(ch)
                || "！".equals(ch)
                || ";".equals(ch)
                || "；".equals(ch)
                ||
                ":".equals(ch)
                || "：".equals(ch)
                || "?".equals(ch)
                || "？".equals(ch)
                ||
                "\"".equals(ch)
                ||
                "”".equals(ch)
                || "…".equals(ch);
    }

    /**
     * Stretches each axis on its own to exactly newWidth by newHeight, so the aspect ratio is not
     * kept. It calls recycle on the source, so callers must replace every reference with the
     * returned bitmap. A null source or a non-positive size gives null.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {
        if (originalBitmap == null || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = (float) newWidth / width;
        float scaleY = (float) newHeight / height;
        matrix.preScale(scaleX, scaleY);
        Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, false);
        originalBitmap.recycle();
        return scaledBitmap;
    }

    // 基础字体大小设置
    private void setBaseTextSize(int textSize) {
        // The title is 6 sp larger than the body text, the same rule setFontSize applies.
        this.textSize = textSize;
        titleTextSize = textSize + ScreenUtils.spToPx(context, 6);
    }

    private void initDimens() {
        // 全部换算为像素
        paddingH = (int) ScreenUtils.dpToPx(context, DEFAULT_PADDING_H_DP);
        paddingV = (int) ScreenUtils.dpToPx(context, DEFAULT_PADDING_V_DP);
        // Room for the status bar starts at the constant height; setDisplayOption can set it to 0.
        statusBarHeight = ReaderConstants.STATUS_BAR_HEIGHT;
    }

    private void initPaints() {

        titlePaint = new Paint();
        titlePaint.setColor(textColor);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setTextSize(ScreenUtils.spToPx(context, TEXT_SIZE_DP));
        titlePaint.setAntiAlias(true);
        titlePaint.setSubpixelText(true);

        // 红色标识画笔（用于强调）
        redPaint = new Paint();
        redPaint.setColor(Color.parseColor("#FD454A"));
        redPaint.setTextAlign(Paint.Align.LEFT);
        redPaint.setTextSize(ScreenUtils.spToPx(context, TEXT_SIZE_DP));
        redPaint.setAntiAlias(true);
        redPaint.setSubpixelText(true);

        textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);


        // 复制模式下划线画笔
        linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1));

        // 加粗画笔
        boldPaint = new Paint();
        boldPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldPaint.setAntiAlias(true);
        boldPaint.setFakeBoldText(true);
        boldPaint.setColor(textColor);
        boldPaint.setTextSize(titleTextSize);


        selectPaint = new Paint();
        selectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(context.getResources().getColor(themeBgColorRes));
        selectPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 20));

        // 初始化高亮画笔
        highlightPaint = new Paint();
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(context.getResources().getColor(themeHighlightColorRes));
        highlightPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 5));

        // Built only after the three paints exist, because it is constructed from them.
        textMetrics = new TextMetrics(textPaint, boldPaint, titlePaint);

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);

        // A non-zero typeface id from the stored font config selects a downloaded font file. If
        // loading throws, both body and title fall back to the default face; a null file leaves
        // the paints as they are.
        int typefaceId = com.lrz.multi.MultiData.DATA.get(FontConfig.class).getTypefaceId();
        if (typefaceId != 0) {
            try {
                File file = FontManager.getFontFile(typefaceId);
                if (file != null) {
                    Typeface tf = Typeface.createFromFile(file);
                    textPaint.setTypeface(tf);
                    boldPaint.setTypeface(tf);
                }
            } catch (Exception e) {
                YYLog.logE(TAG, "", e);
                textPaint.setTypeface(Typeface.DEFAULT);
                boldPaint.setTypeface(Typeface.DEFAULT);
            }
        } else {
            textPaint.setTypeface(Typeface.DEFAULT);
            boldPaint.setTypeface(Typeface.DEFAULT);
        }

    }

    /**
     * Inclusive on all four edges; a null line never matches.
     */
    private boolean isPointInLine(float x, float y, TextLine line) {
        if (line == null) return false;
        return (line.left <= x && line.right >= x && line.top <= y && line.bottom >= y);
    }

    /**
     * Pages a chapter so that, when offset points into the body, some page starts exactly at
     * offset and pageIndex names that page. A negative offset pages from the start and sets
     * pageIndex to the last page. An offset inside the title counts as 0. With offset 0 the single
     * layoutLines pass is returned as it is.
     */
    public ChapterPages buildPage(Chapter chapter, int offset) {
        boolean paramPartial = false;
        if (offset < 0) {
            offset = 0;
            paramPartial = true;
        } else if (offset <= chapter.getTitle().length()) {
            // 标题内的偏移落在首页，按 0 排
            offset = 0;
        }
        //先排标题和文首
        ChapterPages chapterPages = layoutLines(chapter.getTitle(), chapter.getContent(), true, true, offset, 0, false);
        // The first pass stops at offset, so hasMore is true only when it stopped there; its
        // paragraphOpen tells whether offset fell inside a paragraph.
        List<Page> chapterPage = chapterPages.pages;
        // 无页面时直接返回
        if (chapterPage == null) {
            return chapterPages;
        }
        if (chapterPages.hasMore) {
            // Re-split backwards so that the last page before the offset ends exactly at offset,
            // not wherever the forward pass left it.
            chapterPage = rebuildPages(chapterPage);
            // The head page is laid out again in single-page mode with no target, so it is filled
            // normally from the title.
            if (offset > 0) {
                //根据偏移量重新排文首
                ChapterPages chapterPagesHead = layoutLines(chapter.getTitle(), chapter.getContent(), true,
                        chapterPages.paragraphOpen, 0, 0, true);
                // Only the first page of that head layout is used; it replaces the first rebuilt
                // page and is flagged as laid out from an offset and as the chapter head.
                if (chapterPage.size() > 0 && chapterPagesHead.pages.size() > 0) {
                    chapterPage.remove(0);
                    Page page = chapterPagesHead.pages.get(0);
                    page.fromOffset = true;
                    page.headPage = true;
                    chapterPage.add(0, page);
                }
            }

            // textOffset counts the title's characters plus one for the break after it, so
            // subtracting title length + 1 turns the chapter offset into a content index. Example:
            // with a 6-character title, offset 40 becomes content index 33.
            int textOffset = offset - chapter.getTitle().length() - 1;
            if (textOffset < 0) {
                textOffset = 0;
            }
            String newText = chapter.getContent().substring(textOffset);
            //再排正文
            ChapterPages chapterPagesNotHead = layoutLines(chapter.getTitle(), newText, false,
                    chapterPages.paragraphOpen, 0, offset, false);
            // The body pass numbers its lines from offset, so offsets stay chapter-absolute.
            // pageIndex becomes the count of pages before the offset, which is the index of the
            // first page that starts there.
            chapterPages.pageIndex = chapterPage.size();
            if (chapterPagesNotHead.pages != null) {
                chapterPage.addAll(chapterPagesNotHead.pages);
            }

            // The merged list mixes pages from three passes, so the loop renumbers them and
            // recomputes each range; endOffset is the last line's offset plus its length, one past
            // its last character.
            chapterPages.pages = chapterPage;
            // 重新编号并计算每页的起止偏移
            for (int i = 0; i < chapterPages.pages.size(); i++) {
                Page page = chapterPages.pages.get(i);
                page.index = i;
                page.pageNum = i;
                if (page.lines.size() > 0) {
                    page.startOffset = page.lines.get(0).offset;
                    TextLine lineEnd = page.lines.get(page.lines.size() - 1);
                    int endOffset = !TextUtils.isEmpty(lineEnd.text) ? lineEnd.text.length() : 0;
                    page.endOffset = lineEnd.offset + endOffset;
                }
            }
        }
        // pages cannot be null here, because a null result returned earlier; pageIndex moves to
        // the last page.
        if (paramPartial) {
            chapterPages.pageIndex = chapterPages.pages.size() - 1;
        }

        return chapterPages;
    }

    /**
     * 分页/分行实现。
     *
     * @param targetOffset 大于 0 时，排到该字符偏移处停止
     * @param textOffset   首行的字符偏移
     * @param singlePage   为 true 时页满后不清空行缓存，也不补最后一页
     * @return (是否在 targetOffset 处停止, pages, 停止时的页序号, paragraphOpen)
     */
    private ChapterPages layoutLines(String title, String content,
                                     boolean isHead, boolean paraOpen, int targetOffset,
                                     int textOffset, boolean singlePage) {
        // pages is null in this result, unlike the empty list that empty content gives.
        if (contentHeight <= 0 || contentWidth <= 0) {
            return new ChapterPages(false, null, 0, false);
        }
        // Each array entry is one paragraph; an entry is overwritten when a stop leaves part of it
        // unread.
        String[] paras = content.split("\n");
        List<Page> pages = new ArrayList<>();
        List<TextLine> pageLines = new ArrayList<>();
        // curY is the height still free on the current page, counting down from contentHeight; a
        // line fits while subtracting its height leaves curY non-negative.
        int curY = contentHeight;
        int paraIdx = 0;
        int lineNum = 0;
        boolean paragraphOpen = true;
        int stopPage = 0;
        boolean shouldStop = false;
        boolean passedTarget = false;
        try {
            // On the first iteration (isHead) the title is handled as one extra paragraph: it uses
            // the bold paint, is preceded by indentWidth of space and uses no entry of paras.
            while (isHead || paraIdx < paras.length) {
                String para;
                if (isHead) {
                    curY -= indentWidth;
                    para = title;
                } else {
                    para = paras[paraIdx];
                    paraIdx++;
                }
                //是否为段首
                boolean isStart;
                // With paraOpen false, the first paragraph continues one that was cut at a stop,
                // so its first line is not a paragraph start and gets no indent; only that one
                // paragraph is affected.
                if (!paraOpen) {
                    paraOpen = true;
                    isStart = false;
                } else {
                    isStart = true;
                }
                while (para.length() > 0) {
                    // Example: curY 100 and line height 60 leave 40, so the line fits; with curY
                    // 50 the result is -10 and the page is closed first.
                    int newLineHeight = (int) (curY - (isHead ? textMetrics.boldLineHeight() : textMetrics.lineHeight()));
                    if (newLineHeight < 0) {
                        // 当前页已排满
                        Page page = new Page();
                        page.type = 1;
                        page.pageNum = page.index = pages.size();
                        // height records the space the gathered lines used on this page.
                        page.height = contentHeight - curY;
                        page.title = title;
                        page.lines = new ArrayList<>(pageLines);
                        // lineNum counts title lines on this page, so only the first page gets a
                        // non-zero titleLineCount.
                        page.titleLineCount = lineNum;
                        if (pageLines.size() > 0) {
                            page.startOffset = pageLines.get(0).offset;
                            TextLine lineEnd = page.lines.get(page.lines.size() - 1);
                            int endOffset = !TextUtils.isEmpty(lineEnd.text) ? lineEnd.text.length() : 0;
                            page.endOffset = lineEnd.offset + endOffset;
                        }
                        pages.add(page);
                        // In single-page mode the lines are kept and the paragraph is dropped,
                        // with curY left negative, so each later paragraph closes another page at
                        // once; buildPage takes only the first one.
                        if (singlePage) {
                            curY = newLineHeight;
                            break;
                        }
                        pageLines.clear();
                        curY = contentHeight;
                        lineNum = 0;
                        continue;
                    }
                    // A fifth of a unit width stays free at the right edge; body lines that start
                    // a paragraph also lose two unit widths for the indent that drawPageLines
                    // adds.
                    int maxWidth = (contentWidth - (int) (textMetrics.unitWidth() * 0.2f));
                    final float[] measuredWidth = new float[1];
                    int count;
                    if (isHead) {
                        // breakText returns how many leading characters fit in maxWidth.
                        count = boldPaint.breakText(para, true, maxWidth, measuredWidth);
                    } else {
                        if (isStart) {
                            //如果是段落，必须缩进
                            maxWidth = (int) (maxWidth - textMetrics.unitWidth() * 2);
                        }
                        count = textPaint.breakText(para, true, maxWidth, measuredWidth);
                    }
                    // Only lines that break inside the paragraph are adjusted; the final piece is
                    // taken whole.
                    if (para.length() > count) {
                        boolean isPunctuation = false;
                        //判断标点是否形成一个集合
                        if (count > 3) {
                            String breakChar = para.substring(count, count + 1);
                            if (isPunctuation(breakChar)) {// 断点处是标点且前两个字符也是标点时保持断点
                                if (isPunctuation(para.substring(count - 1, count))
                                        && isPunctuation(para.substring(count - 2, count - 1))) {
                                    isPunctuation = true;
                                }
                            }
                        }
                        // Otherwise the break moves left one character at a time while the next
                        // line would start with punctuation, but never below 3 characters.
                        // Example: a line that would end just before ',' gives up its last
                        // character, which then starts the next line ahead of the comma.
                        while (!isPunctuation && count > 3) {// 否则回退断点，避免行首出现标点
                            String breakChar = para.substring(count, count + 1);
                            if (!isPunctuation(breakChar)) {
                                break;
                            } else {
                                count--;
                            }

                        }
                    }
                    // A line that would cross the target ends at it, so the rest starts the next page.
                    if (!passedTarget && targetOffset > 0 && textOffset + count > targetOffset) {
                        // Example: textOffset 120, count 30 and target 140 cut the line to 20
                        // characters.
                        count = targetOffset - textOffset;
                    }
                    String line = para.substring(0, count);

                    para = para.substring(count);
                    // isEnd marks the paragraph's last line, which drawPageLines does not stretch
                    // to full width.
                    boolean isEnd = para.length() <= 0;
                    pageLines.add(new TextLine(line, textOffset, isStart, isEnd));
                    textOffset += count;
                    // Title lines are followed by paragraphGap and body lines by lineGap; the gap
                    // is taken even when the next line then no longer fits, since that line is
                    // checked again before it is placed.
                    if (isHead) {
                        lineNum++;
                        curY = newLineHeight - paragraphGap;
                    } else {
                        curY = newLineHeight - lineGap;
                    }
                    // Reaching the target ends the line loop. If text is left, paragraphOpen
                    // becomes false, which tells the next pass to continue this paragraph without
                    // an indent.
                    if (!passedTarget && targetOffset > 0 && textOffset >= targetOffset) {
                        // 排到目标偏移，剩余文字放回段落数组
                        if (para.length() > 0) {
                            paraOpen = false;
                            paragraphOpen = false;
                        }
                        paraIdx--;
                        shouldStop = true;
                        paras[paraIdx] = para;
                        break;
                    }
                    isStart = false;
                }
                // After a whole paragraph, one offset is counted for the newline that split it
                // off, matching the +1 for the title in buildPage. The title then gives back
                // paragraphGap and takes indentWidth below it. Body paragraphs swap lineGap for
                // paraSpacing only when the page already has lines, so no page starts with a
                // paragraph gap.
                if (!shouldStop) {
                    textOffset++;
                    if (isHead) {
                        curY = curY - indentWidth + paragraphGap;
                    } else if (pageLines.size() > 0) {
                        curY = curY - paraSpacing + lineGap;
                    }
                }
                if (isHead) {
                    isHead = false;
                }
                // A target that lands exactly at a paragraph end is caught here rather than in the
                // line loop.
                if (!passedTarget && targetOffset > 0 && textOffset >= targetOffset) {
                    shouldStop = true;
                }
                if (shouldStop) {
                    // stopPage counts the closed pages plus the open one if it has lines. Example:
                    // 3 closed pages and 5 pending lines give 4.
                    stopPage = pages.size();
                    if (pageLines.size() > 0) {
                        stopPage++;
                    }
                    // Layout stops here unless the target sits exactly at a paragraph end with
                    // less than one line height left. In that case the loop goes on with
                    // passedTarget set, so the target is ignored from then on.
                    if (!(curY < textMetrics.lineHeight()) || textOffset != targetOffset) {
                        break;
                    }
                    shouldStop = false;
                    passedTarget = true;
                }
            }

            // The last, partly filled page is added except in single-page mode; a negative curY
            // means the lines filled the page, so its height is set to contentHeight.
            if (!singlePage && pageLines.size() > 0) {
                Page page = new Page();
                page.type = 1;
                page.pageNum = page.index = pages.size();
                if (curY <= 0) {
                    page.height = contentHeight;
                } else {
                    page.height = contentHeight - curY;
                }
                page.title = title;
                page.lines = new ArrayList<>(pageLines);
                page.titleLineCount = lineNum;
                if (pageLines.size() > 0) {
                    page.startOffset = pageLines.get(0).offset;
                    TextLine lineEnd = page.lines.get(page.lines.size() - 1);
                    int endOffset = !TextUtils.isEmpty(lineEnd.text) ? lineEnd.text.length() : 0;
                    page.endOffset = lineEnd.offset + endOffset;
                }
                pages.add(page);
                pageLines.clear();
            }
        } catch (Exception e) {
            // Any exception ends layout early; the result holds only the pages closed so far.
            e.printStackTrace();
        }
        return new ChapterPages(shouldStop, pages, stopPage, paragraphOpen);
    }

    /**
     * 从最后一行向前按页高重新分页，最后得到的首页换回原首页。
     *
     * @param pages 首次分页结果
     * @return 重新分页后的页列表
     */
    private List<Page> rebuildPages(List<Page> pages) {
        if (pages == null || pages.size() <= 0) {
            return new ArrayList<>();
        }
        Page firstPage = pages.get(0);
        // curY again counts down free height, but the walk goes from the chapter's last line
        // backwards, so pages fill from their bottom and any short page ends up at the front.
        int curY = contentHeight;
        List<Page> newPages = new ArrayList<>();
        List<TextLine> pageLines = new ArrayList<>();
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page1 = pages.get(i);
            for (int j = page1.lines.size() - 1; j >= 0; j--) {
                TextLine textLine = page1.lines.get(j);
                // Only the first titleLineCount lines of the original first page are title lines;
                // they take the bold line height, plus indentWidth when marked as a paragraph
                // start.
                boolean isFirst = i == 0 && j < page1.titleLineCount;//第一页的标题行
                if (isFirst) {
                    curY -= textMetrics.boldLineHeight();
                    if (textLine.isParagraphStart()) {
                        curY -= indentWidth;
                    }
                } else {
                    curY -= textMetrics.lineHeight();
                }
                // When a line no longer fits, the gathered lines, reversed into reading order,
                // become a page, and j++ makes the loop revisit the same line as the bottom line
                // of the next, earlier page.
                if (curY < 0) {
                    Collections.reverse(pageLines);
                    Page page = new Page();
                    page.type = 1;
                    page.pageNum = page.index = newPages.size();
                    page.title = page1.title;
                    page.lines = new ArrayList<>(pageLines);
                    page.titleLineCount = 0;
                    newPages.add(page);
                    pageLines.clear();
                    curY = contentHeight;
                    j++;
                } else {
                    pageLines.add(textLine);
                    int diff;
                    // The gap above each line is charged after it: paragraphGap between title
                    // lines, indentWidth between the title and the first body line, paraSpacing
                    // before other paragraph starts and lineGap otherwise. A title line marked as
                    // a paragraph start takes no gap here, because indentWidth was already charged
                    // for it.
                    if (isFirst) {
                        if (textLine.isParagraphStart()) {
                            continue;
                        }
                        diff = paragraphGap;
                    } else if (textLine.isParagraphStart()) {
                        boolean isAfterTitle = j > 0 && j - 1 < page1.titleLineCount;
                        diff = isAfterTitle ? indentWidth : paraSpacing;
                    } else {
                        diff = lineGap;
                    }
                    curY -= diff;
                }
            }
        }

        // The remaining lines, the chapter's earliest, form one more page carrying the first
        // page's title data.
        if (pageLines.size() != 0) {
            Collections.reverse(pageLines);
            Page page = new Page();
            page.type = 1;
            page.pageNum = page.index = newPages.size();
            page.title = firstPage.title;
            page.lines = new ArrayList<>(pageLines);
            page.titleLineCount = firstPage.titleLineCount;
            newPages.add(page);
            pageLines.clear();
        }
        // The list is still in reverse order, so its last entry is the earliest page; the reverse
        // below restores reading order with firstPage at index 0.
        if (newPages.size() > 0) {
            // 最后得到的一页换回原首页
            newPages.remove(newPages.size() - 1);
            newPages.add(firstPage);
        }
        Collections.reverse(newPages);
        return newPages;
    }

    /**
     * Recomputes the content area from the current padding and status bar height, so setPadding
     * and setDisplayOption change layout only after this call. Example: 1080 × 2340 with paddingH
     * 54, paddingV 150 and status bar 72 gives 972 × 1968. The skin bitmap is replaced by a copy
     * stretched to w by h.
     */
    void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        contentWidth = screenWidth - 2 * paddingH;
        contentHeight = screenHeight - 2 * paddingV - statusBarHeight;
        skinBitmap = scaleBitmap(skinBitmap, w, h);

    }

    /**
     * After this call setSize keeps skinBitmap null, since scaleBitmap returns null for a null
     * source.
     */
    public void releaseSkinBitmap() {
        if (skinBitmap != null && !skinBitmap.isRecycled()) {
            skinBitmap.recycle();
            skinBitmap = null;
        }
    }

    public void setTotalChapters(int totalChapters) {
        // Denominator of the footer percentage in getProgressText.
        this.totalChapters = totalChapters;
    }

    /**
     * 字号 setter（同步所有字号相关项）
     */
    public void setFontSize(int fontSize) {
        // The base size depends on scaledDensity: 24 above 3, 23 from 2 up to 3, and 22 below 2.
        // Example: fontSize 20 at density 2.75 gives base 23 and a fontScale of about 0.87.
        float scaledDensity = CacheManager.getInstance().getDisplayMetrics().scaledDensity;
        float baseFontSize = 24f;
        if (scaledDensity <= 3) {
            baseFontSize = 23f;
            if (scaledDensity < 2) {
                baseFontSize = 22f;
            }
        }
        fontScale = fontSize / baseFontSize;
        this.textSize = AppUtil2.getTextPixelSize(context, fontSize);
        // getTextPixelSize turns the setting into pixels; the title is SPACING_SP, 6 sp, larger.
        this.titleTextSize = textSize + ScreenUtils.spToPx(context, SPACING_SP);
        // Handle tabs grow linearly with the setting: at fontSize 24 they are 10 dp by 12 dp, the
        // same as the field defaults; at 12 they are 7 dp by 8 dp.
        markerWidth = Util.Size.dp2px(4.0f) + Util.Size.dp2px(6.0f) * fontSize / 24.0f;
        markerHeight = Util.Size.dp2px(4.0f) + Util.Size.dp2px(8.0f) * fontSize / 24.0f;

        // 更新画笔 + 重算依赖字号的值
        textPaint.setTextSize(textSize);
        boldPaint.setTextSize(titleTextSize);

        // textMetrics was built on these paints, so it is reset only after their sizes change.
        textMetrics.reset();

        // lineGap depends on fontScale, so the gaps are recomputed from the last line spacing once
        // one has been set.
        if (lastWidth > 0) {
            setLineSpacing(lastWidth);
        }
    }

    /**
     * title 字号单独调用
     *
     * @param size
     */
    public void setTitleSize(int size) {
        // Only the header and footer paint changes; layout is unaffected.
        int fontSize = AppUtil2.getTextPixelSize(context, size);
        titlePaint.setTextSize(fontSize);
    }

    /**
     * 应用主题配色
     */
    public void applyTheme(int skinSelectColor, int bgColor, int textColor, boolean nightMode, boolean useSkinBg) {
        this.nightMode = nightMode;
        this.useSkinBackground = useSkinBg;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.themeColor = skinSelectColor;

        // Header, footer and battery use the text colour at alpha 130 of 255, about half opacity.
        titlePaint.setColor(textColor);
        titlePaint.setAlpha(130);

        boldPaint.setColor(this.textColor);
        textPaint.setColor(this.textColor);

        progressPaint.setColor(this.textColor);
        progressPaint.setAlpha(130);

        bgPaint.setColor(bgColor);

        // At night the copy-mode underline and the raffle number get darker or grey colours.
        if (this.nightMode) {
            lineColor = 0xFF830004;
            redPaint.setColor(Color.parseColor("#999999"));

        } else {
            lineColor = 0xFFFD454A;
            redPaint.setColor(Color.parseColor("#FD454A"));
        }
        linePaint.setColor(lineColor);

        // The skin id chooses the selection colours and, for skins 7 and 8 only, the decoration
        // bitmaps; flip-page mode 4 picks the scroll variants of the top and bottom bitmaps.
        int skin = ReadSettingsManager.getInstance().getReadSetting().getSkin();
        int topLogoResId = 0;
        int middleResId = 0;
        int bottomResId = 0;
        ReadSettingInfo readSetting = ReadSettingsManager.getInstance().getReadSetting();

        switch (skin) {
            case 7:
                themeBgColorRes = R.color.color_F1DAA7;
                if (readSetting.getFlipPageMode() == 4) {
                    topLogoResId = R.mipmap.skin_angle_read_left_top_logo_scroll;
                    bottomResId = R.mipmap.skin_angle_read_bottom_logo_scroll;
                } else {
                    topLogoResId = R.mipmap.skin_angle_read_left_top_logo;
                    bottomResId = R.mipmap.skin_angle_read_bottom_logo;
                }
                themeHighlightColorRes = R.color.color_FCA746;
                middleResId = R.mipmap.skin_angle_read_middle_logo;
                break;
            case 1: //绿色
                themeBgColorRes = R.color.color_C0D6AB;
                themeHighlightColorRes = R.color.color_7EB04D;
                break;
            case 3://灰色
                themeBgColorRes = R.color.color_DBDBDB;
                themeHighlightColorRes = R.color.color_666666;
                break;
            case 4://粉色
                themeBgColorRes = R.color.color_F7CAC5;
                themeHighlightColorRes = R.color.color_DB786C;
                break;
            case 5://咖啡色
                themeBgColorRes = R.color.color_4A4543;
                themeHighlightColorRes = R.color.color_C69B4E;
                break;
            case 6://黑色
                themeBgColorRes = R.color.color_252525;
                themeHighlightColorRes = R.color.color_666666;
                break;
            case 8://粉色
                themeBgColorRes = R.color.color_F7CAC5;
                themeHighlightColorRes = R.color.color_DB786C;
                if (readSetting.getFlipPageMode() == 4) {
                    bottomResId = R.mipmap.skin_plum_blossom_read_bottom_logo_scroll;
                    middleResId = R.mipmap.skin_plum_blossom_read_middle_logo;
                    topLogoResId = R.mipmap.skin_plum_blossom_read_left_top_logo_scroll;
                } else {
                    bottomResId = R.mipmap.skin_plum_blossom_read_bottom_logo;
                    middleResId = R.mipmap.skin_plum_blossom_read_middle_logo;
                    topLogoResId = R.mipmap.skin_plum_blossom_read_left_top_logo;
                }
                break;
            default://默认皮肤
                themeBgColorRes = R.color.color_F1DAA7;
                themeHighlightColorRes = R.color.color_FCA746;
                break;

        }
        // Without a context the choices made in the switch are not applied. A skin without a given
        // bitmap recycles and drops the old one, so drawPage skips it.
        if (context != null) {
            selectPaint.setColor(context.getResources().getColor(themeBgColorRes));
            highlightPaint.setColor(context.getResources().getColor(themeHighlightColorRes));

            if (topLogoResId > 0) {
                topLogo = BitmapFactory.decodeResource(context.getResources(), topLogoResId);
            } else {
                if (topLogo != null) {
                    topLogo.recycle();
                }
                topLogo = null;
            }
            if (middleResId > 0) {
                middleLogo = BitmapFactory.decodeResource(context.getResources(), middleResId);
            } else {
                if (middleLogo != null) {
                    middleLogo.recycle();
                }
                middleLogo = null;
            }

            if (bottomResId > 0) {
                bottomLogo = BitmapFactory.decodeResource(context.getResources(), bottomResId);
            } else {
                if (bottomLogo != null) {
                    bottomLogo.recycle();
                }
                bottomLogo = null;
            }
        }
    }

    /**
     * A null file restores the default typeface, and the title paint is not changed. layoutLines
     * measures with these paints, so pages laid out earlier keep their old line breaks.
     */
    public void setFont(File typeFace) {
        if (typeFace != null) {
            Typeface tf = Typeface.createFromFile(typeFace);
            textPaint.setTypeface(tf);
            boldPaint.setTypeface(tf);
        } else {
            textPaint.setTypeface(Typeface.DEFAULT);
            boldPaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * The gaps scale with the global font scale and fontScale, plus 5 sp. Example: lineSpacing 20,
     * both scales 1 and 5 sp = 15 px give lineGap 18 + 15 = 33, paragraphGap 33, paraSpacing 15 +
     * 52 = 67 and indentWidth 56.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lastWidth = lineSpacing;
        int spacingSp = ScreenUtils.spToPx(context, 5);
        lineGap = (int) (lineSpacing * 0.9f * CacheManager.getInstance().getFontScale() * fontScale) + spacingSp;
        paragraphGap = lineGap;
        paraSpacing = spacingSp + (int) (lineGap * 1.6f);
        indentWidth = (int) (paraSpacing * 0.85f);
    }

    /**
     * Values are in pixels; drawing uses them at once, but contentWidth and contentHeight change
     * only at the next setSize.
     */
    public void setPadding(int paddingH, int paddingV) {
        this.paddingH = paddingH;
        this.paddingV = paddingV;
    }

    public void setProgress(int progress) {
        // drawPage reads it as a percentage; 50 fills half the battery's inner width.
        this.progress = progress;
    }

    /**
     * Room in px kept free at the bottom of the page (the banner's); the footer line (progress,
     * tip, battery and time) is drawn that much higher. Only drawing changes, not the layout.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * 1 reads full screen without the status bar, so no room is kept for it; otherwise the status
     * bar's height is kept above the header. Like setPadding, it takes effect at the next setSize.
     */
    public void setDisplayOption(int option) {
        statusBarHeight = option == 1 ? 0 : ReaderConstants.STATUS_BAR_HEIGHT;
    }


    /**
     * Moves one selection end to a drag point and snaps both ends to the line bounds stored by
     * drawPageLines. pageMode 3 moves the start and 4 moves the end; any other mode does nothing.
     * If the dragged end crosses the other, the ends swap and pageMode switches between 3 and 4,
     * so the same drag goes on moving what is now the other end.
     */
    public void adjustSelection(float x, float y, Page page) {
        if (ExperimentConfig.pageMode.get() != 3 && ExperimentConfig.pageMode.get() != 4) return;
        if (page.lines == null || page.lines.isEmpty()) return;
        if (ExperimentConfig.pageMode.get() == 3) {
            selectStartX = x;
            selectStartY = y;
            // A start above the first body line is pinned to that line's top-left, so it never
            // lands on title lines.
            if (y < page.lines.get(page.titleLineCount).top) {
                selectStartX = page.lines.get(page.titleLineCount).left;
                selectStartY = page.lines.get(page.titleLineCount).top;
            }
        } else if (ExperimentConfig.pageMode.get() == 4) {
            selectEndX = x;
            selectEndY = y;
            if (y > page.lines.get(page.lines.size() - 1).bottom) {
                selectEndX = page.lines.get(page.lines.size() - 1).right;
                selectEndY = page.lines.get(page.lines.size() - 1).bottom;
            }
        }
        // The start belongs to a line if it lies between the line's top and 1.5 px above its
        // bottom; the end must lie more than 1.5 px below a line's top. Tops equal the previous
        // bottoms, so the margin makes a point on a shared edge pick one line. The start snaps to
        // the line top and at least its left edge, the end to the line bottom and at most its
        // right edge.
        int startIndex = -1, endIndex = -1;
        if (!YYUtils.isEmptyOrNull(page.lines)) {
            for (int i = 0; i < page.lines.size(); i++) {
                TextLine textLine = page.lines.get(i);
                if (selectStartY >= textLine.top && textLine.bottom - selectStartY > 1.5) {
                    startIndex = i;
                    selectStartY = textLine.top;
                    if (selectStartX < textLine.left) {
                        selectStartX = textLine.left;
                    }
                }
                if (selectEndY - textLine.top > 1.5f && selectEndY <= textLine.bottom) {
                    endIndex = i;
                    selectEndY = textLine.bottom;
                    if (selectEndX > textLine.right) {
                        selectEndX = textLine.right;
                    }
                }
            }

        }
        // If either end lies outside every line, the dragged coordinates stay unsnapped and
        // nothing else is adjusted.
        if (startIndex == -1 || endIndex == -1) {
            return;
        }

        // A start within one unit width of its line's right edge would select nothing on that
        // line, so it moves to the next line's start, or to its own line's start when both ends
        // share the line.
        if (selectStartX >= page.lines.get(startIndex).right - textMetrics.unitWidth() && startIndex < page.lines.size() - 1) {
            if (startIndex < endIndex) {
                selectStartX = page.lines.get(startIndex + 1).left;
                selectStartY = page.lines.get(startIndex + 1).top;
            } else if (startIndex == endIndex) {
                selectStartX = page.lines.get(startIndex).left;
                selectStartY = page.lines.get(startIndex).top;
            }
        }
        // An end within one unit width plus the line's justify spacing of the left edge moves back
        // to the end of the previous line.
        float endOffset = getExtraSpacing(page.lines.get(endIndex));
        if (endIndex > 0 && selectEndX < page.lines.get(endIndex).left + textMetrics.unitWidth() + endOffset) {
            selectEndX = page.lines.get(endIndex - 1).right;
            selectEndY = page.lines.get(endIndex - 1).bottom;
        }
        // The ends have crossed if the start line is below the end line, or if both share a line
        // with the start right of the end.
        boolean isCross = startIndex > endIndex || (selectStartX > selectEndX && startIndex == endIndex);
        if (isCross) {
            float tmpY = selectStartY;
            // The Y values swap between the two lines, each shifted by one line spacing, so the
            // start sits near a line top again and the end near a line bottom.
            selectStartY = selectEndY - getLineSpacing(endIndex, page);
            selectEndY = tmpY + getLineSpacing(startIndex, page);
            // The start was dragged past the end, so the drag point becomes the new end and the
            // old end becomes the new start. If the old end sat at its line's right edge, the new
            // start goes to the next line's left, and the end stays at least one unit width plus
            // spacing after it; otherwise the new start sits one full-width comma left of the old
            // end.
            if (ExperimentConfig.pageMode.get() == 3) {
                ExperimentConfig.pageMode.set(4);
                float tmpX = selectEndX;
                selectEndX = selectStartX;
                if (page.lines.get(endIndex).right <= tmpX) {
                    if (endIndex < page.lines.size() - 1) {
                        selectStartX = page.lines.get(endIndex + 1).left;
                        selectStartY = page.lines.get(endIndex + 1).top;
                    }
                    if (selectEndX <= selectStartX + textMetrics.unitWidth() + endOffset) {
                        selectEndX = selectStartX + textMetrics.unitWidth() + endOffset;
                    }
                } else {
                    selectStartX = tmpX - textMetrics.charWidth("，");
                    selectStartY = page.lines.get(endIndex).top;
                }
            } else if (ExperimentConfig.pageMode.get() == 4) {
                ExperimentConfig.pageMode.set(3);
                float tmpX = selectStartX;
                selectStartX = selectEndX;
                if (startIndex > 0 && page.lines.get(startIndex).left >= tmpX) {
                    selectEndX = page.lines.get(startIndex - 1).right;
                    selectEndY = page.lines.get(startIndex - 1).bottom;
                    if (selectStartX >= selectEndX - textMetrics.unitWidth()) {
                        selectStartX = selectEndX - textMetrics.unitWidth();
                    }
                } else {
                    selectEndX = tmpX + textMetrics.charWidth("，");
                    selectEndY = page.lines.get(startIndex).bottom;
                }
            }


        }
    }

    /**
     * Paints the parts around the text onto currentBitmap: background, skin bitmaps, the header
     * title, the footer progress with a tip or raffle line, and a battery with the time. With
     * changeMode true, only the left half of the footer is repainted and the battery and time are
     * redrawn. Page type 4, and type 5 unless it is the chapter's last page, get no footer. When
     * both canvasIn and canvasOut are given, they receive copies of the header strip and the
     * footer strip.
     */
    public void drawPage(Page page, Chapter chapter, int manual, int mode, int flipMode, Bitmap currentBitmap, Bitmap canvasIn, Bitmap canvasOut, boolean changeMode, boolean lastChapterPage) {
        if (currentBitmap == null) {
            return;
        }
        Canvas canvasWrapper = new Canvas(currentBitmap);
        Canvas backPage = null;
        Canvas frontPage = null;
        if (canvasIn != null && canvasOut != null) {
            backPage = new Canvas(canvasIn);
            frontPage = new Canvas(canvasOut);
        }
        // The 12 dp inset used for both the header and the footer baselines.
        int p = (int) ScreenUtils.dpToPx(context, 12);
        if (!changeMode) {
            // 绘制背景、标题、进度到 canvasWrapper
            if (useSkinBackground) {
                canvasWrapper.drawBitmap(skinBitmap, 0, 0, textPaint);
            } else {
                canvasWrapper.drawColor(bgColor);

                if (backPage != null) {
                    backPage.drawColor(bgColor);
                    frontPage.drawColor(bgColor);
                }

            }
            if (topLogo != null) {
                canvasWrapper.drawBitmap(topLogo, 0, 0, textPaint);
            }
            if (middleLogo != null) {
                canvasWrapper.drawBitmap(middleLogo, (screenWidth - middleLogo.getWidth()) / 2f, (screenHeight - middleLogo.getHeight()) / 2f, textPaint);
            }
            if (bottomLogo != null) {
                int logoTop = screenHeight - bottomLogo.getHeight();
                canvasWrapper.drawBitmap(bottomLogo, screenWidth - bottomLogo.getWidth(), logoTop, textPaint);
            }

            float topY = statusBarHeight + p + textMetrics.titleTextAscent() + 5;

            // manual 2 turns on the header title and the footer texts; the battery and time are
            // drawn in every mode for other page types.
            if (manual == 2) {
                String title = page.title;
                if (title != null) {
                    // Titles over 12 characters are cut to 12 plus '...'.
                    if (title.length() > 12) {
                        title = title.substring(0, 12) + "...";
                    }
                    canvasWrapper.drawText(title, paddingH + Util.Size.dp2px(16.0f), topY, titlePaint);
                } else {
                    // 无章节时绘制空字符串
                    canvasWrapper.drawText("", paddingH, topY, titlePaint);
                }
            }

            if (page.type == 4 || (page.type == 5 && !lastChapterPage)) {
                if (canvasIn != null && canvasOut != null) {
                    // The header strip, top padding plus the constant status bar height, is copied
                    // in place into canvasIn; the bottom paddingV strip is copied to the top of
                    // canvasOut.
                    backPage.drawBitmap(currentBitmap, new Rect(0, 0, screenWidth, paddingV + ReaderConstants.STATUS_BAR_HEIGHT),
                            new Rect(0, 0, screenWidth, paddingV + ReaderConstants.STATUS_BAR_HEIGHT), null
                    );
                    frontPage.drawBitmap(currentBitmap, new Rect(0, screenHeight - paddingV, screenWidth, screenHeight),
                            new Rect(0, 0, screenWidth, paddingV), null
                    );
                }
                return;
            }
            // 底部进度与提示
            float bottomY = screenHeight - p - spacing;
            if (manual == 2) {
                // The percentage is right-aligned against the right padding.
                String percent = getProgressText(chapter);
                float pw = titlePaint.measureText(percent);
                canvasWrapper.drawText(percent, screenWidth - paddingH - pw, bottomY, titlePaint);
                // A raffle hint, when getRaffleDesc returns one, replaces the tip. Its three parts
                // are centred as a whole by measuring the total text, and the middle part, the
                // amount still to read, uses redPaint.
                ReadDescBean readDescBean = getRaffleDesc();
                if (readDescBean == null) {
                    String tip = LanguageUtil.getRealStr(TIPS[page.index % TIPS.length]);
                    float tipW = titlePaint.measureText(tip);
                    canvasWrapper.drawText(tip, screenWidth / 2f - tipW / 2f, bottomY, titlePaint);
                } else {
                    float drawRaffleStartX = screenWidth / 2f - titlePaint.measureText(readDescBean.getTotalDesc()) / 2f;
                    canvasWrapper.drawText(readDescBean.getLeftDesc(), drawRaffleStartX, bottomY, titlePaint);
                    float middleStartX = drawRaffleStartX + titlePaint.measureText(readDescBean.getLeftDesc());
                    canvasWrapper.drawText(readDescBean.getMiddleDesc(), middleStartX, bottomY, redPaint);
                    float rightStartX = middleStartX + titlePaint.measureText(readDescBean.getMiddleDesc());
                    canvasWrapper.drawText(readDescBean.getRightDesc(), rightStartX, bottomY, titlePaint);
                }
            }
        } else {
            if (page.type == 4 || (page.type == 5 && !lastChapterPage)) {
                if (canvasIn != null && canvasOut != null) {
                    backPage.drawBitmap(currentBitmap, new Rect(0, 0, screenWidth, paddingV + ReaderConstants.STATUS_BAR_HEIGHT),
                            new Rect(0, 0, screenWidth, paddingV + ReaderConstants.STATUS_BAR_HEIGHT), null
                    );
                    frontPage.drawBitmap(currentBitmap, new Rect(0, screenHeight - paddingV, screenWidth, screenHeight),
                            new Rect(0, 0, screenWidth, paddingV), null
                    );
                }
                return;
            }
            // drawTop is the top of the footer band, found from the bottom padding, the body
            // font's bottom metric and the banner spacing; repainting from there down covers the
            // old battery and time pixels.
            float drawTop = screenHeight - paddingV + textPaint.getFontMetrics().bottom - spacing;
            // 重绘底部左半边（电池、时间区域）的背景
            if (useSkinBackground && flipMode != 4) {
                // Identical source and target rectangles copy the matching area of the skin;
                // scroll mode (flipMode 4) uses a plain fill instead.
                Rect drawRect1 = new Rect(0, (int) drawTop, screenWidth / 2, screenHeight);
                Rect drawRect2 = new Rect(0, (int) drawTop, screenWidth / 2, screenHeight);
                canvasWrapper.drawBitmap(skinBitmap, drawRect1, drawRect2, null);
            } else {
                this.bgPaint.setColor(this.bgColor);
                canvasWrapper.drawRect(0, drawTop, screenWidth / 2f, screenHeight, this.bgPaint);
            }

        }
        int bottomY = screenHeight - p - spacing;
        // 布局参数（px）
        int boxH = (int) textMetrics.titleTextHeight();   // 电池外框高度基准
        int boxW = (int) titlePaint.measureText("xxx") - (int) ScreenUtils.dpToPx(context, 3.0f); // 电池外框宽度
        int innerH = boxH - (int) ScreenUtils.dpToPx(context, 1.2f);
        int headH = (int) ScreenUtils.dpToPx(context, 3.6f);               // 电池头高
        int headW = (int) ScreenUtils.dpToPx(context, 1.8f);               // 电池头宽
        int left = paddingH;
        int boxRight = boxW + left;
        // Example: boxH 36 and innerH 33 put the box from bottomY - 34 to bottomY - 1, just above
        // the baseline.
        int boxTop = bottomY - (boxH + innerH) / 2;
        int boxBottom = bottomY - (boxH - innerH) / 2;

        // 1. 细线边框
        RectF rectF = new RectF(left, boxTop, boxRight, boxBottom);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(1);
        float radius = ScreenUtils.dpToPx(context, 1.2f);
        canvasWrapper.drawRoundRect(rectF, radius, radius, progressPaint);

        // 2. 按电量填充
        float fillW = (rectF.width() - 4 - 2) * (progress / 100f);
        float fillLeft = left + 1 + 2;
        RectF fillRectF = new RectF(fillLeft, boxTop + 1 + 2, fillW + fillLeft, boxBottom - 1 - 2);
        progressPaint.setStyle(Paint.Style.FILL);
        canvasWrapper.drawRect(fillRectF, progressPaint);

        // 3. 电池头
        int batteryRight = headW + boxRight;
        // headTop centres the head on bottomY - boxH / 2, which is also the box's vertical centre.
        int headTop = bottomY - (boxH + headH) / 2;
        Rect headRect = new Rect(boxRight, headTop, batteryRight, headH + headTop);
        progressPaint.setStyle(Paint.Style.FILL);
        canvasWrapper.drawRect(headRect, progressPaint);

        // 4. 时间
        String timeText = StringUtils.dateConvert(System.currentTimeMillis(), "HH:mm");
        canvasWrapper.drawText(timeText, batteryRight + ScreenUtils.dpToPx(context, 4.0f), bottomY, titlePaint);
        // The strips are copied last, so canvasIn and canvasOut get the finished header and
        // footer, battery and time included.
        if (canvasIn != null && canvasOut != null) {
            backPage.drawBitmap(currentBitmap, new Rect(0, 0, screenWidth, paddingV + ReaderConstants.STATUS_BAR_HEIGHT),
                    new Rect(0, 0, screenWidth, paddingV + ReaderConstants.STATUS_BAR_HEIGHT), null
            );
            frontPage.drawBitmap(currentBitmap, new Rect(0, screenHeight - paddingV, screenWidth, screenHeight),
                    new Rect(0, 0, screenWidth, paddingV), null
            );
        }
    }

    /**
     * Draws one page's lines onto the animation's bitmap and records each TextLine's left, top,
     * right and bottom, which the selection methods use afterwards. Status 2 draws content; any
     * other status draws a centred message, which has text only for status 5. Lines are justified
     * by placing characters one at a time with the spacing rule getExtraSpacing and
     * getLineSubstring also use, so drawing and hit testing agree only while the three stay in
     * step.
     */
    public void drawPageLines(Page page, Chapter mChapter, int status, int pageCount, int flipMode, PageAnimation pageAnimation,
                              int copyMode, int selectionTop, int selectionBottom, int chapterIndex) {
        if (pageAnimation == null) return;
        Bitmap currentBitmap = pageAnimation.getBitmap();
        if (currentBitmap == null) return;
        Canvas canvasWrapper = new Canvas(currentBitmap);

        // In scroll mode the whole bitmap is cleared first: to transparent on a skin background,
        // otherwise to the background colour.
        if (flipMode == 4) {
            if (useSkinBackground) {
                canvasWrapper.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                canvasWrapper.drawColor(bgColor);
            }
        }

        if (status == 2) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float descent = fm.bottom;

            // 计算各行占用高度，剩余空间均分到行间
            float residueHeight = 0;
            // The sum mirrors the advances of the drawing loops below: indentWidth above the
            // title, indentWidth plus a body line height after the last title line, bold height
            // plus paragraphGap after other title lines, and line height plus paraSpacing or
            // lineGap after body lines.
            for (int i = 0; i < page.lines.size(); i++) {
                if (i < page.titleLineCount) {
                    if (i == 0) {
                        residueHeight += indentWidth;
                    }
                    if (i == page.titleLineCount - 1) {
                        residueHeight += indentWidth + textMetrics.lineHeight();
                    } else {
                        residueHeight += textMetrics.boldLineHeight() + paragraphGap;
                    }
                } else {
                    if (i == page.lines.size() - 1) {
                        residueHeight += textMetrics.lineHeight();
                    } else {
                        if (page.lines.get(i + 1).isParagraphStart()) {
                            residueHeight += textMetrics.lineHeight() + paraSpacing;
                        } else {
                            residueHeight += textMetrics.lineHeight() + lineGap;
                        }
                    }
                }
            }
            // Leftover height is spread over the gaps between lines. Example: contentHeight 1800,
            // descent 10 and 1700 used over 20 lines give 90 / 19, about 4.7 px per gap. A single
            // line or the last page of pageCount gets no stretch and stays top-aligned.
            float availableHeight = contentHeight - descent - residueHeight;
            float extraSpacing = 0;
            if (page.lines.size() > 1 && page.pageNum != (pageCount - 1)) {
                extraSpacing = availableHeight / (page.lines.size() - 1);
            }
            // 首行基线：滚动模式从 0 起，否则从状态栏和上边距之下起
            float firstLineTop = (flipMode == 4 ? textMetrics.lineHeight() : (statusBarHeight + paddingV + textMetrics.lineHeight())) - 1;

            // Type 4 pages are cut off at residueY: 40 % of the screen height, or in scroll mode
            // 40 % of the content height, or 60 % when the page has extendedLimit.
            int residueY = (int) (getScreenHeight() * 0.4f);
            if (flipMode == 4) {
                residueY = (int) (getContentHeight() * 0.4f);
                if (page.extendedLimit) {
                    residueY = (int) (getContentHeight() * 0.6f);
                }
            }

            // Title lines are drawn bold at the left padding without justification; each bottom is
            // set to the next baseline, so title bounds tile downwards.
            for (int i = 0; i < page.titleLineCount; i++) {
                TextLine textLine = page.lines.get(i);
                String text = textLine.text;
                if (i == 0) {
                    firstLineTop += indentWidth;
                }
                canvasWrapper.drawText(text, paddingH, firstLineTop, boldPaint);
                textLine.left = paddingH;
                textLine.top = firstLineTop;
                if (i == page.titleLineCount - 1) {
                    firstLineTop += indentWidth + textMetrics.lineHeight() + extraSpacing;
                } else {
                    firstLineTop += textMetrics.boldLineHeight() + paragraphGap + extraSpacing;
                }
                textLine.right = paddingH + textMetrics.textWidth(text);
                textLine.bottom = firstLineTop;
            }


            for (int i = page.titleLineCount; i < page.lines.size(); i++) {
                TextLine textLine = page.lines.get(i);
                // Paragraph starts are indented by two unit widths, matching the width layoutLines
                // took from them.
                int paraOffset = textLine.isParagraphStart() ? ((int) (textMetrics.unitWidth() * 2)) : 0;
                float textWidth = textMetrics.textWidth(textLine.text);
                float justifyExtra = 0f;
                // A line inside a paragraph is stretched to exactly contentWidth by adding the
                // leftover width between characters. Example: contentWidth 1000, text 940 px, no
                // indent and 21 characters give 3 px per gap. A paragraph's last line gets a fixed
                // 5 px per gap, reduced only if that would overflow the width.
                if (!textLine.isParagraphEnd()) {
                    justifyExtra = textLine.text.length() <= 1 ? 0f : ((this.contentWidth - paraOffset - textWidth) / (textLine.text.length() - 1));
                } else {
                    if (textLine.text.length() <= 1) {
                        justifyExtra = 0;
                    } else {
                        justifyExtra = 5f;
                        float totalW = justifyExtra * (textLine.text.length() - 1) + paraOffset + textWidth;
                        if (totalW > this.contentWidth) {
                            justifyExtra = (this.contentWidth - paraOffset - textWidth) / (textLine.text.length() - 1);
                        }
                    }
                }
                // 到下一行基线的距离
                float extra = 0;
                // extra is the advance to the next baseline; it stays 0 on the last line.
                if (i < page.lines.size() - 1) {
                    if (page.lines.get(i + 1).isParagraphStart()) {
                        extra = textMetrics.lineHeight() + paraSpacing + extraSpacing;
                    } else {
                        extra = textMetrics.lineHeight() + lineGap + extraSpacing;
                    }
                }
                float lineSpacing = getLineSpacing(i, page);
                // Modes 2, 3 and 4 all paint the selection; the band is a line stroke one line
                // height plus 8 px thick.
                if (ExperimentConfig.pageMode.get() == 2 || ExperimentConfig.pageMode.get() == 3 || ExperimentConfig.pageMode.get() == 4) {
                    selectPaint.setStrokeWidth(textMetrics.lineHeight() + 8);
                    // Selection within this one line. When the ends come within about two
                    // characters, the dragged end is pushed back to one character width plus
                    // spacing from the other.
                    if (selectStartY >= textLine.top && (selectStartY - textLine.top) < lineSpacing && selectEndY <= textLine.bottom) {
                        // 单行内选择（两端可能拖过头，夹回去）
                        if (ExperimentConfig.pageMode.get() == 4) {
                            if (selectEndX < selectStartX + textMetrics.charWidth(textLine.text.substring(0, 1)) * 2 + justifyExtra - 5) {
                                selectEndX = selectStartX + textMetrics.charWidth(textLine.text.substring(0, 1)) + justifyExtra;
                            }
                        } else if (ExperimentConfig.pageMode.get() == 3) {
                            if (selectStartX > selectEndX - textMetrics.charWidth(textLine.text.substring(0, 1)) * 2 - justifyExtra + 5) {
                                selectStartX = selectEndX - textMetrics.charWidth(textLine.text.substring(0, 1)) - justifyExtra;
                            }
                        }
                        // The start handle goes at the right edge of the character under
                        // selectStartX and the end handle at the left edge of the character under
                        // selectEndX. Each is a thin bar one line height tall plus a rounded tab
                        // below the baseline; the start tab points left and the end tab right.
                        float endX = findCharXEnd(selectStartX, textLine.text, justifyExtra, textLine.left, textLine.right);
                        float startX = findCharX(selectEndX, textLine.text, justifyExtra, textLine.left, textLine.right);
                        float fm1 = endX - markerInset;
                        float fm2 = firstLineTop - textMetrics.lineHeight();
                        float fm3 = firstLineTop + 10;
                        canvasWrapper.drawRect(fm1, fm2, endX, fm3, highlightPaint);
                        canvasWrapper.drawRoundRect(endX - (markerWidth), firstLineTop, endX, firstLineTop + (markerHeight), 6, 6, highlightPaint);
                        canvasWrapper.drawRect(startX + (markerInset), firstLineTop - textMetrics.lineHeight(), startX, firstLineTop + 10, highlightPaint);
                        canvasWrapper.drawRoundRect(startX, firstLineTop, startX + (markerWidth), firstLineTop + (markerHeight), 6, 6, highlightPaint);
                        canvasWrapper.drawLine(endX, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, startX, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, selectPaint);
                    } else if (selectStartY >= textLine.top && selectStartY < textLine.bottom && selectEndY >= textLine.bottom) {
                        // 选区开头，一直覆盖到行尾
                        float endX = findCharXEnd(selectStartX, textLine.text, justifyExtra, textLine.left, textLine.right);
                        canvasWrapper.drawRect(endX - (markerInset), firstLineTop - (textMetrics.lineHeight()), endX, firstLineTop + 10, highlightPaint);
                        canvasWrapper.drawRoundRect(endX - (markerWidth), firstLineTop, endX, firstLineTop + markerHeight, 6, 6, highlightPaint);
                        canvasWrapper.drawLine(endX, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, textLine.right, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, selectPaint);
                    } else if (selectStartY < textLine.top && selectEndY > textLine.bottom) { // 整行被选
                        canvasWrapper.drawLine(textLine.left, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, textLine.right, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, selectPaint);
                    } else if (selectStartY < textLine.top && selectEndY > textLine.top && selectEndY <= textLine.bottom) {
                        // 选区末尾，从行首画到选区停顿位置
                        float startX = findCharX(selectEndX, textLine.text, justifyExtra, textLine.left, textLine.right);
                        canvasWrapper.drawRect(markerInset + startX, firstLineTop - textMetrics.lineHeight(), startX, firstLineTop + 10, highlightPaint);
                        canvasWrapper.drawRoundRect(startX, firstLineTop, startX + markerWidth, firstLineTop + markerHeight, 6, 6, highlightPaint);
                        canvasWrapper.drawLine(textLine.left, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, startX, firstLineTop - (textMetrics.lineHeight() / 2f) + 2, selectPaint);
                    }
                }
                // 超出限高的最后一行加省略号
                if (page.type == 4 && firstLineTop + extra > residueY) {
                    // The stored TextLine text is replaced, so later draws and copies of this page
                    // object see the shortened text.
                    int textLen = textLine.text.length();
                    if (textLen > 2) {
                        textLine.text = textLine.text.substring(0, textLen - 2) + "……";
                    } else {
                        textLine.text = textLine.text + "……";
                    }
                }
                // sx advances by each character's width plus justifyExtra and is truncated to
                // whole pixels at every step.
                int sx = paddingH + paraOffset;
                int startX = 0;
                int endX = 0;
                for (int charIndex = 0; charIndex < textLine.text.length(); charIndex++) {
                    String character = textLine.text.substring(charIndex, charIndex + 1);
                    canvasWrapper.drawText(character, sx, firstLineTop, textPaint);
                    // startX and endX record the pixel range of characters whose chapter offset
                    // lies in selectionTop..selectionBottom; 0 means not found, and sx is never 0
                    // while paddingH is positive.
                    int absCharOffset = textLine.offset + charIndex;
                    if (absCharOffset >= selectionTop && startX == 0) {
                        startX = sx;
                    }
                    sx = (int) (sx + (textMetrics.charWidth(character) + justifyExtra));
                    if (absCharOffset <= selectionBottom) {
                        endX = sx;
                    }
                }
                if (copyMode == 2 && startX != 0 && endX != 0) {// copyMode 为 2 时在选中字符下画线
                    // Only when the chapter id equals chapterIndex; the underline sits 2 dp plus
                    // two fifths of lineGap below the baseline.
                    if (mChapter.getChapterId() == chapterIndex) {
                        float copyModeLine = ScreenUtils.dpToPx(context, 2) + (lineGap * 2) / 5f + firstLineTop;
                        canvasWrapper.drawLine(startX, copyModeLine, endX, copyModeLine, linePaint);
                    }
                }
                // Bounds for hit testing: each top is the previous line's bottom, so lines tile
                // with no gaps; bottom is the baseline plus getLineSpacing, without extraSpacing;
                // right is where drawing stopped, so it includes the spacing after the last
                // character.
                textLine.left = paddingH + paraOffset;
                if (i > 0) {
                    textLine.top = page.lines.get(i - 1).bottom;
                } else {
                    textLine.top = firstLineTop;
                }
                textLine.right = sx;
                textLine.bottom = firstLineTop + lineSpacing;
                firstLineTop += extra;
                if (page.type == 4 && firstLineTop > residueY) {
                    break;
                }
            }
            // The height ends as the baseline that would follow the last drawn line.
            page.height = (int) firstLineTop;
            // In scroll mode, a page without a title starts the animation's scroll offset at the
            // gap above its first line, less the font's bottom metric.
            if (flipMode == 4 && page.titleLineCount == 0 && page.lines.size() > 0) {
                int scrollStartOffset = (page.lines.get(0).isParagraphStart() ? paraSpacing : lineGap) - (int) descent;
                pageAnimation.setScrollOffset(scrollStartOffset);
            }
        } else {
            String msg = "";
            switch (status) {
                case 5:
                    msg = "该图书已下架";
                    break;
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float fh = fm.top - fm.bottom;
            float tw = textPaint.measureText(msg);
            canvasWrapper.drawText(msg, (screenWidth - tw) / 2f, (screenHeight - fh) / 2f, textPaint);
        }

    }


    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Builds the footer hint from the cached raffle config, or returns null when no hint applies:
     * a raffle click today, a context that is not an Activity, no config or condition list, a draw
     * already made today, activation more than 6 days ago or in the future, or a draw count
     * outside 0..6. Any exception, such as a condition list shorter than the draw count, also
     * gives null.
     */
    public ReadDescBean getRaffleDesc() {
        try {
            if (TimeFormatter.isToday(AppSettingsStore.getRaffleClickTime()))
                return null;
            if (!(context instanceof Activity)) {
                return null;
            }
            AppBasicInfo.CashRaffleCfgBean cashRaffleCfgBean = CacheManager.getInstance().getRaffleConfig();
            if (cashRaffleCfgBean == null) {
                return null;
            }
            if (cashRaffleCfgBean.getCondList() == null) {
                return null;
            }
            String hasDrawToday = cashRaffleCfgBean.getLastDrawTime();
            if (!TextUtils.isEmpty(hasDrawToday) && TimeFormatter.isToday(hasDrawToday)) {
                return null;
            }
            int dayOfWeek = TimeFormatter.daysSince(cashRaffleCfgBean.getActivateTime());
            if (dayOfWeek > 6 || dayOfWeek < 0) {
                return null;
            }
            //已抽奖期数-标识抽取第几期
            int drawnCnt = cashRaffleCfgBean.getDrawnCnt();
            if (drawnCnt < 0 || drawnCnt > 6) return null;
            // The draw count selects the condition that applies next; its am value is compared as
            // the amount needed, in minutes for type 1 or in chapters for type 2.
            AppBasicInfo.CashRaffleCfgBean.CondListBean condListBean =
                    (AppBasicInfo.CashRaffleCfgBean.CondListBean) cashRaffleCfgBean.getCondList().get(drawnCnt);
            //1-阅读时长，2-阅读章节
            int condType = cashRaffleCfgBean.getCondType();
            ReadDescBean readDescBean = new ReadDescBean();
            readDescBean.setLeftDesc("再读");
            readDescBean.setRightDesc("可抽奖");
            if (condType == 1) {
                //时长
                int hasReadMinutes = AppSettingsStore.getReadMinutes((Activity) context);
                // Example: am 30 with 12 minutes read gives a middle text of 18 minutes.
                if (hasReadMinutes < condListBean.getAm()) {
                    int leftMinutes = condListBean.getAm() - hasReadMinutes;
                    readDescBean.setMiddleDesc(leftMinutes + "分钟");
                    readDescBean.setTotalDesc("再读" + leftMinutes + "分钟可抽奖");
                    return readDescBean;
                }
                return null;
            } else if (condType == 2) {
                //章节数
                int chapterHasRead = AppSettingsStore.getTodayChapterCount();
                int chapterLeft = condListBean.getAm() - chapterHasRead;
                if (chapterLeft > 0) {
                    readDescBean.setMiddleDesc(chapterLeft + "章");
                    readDescBean.setTotalDesc("再读" + chapterLeft + "章可抽奖");
                    return readDescBean;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // ==================== copy model ====================

    public ReadCopyCoordBean getCopyCoord(Page page) {
        ReadCopyCoordBean readCopyCoordBean = new ReadCopyCoordBean();
        if (page == null || YYUtils.isEmptyOrNull(page.lines)) return null;
        for (int i = 0; i < page.lines.size(); i++) {
            TextLine line = page.lines.get(i);
            // paraOffset holds the line's justify spacing, not an indent.
            float paraOffset = getExtraSpacing(line);
            float lh = getLineSpacing(i, page);

            // Single-line selection: both rows come from this line, and the bottom Y works out to
            // line.top plus one line height.
            if ((selectStartY >= line.top && (selectStartY - line.top) < lh && selectEndY <= line.bottom && (line.bottom - selectEndY) <= lh)) {
                float x = findCharXEnd(selectStartX, line.text, paraOffset, line.left, line.right);
                float x2 = findCharX(selectEndX, line.text, paraOffset, line.left, line.right);
                readCopyCoordBean.setTopStartX(x);
                readCopyCoordBean.setTopEndX(x2);
                readCopyCoordBean.setTopStartY(line.top);

                readCopyCoordBean.setBottomStartX(x);
                readCopyCoordBean.setBottomEndX(x2);
                readCopyCoordBean.setBottomEndY(line.bottom - (line.bottom - line.top) + textMetrics.lineHeight());
                return readCopyCoordBean;
            }
            if (selectStartY >= line.top) {
                if (selectStartY < line.bottom && selectEndY >= line.bottom) {
                    float x = findCharXEnd(selectStartX, line.text, paraOffset, line.left, line.right);
                    readCopyCoordBean.setTopStartX(x);
                    readCopyCoordBean.setTopEndX(line.right);
                    readCopyCoordBean.setTopStartY(line.top);
                    continue;
                }
            }
            if (selectStartY < line.top && selectEndY > line.top && selectEndY <= line.bottom && (line.bottom - selectEndY) < lh) {
                float x2 = findCharX(selectEndX, line.text, paraOffset, line.left, line.right);
                readCopyCoordBean.setBottomStartX(line.left);
                readCopyCoordBean.setBottomEndX(x2);
                readCopyCoordBean.setBottomEndY(line.bottom - (line.bottom - line.top) + textMetrics.lineHeight());
                return readCopyCoordBean;
            }
        }
        return readCopyCoordBean;
    }


    /**
     * Rebuilds the selected text from line bounds and the shared selection points. Paragraph
     * starts get two full-width spaces, like the drawn indent, and paragraph ends get a newline. A
     * selection starting at the first line's left edge mid-paragraph pulls in that paragraph's
     * tail from the previous page; one ending at the last line's right edge mid-paragraph pulls in
     * the next page up to the paragraph end. page.index must be its position in pages, as
     * buildPage numbers them.
     */
    public String getSelectedText(Page page, List<Page> pages) {
        if (page == null || YYUtils.isEmptyOrNull(pages) || page.lines == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < page.lines.size(); i++) {
            TextLine tl = page.lines.get(i);
            float lh = getLineSpacing(i, page);
            if ((selectStartY >= tl.top && (selectStartY - tl.top) < lh && selectEndY <= tl.bottom && (tl.bottom - selectEndY) <= lh)) {
                if (i == 0 && selectStartX <= tl.left && page.index > 0 && !tl.isParagraphStart()) {
                    Page backPage = pages.get(page.index - 1);
                    return getPreviousParagraphTail(backPage) + getLineSubstring(tl, selectStartX, selectEndX);
                } else if (i == page.lines.size() - 1 && selectEndX >= tl.right && page.index < pages.size() - 1 && !tl.isParagraphEnd()) {
                    return getLineSubstring(tl, selectStartX, selectEndX) + getPageText(pages.get(page.index + 1));
                } else {
                    return getLineSubstring(tl, selectStartX, selectEndX);
                }
            }
            if (selectStartY >= tl.top) {
                if (selectStartY < tl.bottom && selectEndY >= tl.bottom) {
                    if (i == 0 && selectStartX <= tl.left && page.index > 0 && !tl.isParagraphStart()) {
                        Page backPage = pages.get(page.index - 1);
                        sb.append(getPreviousParagraphTail(backPage)).append(getLineSubstring(tl, selectStartX, tl.right));
                    } else {
                        sb.append(getLineSubstring(tl, selectStartX, tl.right));
                    }
                    if (tl.isParagraphEnd()) sb.append("\n");
                    continue;
                }
            }

            if (selectStartY < tl.top && selectEndY > tl.bottom) {
                if (tl.isParagraphStart()) sb.append("　　");
                sb.append(tl.text);
                if (tl.isParagraphEnd()) sb.append("\n");
            } else if (selectStartY < tl.top && selectEndY > tl.top && selectEndY <= tl.bottom && (tl.bottom - selectEndY) < lh) {
                if (i == page.lines.size() - 1 && selectEndX >= tl.right && page.index < pages.size() - 1 && !tl.isParagraphEnd()) {
                    sb.append(getLineSubstring(tl, tl.left, selectEndX));
                    sb.append(getPageText(pages.get(page.index + 1)));
                } else {
                    sb.append(getLineSubstring(tl, tl.left, selectEndX));
                }
            }
        }
        return sb.toString();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 内容区域高度
     *
     * @return
     */
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Returns the page text up to and including the first paragraph-end line; if no line ends a
     * paragraph, the whole page plus '...'.
     */
    private String getPageText(Page page) {
        if (page == null || YYUtils.isEmptyOrNull(page.lines)) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < page.lines.size(); i++) {
            TextLine line = page.lines.get(i);
            sb.append(line.text);
            if (line.isParagraphEnd()) {
                return sb.toString();
            } else if (i == page.lines.size() - 1) {
                sb.append("...");
            }
        }
        return sb.toString();
    }

    /**
     * Collects lines backwards up to the nearest paragraph start, prefixed with two full-width
     * spaces; without a paragraph start on the page, the whole page text comes back without the
     * prefix.
     */
    private String getPreviousParagraphTail(Page backPage) {
        if (backPage == null || YYUtils.isEmptyOrNull(backPage.lines)) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = backPage.lines.size() - 1; i >= 0; i--) {
            TextLine line = backPage.lines.get(i);
            if (line.isParagraphStart()) {
                sb.insert(0, "　　" + line.text);
                break;
            }
            sb.insert(0, line.text);
        }
        return sb.toString();
    }

    /**
     * Walks the characters from textLine.left with the spacing used in drawing and keeps each one
     * that starts at or after x1 and ends within x2 + 2 px; the last character is measured without
     * trailing spacing. Example: 30 px characters with 3 px spacing from left 60, x1 93 and x2 160
     * keep the 2nd and 3rd characters (93–126, 126–159), while the 4th would end at 192.
     */
    public String getLineSubstring(TextLine textLine, float x1, float x2) {
        boolean hasParaOffset = textLine.isParagraphStart();
        int paraOffset = hasParaOffset ? (int) (textMetrics.unitWidth() * 2) : 0;
        float textWidth = textMetrics.textWidth(textLine.text);
        float extraSpacing = 0f;
        if (!textLine.isParagraphEnd()) {
            if (textLine.text.length() > 1) {
                extraSpacing = (this.contentWidth - paraOffset - textWidth) / (textLine.text.length() - 1);
            }
        } else {
            if (textLine.text.length() > 1) {
                float totalW = 5f * (textLine.text.length() - 1) + paraOffset + textWidth;
                if (totalW > this.contentWidth) {
                    extraSpacing = (this.contentWidth - paraOffset - textWidth) / (textLine.text.length() - 1);
                } else {
                    extraSpacing = 5;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        float cursorX = textLine.left;
        if (textLine.isParagraphStart() && x1 <= textLine.left) {
            sb.append("　　");
        }
        for (int i = 0; i < textLine.text.length(); i++) {
            String charStr = textLine.text.substring(i, i + 1);
            float charWidth = i == textLine.text.length() - 1 ? textMetrics.charWidth(charStr) : textMetrics.charWidth(charStr) + extraSpacing;
            if (cursorX >= x1 && cursorX + charWidth <= x2 + 2) {
                sb.append(charStr);
            }
            cursorX += charWidth;
        }
        return sb.toString();
    }

    /**
     * Uses the same justify spacing as drawPageLines: leftover width over the gaps for inner
     * lines, 5 px or less for a paragraph's last line, and 0 for a single character.
     */
    public float getExtraSpacing(TextLine textLine) {
        boolean hasParaOffset = textLine.isParagraphStart();
        int paraOffset = hasParaOffset ? (int) (textMetrics.unitWidth() * 2) : 0;
        float textWidth = textMetrics.textWidth(textLine.text);
        float extraSpacing = 0f;
        if (!textLine.isParagraphEnd()) {
            if (textLine.text.length() > 1) {
                extraSpacing = (this.contentWidth - paraOffset - textWidth) / (textLine.text.length() - 1);
            }
        } else {
            if (textLine.text.length() > 1) {
                float totalW = 5f * (textLine.text.length() - 1) + paraOffset + textWidth;
                if (totalW > this.contentWidth) {
                    extraSpacing = (this.contentWidth - paraOffset - textWidth) / (textLine.text.length() - 1);
                } else {
                    extraSpacing = 5f;
                }
            }
        }
        return extraSpacing;
    }


    /**
     * Places the selection end: it returns right when x is at or past the right edge, 0 for empty
     * text, otherwise the left edge of the character under x minus the spacing; an x left of the
     * line gives left. Example: left 60, 33 px per character including 3 px spacing, x 100 gives
     * 93 - 3 = 90.
     */
    private float findCharX(float x, String text, float spacing, float left, float right) {
        if (x >= right) return right;
        if (TextUtils.isEmpty(text)) return 0;
        float cursorX = left;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            float cw = textMetrics.charWidth(c) + spacing;
            if (cursorX <= x && x <= cursorX + cw) {
                return cursorX - spacing;
            }
            cursorX += cw;
        }
        return left;
    }

    /**
     * Places the selection start: it clamps to left or right outside the line, otherwise it
     * returns the right edge of the character under x. Example: left 60, 33 px per character, x
     * 100 gives 126.
     */
    private float findCharXEnd(float x, String text, float spacing, float left, float right) {
        if (left >= x) return left;
        if (right <= x) return right;
        if (TextUtils.isEmpty(text)) return 0;
        float cursorX = left;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            float cw = textMetrics.charWidth(c) + spacing;
            if (cursorX <= x && x <= cursorX + cw) {
                return cursorX + cw;
            }
            cursorX += cw;
        }
        return left;
    }

    /**
     * Distance from line i's baseline to the next one, without the stretch added in drawPageLines;
     * the last line gets just one line height.
     */
    private float getLineSpacing(int i, Page page) {
        if (i == page.lines.size() - 1) {
            return textMetrics.lineHeight();
        }
        if (page.lines.get(i + 1).isParagraphStart()) {
            return textMetrics.lineHeight() + paraSpacing;
        }
        return textMetrics.lineHeight() + lineGap;
    }

    public int getPaddingV() {
        return paddingV;
    }

    public Bitmap getSkinBitmap() {
        return skinBitmap;
    }

    /**
     * The chapter's position relative to the first chapter id, as a percentage with one decimal.
     * Example: id 151, first id 101 and 400 chapters give 50 × 100 / 400 = 12.5%.
     */
    public String getProgressText(Chapter chapter) {
        if (totalChapters == 0 || chapter == null || chapter.getChapterId() == 0) return "0.0%";
        DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数
        float percent = (float) ((chapter.getChapterId() - chapter.getFirstChapterId()) * 100) / totalChapters;
        String p = decimalFormat.format(percent);
        return p + "%";
    }

    public boolean isUseSkinBackground() {
        return useSkinBackground;
    }

    // 是否靠近选区结束端点
    public boolean isNearEnd(float x, float y) {
        // True within 100 px across and within 2.5 line heights up or down of the end point.
        return Math.abs(selectEndX - x) < 100 && Math.abs(selectEndY - y) < textMetrics.lineHeight() * 2.5f;
    }

    public boolean isNearStart(float x, float y) {
        // Uses the same tolerance as isNearEnd, measured from the start point.
        return Math.abs(selectStartX - x) < 100 && Math.abs(selectStartY - y) < textMetrics.lineHeight() * 2.5f;
    }

    /**
     * 是否落在正文区域：左右边距之间，页眉（状态栏与上边距）之下、下边距之上
     */
    public boolean isInTextArea(float x, float y) {
        return x >= paddingH && x <= screenWidth - paddingH
                && y >= statusBarHeight + paddingV && y <= screenHeight - paddingV;
    }

    /**
     * 是否落在屏幕中央（横竖各中间三分之一），点这里打开阅读设置菜单
     */
    public boolean isInMenuArea(float x, float y) {
        return x >= screenWidth / 3f && x <= screenWidth * 2 / 3f
                && y >= screenHeight / 3f && y <= screenHeight * 2 / 3f;
    }

    /**
     * Selects the whole paragraph around a tap, limited to the current page. The start goes to the
     * top-left of the nearest paragraph-start line at or above the tapped line, and the end to the
     * bottom-right of the nearest paragraph-end line at or below it, falling back to the page's
     * first or last line. Taps on title lines or outside every line return false and leave the
     * selection as it was. Line bounds come from the last drawPageLines call.
     */
    public boolean selectAt(float x, float y, Page currentPage) {
        if (currentPage == null || currentPage.lines == null || currentPage.lines.size() <= 0) {
            return false;
        }
        TextLine startLine = null;
        for (TextLine textLine : currentPage.lines) {
            if (isPointInLine(x, y, textLine)) {
                startLine = textLine;
                break;
            }
        }
        if (startLine == null) return false;
        int clickIndex = currentPage.lines.indexOf(startLine);
        if (clickIndex < 0) {
            return false;
        }
        if (clickIndex < currentPage.titleLineCount) {
            return false;
        }
        for (int i = clickIndex; i >= 0; i--) {
            TextLine textLine1 = currentPage.lines.get(i);
            if (textLine1.isParagraphStart()) {
                selectStartX = textLine1.left;
                selectStartY = textLine1.top;
                break;
            } else if (i == 0) {
                selectStartX = textLine1.left;
                selectStartY = textLine1.top;
            }
        }

        for (int i = clickIndex; i < currentPage.lines.size(); i++) {
            TextLine textLine1 = currentPage.lines.get(i);
            if (textLine1.isParagraphEnd()) {
                selectEndX = textLine1.right;
                selectEndY = textLine1.bottom;
                break;
            } else if (i == currentPage.lines.size() - 1) {
                selectEndX = textLine1.right;
                selectEndY = textLine1.bottom;
            }
        }
        return true;
    }
}
