/*
 * A background task that asks for the bookshelf section info. run builds the parameters and
 * resolves the URL for action 88. It then posts under the presenter's sectionInfoTag, with a
 * callback that reads this task.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

class SectionInfoTask extends PriorityRunnable {
    final BookShelfPresenter presenter;
    /**
     * Passed unchanged to every view callback, whether it reports success or an error.
     */
    final boolean refresh;

    SectionInfoTask(BookShelfPresenter presenter, Priority priority, boolean refresh) {
        super(priority);
        this.presenter = presenter;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        SectionInfoParams params = new SectionInfoParams(this);
        String URL = ActionUrl.getUrl(EvveZaApplication.getContext(),
                88, params);
        ApiEngine.postFormASyncWithTag(presenter.sectionInfoTag, URL,
                params, new SectionInfoCallback(this), false);
    }
}
