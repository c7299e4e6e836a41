/*
 * Extends BaseViewHolder with a data-binding object, obtained once at construction from
 * DataBindingUtil.bind on the item view.
 */
package com.evveza.library.adapter.base.viewholder

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * 基础的DataBinding ViewHolder
 */
open class BaseDataBindingHolder<BD : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    val binding: BD? = androidx.databinding.DataBindingUtil.bind(view)
}
