package com.valberex.user.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets a field hold only a whole number no greater than [max]; an edit that would break that is refused.
 */
class IntegerInputFilter(private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = if (result.all { it.isDigit() }) result.toBigIntegerOrNull() else null
        return if (value != null && value <= max.toBigInteger()) null else ""
    }
}
