/*
 * Handles the response to a section book list request. A successful response body is parsed into
 * BookInfo2 rows and numbered on from the task's startIndex. An optional footer row is added, and
 * the result goes to the view. Every failure path goes to showSectionBookListError instead.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import shelfmodel.BookInfo2;

class SectionBookListCallback extends ApiListener {
    final SectionBookListTask task;

    SectionBookListCallback(SectionBookListTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int code, String msg) {
        if (task.presenter.view != null) {
            task.presenter.view.showSectionBookListError(code, msg);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Only code 0 counts as success, and any other code is passed to the view as an error.
        if (response.getCode() == 0) {
            if (task.presenter.view != null) {
                // The TypeToken subclass keeps the List<BookInfo2> element type, so the parser
                // builds BookInfo2 objects.
                List<BookInfo2> bookBeans = (List<BookInfo2>) AppUtil2.parseJson(response.getData(),
                        new SectionBookListType(this).getType());
                if (bookBeans != null && bookBeans.size() > 0) {
                    List<BookShelfRenderObject> items = new ArrayList<>();
                    // Numbering continues from the earlier page. For example, with startIndex 6
                    // and three books, the rows get bookIndex 7, 8 and 9, and 9 is passed on as
                    // lastIndex.
                    int index = task.startIndex;
                    for (BookInfo2 bookBean :
                            bookBeans) {
                        index += 1;
                        BookShelfRenderObject item = new BookShelfRenderObject();
                        item.bookIndex = index;
                        item.bookBean = bookBean;
                        item.renderType = 12;
                        item.rankId = task.rankId;
                        items.add(item);
                    }

                    // A render-type-14 footer row is added only when the caller marked this as the
                    // last page.
                    if (task.showFooter) {
                        BookShelfRenderObject footerItem =
                                new BookShelfRenderObject();
                        footerItem.renderType = 14;
                        footerItem.rankId = task.rankId;
                        items.add(footerItem);
                    }

                    if (task.presenter.view != null) {
                        task.presenter.view.showSectionBookList(items, task.showFooter, index);
                    }

                } else {
                    // A null or empty list is reported as an error with the response's code, which
                    // is 0 here, and its message.
                    task.presenter.view.showSectionBookListError(response.getCode(), response.getMsg());
                }
            }

        } else {
            if (task.presenter.view != null) {
                task.presenter.view.showSectionBookListError(response.getCode(), response.getMsg());
            }
        }
    }
}
