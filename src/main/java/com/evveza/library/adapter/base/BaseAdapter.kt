package com.evveza.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.evveza.library.adapter.base.listener.OnItemClickListener
import com.evveza.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list adapter of one row layout: the rows of data, optionally under one header layout and
 * above one footer layout (each a vertical LinearLayout holding the added views).
 */
abstract class BaseAdapter<T> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<BaseViewHolder>() {

    companion object {
        const val HEADER_VIEW = 0x10000111
        const val FOOTER_VIEW = 0x10000333
    }

    /** The rows; a caller changing it directly also calls a notify method. */
    var data: MutableList<T> = data ?: arrayListOf()
        private set

    private var mHeaderLayout: LinearLayout? = null
    private var mFooterLayout: LinearLayout? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    /** null until a header view is added. */
    val headerLayout: LinearLayout?
        get() = mHeaderLayout

    /** null until a footer view is added. */
    val footerLayout: LinearLayout?
        get() = mFooterLayout

    val headerLayoutCount: Int
        get() = if (hasHeaderLayout()) 1 else 0

    val footerLayoutCount: Int
        get() = if (hasFooterLayout()) 1 else 0

    /** Binds one row. */
    protected abstract fun convert(holder: BaseViewHolder, item: T)

    /** Replaces the rows with a copy of list (null clears them). */
    open fun setList(list: Collection<T>?) {
        val copy = if (list == null) emptyList() else ArrayList(list)
        data.clear()
        data.addAll(copy)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun hasHeaderLayout(): Boolean = (mHeaderLayout?.childCount ?: 0) > 0

    fun hasFooterLayout(): Boolean = (mFooterLayout?.childCount ?: 0) > 0

    /** Adds a view at the end of the header; returns its index there. */
    fun addHeaderView(view: View): Int {
        val layout = mHeaderLayout ?: newBlockLayout(view).also { mHeaderLayout = it }
        val had = hasHeaderLayout()
        layout.addView(view)
        if (!had) notifyItemInserted(0)
        return layout.childCount - 1
    }

    /** Adds a view at the end of the footer; returns its index there. */
    fun addFooterView(view: View): Int {
        val layout = mFooterLayout ?: newBlockLayout(view).also { mFooterLayout = it }
        val had = hasFooterLayout()
        layout.addView(view)
        if (!had) notifyItemInserted(headerLayoutCount + data.size)
        return layout.childCount - 1
    }

    private fun newBlockLayout(view: View): LinearLayout {
        return LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun getItemCount(): Int = headerLayoutCount + data.size + footerLayoutCount

    override fun getItemViewType(position: Int): Int {
        if (hasHeaderLayout() && position == 0) return HEADER_VIEW
        if (hasFooterLayout() && position == headerLayoutCount + data.size) return FOOTER_VIEW
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            HEADER_VIEW -> return BaseViewHolder(detach(mHeaderLayout!!))
            FOOTER_VIEW -> return BaseViewHolder(detach(mFooterLayout!!))
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        val holder = BaseViewHolder(view)
        view.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            mOnItemClickListener?.onItemClick(this, v, position - headerLayoutCount)
        }
        return holder
    }

    /** A header/footer layout taken out of a former list before it is shown again. */
    private fun detach(layout: LinearLayout): View {
        (layout.parent as? ViewGroup)?.removeView(layout)
        return layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            HEADER_VIEW, FOOTER_VIEW -> return
        }
        convert(holder, data[position - headerLayoutCount])
    }
}
