/*
 * UI-thread step after a POI search that stores the address in startName and tv_start, then copies
 * startName, startLat and startLon to the main activity.
 */
package com.valberex.user.ui.trip

import android.widget.TextView
import com.valberex.user.R

class PoiNextRunnable(private val subscribber: MapTripFragmentGetPoiClosure, private val address: String?) :
    Runnable {
    override fun run() {
        // A null address becomes an empty startName, while tv_start is set to null.
        subscribber.mapFragment.startName = address ?: ""
        val textView: TextView? = subscribber.mapFragment.requireView().findViewById(R.id.tv_start)
        textView?.text = address
        subscribber.mapFragment.mainActivity.startName = subscribber.mapFragment.startName
        subscribber.mapFragment.mainActivity.startLat = subscribber.mapFragment.startLat
        subscribber.mapFragment.mainActivity.startLon = subscribber.mapFragment.startLon
    }
}
