/*
 * Defines one item type for a multi-type adapter. Each subclass supplies itemType, layoutId and
 * convert, and gets a BaseViewHolder built from that layout. The click, long-click, child-click,
 * payload and attach hooks do nothing or return false unless a subclass overrides them. The owning
 * adapter is held weakly through setAdapter, context must be assigned before use, and header and
 * footer view ids are collected in lists kept in insertion order.
 */
package com.evveza.library.adapter.base.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.evveza.library.adapter.base.BaseAdapter
import com.evveza.library.adapter.base.viewholder.BaseViewHolder
import t7.inflate
import java.lang.ref.WeakReference

abstract class BaseItemProvider<T> {
    /**
     * Held weakly so the provider does not keep the adapter alive; adapter reads null before
     * setAdapter is called or after the adapter is collected.
     */
    private var adapterRef: WeakReference<BaseAdapter<T>?>? = null
    /**
     * Created on first access; mode NONE does no locking, so concurrent first access is not
     * guarded.
     */
    private val headerIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }
    private val footerIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }
    /**
     * Exposes the live list, not a copy, so callers can mutate it.
     */
    val headerViewIds: ArrayList<Int>
        get() = headerIds
    val footerViewIds: ArrayList<Int>
        get() = footerIds

    open val adapter: BaseAdapter<T>?
        get() = adapterRef?.get()

    /**
     * Appends in argument order and keeps duplicates, e.g. passing 1, 1 stores two entries.
     */
    fun addHeaderViewIds(@IdRes vararg ids: Int) {
        for (i in ids) {
            headerIds.add(i)
        }
    }

    fun addFooterViewIds(@IdRes vararg ids: Int) {
        for (i in ids) {
            footerIds.add(i)
        }
    }

    /**
     * Replaces any previously set adapter reference.
     */
    fun setAdapter(adapter: BaseAdapter<T>) {
        adapterRef = WeakReference(adapter)
    }

    /**
     * Item类型，每一个provider对应一种item type
     */
    abstract val itemType: Int

    /**
     * Must be assigned before any subclass reads it; earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * 返回布局文件资源ID
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * 创建ViewHolder
     * 若子布局是两层嵌套的布局，如<com.google.android.material.card.MaterialCardView>嵌套<androidx.constraintlayout.widget.ConstraintLayout>
     * 多层嵌套情况同理。ViewHolder获取的将是外层的View
     */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.inflate(layoutId))
    }

    /**
     * 初始化ViewHolder中的item视图
     */
    abstract fun convert(helper: BaseViewHolder, item: T)

    /**
     * 处理payload显示
     */
    open fun convertPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) {

    }

    /**
     * 点击回调
     */
    open fun onItemClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
        /* no-op */
    }

    /**
     * 长按回调
     */
    open fun onItemLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }

    /**
     * 子控件的点击事件，需要先注册
     */
    open fun onItemChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {
        /* no-op */
    }

    /**
     * 子控件的长按事件，需要先注册
     */

    open fun onItemChildLongClick(
        helper: BaseViewHolder,
        view: View,
        data: T,
        position: Int
    ): Boolean {
        return false
    }

    /**
     * viewHolder创建成功调用
     *
     * @param viewHolder VH
     * @param viewType   Item
     */
    open fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        /* no-op */
    }

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {

    }

    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {

    }
}
