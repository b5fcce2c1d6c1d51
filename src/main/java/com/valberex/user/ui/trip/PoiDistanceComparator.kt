/*
 * Orders items by their PoiItem distance, ascending; each item is cast to PoiItem, so any other
 * type throws ClassCastException.
 */
package com.valberex.user.ui.trip

import com.amap.api.services.core.PoiItem

import java.util.Comparator

class PoiDistanceComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val poiItem1 = p0 as PoiItem
        val poiItem2 = p1 as PoiItem
        return compareValues(poiItem1.distance, poiItem2.distance)
    }
}
