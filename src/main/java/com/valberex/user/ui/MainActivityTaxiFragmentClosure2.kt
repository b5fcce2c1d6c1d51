/*
 * Factory function returning a new MapTripFragment on each invoke call.
 */
package com.valberex.user.ui

import com.valberex.user.ui.trip.MapTripFragment

internal object MainActivityTaxiFragmentClosure2 : Function0<MapTripFragment> {
    override fun invoke() = MapTripFragment()
}
