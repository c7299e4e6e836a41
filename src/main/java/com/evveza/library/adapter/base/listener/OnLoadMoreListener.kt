package com.evveza.library.adapter.base.listener

/** The list wants its next page. */
fun interface OnLoadMoreListener {
    fun onLoadMore()
}
