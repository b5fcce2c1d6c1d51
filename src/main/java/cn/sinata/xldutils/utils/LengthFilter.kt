package cn.sinata.xldutils.utils

import android.text.InputFilter

/** Keeps an input to at most max characters. */
class LengthFilter(max: Int) : InputFilter.LengthFilter(max)
