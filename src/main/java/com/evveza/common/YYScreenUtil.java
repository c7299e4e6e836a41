package com.evveza.common;

import android.content.Context;

import com.evveza.common.util.ScreenUtils;

public class YYScreenUtil {

    /** Screen width in px. */
    public static int getWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    /** Screen height in px. */
    public static int getHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
