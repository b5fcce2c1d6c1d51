/*
 * Splits its height into 27 equal slots, A to Z then #, and draws each letter centred in its slot.
 * A touch picks the slot under the finger and reports its letter only when the slot changes; the
 * picked letter is drawn 1.5 times larger in blue until the finger lifts or the gesture is
 * cancelled.
 */
package com.valberex.user.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The A-Z index down the side of a list: touching a letter reports it, and the one under the finger is drawn
 * larger and in colour.
 */
class WaveSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun interface OnSelectIndexItemListener {
        fun onSelectIndexItem(s: String)
    }

    /**
     * 26 letters plus a trailing "#", 27 items in all.
     */
    private val indexItems = Array(26) { ('A' + it).toString() } + "#"
    private var listener: OnSelectIndexItemListener? = null
    /**
     * Index of the highlighted item; -1 means none.
     */
    private var selected = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setOnSelectIndexItemListener(listener: OnSelectIndexItemListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val itemHeight = (height - paddingTop - paddingBottom) / indexItems.size.toFloat()
        val size = paint.textSize
        indexItems.forEachIndexed { i, s ->
            paint.color = if (i == selected) Color.parseColor("#2E7DF6") else Color.parseColor("#666666")
            paint.textSize = if (i == selected) size * 1.5f else size
            // Ascent is negative, so subtracting half of ascent + descent puts the text's vertical
            // middle on the slot's centre line.
            canvas.drawText(s, width / 2f, paddingTop + itemHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint)
            paint.textSize = size
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val itemHeight = (height - paddingTop - paddingBottom) / indexItems.size.toFloat()
                // With 270 px of content, slots are 10 px high, so y 35 gives index 3 (D); the
                // clamp maps touches above or below the bar to A or #.
                val i = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, indexItems.size - 1)
                if (i != selected) {
                    selected = i
                    listener?.onSelectIndexItem(indexItems[i])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clearing the selection drops the highlight, and the next touch then reports even
                // the same letter again.
                selected = -1
                invalidate()
            }
        }
        return true
    }
}
