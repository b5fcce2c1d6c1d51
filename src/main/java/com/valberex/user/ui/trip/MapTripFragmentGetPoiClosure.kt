/*
 * Receives POI search results and picks the title of the nearest POI as the start address, which
 * it hands to PoiNextRunnable on the UI thread; errors go to PoiErrorRunnable on the UI thread
 * instead.
 */
package com.valberex.user.ui.trip

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult

import io.reactivex.subscribers.DisposableSubscriber

class MapTripFragmentGetPoiClosure(val mapFragment: MapTripFragment) : DisposableSubscriber<PoiResult>() {



    override fun onComplete() {
        //empty
    }

    override fun onNext(t: PoiResult?) {
        var address: String? = null
        t?.run {
            val pois: MutableList<PoiItem> = t.pois
            //按距离排序，取最近的地址
            if (pois.size > 1) {
                pois.sortWith(PoiDistanceComparator())
            }
            if (pois.isNotEmpty()) {
                val poiItem = pois[0]
                address = poiItem.title

            }
        }
        // Runs even when the result is null or empty, passing a null address.
        mapFragment.requireActivity().runOnUiThread(PoiNextRunnable(this, address))
    }

    override fun onError(t: Throwable?) {
        mapFragment.requireActivity().runOnUiThread(PoiErrorRunnable(this))
    }
}
