package com.valberex.user.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops emoji (and other symbols outside the basic plane or in the emoji blocks) from what is typed.
 */
class DisableEmojiFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end).toString()
        val kept = StringBuilder()
        var i = 0
        while (i < typed.length) {
            val cp = typed.codePointAt(i)
            if (!isEmoji(cp)) kept.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        return if (kept.length == typed.length) null else kept
    }

    private fun isEmoji(cp: Int) = Character.isSupplementaryCodePoint(cp)
            || cp in 0x2600..0x27BF || cp in 0x2B00..0x2BFF || cp in 0xFE00..0xFE0F || cp == 0x200D || cp == 0x20E3
}
