/*
 * Handles the response to a section info request and turns it into render rows. A header row comes
 * first, then one numbered row per book. A footer row follows when the section has no more book
 * ids to page. The rows, the remaining book ids and the book count go to the view. A bad code or
 * an unparsable body is reported as an error with the task's refresh flag.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.text.TextUtils;

import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import shelfmodel.BookInfo2;
import shelfmodel.SectionInfo;

class SectionInfoCallback extends ApiListener {
    final SectionInfoTask task;

    SectionInfoCallback(SectionInfoTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int code, String msg) {
        if (task.presenter.view != null) {
            task.presenter.view.showSectionInfoError(code, msg, task.refresh);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response.getCode() == 0) {
            if (task.presenter.view != null) {
                SectionInfo sectionInfo = (SectionInfo) AppUtil2.parseJson(response.getData(),
                        new SectionInfoType(this).getType());
                // A body that parses to null is reported as an error even though the response code
                // was 0.
                if (sectionInfo == null) {
                    task.presenter.view.showSectionInfoError(response.getCode(), response.getMsg(),
                            task.refresh);
                    return;
                }

                List<BookShelfRenderObject> items = new ArrayList<>();
                BookShelfRenderObject sectionItem = new BookShelfRenderObject();
                sectionItem.sectionHeaderUrl = sectionInfo.headerUrl;
                sectionItem.sectionTitle = sectionInfo.title;
                sectionItem.sectionId = sectionInfo.id;
                sectionItem.sectionJumpTitle = sectionInfo.jumpTitle;
                sectionItem.sectionJumpUrl = sectionInfo.jumpUrl;
                // The header row uses render type 10 when there is a header image URL, and type 11
                // when that URL is null or empty.
                if (TextUtils.isEmpty(sectionInfo.headerUrl)) {
                    sectionItem.renderType = 11;
                } else {
                    sectionItem.renderType = 10;
                }
                // Every row, whether header, book or footer, carries the section id as its rankId.
                sectionItem.rankId = sectionInfo.id;
                items.add(sectionItem);

                // Book rows are numbered from 1. For example, four books get bookIndex 1 to 4, and
                // 4 is then passed to the view as startIndex.
                int index = 0;
                for (BookInfo2 bookBean :
                        sectionInfo.books) {
                    index++;
                    BookShelfRenderObject item = new BookShelfRenderObject();
                    item.bookIndex = index;
                    item.bookBean = bookBean;
                    item.rankId = sectionInfo.id;
                    item.renderType = 12;
                    items.add(item);
                }

                // An empty bookIds list means nothing more to page, so a type-14 footer closes the
                // section.
                if (sectionInfo.bookIds.size() <= 0) {
                    BookShelfRenderObject footerItem =
                            new BookShelfRenderObject();
                    footerItem.renderType = 14;
                    footerItem.rankId = sectionInfo.id;
                    items.add(footerItem);
                }

                if (task.presenter.view != null) {
                    task.presenter.view.showSectionInfo(items, sectionInfo.bookIds, task.refresh, index,
                            sectionInfo.id);
                }
            }
        } else {
            if (task.presenter.view != null) {
                task.presenter.view.showSectionInfoError(response.getCode(), response.getMsg(),
                        task.refresh);
            }

        }
    }
}
