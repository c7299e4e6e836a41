/*
 * Turns view requests into background tasks and records book exposure statistics. Each load
 * submits a PriorityRunnable to the shared background executor. That task posts its request under
 * one of this presenter's two tags and reports back through the view field. cancel uses the same
 * tags to abort those requests.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.http.HttpEngine;

import java.util.HashMap;

public class BookShelfPresenter implements BookShelfContract.Presenter {

    /**
     * SectionInfoTask and SectionBookListTask post under these tags, and cancel matches requests
     * by them.
     */
    String sectionInfoTag = "section_info";
    String sectionBookListTag = "section_book_list_info";
    BookShelfContract.View2 view;
    /**
     * Registers itself on the view during construction, so the view has its presenter before any
     * load is requested.
     */
    public BookShelfPresenter(BookShelfContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadSectionInfo(boolean isRefresh) {
        // The isRefresh flag is carried through the task to every view callback as isUpdateItem.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new SectionInfoTask(this, Priority.HIGH, isRefresh));
    }

    @Override
    public void loadSectionBookList(int sectionId, String bookIds, int startIndex, boolean isLastPage, int rankId) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new SectionBookListTask(this, Priority.HIGH, sectionId, bookIds, startIndex, rankId, isLastPage));
    }

    @Override
    public String reportBookExposure(BookShelfRecommend._$1Bean.ListBean book, boolean isClick, int moduleIndex) {
        // A single map feeds both the reported event and the returned click parameters, so they
        // carry the same extra fields.
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("recomId", String.valueOf(book.getRecomId()));
        extMap.put("id", String.valueOf(book.getId()));
        extMap.put("resource", String.valueOf(book.getId()));
        extMap.put("position", "100");
        extMap.put("seq", "0");
        BookShelfRecommend._$1Bean.ListBean.RankTopBean rankTopBean = book.getRankTop();
        // rankId and navType are added only when the book has rank-top data, and are left out of
        // the map otherwise.
        if (rankTopBean != null) {
            extMap.put("rankId", String.valueOf(rankTopBean.getRankId()));
            extMap.put("navType", String.valueOf(rankTopBean.getNavType()));
        }
        // The moduleIndex argument is stored under the "count" key.
        extMap.put("count", String.valueOf(moduleIndex));
        // isClick only switches the event action between "click" and "show", and the event id is
        // the same for both.
        StatManager.getInstance().reportEvent("20-1-8",
                isClick ? "click" : "show",
                StatManager.getInstance().buildParams(book.getBookId(), "20", extMap));
        // Returns parameters built from the same ids and map, for the caller to attach to a later
        // click.
        return StatManager.getInstance().clickParams("20", "20-1-8", String.valueOf(book.getBookId()), extMap);
    }

    @Override
    public void cancel() {
        // Only requests already posted under these tags are targeted, and a task still waiting in
        // the executor is left in place.
        if (sectionInfoTag != null) {
            HttpEngine.getInstance().cancel(sectionInfoTag);
        }
        if (sectionBookListTag != null) {
            HttpEngine.getInstance().cancel(sectionBookListTag);
        }
    }

}
