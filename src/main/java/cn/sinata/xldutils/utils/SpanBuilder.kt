/*
 * Builds a styled copy of a text by setting spans on a SpannableString and returning it from
 * build().
 */
package cn.sinata.xldutils.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat

/** Styles ranges [start, end) of a text: SpanBuilder(text).color(…).size(…).bold(…).build(). */
class SpanBuilder(text: CharSequence) {

    private val spannable = SpannableString(text)

    fun color(context: Context, start: Int, end: Int, colorRes: Int): SpanBuilder {
        // Exclusive at both ends, so text inserted at either edge is not styled; a range beyond
        // the text throws.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** The size in sp. */
    fun size(start: Int, end: Int, size: Int): SpanBuilder {
        // SpanBuilder("¥12.50").size(0, 1, 12) sizes only "¥".
        spannable.setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun bold(start: Int, end: Int): SpanBuilder {
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Returns the same object, so later calls still change it.
     */
    fun build(): SpannableString = spannable
}
