/*
 * A background task that fetches one page of books for a section. run builds the parameters and
 * resolves the URL for action 89 from them. It then posts an asynchronous form request under the
 * presenter's sectionBookListTag. The callback reads this task's fields to number the rows and
 * decide on a footer.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

class SectionBookListTask extends PriorityRunnable {
    final BookShelfPresenter presenter;
    final int sectionId;
    final String bookIds;
    final int startIndex;
    /**
     * Set from the presenter's isLastPage argument and used to decide whether a footer row is
     * appended.
     */
    final boolean showFooter;
    final int rankId;

    SectionBookListTask(BookShelfPresenter presenter, Priority priority, int sectionId,
                        String bookIds, int startIndex, int rankId,
                        boolean showFooter) {
        super(priority);
        this.presenter = presenter;
        this.sectionId = sectionId;
        this.bookIds = bookIds;
        this.startIndex = startIndex;
        this.rankId = rankId;
        this.showFooter = showFooter;
    }

    @Override
    public void run() {
        // Parameters are built here, not in the constructor, so their database read happens on the
        // executor thread.
        SectionBookListParams params = new SectionBookListParams(this);
        String URL = ActionUrl.getUrl(EvveZaApplication.getContext(),
                89, params);
        ApiEngine.postFormASyncWithTag(presenter.sectionBookListTag, URL,
                params, new SectionBookListCallback(this), false);
    }
}
