package com.evveza.sea.ad.base.manager;

import java.util.List;

/**
 * The answer of an ad manager to a placement: the ads it is given (one, or a multi-ad layout),
 * or an error (20005 no ad loaded).
 */
public interface AdLoadCallback<T> {
    void onLoaded(List<T> ads);

    void onError(int code, String msg);
}
