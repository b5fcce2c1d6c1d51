/*
 * Shows one item's toString at a time and turns to the next every INTERVAL ms through a runnable
 * that reposts itself. setDatas and attaching remove any pending post before posting, so only one
 * cycle runs, and detaching stops it.
 */
package com.valberex.user.views.textbanner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One line of text that turns to the next of its items every few seconds (the notice banner).
 */
class TextBannerView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val datas = ArrayList<T>()
    private var index = 0
    private val next = object : Runnable {
        override fun run() {
            // With zero or one item there is nothing to turn to, so the runnable stops without
            // reposting.
            if (datas.size < 2) return
            // Wraps round: with 3 items index goes 0, 1, 2, 0.
            index = (index + 1) % datas.size
            text = datas[index].toString()
            postDelayed(this, INTERVAL)
        }
    }

    init {
        setSingleLine()
    }

    fun setDatas(list: List<T>) {
        removeCallbacks(next)
        datas.clear()
        datas.addAll(list)
        index = 0
        text = datas.firstOrNull()?.toString() ?: ""
        postDelayed(next, INTERVAL)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(next)
        postDelayed(next, INTERVAL)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
