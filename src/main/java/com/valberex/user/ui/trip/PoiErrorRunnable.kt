/*
 * UI-thread step after a failed POI search: it clears the fragment's startName and puts a
 * tap-to-choose-start prompt into tv_start.
 */
package com.valberex.user.ui.trip

import android.widget.TextView
import com.valberex.user.R

class PoiErrorRunnable(private val subscribber: MapTripFragmentGetPoiClosure) : Runnable {
    override fun run() {
        subscribber.mapFragment.startName = ""
        val textView: TextView = subscribber.mapFragment.requireView().findViewById(R.id.tv_start)
        textView.text = "点击选择起点"
    }
}
