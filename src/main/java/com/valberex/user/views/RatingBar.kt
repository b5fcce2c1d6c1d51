/*
 * Draws STARS five-pointed stars in equal cells, filling the first star of them in orange and the
 * rest in grey, and turns a touch position into a whole-star score. setStar clamps and redraws;
 * onTouchEvent calls it and then the listener, so a score set from code never reaches the
 * listener.
 */
package com.valberex.user.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

/**
 * Five stars for a score: tapping or sliding over them sets the score while the bar is clickable, and tells the
 * listener the new score.
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Number of filled stars, kept in 0..STARS by setStar.
     */
    private var star = 0
    private var listener: ((Float) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /** Whether the score may still be changed by touch. */
    val clickable: Boolean
        get() = isClickable

    init {
        isClickable = true
    }

    fun setOnRatingChangeListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    fun setStar(star: Int) {
        this.star = star.coerceIn(0, STARS)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each star cell is 28 dp square, so the wanted width is five cells.
        val size = (28 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / STARS.toFloat()
        // Star radius is 45% of the smaller of cell width and view height, leaving a margin in
        // each cell.
        val r = minOf(cell, height.toFloat()) * 0.45f
        for (i in 0 until STARS) {
            paint.color = if (i < star) Color.parseColor("#FF8A00") else Color.parseColor("#DDDDDD")
            path.reset()
            // Ten points alternate the outer radius r and the inner 0.45r, 36° apart, starting
            // straight up at -90° for the first tip.
            for (p in 0 until 10) {
                val radius = if (p % 2 == 0) r else r * 0.45f
                val angle = Math.PI / 5 * p - Math.PI / 2
                val x = (cell * (i + 0.5f) + radius * cos(angle)).toFloat()
                val y = (height / 2f + radius * sin(angle)).toFloat()
                if (p == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isClickable) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // Star under the finger, counted from 1: width 280 gives 56 px cells, so x 70 gives
            // ceil(1.25) = 2. The clamp maps touches left of or past the bar to 1 or 5, so touch
            // never sets 0.
            val touched = ceil(event.x / (width / STARS.toFloat())).toInt().coerceIn(1, STARS)
            if (touched != star) {
                setStar(touched)
                listener?.invoke(touched.toFloat())
            }
        }
        // Returning true keeps the MOVE events of the gesture coming.
        return true
    }

    companion object {
        private const val STARS = 5
    }
}
