// Stand-in for the unpublished com.lrz.coroutine library: own code written from the app's calls.
package com.lrz.coroutine.flow;

/**
 * Work that produces a value, run by an Observable on its dispatcher.
 */
public interface Task<T> {
    T submit();
}
