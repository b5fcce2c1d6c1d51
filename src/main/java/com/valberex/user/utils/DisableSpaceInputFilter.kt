/*
 * Returns the typed text with every whitespace character removed, so "a b" becomes "ab"; it
 * returns null, keeping the input as entered, when no whitespace was typed.
 */
package com.valberex.user.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops blanks from what is typed (passwords).
 */
class DisableSpaceInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end)
        return if (typed.any { it.isWhitespace() }) typed.filterNot { it.isWhitespace() } else null
    }
}
