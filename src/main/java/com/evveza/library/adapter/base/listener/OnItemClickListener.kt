package com.evveza.library.adapter.base.listener

import android.view.View
import com.evveza.library.adapter.base.BaseAdapter

/**
 * A tap on an item row; position is the index in the adapter's data (headers not counted).
 */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int)
}
