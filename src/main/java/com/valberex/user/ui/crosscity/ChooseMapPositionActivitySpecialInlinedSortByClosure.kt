/*
 * Orders items by ascending PoiItem distance. Every element must be a PoiItem, or the cast throws.
 */
package com.valberex.user.ui.crosscity

import com.amap.api.services.core.PoiItem
import java.util.Comparator

class ChooseMapPositionActivitySpecialInlinedSortByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as PoiItem).distance, (o2 as PoiItem).distance)
    }
}
