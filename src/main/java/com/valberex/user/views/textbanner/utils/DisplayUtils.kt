/*
 * Converts dp to pixels: 10 dp at density 2.75 is 27.5, plus 0.5, truncated to 28 px.
 */
package com.valberex.user.views.textbanner.utils

import android.content.Context

object DisplayUtils {
    /** dp to pixels, rounded. */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
