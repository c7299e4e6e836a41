package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.util.AppUtil2;

import java.util.HashMap;

/** What the section rows of the shelf share: the header's jump and the report of a section tap. */
final class SectionRows {

    static final String EVENT_SECTION_JUMP = "20-18-1";
    static final String EVENT_SECTION_BOOK = "20-18-2";

    private SectionRows() {
    }

    /** The jump text of a section header; a tap reports it (20-18-1) and opens sectionJumpUrl. */
    static void bindJump(TextView jump, BookShelfRenderObject renderObject, Activity activity) {
        jump.setText(renderObject.sectionJumpTitle);
        boolean hasJump = !TextUtils.isEmpty(renderObject.sectionJumpTitle);
        jump.setVisibility(hasJump ? View.VISIBLE : View.GONE);
        if (!hasJump) {
            jump.setOnClickListener(null);
            return;
        }
        jump.setOnClickListener(v -> {
            String trace = report(EVENT_SECTION_JUMP, renderObject.rankId, renderObject);
            AppUtil2.openUrl(activity, renderObject.sectionJumpUrl, renderObject.sectionTitle, trace);
        });
    }

    /** Reports a click on a section row (id, trace "20", the section's ids) and returns the trace of the page it opens. */
    static String report(String event, int id, BookShelfRenderObject renderObject) {
        HashMap<String, String> args = new HashMap<>();
        args.put("sectionId", String.valueOf(renderObject.sectionId));
        args.put("rankId", String.valueOf(renderObject.rankId));
        if (renderObject.bookIndex > 0) {
            args.put("pos", String.valueOf(renderObject.bookIndex));
        }
        StatManager.getInstance().track(event, "click",
                StatManager.getInstance().buildParams(id, ShelfBookRow.PAGE_TRACE, args));
        return StatManager.getInstance().clickParams(ShelfBookRow.PAGE_TRACE, event, String.valueOf(id), args);
    }
}
