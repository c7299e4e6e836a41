/*
 * Resolves a font id to its file in the app's files directory; only a regular file counts, so a
 * directory of that name or a missing path gives null.
 */
package com.evveza.adreader.ui.read.typeface;

import com.evveza.common.util.Util;

import java.io.File;

/**
 * 阅读器字体：id 0 是系统默认字体，其他 id 的字体文件下载后存在 files/fonts/{id}.ttf。
 */
public class FontManager {

    private static final String FONT_DIR = "fonts";

    /**
     * 字体 id 对应的字体文件；id 0（系统默认）或文件还不在本地时为 null
     */
    public static File getFontFile(int typefaceId) {
        if (typefaceId == 0) {
            return null;
        }
        File file = new File(new File(Util.getApp().getFilesDir(), FONT_DIR), typefaceId + ".ttf");
        return file.isFile() ? file : null;
    }
}
