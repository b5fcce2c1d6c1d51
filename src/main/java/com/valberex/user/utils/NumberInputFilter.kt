package com.valberex.user.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets a money field hold only an amount with at most two decimals and no greater than [max]; an edit that would
 * break that is refused.
 */
class NumberInputFilter(private val max: Double) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        if (!Regex("\\d*(\\.\\d{0,2})?").matches(result)) return ""
        val value = result.trimEnd('.').ifEmpty { "0" }.let { if (it.startsWith(".")) "0$it" else it }.toDouble()
        return if (value <= max) null else ""
    }
}
