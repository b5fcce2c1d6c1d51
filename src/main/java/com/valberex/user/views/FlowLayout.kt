/*
 * Measures and places its visible children in rows. onMeasure finds how wide and tall the rows
 * must be, and onLayout runs the same row-breaking against the final width to place each child,
 * centring each row when a subclass sets centerRows. Both passes break a row by the same test, so
 * the two must be changed together. Children need MarginLayoutParams, and the generate and check
 * overrides below give every added child that type.
 */
package com.valberex.user.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out left to right, starting a new row when one is full (tags, sites, labels).
 */
open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * Gap both between children in a row and between rows: 8 dp, e.g. 24 px at density 3.
     */
    protected val spacing = (8 * resources.displayMetrics.density).toInt()

    /** Whether each row is centred in the width instead of starting at the left. */
    protected open val centerRows = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an UNSPECIFIED width, rows never break here, and the measured width becomes the sum
        // of all children.
        val bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
        var rowWidth = 0
        var rowHeight = 0
        var usedWidth = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A row breaks only when it already holds a child and the gap plus this child would
            // pass maxWidth, so a child wider than maxWidth still gets a row to itself. E.g.
            // maxWidth 300, spacing 24, row 200, child 100: 324 > 300, so it wraps.
            if (bounded && rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                usedWidth = maxOf(usedWidth, rowWidth)
                height += rowHeight + spacing
                rowWidth = w
                rowHeight = h
            } else {
                rowWidth += if (rowWidth > 0) spacing + w else w
                rowHeight = maxOf(rowHeight, h)
            }
        }
        // Closes the last row, which no overflowing child closed; height gets no trailing gap.
        usedWidth = maxOf(usedWidth, rowWidth)
        height += rowHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        val row = ArrayList<android.view.View>()
        var rowWidth = 0
        var rowHeight = 0
        var top = paddingTop
        fun placeRow() {
            // Centring splits the unused width evenly: maxWidth 300 and rowWidth 200 put the row's
            // left edge at paddingLeft + 50.
            var left = paddingLeft + if (centerRows) (maxWidth - rowWidth) / 2 else 0
            for (child in row) {
                val lp = child.layoutParams as MarginLayoutParams
                child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.measuredWidth, top + lp.topMargin + child.measuredHeight)
                left += child.measuredWidth + lp.leftMargin + lp.rightMargin + spacing
            }
            top += rowHeight + spacing
            row.clear()
            rowWidth = 0
            rowHeight = 0
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // Same wrap test as onMeasure, but against the laid-out width r - l; a row is placed
            // once the next child fails to fit.
            if (row.isNotEmpty() && rowWidth + spacing + w > maxWidth) placeRow()
            rowWidth += if (row.isEmpty()) w else spacing + w
            rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
            row.add(child)
        }
        // Places the last row, which no overflowing child triggered.
        if (row.isNotEmpty()) placeRow()
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
