// Stand-in for the unpublished com.lrz.coroutine library: own code written from the app's calls.
package com.lrz.coroutine.flow;

/**
 * Receives each value an Observable's task produces.
 */
public interface Observer<T> {
    void onResult(T value);
}
