package com.evveza.common.base;

/**
 * The view side of a contract: its presenter hands itself over through setPresenter.
 */
public interface BaseContractView<P> {
    void setPresenter(P presenter);
}
