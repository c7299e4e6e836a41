// Stand-in for the unpublished com.lrz.coroutine library: own code written from the app's calls.
package com.lrz.coroutine;

/**
 * Where a task runs: MAIN posts it to the main Looper, IO runs it on a background pool.
 */
public enum Dispatcher {
    MAIN,
    IO
}
