package com.valberex.user.utils

import android.app.Activity
import android.util.DisplayMetrics

class ScreenUtil {
    /** Height in pixels of the on-screen navigation bar: the display's full height less the part apps are given. */
    fun getVirtualBarHeigh(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val real = DisplayMetrics()
        display.getRealMetrics(real)
        val usable = DisplayMetrics()
        display.getMetrics(usable)
        return real.heightPixels - usable.heightPixels
    }
}
