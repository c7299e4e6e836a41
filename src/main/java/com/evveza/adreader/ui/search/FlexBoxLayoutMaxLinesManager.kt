package com.evveza.adreader.ui.search

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays chips out left to right, wrapping into a new line when the next one does not fit, and
 * shows at most [maxLine] lines: the items after the last line are not laid out. The list does
 * not scroll; its height is that of the lines shown.
 */
class FlexBoxLayoutMaxLinesManager(context: Context) : RecyclerView.LayoutManager() {

    var maxLine: Int = Int.MAX_VALUE
        set(value) {
            field = value
            requestLayout()
        }

    private var lastVisiblePosition = RecyclerView.NO_POSITION

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        lastVisiblePosition = RecyclerView.NO_POSITION
        val left = paddingLeft
        val right = width - paddingRight
        var x = left
        var y = paddingTop
        var lineHeight = 0
        var line = 1
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
            if (x > left && x + w > right) {
                line++
                if (line > maxLine) {
                    removeAndRecycleView(view, recycler)
                    break
                }
                x = left
                y += lineHeight
                lineHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + w, y + h)
            x += w
            lineHeight = maxOf(lineHeight, h)
            lastVisiblePosition = position
        }
    }

    /** The adapter position of the last item laid out; NO_POSITION (-1) when none is. */
    fun findLastVisibleItemPosition(): Int = lastVisiblePosition
}
