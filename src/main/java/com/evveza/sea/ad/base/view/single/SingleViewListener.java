package com.evveza.sea.ad.base.view.single;

import com.evveza.sea.ad.base.view.template.TemplateRenderer;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

/**
 * A built single-ad view as its owner gets it: the content is bound through renderWith, the
 * reader lays its remove cover over it and places it by index.
 */
public interface SingleViewListener extends TemplateRenderer, SingleAdView {
    /** The "remove ads" cover over the ad; null when it has none. */
    AdRemoveCoverView getRemoveCoverView();

    /** The ad's place among the ads of a page. */
    int getIndex();
}
