package com.evveza.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evveza.common.YYLog;

/**
 * Reminders kept in the system calendar (the daily sign-in reminder). Needs READ_CALENDAR.
 */
public class CalendarReminderUtil {
    private static final String TAG = "CalendarReminderUtil";

    private CalendarReminderUtil() {
    }

    /** True when the calendar holds an event with exactly this title. */
    public static boolean hasCalendarEvent(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + " = ?", new String[]{title}, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            YYLog.logE(TAG, "query calendar failed: " + e.getMessage());
            return false;
        }
    }
}
