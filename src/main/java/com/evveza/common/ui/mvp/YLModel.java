package com.evveza.common.ui.mvp;

/**
 * The data side of a YLPresenter: made by the presenter's screen, which sets presenter.
 */
public class YLModel<P> {
    public P presenter;

    /** The screen is gone; a model lets go of what it holds here. */
    public void onDestroy() {
    }
}
